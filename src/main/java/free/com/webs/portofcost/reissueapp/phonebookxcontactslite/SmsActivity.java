/*
 * Lets the user send a text message to a phone number, prefilled from the launching intent's
 * "phoneNo" extra, and shows the send and delivery status in two labels. The button handler checks
 * both inputs, resets the labels and calls sendSmsMethod. That method swaps in fresh broadcast
 * receivers, splits the text and sends it as a multipart SMS. The receivers update the labels when
 * the system broadcasts the results.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SmsActivity extends Activity {

	/**
	 * Starts as the intent extra, is replaced by the trimmed field text on each click, and is read
	 * by the sent receiver for its label.
	 */
	private String phoneNo;
	private String smsMessage;
	private TextView textViewSend;
	private TextView textViewDeilver;
	// The receivers of the last send, registered until the next send or until the screen closes.
	private BroadcastReceiver smsSentOutReceiver, smsDeiveredReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_view);

		final EditText editTextPhoneNo = (EditText) findViewById(R.id.editText1PhoneNo);
		final EditText editTextMessage = (EditText) findViewById(R.id.editText2smsMessage);
		Button sentButton = (Button) findViewById(R.id.button1);
		textViewSend = (TextView) findViewById(R.id.textView2sending);
		textViewDeilver = (TextView) findViewById(R.id.textView3delivering);

		// Get the phone number passed in the intent
		// ////////////////////////setValue to number//////////////////////////////////
		Bundle bun = getIntent().getExtras();
		// With no extras, phoneNo stays null and the number field is left empty.
		if (bun != null) {
			phoneNo = bun.getString("phoneNo");
		}

		if (phoneNo != null && phoneNo != "") {
			editTextPhoneNo.setText(phoneNo);
		}

		// ////////////////////////////////////////send sms
		// method////////////////////////////
		sentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it triggers the matching
				// toast instead of a send.
				phoneNo = editTextPhoneNo.getText().toString().trim();
				smsMessage = editTextMessage.getText().toString().trim();
				if (phoneNo == null || phoneNo.equals("")) {
					Toast.makeText(
							SmsActivity.this,
							getResources().getString(R.string.pls_type_phone),
							Toast.LENGTH_SHORT).show();
				} else if (smsMessage == null || smsMessage.equals("")) {
					Toast.makeText(SmsActivity.this,
							getResources().getString(R.string.pls_type_soming),
							Toast.LENGTH_SHORT).show();
				} else {
					// Both labels are reset first, so they show a pending state until the
					// receivers overwrite them.
					textViewSend.setText(getResources().getString(
							R.string.sms_sending));
					textViewDeilver.setText(getResources().getString(
							R.string.sms_deliver_waiting));

					sendSmsMethod();
				}

			}
		});

	}

	private void sendSmsMethod() {
		// ////////////////sent sms to updated number///////////////
		SmsManager smsManager = SmsManager.getDefault();

		// These action strings tie the PendingIntents to the receivers' IntentFilters below, so
		// each pair must match exactly.
		final String SMS_SENT_FLAG = "SENT_SMS";
		final String SMS_DELIVERED_FLAG = "DELIVER_SMS";

		Intent sentIntent = new Intent(SMS_SENT_FLAG);
		PendingIntent sentPendgIntent = PendingIntent.getBroadcast(this, 0,
				sentIntent, 0);
		Intent deliveredIntent = new Intent(SMS_DELIVERED_FLAG);
		PendingIntent deliveredPendgIntent = PendingIntent.getBroadcast(this,
				0, deliveredIntent, 0);

		// Both receivers are always registered together, so checking one is enough; dropping the
		// old pair keeps a broadcast from reaching two receivers.
		if (smsSentOutReceiver != null) {
			unregisterReceiver(smsSentOutReceiver);
			unregisterReceiver(smsDeiveredReceiver);
		}
		smsSentOutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// RESULT_OK means the part left the device; any other code shows the failure text.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String sentDetails = getResources().getString(
							R.string.sms_sent_to) + phoneNo;
					textViewSend.setText(sentDetails);
					break;
				default:
					String smsSentFail = getResources().getString(
							R.string.sms_fail);
					textViewSend.setText(smsSentFail);

					break;
				}
			}

		};

		// No result code is checked, so any delivery broadcast shows the success text.
		smsDeiveredReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String smsDelivered = getResources().getString(
						R.string.sms_delivered_sucess);
				textViewDeilver.setText(smsDelivered);

			}
		};

		// register Broadcast Receiver,then when SMS is sent out,sentPendgIntent
		// will notify smsSentOutReceiver.
		registerReceiver(smsSentOutReceiver, new IntentFilter(SMS_SENT_FLAG));
		// Register Broadcast Receiver,then when the SMS is delivered,
		// deliveredPendgIntent will notify smsDeiveredReceiver.
		registerReceiver(smsDeiveredReceiver, new IntentFilter(
				SMS_DELIVERED_FLAG));
		// use divideMessage to split long text msg
		ArrayList<String> multiSMS = smsManager.divideMessage(smsMessage);

		ArrayList<PendingIntent> sentPendgIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredPendgIntents = new ArrayList<PendingIntent>();
		// One PendingIntent per part, repeating the same objects; a text split into 3 parts gives
		// 3 entries in each list, so each receiver may fire up to 3 times, with the last broadcast
		// setting the label.
		for (int i = 0; i < multiSMS.size(); i++) {
			sentPendgIntents.add(sentPendgIntent);
			deliveredPendgIntents.add(deliveredPendgIntent);
		}
		// use sendMultipartTextMessage to send SMS not the normal
		// sendTextMessage().
		smsManager.sendMultipartTextMessage(phoneNo, null, multiSMS,
				sentPendgIntents, deliveredPendgIntents);

	}

	@Override
	protected void onDestroy() {
		// The receivers exist only after a send, so the null check covers screens closed without
		// sending.
		if (smsSentOutReceiver != null) {
			unregisterReceiver(smsSentOutReceiver);
			unregisterReceiver(smsDeiveredReceiver);
		}
		super.onDestroy();
	}

}
