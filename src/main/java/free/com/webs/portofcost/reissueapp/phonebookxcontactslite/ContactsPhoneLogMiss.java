/*
 * Shows the device's missed calls as a paged list. loadLogs reads the call log newest first and
 * keeps only missed entries in the static logArrayList. initLogList resets the paging counters and
 * starts FirstLogPage, which builds the first 15 rows in the background behind a progress dialog.
 * Scrolling to the end appends up to 15 more rows through getNewData. A tap or long press copies
 * the row's details into the temp fields, and the context menu then uses them to call, dial, text,
 * add or view that number. The paging counters are saved to the activity's preferences in onPause
 * and read back in onResume.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * ListActivity whose rows are built on demand from logArrayList. Each adapter row at position p
 * shows logArrayList entry p, because rows are only ever appended in order starting from index 0.
 */
public class ContactsPhoneLogMiss extends ListActivity {
	
	/**
	 * Copy of the contact list taken in initLogList; tempContactIndex indexes into it when the
	 * View menu item opens a contact.
	 */
	static ArrayList<PeopleObject> vslArrayList;
	static StringBuffer tempBuilder = new StringBuffer();
	static StringBuffer tempPhoneBuilder = new StringBuffer();
	/**
	 * Missed-call entries from the last loadLogs call, newest first. It is static so the nested
	 * adapter can read each row's call type by position.
	 */
	static ArrayList<CallLogPeopleMiss> logArrayList = new ArrayList<CallLogPeopleMiss>();
	private static SharedPreferences spCount;
	private static String saved1stIndex;
	private static String savedTempProgress;
	private static String savedLastUpdatedLogsItem;
	private static final String FIRST_INDEX_TEXT = "FIRST_INDEX_TEXT";
	private static final String PROGRESS_TEXT = "PROGRESS_TEXT";
	private static final String LAST_UPDATE_LOG_ITEM_TEXT = "LAST_UPDATE_LOG_ITEM_TEXT";
	/**
	 * Index of the first log entry the next page fill starts from: 0 for the first page, then the
	 * adapter's row count when getNewData runs.
	 */
	protected static int firstVisibleId;
	/**
	 * One past the last log entry that has been turned into a row; it is also the length of the
	 * arrays handed to the adapter.
	 */
	static int lastUpdatedLogsItem;
	/**
	 * Position of the last row on screen, kept up to date by onScroll and compared with the
	 * adapter's last index to detect scrolling to the end.
	 */
	static int visibleLastIndex;
	static int visibleItemCount;
	private AlertDialog ad;
	ProgressBar progressBarForLogs;
	private TextView progressTextForLogs;

	/**
	 * The temp lists grow by one entry per loaded row and are copied into the matching static
	 * arrays whenever a new adapter is built.
	 */
	ArrayList<String> tempNameArray;
	ArrayList<String> tempTelArray;
	ArrayList<String> tempDurArray;
	static String[] nameArray;
	static String[] telArray;
	static String[] durArray;
	ArrayList<String> tempArray;
	/**
	 * Row subtitles, each the call type and date of one entry, in the same order as nameArray,
	 * telArray and durArray.
	 */
	static String[] array;
	ColoredTextAdapter adapter;
	/**
	 * Read from the default preferences file in onStart and onResume.
	 */
	static boolean blacklistOption;
	/**
	 * Details of the row last tapped or long-pressed, filled in before its context menu opens and
	 * read by the menu callbacks.
	 */
	protected String tempName;
	protected String tempNo;
	protected int tempContactIndex;
	protected boolean tempIsFoundContact;
	protected String noBLTempName;
	final static String blankInStringNotShow = "|blank_noSpace|";
	/**
	 * Number of missed entries found by loadLogs; it is the progress bar maximum and the total
	 * shown in the progress text.
	 */
	private int logCount;
	/**
	 * Count of rows built so far, shown as the first number of the progress text.
	 */
	private int tempProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder shown in place of the list while the adapter has no rows. It starts GONE,
		// and the ListView changes its visibility once it is set as the empty view.
		TextView tv = new TextView(getApplicationContext());
		tv.setBackgroundColor(Color.BLACK);
		tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		tv.setTextColor(getResources().getColor(R.drawable.white));
		tv.setText(Html
				.fromHtml("<h4><b><font size=\"16\" face=\"serif\" color=\"red\" >No history</font></b></h4>"));
		tv.setTextSize(25);
		tv.setVisibility(View.GONE);
		tv.setGravity(Gravity.CENTER);

		((ViewGroup) getListView().getParent()).addView(tv);
		getListView().setEmptyView(tv);
		getListView().setBackgroundColor(
				getResources().getColor(R.drawable.white));
		getListView().setEmptyView(tv);

		// A tap stores the row's details and then opens the context menu by hand, so both taps and
		// long presses lead to the same menu.
		getListView().setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				tempNo = logArrayList.get(arg2).getNum();
				tempName = logArrayList.get(arg2).getName();
				tempContactIndex = logArrayList.get(arg2).getContactIndex();
				tempIsFoundContact = logArrayList.get(arg2).isFoundContact();
				noBLTempName = logArrayList.get(arg2).getNoBkListName();
				arg1.showContextMenu();
			}
		});

		// Returning false leaves the long press unhandled, so the context menu registered on the
		// list opens with the fields set here.
		getListView().setOnItemLongClickListener(
				new OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						tempNo = logArrayList.get(arg2).getNum();
						tempName = logArrayList.get(arg2).getName();
						tempContactIndex = logArrayList.get(arg2)
								.getContactIndex();
						tempIsFoundContact = logArrayList.get(arg2)
								.isFoundContact();
						noBLTempName = logArrayList.get(arg2).getNoBkListName();
						return false;
					}
				});
		
		getListView().setOnItemSelectedListener(new OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		getListView().setOnScrollListener(new OnScrollListener() {
			
			
			// When scrolling stops with the last row on screen, another page is loaded. Example:
			// with 15 rows, itemsLastIndex is 14, and getNewData runs once visibleLastIndex
			// reaches 14.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1; // Get last index
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (visibleLastIndex == itemsLastIndex) {
						getNewData();
					}
				}

			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 with 10 rows on screen gives visibleLastIndex 14.
				ContactsPhoneLogMiss.visibleItemCount = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		

		// Registering the list makes long presses and showContextMenu calls open
		// onCreateContextMenu.
		registerForContextMenu(getListView());
	}
	
	
	/**
	 * Callers reset logCount first, as initLogList does, because this method only adds to it.
	 */
	void loadLogs() {


		// removeAll with the list itself as argument empties it, so a reload does not append to
		// old entries.
		if(!logArrayList.isEmpty())
			logArrayList.removeAll(logArrayList);
		
		String[] strFields = {
                android.provider.CallLog.Calls.NUMBER
                ,android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.CACHED_NAME,
                 android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,android.provider.CallLog.Calls.DATE,
                 android.provider.CallLog.Calls.DURATION,
			};
		// Newest calls come first, so the first page holds the latest missed calls.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
		
		Cursor mCallCursor = getContentResolver().query(
				android.provider.CallLog.Calls.CONTENT_URI, strFields, null,
				null, strOrder);
		
		
		if (mCallCursor.moveToFirst()) {
			do {
				String num = mCallCursor
						.getString(mCallCursor
								.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
				String name = mCallCursor
						.getString(mCallCursor
								.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
				String callType = mCallCursor
						.getString(mCallCursor
								.getColumnIndex(android.provider.CallLog.Calls.TYPE));
				long logDate = mCallCursor
						.getLong(mCallCursor
								.getColumnIndex(android.provider.CallLog.Calls.DATE));
				
				long dur = mCallCursor.getLong(mCallCursor.getColumnIndex(
						android.provider.CallLog.Calls.DURATION));
				// Every entry's duration is formatted, including entries that are then dropped
				// because they are not missed calls.
				String duration = getFormattedTime(dur);
				

				// keep only missed calls
				if (Integer.parseInt(callType) == android.provider.CallLog.Calls.MISSED_TYPE) {
					logArrayList.add(new CallLogPeopleMiss(num, name, callType, logDate, duration));
					logCount++;
				}

			}

			while (mCallCursor.moveToNext());
		}
		mCallCursor.close();
	}
	
	/**
	 * Turns a duration in seconds into clock text by formatting it as a UTC time. Example: 75
	 * seconds is Date(75000), which gives "01:15", and 3725 seconds switches to the hour pattern
	 * and gives "01:02:05". The hour field restarts at 24 hours, so 86400 seconds shows as
	 * "00:00:00".
	 */
	public String getFormattedTime(long dur){
		 
		String pattern = "mm:ss";
		
		if(dur >= 3600){
			pattern = "HH:mm:ss";
		}
	  	SimpleDateFormat format = new SimpleDateFormat(pattern);
	  	// a duration, so no local time zone offset
	  	format.setTimeZone(TimeZone.getTimeZone("UTC"));
	  	 
	  	return format.format(new Date(dur * 1000));
	    
	}
	
	
	/**
	 * Shows a dialog the user cannot cancel while FirstLogPage fills the first page. It is kept in
	 * ad so that onPostExecute and onDestroy can dismiss it.
	 */
	private void openProgressBox(){
		
		View loadView = LayoutInflater.from(ContactsPhoneLogMiss.this)
				.inflate(R.layout.progressbar, null);
		progressBarForLogs = (ProgressBar) loadView
				.findViewById(R.id.progress_bar);
		progressTextForLogs = (TextView) loadView
				.findViewById(R.id.progress_message);
		ImageView manView = (ImageView) loadView
				.findViewById(R.id.call_record_icon);

		Drawable man = getResources().getDrawable(R.drawable.contactsman);
		Drawable call = getResources().getDrawable(
				android.R.drawable.sym_call_missed);
		Builder builder = new Builder(ContactsPhoneLogMiss.this);

		builder.setTitle(getResources().getString(R.string.wait_dialog_title)
				+ " "
				 + getResources().getString(R.string.wait_dialog_body));

		builder.setView(loadView);
		builder.setIcon(call);
		manView.setImageDrawable(man);
		ad = builder.create();
		ad.setCancelable(false);
		ad.show();
	
	}
	
	
	/**
	 * Called once per row that FirstLogPage publishes. x is the row index and is set as the bar's
	 * value, while tempProgress counts rows for the text, so row index 4 shows "5 / logCount".
	 */
	private void updateProgress(Integer x){
		tempProgress++;
		progressBarForLogs.setProgress(x);
		progressTextForLogs.setText(getResources().getString(R.string.down_loading) + " "+ tempProgress + " / " + logCount + " " +getResources().getString(R.string.missing));
		
	}
	
	/**
	 * Appends the next page of at most 15 rows and rebuilds the adapter over all rows loaded so
	 * far. Example: with 15 rows on screen, the last one at index 14, and 40 entries, rows 15 to
	 * 29 are added and the arrays get length 30. With 20 entries, only rows 15 to 19 are added.
	 */
	private void getNewData(){
		// Does nothing once every entry already has a row.
		if (logArrayList.size() > visibleLastIndex + 1) {
			firstVisibleId = adapter.getCount();
			lastUpdatedLogsItem = firstVisibleId + 15;
			if(logArrayList.size() < lastUpdatedLogsItem){
				lastUpdatedLogsItem = logArrayList.size();
			}
			
			
			for(int i = firstVisibleId; i < lastUpdatedLogsItem; i++){
				
				logArrayList.get(i).setName(logArrayList.get(i).getName());
				tempArray.add(logArrayList.get(i).getCallType() + " " + logArrayList.get(i).getLogDate());
				tempNameArray.add(logArrayList.get(i).getName());
				tempTelArray.add(logArrayList.get(i).getNum());
				tempDurArray.add(logArrayList.get(i).getDuration());

			}

			// The arrays are sized to lastUpdatedLogsItem, which equals the length of the temp
			// lists because they hold rows 0 to lastUpdatedLogsItem-1.
			array = new String[lastUpdatedLogsItem];
			nameArray = new String[lastUpdatedLogsItem];
			telArray = new String[lastUpdatedLogsItem];
			durArray = new String[lastUpdatedLogsItem];
			tempArray.toArray(array);
			tempNameArray.toArray(nameArray);
			tempTelArray.toArray(telArray);
			tempDurArray.toArray(durArray);
			adapter = new ColoredTextAdapter(this, array, nameArray,telArray, durArray);
			setListAdapter(adapter);
			// Scrolls so the row that was at the top of the screen before the rebuild stays at the
			// top, since setListAdapter returns the list to the start.
			getListView().setSelection(visibleLastIndex-visibleItemCount + 1);
		}
	}
	
	/**
	 * Starts the list over: it clears the row lists, reloads the call log, writes the reset
	 * counters to preferences, and starts the first page fill only when there is at least one
	 * missed call.
	 */
	private void initLogList(){
		
		tempArray = new ArrayList<String>();
		tempNameArray = new ArrayList<String>();
		tempTelArray = new ArrayList<String>();
		tempDurArray = new ArrayList<String>();
		firstVisibleId = 0;
		lastUpdatedLogsItem = 15;
		logCount = 0;
		tempProgress = 0;
		saved1stIndex = "0";
		savedTempProgress = "0";
		savedLastUpdatedLogsItem = "15";

		// Takes a copy of the contact list, so tempContactIndex refers to the contacts as they
		// were when the logs were loaded.
		vslArrayList = new ArrayList<PeopleObject>(MetaPeopleArray.getVslArray());
		loadLogs();

		spCount = getPreferences(Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = spCount.edit();
		editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
		editor.putString(PROGRESS_TEXT, savedTempProgress);
		
		// With fewer than 15 missed calls the first page is cut to the number available. Example:
		// 6 entries give lastUpdatedLogsItem 6.
		if(logArrayList.size() < lastUpdatedLogsItem){
			savedLastUpdatedLogsItem = (Integer.valueOf(logArrayList.size())).toString();
			lastUpdatedLogsItem = logArrayList.size();
			
		}
		
		editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, savedLastUpdatedLogsItem);
		editor.commit();
		
		// With no missed calls, no dialog or task is started and the empty view stays in place of
		// the list.
		if(logArrayList.size() > 0){
			openProgressBox();
			new FirstLogPage().execute();
		}
	}

	
	@Override
	protected void onResume() {
		blacklistOption = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",
				Context.MODE_PRIVATE).getBoolean(
				"unknownphone_boolean", false);

		/* Restore preferences */

		spCount = getPreferences(Context.MODE_PRIVATE);
		String countResult = spCount.getString(FIRST_INDEX_TEXT, null);
		String progressResult = spCount.getString(PROGRESS_TEXT, null);
		String lastLogItemResult = spCount.getString(LAST_UPDATE_LOG_ITEM_TEXT, null);

		if (countResult != null) {
			saved1stIndex = countResult;
		} else {
			saved1stIndex = "0";
		}
		if (progressResult != null) {
			savedTempProgress = progressResult;
		} else {
			savedTempProgress = "0";
		}
		if (lastLogItemResult != null) {
			savedLastUpdatedLogsItem = lastLogItemResult;
		} else {
			savedLastUpdatedLogsItem = "15";
		}

		firstVisibleId = Integer.parseInt(saved1stIndex);
		tempProgress = Integer.parseInt(savedTempProgress);
		lastUpdatedLogsItem = Integer.parseInt(savedLastUpdatedLogsItem);

		// onStart sets the logs-init flag just before this runs, so the list is rebuilt here only
		// when the contact list has changed and onStart did not already rebuild it in this pass.
		// Both flags are cleared afterwards so the next resume starts fresh.
		if (MetaPeopleArray.isContactsListMissingUpdated()
				&& !MetaPeopleArray.isLogsMissingInit()) {
			initLogList();
		}

		MetaPeopleArray.setContactsListMissingUpdated(false);
		MetaPeopleArray.setLogsMissingInit(false);

		super.onResume();

	}

	@Override
	protected void onPause() {

		saved1stIndex = (Integer.valueOf(firstVisibleId)).toString();
		savedTempProgress = (Integer.valueOf(tempProgress)).toString();
		savedLastUpdatedLogsItem = (Integer.valueOf(lastUpdatedLogsItem)).toString();
		SharedPreferences.Editor editor = spCount.edit();
		editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
		editor.putString(PROGRESS_TEXT, savedTempProgress);
		editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, savedLastUpdatedLogsItem);
		editor.commit();

		super.onPause();

	}

	

	@Override
	protected void onStart() {
		
		blacklistOption = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",
				Context.MODE_PRIVATE).getBoolean(
				"unknownphone_boolean", false);
		
		initLogList();

		MetaPeopleArray.setLogsMissingInit(true);

		super.onStart();
	}
	
	
	
	@Override
	protected void onDestroy() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
			ad = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		int base = 201;
		menu.setHeaderTitle("Call Logs Controller");
		if (tempNo.equals("Unknown Phone Number")
				|| tempNo.equals("Private Phone Number"))
			Toast.makeText(this, tempNo, Toast.LENGTH_SHORT).show();
		else if (!tempNo.equals("Unknown Phone Number")
				&& !tempNo.equals("Private Phone Number")) {
			menu.add(base, base + 1, base + 1, "Direct Call " + "(" + tempNo
					+ ")");
			menu.add(base, base + 2, base + 2, "Key Pad " + "(" + tempNo + ")");
			menu.add(base, base + 3, base + 3, "SMS" + " (" + tempNo + ")");
		}

		// A number not linked to a contact gets an Add item; a linked one gets a View item
		// labelled with noBLTempName.
		if ((!tempNo.equals("Unknown Phone Number")
				&& !tempNo.equals("Private Phone Number") && !tempIsFoundContact)) {
			menu.add(base, base + 4, base + 4, "Add" + " (" + tempNo + ")");
			
			
		} else if ((!tempNo.equals("Unknown Phone Number")
				&& !tempNo.equals("Private Phone Number") && tempIsFoundContact)) {
			menu.add(base, base + 5, base + 5, "View " + noBLTempName);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 202) {
			// Uri.encode escapes characters such as '#' that would otherwise break the tel: URI.
			Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse(String
					.format("tel:%s", Uri.encode(tempNo))));
			try {
				startActivity(intentDial);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}
			return true;

		} else if (item.getItemId() == 203) {
			Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(String
					.format("tel:%s", Uri.encode(tempNo))));
			try {
				startActivity(intentDial);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}
			return true;

		} else if (item.getItemId() == 204) {
			Intent intentSms = new Intent(Intent.ACTION_VIEW);
			intentSms.putExtra("address", tempNo);
			intentSms.setType("vnd.android-dir/mms-sms");
			try {
				startActivity(intentSms);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}
			return true;
			
		} else if (item.getItemId() == 205) {
			Intent intent= new Intent();
			intent.setAction("com.webs.portofcost.secondapps.TabBar"); 
			intent.putExtra("logTel", tempNo);
			intent.putExtra("logName", tempName);
			sendBroadcast(intent); 
			return true;	
			
		} else if (item.getItemId() == 206) {
			Intent intent = new Intent();
			intent.setClass(this, VslDisplay.class);

			Bundle bundle = new Bundle();

			// The contact is looked up in vslArrayList by the index stored for the row, and each
			// field is passed to VslDisplay as a string extra.
			bundle.putString("lastName",
					vslArrayList.get(tempContactIndex).getLastName());
			bundle.putString("firstName",
					vslArrayList.get(tempContactIndex).getFirstName());
			bundle.putString("tel1", "" + vslArrayList.get(tempContactIndex).getTel1());
			bundle.putString("tel2", "" + vslArrayList.get(tempContactIndex).getTel2());
			bundle.putString("tel3", "" + vslArrayList.get(tempContactIndex).getTel3());
			bundle.putString("eMail", vslArrayList.get(tempContactIndex).getEmail());
			bundle.putString("street", vslArrayList.get(tempContactIndex).getStreet());
			bundle.putString("city", vslArrayList.get(tempContactIndex).getCity());
			bundle.putString("state", vslArrayList.get(tempContactIndex).getState());
			bundle.putString("ZIP", ""+vslArrayList.get(tempContactIndex).getZIP());
			bundle.putString("company", vslArrayList.get(tempContactIndex).getCompany());
			bundle.putString("jobTitle", vslArrayList.get(tempContactIndex).getJobTitle());
			bundle.putString("remark", vslArrayList.get(tempContactIndex).getRemark());
			bundle.putString("telSwitch", vslArrayList.get(tempContactIndex).getTelSwitch());
			bundle.putString("tel2Switch", vslArrayList.get(tempContactIndex).getTel2Switch());
			bundle.putString("tel3Switch", vslArrayList.get(tempContactIndex).getTel3Switch());
			bundle.putString("blacklistSwitch1", vslArrayList.get(tempContactIndex).getTelBlackListSwitch_1());
			bundle.putString("blacklistSwitch2", vslArrayList.get(tempContactIndex).getTelBlackListSwitch_2());
			bundle.putString("blacklistSwitch3", vslArrayList.get(tempContactIndex).getTelBlackListSwitch_3());
			
			
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}

		return true;
	}

	/**
	 * Draws each row from the static arrays and from logArrayList at the same position. The arrays
	 * are static, so each new adapter replaces them for every instance, and only the latest
	 * instance's data is ever shown.
	 */
	private static class ColoredTextAdapter extends BaseAdapter {
		private Bitmap mIcon1;
		private Bitmap mIcon2;
		private Bitmap mIcon3;
		private Bitmap clockIcon;
		private LayoutInflater mInflater;
		Context context;
		private static String[] items;
		private static String[] fullNameArray;
		private static String[] phoneArray;
		private static String[] durationArray;

		public ColoredTextAdapter(Context context, String[] items,
				String[] nameArray, String[] telArray, String[] durArray) {
			ColoredTextAdapter.items = items;
			this.context = context;
			fullNameArray = nameArray;
			phoneArray = telArray;
			durationArray = durArray;

			mInflater = LayoutInflater.from(context);
			mIcon1 = BitmapFactory.decodeResource(context.getResources(),
					android.R.drawable.sym_action_call);
			mIcon2 = BitmapFactory.decodeResource(context.getResources(),
					android.R.drawable.sym_call_incoming);
			mIcon3 = BitmapFactory.decodeResource(context.getResources(),
					android.R.drawable.sym_call_missed);
			clockIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.clock1);
		}

		public int getCount() {
			// The row count is the length of the subtitle array, which equals lastUpdatedLogsItem
			// when the adapter is built.
			return items.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder stored in their tag, so findViewById
		 * runs only when a row view is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final int DEFAULT_TEXT_SIZE = 8;

			ViewHolder holder;

			// If convert view is null we need to create a new row
			if (convertView == null) {
				// Inflate XML layout definition
				convertView = mInflater.inflate(R.layout.list_design, null);

				// Create a view holder to hold some data related to the row
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.list_view_text);
				holder.textDuration = (TextView) convertView
						.findViewById(R.id.text_duration);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.iconClock = (ImageView) convertView
						.findViewById(R.id.icon_clock1);
				// Save the holder as a tag into our view
				convertView.setTag(holder);
			} else {
				// This row already exists, reuse its holder
				holder = (ViewHolder) convertView.getTag();
			}

			// The text colour and icon are chosen from the entry's call type string: "Missed" gets
			// red with the missed icon, "Outgoing" royal blue with the call icon, and "Incoming"
			// blue with the incoming icon.
			if (logArrayList.get(position).getCallType().equals("Missed")) {
				holder.text.setTextColor(Color.RED);
				holder.icon.setImageBitmap(mIcon3);

			} else if (logArrayList.get(position).getCallType()
					.equals("Outgoing")) {
				holder.text.setTextColor(context.getResources().getColor(
						R.drawable.royalBlue));
				holder.icon.setImageBitmap(mIcon1);
			} else if (logArrayList.get(position).getCallType()
					.equals("Incoming")) {
				holder.text.setTextColor(Color.BLUE);
				holder.icon.setImageBitmap(mIcon2);
			}

			// Builds three lines of HTML: the name in bold at size 16 (8 + 8), the number at size
			// 8, then the call type and date from items.
			holder.text
					.setText(Html.fromHtml("<h6><b><font size=\""
							+ (DEFAULT_TEXT_SIZE + 8)
							+ "\" face=\"serif\" color=\"black\" >"
							+ fullNameArray[position]
							+ "</font></b></h6>"
							+ "<font size=\""
							+ DEFAULT_TEXT_SIZE
							+ "\" face=\"Tagesschrift\" color=\"black\" >"
							+ phoneArray[position]
							+ "</font><br /><font size=\""
							+ DEFAULT_TEXT_SIZE + "\" face=\"Georgia\" >"
							+ items[position] + "</font>"));
			
			holder.iconClock.setImageBitmap(clockIcon);
			holder.textDuration.setText(durationArray[position]);

			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		/**
		 * Holds a row's child views so a recycled row can be filled without searching its layout
		 * again.
		 */
		static class ViewHolder {
			TextView text;
			TextView textDuration;
			ImageView icon;
			ImageView iconClock;
		}
	}
	
	/**
	 * Builds the first page of rows off the main thread, from firstVisibleId up to
	 * lastUpdatedLogsItem, and reports each row so the dialog can show progress. The adapter is
	 * created only in onPostExecute, on the main thread.
	 */
	private class FirstLogPage extends AsyncTask<Void,Integer,Void> {
		@Override
		protected Void doInBackground(Void... x) {
			// After initLogList this is rows 0 up to min(15, number of entries), so the temp lists
			// hold exactly lastUpdatedLogsItem entries when the task ends.
			for (int i = firstVisibleId; i < lastUpdatedLogsItem; i++) {
				
				logArrayList.get(i).setName(logArrayList.get(i).getName());
				tempArray.add(logArrayList.get(i).getCallType() + " " + logArrayList.get(i).getLogDate());
				tempNameArray.add(logArrayList.get(i).getName());
				tempTelArray.add(logArrayList.get(i).getNum());
				tempDurArray.add(logArrayList.get(i).getDuration());
				
				publishProgress(i);
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... x) {
			// The maximum is set on every update because the bar's view comes from the dialog that
			// openProgressBox created just before the task started.
			progressBarForLogs.setMax(logCount);
			updateProgress(x[0]);

		}

		@Override
		protected void onPostExecute(Void result) {
			// Copies the temp lists into fixed arrays, sets a new adapter and closes the progress
			// dialog; ad stays set, so onDestroy checks isShowing before dismissing it again.
			array = new String[lastUpdatedLogsItem];
			nameArray = new String[lastUpdatedLogsItem];
			telArray = new String[lastUpdatedLogsItem];
			durArray = new String[lastUpdatedLogsItem];
			tempArray.toArray(array);
			tempNameArray.toArray(nameArray);
			tempTelArray.toArray(telArray);
			tempDurArray.toArray(durArray);
			adapter = new ColoredTextAdapter(ContactsPhoneLogMiss.this, array,
					nameArray, telArray, durArray);
			setListAdapter(adapter);
			if(ad != null && ad.isShowing()){
				ad.dismiss();
			}
		}

		

	}
}
