/*
 * Builds the app's tabbed main screen, where each tab hosts its own activity: contacts, call logs,
 * missed, incoming, outgoing and call records. Between onStart and onStop it listens for
 * "com.webs.portofcost.secondapps.TabBar" broadcasts. DataReceiver copies the phone and name
 * extras into static fields of LiteAddressFree and posts SWITCH_TAB to mHandler. mHandler selects
 * the requested tab and then sends its own "com.webs.portofcost.secondapps.LiteAddressMain"
 * broadcast.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

public class LiteAddressMain extends TabActivity {

	TabHost mainTabHost;
	/**
	 * Message code checked in mHandler; its only job is to identify tab-switch messages.
	 */
	static final int SWITCH_TAB = 2545;
	private BroadcastReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Context ctx = getApplicationContext();
		
		Drawable drawableMan = getResources().getDrawable(R.drawable.contactsman);
		Drawable drawableCall = getResources().getDrawable(R.drawable.calllog);
		Drawable outCallIcon = getResources().getDrawable(android.R.drawable.sym_action_call);
		Drawable incomingIcon = getResources().getDrawable(android.R.drawable.sym_call_incoming);
		Drawable missedIcon = getResources().getDrawable(android.R.drawable.sym_call_missed);
		Drawable recordIcon = getResources().getDrawable(android.R.drawable.ic_popup_disk_full);
		
		// Tabs get indices in the order they are added: 0 contacts, 1 call logs, 2 missed, 3
		// incoming, 4 outgoing, 5 records. The "tab" extra refers to these indices.
		mainTabHost = getTabHost();
		TabHost.TabSpec contactsListTabSpec =
			mainTabHost.newTabSpec("contactsList");
		contactsListTabSpec
			.setIndicator(getResources().getString(R.string.contacts), drawableMan)
			.setContent(new Intent(ctx, LiteAddressFree.class));
		mainTabHost.addTab(contactsListTabSpec);
		
		mainTabHost = getTabHost();
		TabHost.TabSpec contactsPhoneLogTabSpec =
			mainTabHost.newTabSpec("contactsPhoneLog");
		contactsPhoneLogTabSpec
			.setIndicator(getResources().getString(R.string.call_logs), drawableCall)
			.setContent(new Intent(ctx, ContactsPhoneLog.class));
		mainTabHost.addTab(contactsPhoneLogTabSpec);
		
		mainTabHost = getTabHost();
		TabHost.TabSpec contactsPhoneLogMissTabSpec =
			mainTabHost.newTabSpec("contactsPhoneLogMiss");
		contactsPhoneLogMissTabSpec
			.setIndicator(getResources().getString(R.string.missing), missedIcon)
			.setContent(new Intent(ctx, ContactsPhoneLogMiss.class));
		mainTabHost.addTab(contactsPhoneLogMissTabSpec);

		mainTabHost = getTabHost();
		TabHost.TabSpec contactsPhoneLogIncomingTabSpec =
			mainTabHost.newTabSpec("contactsPhoneLogIncoming");
		contactsPhoneLogIncomingTabSpec
			.setIndicator(getResources().getString(R.string.incoming), incomingIcon)
			.setContent(new Intent(ctx, ContactsPhoneLogIncoming.class));
		mainTabHost.addTab(contactsPhoneLogIncomingTabSpec);
		
		mainTabHost = getTabHost();
		TabHost.TabSpec contactsPhoneLogOutingTabSpec =
			mainTabHost.newTabSpec("contactsPhoneLogOutgoing");
		contactsPhoneLogOutingTabSpec
			.setIndicator(getResources().getString(R.string.outgoing), outCallIcon)
			.setContent(new Intent(ctx, ContactsPhoneLogOutgoing.class));
		mainTabHost.addTab(contactsPhoneLogOutingTabSpec);

		mainTabHost = getTabHost();
		TabHost.TabSpec contactsPhoneRecordsTabSpec =
			mainTabHost.newTabSpec("contactsPhoneRecords");
		contactsPhoneRecordsTabSpec
			.setIndicator(getResources().getString(R.string.record_tabtext), recordIcon)
			.setContent(new Intent(ctx, CallRecordsActivity.class));
		mainTabHost.addTab(contactsPhoneRecordsTabSpec);
		
		
	}

	@Override
	protected void onStart() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.webs.portofcost.secondapps.TabBar");
		// Passing mHandler makes onReceive run on that handler's thread, so the tab switch happens
		// there.
		registerReceiver(dataReceiver, filter, null, mHandler);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Matches the registration in onStart, so the receiver is active only while the activity
		// is started.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	/**
	 * Switches to the requested tab and announces it with a broadcast.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_TAB:
				// msg.arg1 holds the tab index copied from the broadcast's "tab" extra.
				mainTabHost.setCurrentTab(msg.arg1);
				
				Intent intentOpen = new Intent();
				intentOpen.setAction("com.webs.portofcost.secondapps.LiteAddressMain");
				intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendBroadcast(intentOpen);
				
				break;
			}
		}
	};

	class DataReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// The extras are written into static fields, which LiteAddressFree can read later; a
			// missing extra stores null.
			LiteAddressFree.tel1 = intent.getStringExtra("logTel");
			LiteAddressFree.firstName = intent.getStringExtra("logName");
			// Without a "tab" extra, the index defaults to 0, which is the contacts tab.
			int tab = intent.getIntExtra("tab", 0);
			mHandler.sendMessage(mHandler.obtainMessage(SWITCH_TAB, tab, 0));
		}

	}
}
