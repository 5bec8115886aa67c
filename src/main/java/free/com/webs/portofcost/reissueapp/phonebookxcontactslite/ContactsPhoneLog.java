/*
 * Shows the device call log as a list, newest first, filling rows in pages of up to 15 entries.
 * onStart calls initLogList, which resets the paging counters, reads the whole call log into the
 * shared static logArrayList through loadLogs, and saves the counters to this activity's
 * preferences. It then runs FirstLogPage behind a modal progress dialog to build the first page.
 * Scrolling to the last row and stopping triggers getNewData, which appends the next page and
 * rebuilds the adapter. Tapping a row copies that entry's fields into the temp fields, which the
 * context-menu methods read to call, dial, text, add or view the contact.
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
import android.provider.CallLog;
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

public class ContactsPhoneLog extends ListActivity {
	/**
	 * Growing row data for the adapter, created fresh in initLogList: tempArray holds "type date"
	 * text, and the others hold name, number and formatted duration. Index i in each list matches
	 * index i in logArrayList for every row loaded so far.
	 */
	ArrayList<String> tempArray;
	ArrayList<String> tempNameArray;
	ArrayList<String> tempTelArray;
	ArrayList<String> tempDurArray;
	/**
	 * Index in logArrayList of the first entry of the page being loaded; it is static, so it
	 * outlives an activity instance and is also saved to preferences in onPause.
	 */
	protected static int firstVisibleId;  
	/**
	 * Last visible row index, updated by onScroll as first visible plus count minus one, and
	 * compared with the adapter's last index to detect the end of the list.
	 */
	static int visibleLastIndex;  
	static int visibleItemCount;  
    /**
     * Total rows returned by the call-log query; it is the progress bar maximum and the
     * denominator in the progress text.
     */
    private int logCount;   
    /**
     * Counts rows published while the first page loads; onResume restores it from preferences.
     */
    private int tempProgress;
    private TextView progressTextForLogs;  
    ProgressBar progressBarForLogs;
    private AlertDialog ad;
    /**
     * Fixed-size snapshots of the temp lists handed to the adapter; a new set is built for every
     * page.
     */
    static String[] array;
    static String[] nameArray;
    static String[] telArray;
    static String[] durArray;
	/**
	 * Fields of the last tapped row, set by the click listeners before the context menu opens and
	 * read by both menu methods.
	 */
	protected String tempNo;
	protected String tempName;
	protected String noBLTempName;
	/**
	 * Position in vslArrayList that menu item 206 reads the contact details from.
	 */
	protected int tempContactIndex;
	protected boolean tempIsFoundContact;
	/**
	 * Refreshed from the "unknownphone_boolean" preference in onStart and onResume, defaulting to
	 * false.
	 */
	static   boolean blacklistOption;
    static final String blankInStringNotShow = "|blank_noSpace|";
    private ColoredTextAdapter adapter;
    static StringBuffer tempBuilder = new StringBuffer();
    static StringBuffer tempPhoneBuilder = new StringBuffer();
    /**
     * Exclusive end index of the loaded rows; it starts at 15 and is clamped to the size of
     * logArrayList.
     */
    static int lastUpdatedLogsItem;
    /**
     * Static list read both by this activity and by the static adapter, which looks up each row's
     * call type by position.
     */
    static ArrayList<CallLogPeople> logArrayList = new ArrayList<CallLogPeople>();
    /**
     * Preference keys under which the three paging counters are stored as strings.
     */
    private static final String FIRST_INDEX_TEXT="FIRST_INDEX_TEXT";
    private static final String PROGRESS_TEXT="PROGRESS_TEXT";
    private static final String LAST_UPDATE_LOG_ITEM_TEXT="LAST_UPDATE_LOG_ITEM_TEXT";
    private static String saved1stIndex;
    private static  String savedTempProgress ;
    private static  String savedLastUpdatedLogsItem;
    /**
     * Uses getPreferences, so these keys live in a preference file private to this activity.
     */
    private static  SharedPreferences spCount;                                                                                                          
    /**
     * Copy of MetaPeopleArray.getVslArray() taken in initLogList, before the log is read.
     */
    static  ArrayList<PeopleObject> vslArrayList;
    /**
     * Only builds the empty view and wires the listeners; the data is loaded in onStart.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // The empty view is added to the list's parent so that the ListView can switch between it
        // and the list. It starts as GONE and is shown while the adapter is null or empty.
        TextView emptyView = new TextView(getApplicationContext());    
        emptyView.setBackgroundColor(Color.BLACK);                                               
        emptyView.setLayoutParams(new LayoutParams(                             
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));        
        emptyView.setTextColor(getResources().getColor(R.drawable.white));
        emptyView.setText( android.text.Html.fromHtml("<h4><b><font size=\"16\" face=\"serif\" color=\"gray\" >No history</font></b></h4>"));                                                                              
        emptyView.setTextSize(25);                                          
        emptyView.setVisibility(View.GONE);                                      
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup)getListView().getParent()).addView(emptyView);
        getListView().setEmptyView(emptyView);
        getListView().setBackgroundColor(getResources().getColor(R.drawable.white));
        getListView().setEmptyView(emptyView);                       
        // A plain tap records the row's fields and then opens the context menu itself, so a short
        // tap and a long press show the same menu.
        getListView().setOnItemClickListener(new OnItemClickListener() { 
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	tempNo=logArrayList.get(position).getNum();
				tempName=logArrayList.get(position).getName();
				tempContactIndex = logArrayList.get(position).getContactIndex();
				tempIsFoundContact = logArrayList.get(position).isFoundContact();
				noBLTempName = logArrayList.get(position).getNoBkListName();
				v.showContextMenu();
            }
        });  
        // A long press only records the fields and returns false, so the registered context menu
        // still opens afterwards.
        getListView().setOnItemLongClickListener(new OnItemLongClickListener() {
        	 public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
        		 tempNo=logArrayList.get(position).getNum();
 				tempName=logArrayList.get(position).getName();
 				tempContactIndex = logArrayList.get(position).getContactIndex();
 				tempIsFoundContact = logArrayList.get(position).isFoundContact();
 				noBLTempName = logArrayList.get(position).getNoBkListName();
				return false;
			 }

        });
        getListView().setOnItemSelectedListener(new OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
				
			}
        	public void onNothingSelected(AdapterView<?> a) {
			}
        });
        // Drives paging: onScroll records the visible range and onScrollStateChanged loads more
        // rows once scrolling stops at the end.
        getListView().setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				 // Example: with 15 rows the last index is 14. If onScroll recorded
				 // visibleLastIndex 14 and the state becomes idle, getNewData runs.
				 int itemsLastIndex = adapter.getCount()-1;  
		         if (state == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex){
		        	 			getNewData();                  
		            }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
            ContactsPhoneLog.visibleItemCount=visibleItemCount;
            // Example: first visible row 8 with 7 rows visible gives 8+7-1 = 14.
            ContactsPhoneLog.visibleLastIndex=firstVisibleItem+visibleItemCount-1;
			}  
		});
        // Needed so that long presses and the showContextMenu call in the tap listener reach
        // onCreateContextMenu.
        registerForContextMenu(getListView());
    }
    /**
     * Empties logArrayList and refills it from the call-log provider in one synchronous pass on
     * the calling thread, also setting logCount.
     */
    void loadLogs(){
       // Removing the list from itself leaves it empty, so reloads never append duplicates.
       if(!logArrayList.isEmpty())
    	logArrayList.removeAll(logArrayList);
    String[] strFields = { CallLog.Calls.NUMBER, CallLog.Calls.TYPE,CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,CallLog.Calls.DATE,CallLog.Calls.DURATION };
    // Sorting by date descending puts the latest call at index 0, which is the first page.
    String strOrder = CallLog.Calls.DATE + " DESC"; 
    Cursor mCallCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,strFields,
                                                    null,
                                                    null, 
                                                    strOrder);
   logCount=mCallCursor.getCount();
   // On an empty cursor moveToFirst returns false, so the list stays empty and logCount is 0.
   if (mCallCursor.moveToFirst()) {          
	    do {                                         
	         String num= mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.NUMBER));                                                       
	         String name = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
	         String callType = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.TYPE));
	         long logDate=mCallCursor.getLong(mCallCursor.getColumnIndex(CallLog.Calls.DATE));
	         long dur=mCallCursor.getLong(mCallCursor.getColumnIndex(CallLog.Calls.DURATION));
	         // The duration is formatted here, so the adapter only receives display text.
	         String duration=getFormattedTime(dur);
	          logArrayList.add(new CallLogPeople(num,name,callType,logDate,duration));
	  } while (mCallCursor.moveToNext());
    }
   mCallCursor.close();
    }
    /**
     * Turns seconds into mm:ss, or into HH:mm:ss from one hour on. For example, 75 becomes "01:15"
     * and 3725 becomes "01:02:05".
     */
    public String getFormattedTime(long dur){
	   	 String pattern = "mm:ss"; // or "HH:mm:ss"
	   	 if(dur>=3600){
	   		 pattern = "HH:mm:ss";
	   	 }
	   	 SimpleDateFormat format = new SimpleDateFormat(pattern);
	   	 // dur in seconds, formatted without a time zone offset
	   	 format.setTimeZone(TimeZone.getTimeZone("UTC"));
	   	 // Treats the seconds as milliseconds since the epoch. With the UTC zone set above, the
	   	 // clock fields then equal the elapsed time.
	   	 Date date = new Date(dur*1000);
	   	 return format.format(date);
	   }
    /**
     * Builds and shows the loading dialog from the progressbar layout and keeps its bar and text
     * views for updateProgress. It must run before FirstLogPage publishes any progress.
     */
    private void openProgressBox() {
    	View viewProgress = LayoutInflater.from(this).inflate(R.layout.progressbar, null);
    	progressBarForLogs = (ProgressBar) viewProgress.findViewById(R.id.progress_bar);
        progressTextForLogs = (TextView) viewProgress.findViewById(R.id.progress_message);
        ImageView manView=(ImageView)viewProgress.findViewById(R.id.call_record_icon);
        Drawable drawableMan=getResources().getDrawable(R.drawable.contactsman);
        Drawable drawableCall=getResources().getDrawable(R.drawable.calllog);
        Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.wait_dialog_title)+" "+getResources().getString(R.string.wait_dialog_body));	
		builder.setView(viewProgress);
		builder.setIcon(drawableCall);
		manView.setImageDrawable(drawableMan);
		ad = builder.create();
		// Not cancelable, so it stays up until onPostExecute or onDestroy dismisses it.
		ad.setCancelable(false);
		ad.show();
   	}
   	/**
   	 * Called once per published row index: the bar is set to that index, and the counter gives
   	 * text such as "3 / 40" followed by the label string.
   	 */
   	private void updateProgress(Integer progress) {
   		tempProgress++;
   		progressBarForLogs.setProgress(progress);
   		progressTextForLogs.setText(getResources().getString(R.string.down_loading)+" "+ tempProgress + " / " + logCount+" "+getResources().getString(R.string.call_logs));
   	}
   	// appends the next 15 log entries to the list when scrolled to the end
   	private void getNewData(){
   		// Runs only while entries remain past the last visible row. Example with 40 entries and 15
   		// shown: firstVisibleId becomes 15, the end becomes 30, and rows 15 to 29 are added. On
   		// the next pass the end of 45 is clamped to 40.
   		if(logArrayList.size()> visibleLastIndex+1){
	   		// The new page starts at the adapter's row count, which equals the size of the temp
	   		// lists, so no entry is skipped or repeated.
	   		firstVisibleId=adapter.getCount();
	   		lastUpdatedLogsItem=firstVisibleId+15;
	   		if(logArrayList.size()<lastUpdatedLogsItem )
	   			lastUpdatedLogsItem=logArrayList.size();
	    	for (int i=firstVisibleId; i<lastUpdatedLogsItem; i++) {				
		    			logArrayList.get(i).setName(logArrayList.get(i).getName());
				        tempArray.add(logArrayList.get(i).getCallType()+" "+logArrayList.get(i).getLogDate());
				        tempNameArray.add(logArrayList.get(i).getName()) ;
				        tempTelArray.add(logArrayList.get(i).getNum());
				        tempDurArray.add(logArrayList.get(i).getDuration());
   			}
	    	// The arrays are sized to lastUpdatedLogsItem, which equals the temp list size when
	    	// the pages were filled in order from index 0.
	    	array=new String[lastUpdatedLogsItem];
	   		nameArray=new String[lastUpdatedLogsItem];
	   		telArray=new String[lastUpdatedLogsItem];
	   		durArray=new String[lastUpdatedLogsItem];
	   		tempArray.toArray(array);
	   		tempNameArray.toArray(nameArray);
	   		tempTelArray.toArray(telArray);
	   		tempDurArray.toArray(durArray);
			// Replacing the adapter resets the scroll position, so the selection below restores
			// it.
			adapter = new ColoredTextAdapter(this,array,nameArray,telArray,durArray);
			setListAdapter(adapter);
	    	// visibleLastIndex - visibleItemCount + 1 is the first row that was visible before the
	    	// rebuild, for example 14 - 7 + 1 = 8.
	    	getListView().setSelection(visibleLastIndex-visibleItemCount+1);
   		}
   	}
    /**
     * Fills the temp lists for the range from firstVisibleId up to lastUpdatedLogsItem on a
     * background thread, publishing each index. On the UI thread it then snapshots them into
     * arrays, sets the adapter and closes the dialog. Only initLogList starts it, after
     * openProgressBox.
     */
    private class FirstLogPage extends AsyncTask<Void, Integer, Void> {               //Here, AsyncTask is an inner class of the activity 
		@Override
		protected Void doInBackground(Void ... params) {
		 // initLogList sets this range to 0 up to the smaller of 15 and the number of entries.
		 for (int i=firstVisibleId; i<lastUpdatedLogsItem; i++) {
           		logArrayList.get(i).setName(logArrayList.get(i).getName());                                                                                                                                                                                                             
		        tempArray.add(logArrayList.get(i).getCallType()+" "+logArrayList.get(i).getLogDate());                                    
		        tempNameArray.add(logArrayList.get(i).getName()) ;
		        tempTelArray.add(logArrayList.get(i).getNum());
		        tempDurArray.add(logArrayList.get(i).getDuration());
		        publishProgress(i);
		}
		return null;
	}
		@Override
		protected void onProgressUpdate(Integer ... progress) {	//onProgressUpdate()  is called by publishProgress(i);
			// The maximum is the whole log, but only the first page is published. With 100 entries
			// the bar stops at index 14 of 100.
			progressBarForLogs.setMax(logCount);               					
			updateProgress(progress[0]);							//update i into progressbar
		}
		@Override
		protected void onPostExecute(Void result) {
		   	// Same array snapshot as getNewData, sized to the number of rows loaded.
		   	array=new String[lastUpdatedLogsItem];
	   		nameArray=new String[lastUpdatedLogsItem];
	   		telArray=new String[lastUpdatedLogsItem];
	   		durArray=new String[lastUpdatedLogsItem];
	   		tempArray.toArray(array);
	   		tempNameArray.toArray(nameArray);
	   		tempTelArray.toArray(telArray);
	   		tempDurArray.toArray(durArray);
			adapter = new ColoredTextAdapter(ContactsPhoneLog.this,array,nameArray,telArray,durArray);                           
			setListAdapter(adapter);			
			// Checks the dialog first, because onDestroy may already have dismissed it and set it
			// to null.
			if (ad != null && ad.isShowing()) {
				ad.dismiss();
		    }
		}
    }
    /**
     * List adapter for the loaded rows. Its four arrays are static, so each new instance replaces
     * them for every instance. The row count comes from items. Colour and icon come from
     * logArrayList at the same position, which relies on the arrays and that list sharing indexes.
     */
    private static class ColoredTextAdapter extends BaseAdapter {
       Context context;
       private static String[] items;
       private static String[] fullNameArray;
       private static String[] phoneArray;
       private static String[] durationArray;
       private LayoutInflater mInflater;
       private Bitmap mIcon1;
       private Bitmap mIcon2;
       private Bitmap mIcon3;
       private Bitmap clockIcon;

       public ColoredTextAdapter(Context context, String[] array,String[] nameArray,String[] telArray,String[] duration) {
          items = array;
          this.context=context;
          fullNameArray=nameArray;
          phoneArray=telArray;
          durationArray=duration;
	         mInflater = LayoutInflater.from(context);
	         // The icons are decoded each time an adapter is built, which happens once per page
	         // load.
	         mIcon1 = BitmapFactory.decodeResource(context.getResources(),android.R.drawable.sym_action_call);
	         mIcon2 = BitmapFactory.decodeResource(context.getResources(),android.R.drawable.sym_call_incoming);
	         mIcon3 = BitmapFactory.decodeResource(context.getResources(),android.R.drawable.sym_call_missed);
	         clockIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.clock1);
       }
       public int getCount() {
          return items.length;
       }
       public Object getItem(int position) {
          // Returns the position itself rather than a row object.
          return position;
       }
       public long getItemId(int position) {
          return position;
       }
       /**
        * Inflates list_design only when there is no view to recycle, and keeps the child views in
        * a ViewHolder tag so findViewById runs once per view.
        */
       public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
          View v = convertView;
          if (v == null) {
        	  v = mInflater.inflate(R.layout.list_design, null);
              holder = new ViewHolder();
              holder.text = (TextView) v.findViewById(R.id.list_view_text);
              holder.textDuration= (TextView) v.findViewById(R.id.text_duration);
             holder.icon = (ImageView) v.findViewById(R.id.icon);
              holder.iconClock = (ImageView) v.findViewById(R.id.icon_clock1);
              v.setTag(holder);
          } else {
              holder = (ViewHolder) v.getTag();
          }
          // Chooses text colour and icon by the call-type string. Any other string matches no
          // branch, so a recycled view keeps the colour and icon it had before.
          if(logArrayList.get(position).getCallType().equals("Missed")){
        	  holder.text.setTextColor(Color.RED);
        	  holder.icon.setImageBitmap(mIcon3);
          }
          else if(logArrayList.get(position).getCallType().equals("Outgoing")){
        	  holder.text.setTextColor(context.getResources().getColor(R.drawable.royalBlue));
        	  holder.icon.setImageBitmap(mIcon1);
          }
          else if(logArrayList.get(position).getCallType().equals("Incoming")){
        	  holder.text.setTextColor(Color.BLUE);
        	  holder.icon.setImageBitmap(mIcon2);
          }                   
          // Builds the row text as HTML: a bold name, then the number, then the "type date" line
          // from items.
          holder.text.setText(android.text.Html.fromHtml("<h6><b><font size=\"16\" face=\"serif\" color=\"black\" >"+fullNameArray[position]+"</font></b></h6><font size=\"8\" face=\"Tagesschrift\" color=\"black\" >"+phoneArray[position]+"</font><br /><font size=\"8\" face=\"Georgia\" >"+items[position]+"</font>"));       
         	 holder.iconClock.setImageBitmap(clockIcon);
          	holder.textDuration.setText(durationArray[position]);
          	v.setBackgroundColor(Color.WHITE);
             return v;
       }
       static class ViewHolder {
           TextView text;
           TextView textDuration;
           ImageView icon;
           ImageView iconClock;
       }
    }    
    @Override
   protected void onResume() {
    	blacklistOption=getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE).getBoolean("unknownphone_boolean", false);
    	spCount=getPreferences(MODE_PRIVATE);                                      
        String countResult=spCount.getString(FIRST_INDEX_TEXT,  null);
        String progressResult=spCount.getString(PROGRESS_TEXT, null);
        String lastLogItemResult=spCount.getString(LAST_UPDATE_LOG_ITEM_TEXT, null);
        if(countResult!=null)
            saved1stIndex=countResult;
        else 
        	saved1stIndex="0";
        if(progressResult!=null)
        	 savedTempProgress=progressResult;
        else 
        	savedTempProgress="0";
        if(lastLogItemResult!=null)
            savedLastUpdatedLogsItem=lastLogItemResult;
        else 
        	savedLastUpdatedLogsItem="15";    
    	ContactsPhoneLog.firstVisibleId=Integer.parseInt(saved1stIndex); 
        tempProgress=Integer.parseInt(savedTempProgress);
        ContactsPhoneLog.lastUpdatedLogsItem=Integer.parseInt(savedLastUpdatedLogsItem);
        // onStart sets the logs-init flag, so the resume that directly follows it does not load
        // the log a second time.
        if(MetaPeopleArray.isContactsListUpdated() && !MetaPeopleArray.isLogsInit())
        	initLogList();       
        MetaPeopleArray.setContactsListUpdated(false);
        MetaPeopleArray.setLogsInit(false);
   	super.onResume();
   }
    @Override
    protected void onPause() {
    	ContactsPhoneLog.saved1stIndex=Integer.valueOf(ContactsPhoneLog.firstVisibleId).toString();
    	ContactsPhoneLog.savedTempProgress = Integer.valueOf(tempProgress).toString();
    	ContactsPhoneLog.savedLastUpdatedLogsItem=Integer.valueOf(ContactsPhoneLog.lastUpdatedLogsItem).toString();
    	SharedPreferences.Editor editor = spCount.edit();  
    	editor.putString(FIRST_INDEX_TEXT, ContactsPhoneLog.saved1stIndex);   // value to store    
    	editor.putString(PROGRESS_TEXT, ContactsPhoneLog.savedTempProgress);
    	editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, ContactsPhoneLog.savedLastUpdatedLogsItem);
    	editor.commit();
    	super.onPause();                     
    }
    @Override
    protected void onStart() {
    	blacklistOption=getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE).getBoolean("unknownphone_boolean", false);
		initLogList();		
		MetaPeopleArray.setLogsInit(true);
		super.onStart();
    }
    /**
     * Resets paging to the first 15 rows, snapshots the contacts, reads the log, saves the
     * counters, and then starts the first-page load. The counters must be clamped before
     * FirstLogPage reads them.
     */
    private void initLogList(){
        tempArray=new ArrayList<String>();
        tempNameArray=new ArrayList<String>();
        tempTelArray=new ArrayList<String>();
        tempDurArray=new ArrayList<String>();
        ContactsPhoneLog.firstVisibleId=0;
        ContactsPhoneLog.lastUpdatedLogsItem=15;
        logCount=0;
        tempProgress=0;
        ContactsPhoneLog.saved1stIndex="0";
        ContactsPhoneLog.savedTempProgress = "0";
        ContactsPhoneLog.savedLastUpdatedLogsItem="15";
    	// The contacts snapshot is taken before loadLogs, so it is in place when a menu item later
    	// reads it by tempContactIndex.
    	ContactsPhoneLog.vslArrayList = new ArrayList<PeopleObject>(MetaPeopleArray.getVslArray());
    	loadLogs();
        spCount=getPreferences(MODE_PRIVATE);       
    	SharedPreferences.Editor editor = spCount.edit();  
    	editor.putString(FIRST_INDEX_TEXT, ContactsPhoneLog.saved1stIndex);   // value to store    
    	editor.putString(PROGRESS_TEXT, ContactsPhoneLog.savedTempProgress); 
        // Clamps the first page to the log size. With 6 entries, lastUpdatedLogsItem becomes 6 and
        // "6" is saved.
        if(logArrayList.size()<lastUpdatedLogsItem){
        	ContactsPhoneLog.savedLastUpdatedLogsItem=Integer.valueOf(logArrayList.size()).toString();
        	ContactsPhoneLog.lastUpdatedLogsItem=logArrayList.size();
        }
        editor.putString(LAST_UPDATE_LOG_ITEM_TEXT, ContactsPhoneLog.savedLastUpdatedLogsItem);  
    	editor.commit();
    	// With an empty log, no dialog is shown and no adapter is set, so the list shows the "No
    	// history" empty view.
    	if(logArrayList.size()>0){
    		openProgressBox();
    		new FirstLogPage().execute();
    	}
    }
    @Override
    protected void onDestroy() {
    // Dismissing the dialog here stops it from outliving the activity window.
    if (ad!=null && ad.isShowing() ) {                                                                                                                                          
             ad.dismiss();
             ad =null;
        } 
    	super.onDestroy();
    }
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
    	// A base of 201 gives item ids 202 to 206, which onContextItemSelected matches.
    	int contextBase=201;
		menu.setHeaderTitle("Call Logs Controller");
		// For the unknown or private placeholders, only a toast is shown and no items are added.
		if(tempNo.equals("Unknown Phone Number") ||tempNo.equals("Private Phone Number")){
			Toast.makeText(this, tempNo, Toast.LENGTH_SHORT).show();
		}
		else if(!tempNo.equals("Unknown Phone Number") && !tempNo.equals("Private Phone Number")){
			menu.add(contextBase, contextBase+1, contextBase+1,"Direct Call ("+tempNo+")");
			menu.add(contextBase, contextBase+2, contextBase+2,"Key Pad ("+tempNo+")");
		    menu.add(contextBase, contextBase+3, contextBase+3,"SMS ("+tempNo+")");}                   
		// Only one of Add or View is offered, depending on whether the entry was matched to a
		// contact.
		if(!tempNo.equals("Unknown Phone Number") && !tempNo.equals("Private Phone Number") && !tempIsFoundContact){
			menu.add(contextBase, contextBase+4, contextBase+4,"Add ("+tempNo+")");
		}else  if(!tempNo.equals("Unknown Phone Number") && !tempNo.equals("Private Phone Number") && tempIsFoundContact){
			menu.add(contextBase, contextBase+5, contextBase+5,"View "+noBLTempName);
		}	
	}
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if(item.getItemId()==202){
    		// 202 places the call at once with ACTION_CALL; Uri.encode keeps characters such as #
    		// inside the tel URI.
    		Intent intentDial =new Intent(Intent.ACTION_CALL,Uri.parse(String.format("tel:%s", Uri.encode(tempNo))));
    		try {
    			startActivity(intentDial);                                     
    		} catch (ActivityNotFoundException e) {
    			Toast.makeText(this,getResources().getString(R.string.not_found),Toast.LENGTH_SHORT).show(); 
    		}	
	    }
	    else  if(item.getItemId()==203){
	    	// 203 opens the dialer with the number filled in and leaves the call to the user.
	    	Intent intentDial =new Intent(Intent.ACTION_DIAL,Uri.parse(String.format("tel:%s", Uri.encode(tempNo))));
	    	try {
				 	startActivity(intentDial);                                     
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,getResources().getString(R.string.not_found),Toast.LENGTH_SHORT).show(); 
			}
	    }
	    else  if(item.getItemId()==204){
	    	// 204 opens messaging through the mms-sms type, passing the number in the "address"
	    	// extra.
	    	Intent intentSms = new Intent(Intent.ACTION_VIEW); 
	    	intentSms.putExtra("address", tempNo);  
            intentSms.setType("vnd.android-dir/mms-sms");
	    	try {
			 startActivity(intentSms);                                      
	    	} catch (ActivityNotFoundException e) {
	    		Toast.makeText(this,getResources().getString(R.string.not_found),Toast.LENGTH_SHORT).show(); 
	    	}
	    }
	   else if(item.getItemId()==205){
		   // 205 sends a broadcast limited to this app's package by setPackage, carrying the
		   // number and the cached name.
		   Intent intent =new Intent();
    	   intent.setAction("com.webs.portofcost.secondapps.TabBar");
    	   intent.setPackage(getPackageName());
		   intent.putExtra("logTel", tempNo);
		   intent.putExtra("logName", tempName);
		   sendBroadcast(intent);
	   }
	   else if(item.getItemId()==206){
    	   // 206 copies every field of the contact at tempContactIndex into a bundle for
    	   // VslDisplay; the numeric fields are joined with "" to make strings.
    	   Intent intent =new Intent();
    	   intent.setClass(this,VslDisplay.class);
    	   Bundle bundle= new Bundle();
    	   bundle.putString("lastName", vslArrayList.get(tempContactIndex).getLastName());
    	   bundle.putString("firstName", vslArrayList.get(tempContactIndex).getFirstName());
    	   bundle.putString("tel1", ""+vslArrayList.get(tempContactIndex).getTel1());
   		   bundle.putString("tel2", ""+vslArrayList.get(tempContactIndex).getTel2());
   		   bundle.putString("tel3", ""+vslArrayList.get(tempContactIndex).getTel3());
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
	   }
	    // Returns true for every item id, so the selection is always treated as handled here.
	    return true;                                                                                                                                
    }
}
