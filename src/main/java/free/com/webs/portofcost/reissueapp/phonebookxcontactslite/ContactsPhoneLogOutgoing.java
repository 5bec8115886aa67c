/*
 * Shows the outgoing calls from the system call log as a list that loads fifteen rows at a time.
 * onStart calls initLogList, which reads every outgoing call into the static logArrayList, writes
 * the paging counters to the activity's preferences and, if there is at least one call, starts
 * FirstLogPage behind a progress dialog. FirstLogPage copies the first page into four parallel
 * string lists and builds a ColoredTextAdapter from them. When the list stops scrolling on its
 * last row, getNewData appends the next page and replaces the adapter. Tapping or long-pressing a
 * row copies that row's fields into the temp fields, which the context menu and its handlers then
 * read.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.AlertDialog;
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
import android.provider.CallLog;
import android.provider.CallLog.Calls;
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

public class ContactsPhoneLogOutgoing extends ListActivity {
	
	/**
	 * Display name of the tapped row; the context menu uses it as the label of its View entry.
	 */
	protected String noBLTempName;
	
	static StringBuffer tempBuilder = new StringBuffer();
	static StringBuffer tempPhoneBuilder = new StringBuffer();
	static String[] array;
	static String[] nameArray;
	static String[] telArray;
	static String[] durArray;
	static final String blankInStringNotShow = "|blank_noSpace|";
	/**
	 * One past the last logArrayList index copied into the adapter's arrays, so it is also the
	 * length those arrays get.
	 */
	static int lastUpdatedLogsItem;
	protected static final int UPDATE_DATA = 0;
	/**
	 * Index where the next page starts copying; getNewData sets it to the adapter's current row
	 * count.
	 */
	protected static int firstVisibleId;
	/**
	 * Position of the last row on screen, updated on every scroll event and compared with the
	 * adapter's last row to decide when to load more.
	 */
	static int visibleLastIndex;
	static int visibleItemCount;
	ProgressBar progressBarForLogs;
	private TextView progressTextForLogs;
	/**
	 * Replaced by a new instance after every page load rather than updated in place.
	 */
	ColoredTextAdapter adapter;	
	/**
	 * These four lists grow together, one entry each per loaded call, and keep all earlier pages,
	 * so index i in each refers to logArrayList entry i.
	 */
	private ArrayList<String> tempArray;	
	private ArrayList<String> tempNameArray;
	private ArrayList<String> tempTelArray;
	private ArrayList<String> tempDurArray;
	private AlertDialog ad;
	private static final String FIRST_INDEX_TEXT = "FIRST_INDEX_TEXT";
	private static final String PROGRESS_TEXT = "PROGRESS_TEXT";
	private static final String LAST_UPDATE_LOG_ITEM_TEXT = "LAST_UPDATE_LOG_ITEM_TEXT";
	private static SharedPreferences spCount;
	private static String saved1stIndex;
	private static String savedTempProgress;
	private static String savedLastUpdatedLogsItem;
	/**
	 * Index into vslArrayList of the contact matching the tapped row; only read when the View menu
	 * entry is chosen.
	 */
	protected int tempContactIndex;
	protected String tempNo;
	protected String tempName;
	protected boolean tempIsFoundContact;
	/**
	 * Snapshot of MetaPeopleArray's contact array taken in initLogList, so tempContactIndex
	 * addresses this copy.
	 */
	static ArrayList<PeopleObject> vslArrayList;
	private int tempProgress;
	private int logCount;	
	/**
	 * Static and shared with ColoredTextAdapter.getView, which looks up the call type by the same
	 * row position used for the string arrays.
	 */
	static ArrayList<CallLogPeopleOuting> logArrayList = new ArrayList<CallLogPeopleOuting>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Text view the list shows in place of rows whenever the adapter has none.
		final TextView emptyView = new TextView(getApplicationContext());

		emptyView.setBackgroundColor(Color.BLACK);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		emptyView.setTextColor(getResources().getColor(R.drawable.white));
		emptyView
				.setText(Html
						.fromHtml("<h4><b><font size=\"16\" face=\"serif\" color=\"green\" >No history</font></b></h4>"));
		emptyView.setTextSize(25);
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);

		// set the ListView empty view as the dummy TextView we created
		((ViewGroup) getListView().getParent()).addView(emptyView);
		getListView().setEmptyView(emptyView);
		getListView().setBackgroundColor(
				getResources().getColor(R.drawable.white));
		getListView().setEmptyView(emptyView);

		getListView().setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View list, int pos,
					long id) {

				// The row's fields are saved before showContextMenu because onCreateContextMenu
				// and onContextItemSelected get no position and read only these fields.
				tempNo = logArrayList.get(pos).getNum();
				tempName = logArrayList.get(pos).getName();
				tempContactIndex = logArrayList.get(pos).getContactIndex();
				tempIsFoundContact = logArrayList.get(pos).isFoundContact();
				noBLTempName = logArrayList.get(pos).getNoBkListName();
				list.showContextMenu();

			}

		});

		getListView().setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {

				tempNo = logArrayList.get(pos).getNum();
				tempName = logArrayList.get(pos).getName();
				tempContactIndex = logArrayList.get(pos).getContactIndex();
				tempIsFoundContact = logArrayList.get(pos).isFoundContact();
				noBLTempName = logArrayList.get(pos).getNoBkListName();

				// Returning false lets the long press go on to the context menu registered for the
				// list, which then reads the fields set here.
				return false;
			}

		});

		getListView().setOnItemSelectedListener(
				new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View list,
							int pos, long id) {
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		getListView().setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: with 15 rows this is 14, so a page loads only once row 14 is the last
				// one visible and scrolling has stopped.
				int itemsLastIndex = adapter.getCount() - 1;

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					getNewData();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The parameter has the same name as the static field, so the field has to be
				// named through the class.
				ContactsPhoneLogOutgoing.visibleItemCount = visibleItemCount;
				// Example: first visible row 10 with 6 rows on screen gives a last visible index
				// of 15.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		// Without this registration neither showContextMenu nor a long press would bring up the
		// menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

	}

	void loadLogs() {

		// removeAll with the list itself as argument empties it, so entries from an earlier load
		// are not kept.
		if (!(logArrayList.isEmpty())) {
			logArrayList.removeAll(logArrayList);
		}

		Cursor mCallCursor;
		String[] strFields = { android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.CACHED_NAME,
				android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,
				android.provider.CallLog.Calls.DATE,
				android.provider.CallLog.Calls.DURATION

		};
		// Sorting newest first means page one holds the most recent outgoing calls.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		mCallCursor = getContentResolver().query(
				android.provider.CallLog.Calls.CONTENT_URI, strFields, null,
				null, strOrder);

		if (mCallCursor.moveToFirst()) {
			do {
				String num = mCallCursor.getString(mCallCursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				String name = mCallCursor.getString(mCallCursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String callType = mCallCursor.getString(mCallCursor
						.getColumnIndex(CallLog.Calls.TYPE));
				long logDate = mCallCursor.getLong(mCallCursor
						.getColumnIndex(CallLog.Calls.DATE));

				long dur = mCallCursor.getLong(mCallCursor
						.getColumnIndex(CallLog.Calls.DURATION));

				String duration = getFormattedTime(dur);

				// The query returns calls of every type; only outgoing ones are kept, and logCount
				// counts just these as the total shown by the progress text.
				if (Integer.parseInt(callType) == Calls.OUTGOING_TYPE) {
					CallLogPeopleOuting ci = new CallLogPeopleOuting(num, name,
							callType, logDate, duration);
					logArrayList.add(ci);
					logCount++;
				}
			} while (mCallCursor.moveToNext());

		}
		// The cursor is closed once every row has been read; its values are kept only in
		// CallLogPeopleOuting objects.
		mCallCursor.close();
	}

	/**
	 * Turns a duration in seconds into clock text by treating it as milliseconds after the epoch.
	 * Example: 125 becomes 125000 ms and "02:05"; 3725 gives "01:02:05". HH is the hour of the
	 * day, so 90000 seconds shows as "01:00:00".
	 */
	public String getFormattedTime(long duration) {
		String summaryBox;
		long time;
		SimpleDateFormat minuteFormat = new SimpleDateFormat("mm:ss");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
		// the duration is formatted as a time since the epoch, so no local offset
		minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Calls shorter than an hour leave out the hour field.
		if (duration < 3600) {
			time = 1000 * duration;
			summaryBox = minuteFormat.format(new Date(time));
		} else {
			time = 1000 * duration;
			summaryBox = hourFormat.format(new Date(time));
		}
		return summaryBox;
	}

	/**
	 * Stores the dialog's progress bar and text in fields because updateProgress writes to them
	 * later, and stores the dialog in ad so FirstLogPage and onDestroy can dismiss it.
	 */
	private void openProgressBox() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.progressbar, null);
		progressBarForLogs = (ProgressBar) view
				.findViewById(R.id.progress_bar);
		progressTextForLogs = (TextView) view
				.findViewById(R.id.progress_message);
		final ImageView manView = (ImageView) view
				.findViewById(R.id.call_record_icon);
		Drawable drawableMan = getResources().getDrawable(
				R.drawable.contactsman);
		Drawable outCallIcon = getResources().getDrawable(
				android.R.drawable.sym_action_call);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.wait_dialog_title)
				+ " "
				+ getResources().getString(R.string.wait_dialog_body));
		builder.setView(view);
		builder.setIcon(outCallIcon);
		manView.setImageDrawable(drawableMan);
		ad = builder.create();
		ad.setCancelable(false); // if true, it can stop by pressing keypad
		ad.show();
	}

	/**
	 * progress is the logArrayList index just copied; tempProgress counts the calls made. Example:
	 * the first call passes 0 and shows "1 / N", with N the outgoing count from loadLogs.
	 */
	private void updateProgress(Integer progress) {
		tempProgress++;
		progressBarForLogs.setProgress(progress);// value now
		progressTextForLogs.setText(getResources().getString(
				R.string.down_loading)
				+ " "
				+ tempProgress + " / " + logCount + " " + getResources().getString(R.string.outgoing));

	}

	private void getNewData() {

		// Returns when no entries exist beyond the last visible row. Example: with 40 calls and
		// row 14 last on screen, 40 > 15, so loading goes on.
		if (!(logArrayList.size() > visibleLastIndex + 1)) {
			return;
		}

		// Rows already shown equal entries already copied, because the temp lists always begin at
		// index 0.
		firstVisibleId = adapter.getCount();
		// Example: with 15 rows shown and 40 calls this copies 15 to 29; the next load would reach
		// 45 and is clamped to 40.
		lastUpdatedLogsItem = firstVisibleId + 15;

		if (logArrayList.size() < lastUpdatedLogsItem) {
			lastUpdatedLogsItem = logArrayList.size();
		}

		for (int i = firstVisibleId; i < lastUpdatedLogsItem; i++) {
			logArrayList.get(i).setName(logArrayList.get(i).getName());
			tempArray.add(logArrayList.get(i).getCallType() + " "
					+ logArrayList.get(i).getLogDate());
			tempNameArray.add(logArrayList.get(i).getName());
			tempTelArray.add(logArrayList.get(i).getNum());
			tempDurArray.add(logArrayList.get(i).getDuration());
		}

		// The arrays are sized to the total loaded so far, matching the temp lists, which have
		// grown by exactly the entries copied above.
		array = new String[lastUpdatedLogsItem];
		nameArray = new String[lastUpdatedLogsItem];
		telArray = new String[lastUpdatedLogsItem];
		durArray = new String[lastUpdatedLogsItem];

		tempArray.toArray(array);
		tempNameArray.toArray(nameArray);
		tempTelArray.toArray(telArray);
		tempDurArray.toArray(durArray);
		adapter = new ColoredTextAdapter(this, array, nameArray, telArray,
				durArray);
		setListAdapter(adapter);
		// Points the new adapter at the row that was first on screen before the reload, so the
		// view does not jump back to the top.
		getListView().setSelection(visibleLastIndex - visibleItemCount + 1);
	}

	/**
	 * Must run before FirstLogPage starts, because it creates the lists the task fills and sets
	 * the page range the task reads.
	 */
	private void initLogList() {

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

		vslArrayList = new ArrayList<PeopleObject>(MetaPeopleArray.getVslArray());

		// Loading runs before the clamp below, because the clamp needs the number of outgoing
		// calls.
		loadLogs();

		spCount = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = spCount.edit();
		editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
		editor.putString(PROGRESS_TEXT, savedTempProgress);

		// With fewer than 15 calls, the first page is cut down to the number there are so later
		// indexing stays inside logArrayList.
		if (logArrayList.size() < lastUpdatedLogsItem) {
			savedLastUpdatedLogsItem = Integer.toString(logArrayList.size());
			lastUpdatedLogsItem = logArrayList.size();
		}
		editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, savedLastUpdatedLogsItem);
		editor.commit();

		// With no outgoing calls, neither the dialog nor the task starts and the empty view stays
		// in place.
		if (logArrayList.size() > 0) {
			openProgressBox();
			new FirstLogPage().execute();
		}
	}

	/**
	 * Its arrays are static, so each new adapter overwrites the arrays that any earlier instance
	 * reads.
	 */
	private static class ColoredTextAdapter extends BaseAdapter {
		Context context;

		private LayoutInflater mInflater;
		/**
		 * All four arrays have the same length and are indexed by row position.
		 */
		private static String[] items;
		private static String[] fullNameArray;
		private static String[] phoneArray;
		private static String[] durationArray;

		private Bitmap mIcon1;
		private Bitmap mIcon2;
		private Bitmap mIcon3;
		private Bitmap clockIcon;

		public ColoredTextAdapter(Context context, String[] array,
				String[] nameArray, String[] telArray, String[] durArray) {
			items = array;
			this.context = context;
			fullNameArray = nameArray;
			phoneArray = telArray;
			durationArray = durArray;
			mInflater = LayoutInflater.from(context);

			mIcon1 = BitmapFactory.decodeResource(
					context.getResources(),
					android.R.drawable.sym_action_call);
			mIcon2 = BitmapFactory.decodeResource(
					context.getResources(),
					android.R.drawable.sym_call_incoming);
			mIcon3 = BitmapFactory.decodeResource(context.getResources(),
					android.R.drawable.sym_call_missed);
			clockIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.clock1);

		}

		public int getCount() {
			// The row count comes from the array length, which is lastUpdatedLogsItem when the
			// adapter was built.
			return items.length;
		}

		public Object getItem(int position) {
			// Returns the row position itself; getView takes its data from the arrays and
			// logArrayList instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a new row only when no recycled one is given; the holder stored in the tag
			// avoids repeated findViewById calls on reused rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_design, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.list_view_text);
				holder.textDuration = (TextView) convertView
						.findViewById(R.id.text_duration);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.iconClock = (ImageView) convertView
						.findViewById(R.id.icon_clock1);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The call type is read from logArrayList at the same position, which matches the
			// arrays because both are ordered from index 0. A type matching none of the three
			// strings leaves the color and icon a recycled row already had.
			if (logArrayList.get(position).getCallType()
					.equals("Missed")) {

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

			// The text shows three parts: the name in bold, the number, and the type-and-date line
			// built in the paging loops.
			holder.text
					.setText(Html
							.fromHtml("<h6><b><font size=\"16\" face=\"serif\" color=\"black\" >"
									+ fullNameArray[position]
									+ "</font></b></h6>"
									+ "<font size=\"8\" face=\"Tagesschrift\" color=\"black\" >"
									+ phoneArray[position]
									+ "</font><br />"
									+ "<font size=\"8\" face=\"Georgia\" >"
									+ items[position] + "</font>"));
			holder.iconClock.setImageBitmap(clockIcon);
			holder.textDuration.setText(durationArray[position]);
			convertView.setBackgroundColor(Color.WHITE);

			return convertView;
		}

		static class ViewHolder {
			TextView text;
			TextView textDuration;
			ImageView icon;
			ImageView iconClock;
		}

	}

	/** Called when the activity is resume. */
	@Override
	protected void onResume() {

		// Defaults when a key is missing are 0, 0 and 15, the same values initLogList writes.
		spCount = getPreferences(MODE_PRIVATE);
		String countResult = spCount.getString(FIRST_INDEX_TEXT, null);
		String progressResult = spCount.getString(PROGRESS_TEXT, null);
		String lastLogItemResult = spCount.getString(LAST_UPDATE_LOG_ITEM_TEXT,
				null);

		if (countResult != null) {

			saved1stIndex = countResult;
		} else
			saved1stIndex = "0";

		if (progressResult != null) {

			savedTempProgress = progressResult;
		} else
			savedTempProgress = "0";

		if (lastLogItemResult != null) {

			savedLastUpdatedLogsItem = lastLogItemResult;
		} else {
			savedLastUpdatedLogsItem = "15";
		}

		firstVisibleId = Integer.parseInt(saved1stIndex);
		tempProgress = Integer.parseInt(savedTempProgress);
		lastUpdatedLogsItem = Integer.parseInt(savedLastUpdatedLogsItem);

		// Reloads only when the contacts list is flagged as changed and onStart has not already
		// loaded during this start; onStart sets the init flag, so the resume right after it skips
		// a second load.
		if (MetaPeopleArray.isContactsListOutingUpdated() && !MetaPeopleArray.isLogsOutingInit()) {
			initLogList();
		}
		// Both flags are cleared here, so a later resume without a new start reloads only after
		// the contacts flag is set again.
		MetaPeopleArray.setContactsListOutingUpdated(false);
		MetaPeopleArray.setLogsOutingInit(false);
		super.onResume();
	}

	/** Called when the activity is pause. */
	@Override
	protected void onPause() {

		// spCount was already set by onStart's initLogList or by onResume, so the editor call here
		// has preferences to write to.
		saved1stIndex = Integer.toString(firstVisibleId);
		savedTempProgress = Integer.toString(tempProgress);
		savedLastUpdatedLogsItem = Integer.toString(lastUpdatedLogsItem);
		SharedPreferences.Editor editor = spCount.edit();
		editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
		editor.putString(PROGRESS_TEXT, savedTempProgress);
		editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, savedLastUpdatedLogsItem);
		editor.commit();
		super.onPause();

	}

	/** Called when the activity is start. */
	@Override
	protected void onStart() {
		// A full reload runs on every start, and the flag set after it tells onResume that loading
		// has already been done.
		initLogList();
		MetaPeopleArray.setLogsOutingInit(true);
		super.onStart();
	}

	/** Called when the activity is destroy. */
	@Override
	protected void onDestroy() {

		// Dismisses the dialog if the task has not done so yet, so its window does not stay
		// attached to a destroyed activity.
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
			ad = null;
		}
		super.onDestroy();
	}

	// when long press any item, it will come here
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Item IDs are 202 to 206, built from this base; onContextItemSelected checks the same
		// numbers written out.
		int contextBase = 201;

		menu.setHeaderTitle("Call Logs Controller");
		// For these placeholder numbers only a toast appears and no items are added, since there
		// is nothing to dial or text.
		if (tempNo.equals("Unknown Phone Number")
				|| tempNo.equals("Private Phone Number")) {
			Toast.makeText(this, tempNo, Toast.LENGTH_SHORT).show();
		}

		else {

			if (!(tempNo.equals("Unknown Phone Number") || tempNo
					.equals("Private Phone Number"))) {
				int directCall = contextBase + 1;
				int callPad = contextBase + 2;
				int sendSms = contextBase + 3;

				menu.add(contextBase, directCall, directCall, "Direct Call ("
						+ tempNo + ")");
				menu.add(contextBase, callPad, callPad, "Key Pad ("
						+ tempNo + ")");
				menu.add(contextBase, sendSms, sendSms, "SMS (" + tempNo
						+ ")");
			}
			// A number with no matching contact gets an Add entry, and one that has a match gets a
			// View entry, so only one of the two appears.
			if (!(tempNo.equals("Unknown Phone Number") || tempNo
					.equals("Private Phone Number")) && !tempIsFoundContact) {
				int addNumberToVslList = contextBase + 4;
				menu.add(contextBase, addNumberToVslList, addNumberToVslList,
						"Add (" + tempNo + ")");
			} else if (!(tempNo.equals("Unknown Phone Number") || tempNo
					.equals("Private Phone Number")) && tempIsFoundContact) {

				int viewNumber = contextBase + 5;

				menu.add(contextBase, viewNumber, viewNumber, "View "
						+ noBLTempName);
			}

		}

	}

	// when clicking context menu item, will come here
	public boolean onContextItemSelected(MenuItem item) {
		int directCall = 202;
		int callPad = 203;
		int sendSms = 204;
		int addNumberToVslList = 205;
		int viewNumber = 206;

		if (item.getItemId() == directCall) {

			// ACTION_CALL places the call at once, while ACTION_DIAL below only opens the dialer
			// with the number filled in; Uri.encode escapes characters such as # that would
			// otherwise break the tel URI.
			Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse(String
					.format("tel:%s", Uri.encode(tempNo))));

			try {
				startActivity(intentDial);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}

		}

		else if (item.getItemId() == callPad) {

			Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(String
					.format("tel:%s", Uri.encode(tempNo))));

			try {
				startActivity(intentDial);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}
		}

		else if (item.getItemId() == sendSms) {
			// The mms-sms type together with the address extra opens the messaging app addressed
			// to this number.
			Intent intentSms = new Intent(Intent.ACTION_VIEW);
			intentSms.putExtra("address", tempNo);
			intentSms.setType("vnd.android-dir/mms-sms");

			try {
				startActivity(intentSms);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,
						getResources().getString(R.string.not_found),
						Toast.LENGTH_SHORT).show();
			}
		}

		else if (item.getItemId() == addNumberToVslList) {

			// Sends the number and name as a broadcast for a receiver registered for this action,
			// instead of opening a screen here.
			Intent intent = new Intent();
			intent.setAction("com.webs.portofcost.secondapps.TabBar");
			intent.putExtra("logTel", tempNo);
			intent.putExtra("logName", tempName);

			sendBroadcast(intent);

		}

		else if (item.getItemId() == viewNumber) {

			// Copies every field of the matched contact into a Bundle for VslDisplay; numeric
			// fields are joined with an empty string to pass them as strings.
			Intent intent = new Intent();
			intent.setClass(this, VslDisplay.class);
			Bundle bundle = new Bundle();
			bundle.putString("lastName", vslArrayList.get(tempContactIndex)
					.getLastName());
			bundle.putString("firstName", vslArrayList.get(tempContactIndex)
					.getFirstName());
			bundle.putString("tel1",
					"" + vslArrayList.get(tempContactIndex).getTel1());
			bundle.putString("tel2",
					"" + vslArrayList.get(tempContactIndex).getTel2());
			bundle.putString("tel3",
					"" + vslArrayList.get(tempContactIndex).getTel3());
			bundle.putString("eMail", vslArrayList.get(tempContactIndex)
					.getEmail());
			bundle.putString("street", vslArrayList.get(tempContactIndex)
					.getStreet());
			bundle.putString("city", vslArrayList.get(tempContactIndex)
					.getCity());
			bundle.putString("state", vslArrayList.get(tempContactIndex)
					.getState());
			bundle.putString("ZIP",
					"" + vslArrayList.get(tempContactIndex).getZIP());
			bundle.putString("company", vslArrayList.get(tempContactIndex)
					.getCompany());
			bundle.putString("jobTitle", vslArrayList.get(tempContactIndex)
					.getJobTitle());
			bundle.putString("remark", vslArrayList.get(tempContactIndex)
					.getRemark());
			bundle.putString("telSwitch", vslArrayList.get(tempContactIndex)
					.getTelSwitch());
			bundle.putString("tel2Switch", vslArrayList.get(tempContactIndex)
					.getTel2Switch());
			bundle.putString("tel3Switch", vslArrayList.get(tempContactIndex)
					.getTel3Switch());
			bundle.putString("blacklistSwitch1",
					vslArrayList.get(tempContactIndex)
							.getTelBlackListSwitch_1());
			bundle.putString("blacklistSwitch2",
					vslArrayList.get(tempContactIndex)
							.getTelBlackListSwitch_2());
			bundle.putString("blacklistSwitch3",
					vslArrayList.get(tempContactIndex)
							.getTelBlackListSwitch_3());

			intent.putExtras(bundle);
			startActivity(intent);
		}

		// Returns true for every item, which marks the selection as handled.
		return true;
	}

	/**
	 * Copies the first page off the UI thread, then builds the adapter and closes the progress
	 * dialog on the UI thread.
	 */
	private class FirstLogPage extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// initLogList has just set the range to start at 0 and end at 15, or at the call count
			// if that is lower.
			for (int i = firstVisibleId; i < lastUpdatedLogsItem; i++) {

				logArrayList.get(i).setName(logArrayList.get(i).getName());
				tempArray.add(logArrayList.get(i).getCallType() + " "
						+ logArrayList.get(i).getLogDate());
				tempNameArray.add(logArrayList.get(i).getName());
				tempTelArray.add(logArrayList.get(i).getNum());
				tempDurArray.add(logArrayList.get(i).getDuration());

				// Each index is passed on to onProgressUpdate, which runs on the UI thread and
				// updates the dialog.
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// logCount is final once loadLogs returns, so setting the maximum again on each update
			// changes nothing after the first.
			progressBarForLogs.setMax(logCount);
			updateProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void noUse) {
			// The arrays are filled from the finished temp lists before the adapter is built, as
			// getNewData does for later pages.
			array = new String[lastUpdatedLogsItem];
			nameArray = new String[lastUpdatedLogsItem];
			telArray = new String[lastUpdatedLogsItem];
			durArray = new String[lastUpdatedLogsItem];

			tempArray.toArray(array);
			tempNameArray.toArray(nameArray);
			tempTelArray.toArray(telArray);
			tempDurArray.toArray(durArray);
			adapter = new ColoredTextAdapter(ContactsPhoneLogOutgoing.this,
					array, nameArray, telArray, durArray);
			setListAdapter(adapter);
			// dismiss the progressdialog

			if (ad != null && ad.isShowing()) {
				ad.dismiss();
			}

		}

	}

} // end class
