/*
 * Shows the device's incoming calls as a paged list with actions for each entry. On start,
 * initLogList resets the paging state and copies the contact snapshot. loadLogs then reads the
 * whole call log, newest first, and keeps the incoming rows in the static logArrayList.
 * FirstLogPage builds the first page of up to 15 rows behind a non-cancelable progress dialog and
 * installs a ColoredTextAdapter. When scrolling stops on the last row, getNewData appends up to 15
 * more rows and replaces the adapter. Tapping a row stores its data in fields that the
 * context-menu methods read, and the paging indices are saved in onPause and read back in
 * onResume.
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
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ContactsPhoneLogIncoming extends ListActivity {
    static final String blankInStringNotShow = "|blank_noSpace|";
    /**
     * Activity-private preferences holding the paging indices and progress count as strings. They
     * are assigned in initLogList and onResume, and onPause writes through them.
     */
    private static SharedPreferences spCount;
    private static String saved1stIndex;
    private static String savedLastUpdatedLogsItem;
    private static String savedTempProgress;
    /**
     * Start index in logArrayList of the page being built; getNewData sets it to the adapter's
     * current row count before appending.
     */
    protected static int firstVisibleId;
    /**
     * Exclusive end index of the rows built so far; it also sets the length of the arrays handed
     * to the adapter. It starts at 15 and is capped at the log size.
     */
    static int lastUpdatedLogsItem;
    private static final String FIRST_INDEX_TEXT = "FIRST_INDEX_TEXT";
    private static final String LAST_UPDATE_LOG_ITEM_TEXT = "LAST_UPDATE_LOG_ITEM_TEXT";
    private static final String PROGRESS_TEXT = "PROGRESS_TEXT";
    static StringBuffer tempBuilder = new StringBuffer();
    static StringBuffer tempPhoneBuilder = new StringBuffer();
    /**
     * Static, so the adapter's getView and the click listeners read the same incoming-call
     * entries; loadLogs clears and refills it.
     */
    static ArrayList<CallLogPeopleIncoming> logArrayList = new ArrayList<CallLogPeopleIncoming>();
    static ArrayList<PeopleObject> vslArrayList;
    /**
     * These four lists grow with each page and keep earlier pages' rows, so the arrays built from
     * them hold rows 0 up to lastUpdatedLogsItem. Only initLogList replaces them.
     */
    private ArrayList<String> tempArray;
    private ArrayList<String> tempNameArray;
    private ArrayList<String> tempTelArray;
    private ArrayList<String> tempDurArray;
    static String[] array;
    static String[] nameArray;
    static String[] telArray;
    static String[] durArray;
    /**
     * The selected row's number, name, contact index and found flag are set by the click listeners
     * and read later by the context-menu methods.
     */
    protected String tempName;
    static boolean blacklistOption;
    protected String noBLTempName;
    protected String tempNo;
    protected int tempContactIndex;
    protected boolean tempIsFoundContact;
    ColoredTextAdapter adapter;
    private AlertDialog ad;
    ProgressBar progressBarForLogs;
    private TextView progressTextForLogs;
    private int tempProgress;
    /**
     * Number of incoming entries found by loadLogs; it is used as the progress bar maximum and the
     * total in the progress text.
     */
    private int logCount;
    /**
     * Updated on every scroll event; getNewData uses both values to restore the scroll position
     * after it swaps the adapter.
     */
    static int visibleItemCount;
    static int visibleLastIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This view is added to the list's parent so it sits in the layout; setEmptyView then
        // makes ListView show it in place of the list when the adapter has no rows.
        TextView emptyView = new TextView(getApplicationContext());

        emptyView.setBackgroundColor(Color.BLACK);

        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setTextColor(getResources().getColor(R.drawable.white));

        emptyView.setText(Html.fromHtml("<h4><b><font size=\"16\"" +
                " face=\"serif\" color=\"blue\" >No history</font></b></h4>"));
        emptyView.setTextSize(25);

        // Starts hidden; ListView switches its visibility itself depending on whether the adapter
        // is empty.
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);

        ((ViewGroup) this.getListView()
                .getParent()).addView(emptyView);
        getListView().setEmptyView(emptyView);

        getListView().setBackgroundColor(
                getResources().getColor(R.drawable.white));
        getListView().setEmptyView(emptyView);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The position indexes logArrayList directly, which works because every adapter
                // row i is built from logArrayList entry i.
                tempNo = logArrayList.get(position).getNum();

                tempName = logArrayList.get(position).getName();
                tempContactIndex = logArrayList.get(position).getContactIndex();
                tempIsFoundContact = logArrayList.get(position).isFoundContact();
                noBLTempName = logArrayList.get(position).getNoBkListName();
                // Opens the context menu by hand, so onCreateContextMenu runs with the fields just
                // set.
                arg1.showContextMenu();
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                tempNo = logArrayList.get(position).getNum();

                tempName = logArrayList.get(position).getName();
                tempContactIndex = logArrayList.get(position).getContactIndex();
                tempIsFoundContact = logArrayList.get(position).isFoundContact();
                noBLTempName = logArrayList.get(position).getNoBkListName();

                // Returning false leaves the long press unconsumed, so the menu registered by
                // registerForContextMenu still opens, now with this row's data.
                return false;
            }
        });

        getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        getListView().setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            AbsListView arg0, int scrollState) {
                        // When scrolling settles and the last visible row is the adapter's last
                        // row, the next page is loaded. For example, with 15 rows loaded, the last
                        // index is 14.
                        int itemsLastIndex = adapter.getCount() - 1;
                        if (scrollState == SCROLL_STATE_IDLE
                                && visibleLastIndex == itemsLastIndex) {
                            getNewData();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView arg0,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Qualified with the class name because the parameter shadows the static
                        // field of the same name.
                        ContactsPhoneLogIncoming.visibleItemCount = visibleItemCount;
                        // Index of the bottom visible row; for example, first 7 with 8 visible
                        // gives 14.
                        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                    }
                });

        registerForContextMenu(getListView());


    }


    void loadLogs() {
        // Removing the list from itself empties it, so a reload never keeps stale rows from an
        // earlier load.
        if (!logArrayList.isEmpty()) {
            logArrayList.removeAll(logArrayList);
        }

        String[] strFields = {android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.TYPE,
                android.provider.CallLog.Calls.CACHED_NAME,
                android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,
                android.provider.CallLog.Calls.DATE,
                android.provider.CallLog.Calls.DURATION};

        // Newest calls first, so page 1 holds the most recent entries.
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

        Cursor mCallCursor = getContentResolver()
                .query(android.provider.CallLog.Calls.CONTENT_URI, strFields,
                        null, null, strOrder);

        if (mCallCursor.moveToFirst()) {
            do {

                String num = mCallCursor.getString(mCallCursor
                        .getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                String name = mCallCursor.getString(mCallCursor
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));

                String callType = mCallCursor
                        .getString(mCallCursor
                                .getColumnIndex(android.provider.CallLog.Calls.TYPE));

                long logDate = mCallCursor.getLong(mCallCursor
                        .getColumnIndex(android.provider.CallLog.Calls.DATE));

                long dur = mCallCursor.getLong(mCallCursor
                        .getColumnIndex(android.provider.CallLog.Calls.DURATION));

                // The duration column is in seconds; it is turned into a clock-style string here
                // once per entry.
                String duration = getFormattedTime(dur);

                // The TYPE column is read as a string and parsed, and only incoming calls are
                // kept. logCount therefore counts kept rows, not every row in the cursor.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.INCOMING_TYPE) {
                    logArrayList.add(new CallLogPeopleIncoming(num, name, callType,
                            logDate, duration));
                    logCount++;
                }
            } while (mCallCursor.moveToNext());
        }
        mCallCursor.close();
    }

    public String getFormattedTime(long duration) {
        String pattern = "mm:ss";
        // The "mm" field wraps at 60 minutes, so an hour field is added from 3600 seconds on. For
        // example, 125 s gives "02:05" and 3725 s gives "01:02:05".
        if (duration >= 3600) {
            pattern = "HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // The duration is formatted as an offset from the epoch, so no local offset may be applied
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Seconds are turned into milliseconds since the epoch, so the formatted time of day
        // equals the elapsed time.
        return formatter.format(new Date(duration * 1000));
    }

    /**
     * Inflates the progress layout into a dialog and keeps the bar and message views in fields,
     * which updateProgress then writes to.
     */
    private void openProgressBox() {
        View viewProgress = LayoutInflater.from(this).inflate(
                R.layout.progressbar, null);

        progressBarForLogs = (ProgressBar) viewProgress
                .findViewById(R.id.progress_bar);

        progressTextForLogs = (TextView) viewProgress
                .findViewById(R.id.progress_message);
        ImageView manView = (ImageView) viewProgress
                .findViewById(R.id.call_record_icon);
        Drawable drawableMan = getResources()
                .getDrawable(R.drawable.contactsman);
        Drawable incomingIcon = getResources().getDrawable(
                android.R.drawable.sym_call_incoming);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wait_dialog_title)
                + " "
                + getResources().getString(R.string.wait_dialog_body));

        builder.setView(viewProgress);
        builder.setIcon(incomingIcon);
        manView.setImageDrawable(drawableMan);
        ad = builder.create();
        // Not cancelable, so it stays up until FirstLogPage.onPostExecute or onDestroy dismisses
        // it.
        ad.setCancelable(false);
        ad.show();
    }


    /**
     * Builds the first page's row strings off the UI thread and reports each index. It then turns
     * the lists into arrays and sets the adapter on the UI thread.
     */
    private class FirstLogPage extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Covers firstVisibleId up to lastUpdatedLogsItem. initLogList sets these to 0 and to
            // the smaller of 15 and the log size.
            for (int i = firstVisibleId; i < lastUpdatedLogsItem; i++) {
                logArrayList.get(i).setName(
                        logArrayList.get(i).getName());


                // Row detail line: call type and date joined by a space, later shown as the third
                // line of each row.
                tempArray.add(logArrayList.get(i).getCallType()
                        + " "
                        + logArrayList.get(i).getLogDate());

                tempNameArray.add(logArrayList.get(i).getName());

                tempTelArray.add(logArrayList.get(i).getNum());
                tempDurArray.add(logArrayList.get(i).getDuration());
                // Runs onProgressUpdate on the UI thread, so the progress views are only touched
                // there.
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... progress) {
            // The maximum is the total incoming count, while the value is the current index i.
            progressBarForLogs.setMax(logCount);
            updateProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(Void noUse) {
            // The arrays are sized to lastUpdatedLogsItem, which matches the list size when rows 0
            // to lastUpdatedLogsItem have each been added once. toArray then fills them in place.
            array = new String[lastUpdatedLogsItem];
            nameArray = new String[lastUpdatedLogsItem];
            telArray = new String[lastUpdatedLogsItem];
            durArray = new String[lastUpdatedLogsItem];
            tempArray.toArray(array);
            tempNameArray.toArray(nameArray);
            tempTelArray.toArray(telArray);
            tempDurArray.toArray(durArray);

            adapter = new ColoredTextAdapter(
                    ContactsPhoneLogIncoming.this, array, nameArray, telArray, durArray);
            setListAdapter(adapter);

            // Closes the dialog opened in initLogList once the list has an adapter; the null check
            // covers a dialog already cleared by onDestroy.
            if (ad != null && ad.isShowing()) {
                ad.dismiss();
            }
        }
    }

    /**
     * tempProgress counts calls separately from the index passed in. With 42 incoming calls, the
     * third update reads the down_loading text, then "3 / 42", then the incoming label.
     */
    private void updateProgress(Integer progress) {
        tempProgress++;
        progressBarForLogs.setProgress(progress);
        progressTextForLogs.setText(getResources().getString(
                R.string.down_loading)
                + " "
                + tempProgress
                + " / "
                + logCount
                + " "
                + getResources().getString(R.string.incoming));
    }

    private void getNewData() {
		/* Add another set of results to our array for ListView */
        if (logArrayList.size() > visibleLastIndex + 1) {
            // The adapter's row count is where the new page starts; the end is 15 rows on but
            // capped at the log size, so 15 + 15 = 30 becomes 20 for a 20-entry log.
            firstVisibleId = adapter.getCount();
            lastUpdatedLogsItem = firstVisibleId + 15;
            if (logArrayList.size() < lastUpdatedLogsItem) {
                lastUpdatedLogsItem = logArrayList.size();
            }
            // Runs on the UI thread without a progress dialog, unlike the first page.
            for (int i = firstVisibleId; i < lastUpdatedLogsItem; i++) {

                logArrayList.get(i).setName(
                        logArrayList.get(i).getName());

                tempArray.add(logArrayList.get(i).getCallType()
                        + " "
                        + logArrayList.get(i).getLogDate());

                tempNameArray.add(logArrayList.get(i).getName());

                tempTelArray.add(logArrayList.get(i).getNum());
                tempDurArray.add(logArrayList.get(i).getDuration());

            }

            // Arrays are rebuilt at the new length from the grown lists, and a fresh adapter
            // replaces the old one instead of the old one being told of new data.
            array = new String[lastUpdatedLogsItem];
            nameArray = new String[lastUpdatedLogsItem];
            telArray = new String[lastUpdatedLogsItem];
            durArray = new String[lastUpdatedLogsItem];
            tempArray.toArray(array);
            tempNameArray.toArray(nameArray);
            tempTelArray.toArray(telArray);
            tempDurArray.toArray(durArray);


            adapter = new ColoredTextAdapter(
                    ContactsPhoneLogIncoming.this, array, nameArray, telArray, durArray);
            setListAdapter(adapter);
            // Replacing the adapter resets the scroll, so this selects the first row that was
            // visible; for example, a last index of 14 with 8 visible gives 7.
            getListView().setSelection(visibleLastIndex - visibleItemCount + 1);
        }
    }

    /**
     * Resets all paging state and reloads the call log. It writes the starting indices to
     * preferences before any page is built, then starts the first page only when there is at least
     * one incoming call.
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
        // The ArrayList copy constructor takes a snapshot of the contact list, and
        // tempContactIndex later indexes into this copy.
        vslArrayList = new ArrayList<PeopleObject>(MetaPeopleArray.getVslArray());

        loadLogs();

        spCount = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = spCount.edit();
        editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
        editor.putString(PROGRESS_TEXT, savedTempProgress);

        // With fewer than 15 incoming calls, the first page ends at the log size. For example, 6
        // calls give 6, so no index past the list is read.
        if (logArrayList.size() < lastUpdatedLogsItem) {
            savedLastUpdatedLogsItem = Integer.toString(logArrayList.size());
            lastUpdatedLogsItem = logArrayList.size();
        }

        editor.putString(LAST_UPDATE_LOG_ITEM_TEXT,
                savedLastUpdatedLogsItem);
        editor.commit();


        // With no entries, no dialog or task starts and no adapter is set here.
        if (logArrayList.size() > 0) {
            openProgressBox();
            new FirstLogPage().execute();


        }
    }


    @Override
    protected void onResume() {

        // The option is read from the app's shared preferences file on every resume, and missing
        // keys default to false.
        final SharedPreferences sharedPreferences =
                getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",
                        MODE_PRIVATE);
        blacklistOption = sharedPreferences
                .getBoolean("unknownphone_boolean", false);

        spCount = getPreferences(MODE_PRIVATE);
        // A missing key falls back to the defaults "0", "0" and "15", which match the values
        // initLogList starts with.
        String countResult = spCount.getString(FIRST_INDEX_TEXT, null);
        String progressResult = spCount.getString(PROGRESS_TEXT, null);
        String lastLogItemResult = spCount
                .getString(LAST_UPDATE_LOG_ITEM_TEXT, null);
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
        lastUpdatedLogsItem = Integer
                .parseInt(savedLastUpdatedLogsItem);

        // onStart sets the logs-init flag before this runs, so a full reload here only happens
        // when onResume comes without a preceding onStart and the contacts-updated flag is set.
        if (MetaPeopleArray.isContactsListIncomingUpdated() && !MetaPeopleArray.isLogsIncomingInit()) {
            initLogList();
        }

        // Both flags are cleared on every resume, so the next resume reloads only if something
        // sets the contacts-updated flag again.
        MetaPeopleArray.setContactsListIncomingUpdated(false);
        MetaPeopleArray.setLogsIncomingInit(false);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saves the paging indices and progress count as strings, matching how onResume parses
        // them back with Integer.parseInt.
        saved1stIndex = Integer.toString(firstVisibleId);
        savedTempProgress = Integer.toString(tempProgress);
        savedLastUpdatedLogsItem = Integer.toString(lastUpdatedLogsItem);

        // Relies on spCount having been assigned earlier by onResume or initLogList.
        SharedPreferences.Editor editor = spCount.edit();
        editor.putString(FIRST_INDEX_TEXT, saved1stIndex);
        editor.putString(PROGRESS_TEXT, savedTempProgress);
        editor.putString(LAST_UPDATE_LOG_ITEM_TEXT,
                savedLastUpdatedLogsItem);
        editor.commit();

        super.onPause();
    }

    @Override
    protected void onStart() {

        final SharedPreferences sharedPreferences =
                getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",
                        MODE_PRIVATE);
        blacklistOption = sharedPreferences
                .getBoolean("unknownphone_boolean", false);

        // Reloads the log each time the activity becomes visible; the flag set next keeps the
        // following onResume from loading it a second time.
        initLogList();
        MetaPeopleArray.setLogsIncomingInit(true);
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog so it is not left attached to a destroyed
        // activity.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
            ad = null;
        }

        super.onDestroy();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Call Logs Controller");
        // Unknown and private numbers get only a toast with that label and no menu items, since
        // there is nothing to call.
        if (tempNo.equals("Unknown Phone Number")
                || tempNo
                .equals("Private Phone Number")) {

            Toast.makeText(this, tempNo,
                    Toast.LENGTH_SHORT).show();
        } else if (!tempNo.equals("Unknown Phone Number") && !tempNo
                .equals("Private Phone Number")) {

            // All items share group 201, and each item's order equals its id, so they appear in
            // id order. onContextItemSelected dispatches on these ids.
            menu.add(201, 202, 202, "Direct Call" + " ("
                    + tempNo + ")");
            menu.add(201, 203, 203, "Key Pad" + " ("
                    + tempNo + ")");
            menu.add(201, 204, 204, "SMS" + " ("
                    + tempNo + ")");
        }

        // Which extra item appears depends on tempIsFoundContact. Unmatched numbers get "Add"
        // (205), and numbers already matched to a contact get "View" (206) with the name from
        // getNoBkListName.
        if (!tempNo.equals("Unknown Phone Number") && !tempNo
                .equals("Private Phone Number")
                && !tempIsFoundContact) {
            menu.add(201, 205, 205, "Add" + " ("
                    + tempNo + ")");
        } else if (!tempNo.equals("Unknown Phone Number") && !tempNo
                .equals("Private Phone Number")
                && tempIsFoundContact) {
            menu.add(201, 206, 206, "View"
                    + " " + noBLTempName);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 202) {
            // ACTION_CALL places the call directly, while 203 uses ACTION_DIAL, which only opens
            // the dialer with the number filled in. Uri.encode escapes characters such as '#' so
            // they stay part of the number.
            Intent intentDial = new Intent(Intent.ACTION_CALL,
                    Uri.parse(String.format("tel:%s", Uri.encode(tempNo))));
            try {

                startActivity(intentDial);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.not_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == 203) {
            Intent intentDial = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(String.format("tel:%s", Uri.encode(tempNo))));
            try {

                startActivity(intentDial);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.not_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == 204) {

            // Opens the messaging app through the "address" extra and the mms-sms content type
            // rather than an sms: URI.
            Intent intentSms = new Intent(Intent.ACTION_VIEW);
            intentSms.putExtra("address", tempNo);
            intentSms.setType("vnd.android-dir/mms-sms");
            try {

                startActivity(intentSms);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.not_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == 205) {

            // Sends the number and name as a broadcast with a custom action string; whatever
            // receives it does the adding.
            Intent intent = new Intent();
            intent.setAction("com.webs.portofcost.secondapps.TabBar");
            intent.putExtra("logTel", tempNo);
            intent.putExtra("logName", tempName);
            sendBroadcast(intent);
        } else if (item.getItemId() == 206) {

            Intent intent = new Intent();
            intent.setClass(this, VslDisplay.class);
            Bundle bundle = new Bundle();
            // tempContactIndex indexes the vslArrayList snapshot taken in initLogList. Numeric
            // fields have "" appended so each one is stored as a string.
            bundle.putString("lastName",
                    vslArrayList.get(tempContactIndex).getLastName());
            bundle.putString("firstName",
                    vslArrayList.get(tempContactIndex).getFirstName());
            bundle.putString("tel1", vslArrayList.get(tempContactIndex).getTel1()
                    + "");
            bundle.putString("tel2", vslArrayList.get(tempContactIndex).getTel2()
                    + "");
            bundle.putString("tel3", vslArrayList.get(tempContactIndex).getTel3()
                    + "");
            bundle.putString("eMail", vslArrayList.get(tempContactIndex).getEmail());
            bundle.putString("street", vslArrayList.get(tempContactIndex).getStreet());
            bundle.putString("city", vslArrayList.get(tempContactIndex).getCity());
            bundle.putString("state", vslArrayList.get(tempContactIndex).getState());
            bundle.putString("ZIP", vslArrayList.get(tempContactIndex).getZIP() + "");
            bundle.putString("company", vslArrayList.get(tempContactIndex).getCompany());
            bundle.putString("jobTitle", vslArrayList.get(tempContactIndex).getJobTitle());
            bundle.putString("remark", vslArrayList.get(tempContactIndex).getRemark());
            bundle.putString("telSwitch", vslArrayList.get(tempContactIndex).getTelSwitch());
            bundle.putString("tel2Switch", vslArrayList.get(tempContactIndex).getTel2Switch());
            bundle.putString("tel3Switch", vslArrayList.get(tempContactIndex).getTel3Switch());
            bundle.putString("blacklistSwitch1",
                    vslArrayList.get(tempContactIndex).getTelBlackListSwitch_1());
            bundle.putString("blacklistSwitch2",
                    vslArrayList.get(tempContactIndex).getTelBlackListSwitch_2());
            bundle.putString("blacklistSwitch3",
                    vslArrayList.get(tempContactIndex).getTelBlackListSwitch_3());


            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Returns true for every item, marking the selection as handled even for ids not matched
        // above.
        return true;
    }


    /**
     * Draws each row from the arrays passed in. It uses the outer logArrayList only for the call
     * type, which selects the text color and icon.
     */
    private static class ColoredTextAdapter extends BaseAdapter {
        /**
         * Static fields, so each new adapter replaces the arrays seen by every instance;
         * getNewData creates a new adapter for each page.
         */
        private static String[] items;
        private static String[] fullNameArray;
        private static String[] phoneArray;
        private static String[] durationArray;
        private LayoutInflater mInflater;
        private Bitmap mIcon1;
        private Bitmap mIcon2;
        private Bitmap mIcon3;
        private Bitmap clockIcon;
        Context context;

        public ColoredTextAdapter(Context context, String[] array,
                                  String[] nameArray, String[] telArray, String[] durArray) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            items = array;
            this.context = context;
            fullNameArray = nameArray;
            phoneArray = telArray;
            durationArray = durArray;
            mInflater = LayoutInflater.from(context);
            // The four icons are decoded anew for each adapter, which means once per page loaded.
            mIcon1 = BitmapFactory.decodeResource(context.getResources(),
                    android.R.drawable.sym_action_call);
            mIcon2 = BitmapFactory.decodeResource(context.getResources(),
                    android.R.drawable.sym_call_incoming);
            mIcon3 = BitmapFactory.decodeResource(context.getResources(),
                    android.R.drawable.sym_call_missed);
            clockIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.clock1);

        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the view
            // supplied by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_design, null);

                // Creates a ViewHolder and store references to the
                // children
                // views.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.list_view_text);
                holder.textDuration = (TextView) convertView
                        .findViewById(R.id.text_duration);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.iconClock = (ImageView) convertView.findViewById(R.id.icon_clock1);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the
                // TextViews
                // and the ImageViews.
                holder = (ViewHolder) convertView.getTag();
            }
            // Call type comes from logArrayList at the same position, which works because row i
            // was built from entry i. Missed is red, outgoing royal blue and incoming blue; for
            // other values the color and icon are not set here.
            if (logArrayList.get(position).getCallType().equals("Missed")) {
                holder.text.setTextColor(Color.RED);
                holder.icon.setImageBitmap(mIcon3);
            } else if (logArrayList.get(position).getCallType().equals("Outgoing")) {
                holder.text.setTextColor(context.getResources()
                        .getColor(R.drawable.royalBlue));
                holder.icon.setImageBitmap(mIcon1);
            } else if (logArrayList.get(position).getCallType().equals("Incoming")) {
                holder.text.setTextColor(Color.BLUE);
                holder.icon.setImageBitmap(mIcon2);
            }
            // Three lines per row: the name in bold, then the number, then the type and date
            // string built in FirstLogPage or getNewData.
            holder.text.setText(Html.fromHtml(
                    "<h6><b><font size=\"16\"" +
                            " face=\"serif\" color=\"black\" >"
                            + fullNameArray[position]
                            + "</font></b></h6><font size=\"8\" " +
                            "face=\"Tagesschrift\" color=\"black\" >"
                            + phoneArray[position]
                            + "</font><br /><font size=\"8\" "
                            + "face=\"Georgia\" >"
                            + items[position] + "</font>"));
            holder.iconClock.setImageBitmap(clockIcon);
            holder.textDuration.setText(durationArray[position]);
            // The background is set white on every bind, recycled views included.
            convertView.setBackgroundColor(Color.WHITE);

            return convertView;
        }

        static class ViewHolder {
            TextView text;
            TextView textDuration;
            ImageView icon;
            ImageView iconClock;

        }

        @Override
        public int getCount() {
            // Equals lastUpdatedLogsItem when the adapter was built; getNewData uses this count as
            // the start of the next page.
            return items.length;
        }

        @Override
        public Object getItem(int m) {
            // Returns the position itself; nothing in the activity reads items through this
            // method.
            return m;
        }

        @Override
        public long getItemId(int m) {
            return m;
        }

    }

}
