/*
 * Shows a phone book of PeopleObject records as a sortable list, with a floating index letter
 * while scrolling, a banner ad, and menus to add, edit, copy, delete, import, export and strip a
 * dial prefix. The records sit in two static lists that are sorted together, beside a static array
 * of row text that backs the list adapter. After a change the code re-sorts through reDepoly,
 * raises the update flags in MetaPeopleArray and rewrites a tab-separated file in app storage.
 * onCreate picks its source from a value saved in onPause: the bundled asset when none is saved,
 * otherwise one of two app-private files, and the data is then kept in the 19-field layout.
 * Importing all system contacts runs in an AsyncTask that reads one field kind per pass, writes
 * the 16-field layout and reloads it, while copies in the same layouts go to and from an XContacts
 * folder on external storage.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;

/**
 * Nearly all data state is static, so the record lists, the display array, the sort key, the
 * prefix and the edit fields are shared by every instance of the activity and reachable from other
 * classes in the package. myListView and myTextView are not built in onCreate itself; the sort
 * methods and reDepoly create them on first use, which is why data must be loaded before the views
 * are wired up.
 */
public class LiteAddressFree extends Activity {
private AdView adView;
ListView myListView;
MenuItem addItem;
MenuItem editItem;
MenuItem copyItem;
MenuItem copyContactsItem;
MenuItem subLastName;
MenuItem subName;
MenuItem subCompanyFirstName;
MenuItem subCompanyLastName;
MenuItem itemImport;
MenuItem itemImportAllContacts;
MenuItem itemPrefixRemover;
TextView myTextView;
LinearLayout myLinearLayout;
/**
 * Floating letter shown while the list scrolls. onCreate adds it directly to the WindowManager as
 * a translucent window that takes neither focus nor touches, so it sits above the layout and has
 * to be removed by hand in onDestroy.
 */
TextView overlay;
Animation downTextAnim;
ArrayAdapter<String> adapter;
/**
 * Gate for the scroll overlay. onScrollStateChanged sets it, while the sort menu items and
 * configuration changes clear it, so onScroll updates the overlay only after the user has started
 * a scroll.
 */
boolean visible;
/**
 * Bundled asset read with readFileData when no run has been recorded in the preferences.
 */
private String fileName="extraContacts.txt";
/**
 * App-private file in the 16-field layout, written by AllContacts and read back with the three
 * blacklist switches filled in as OFF.
 */
static final String deviceFileName="deviceExtraContacts.txt";
/**
 * App-private file in the full 19-field layout; writeFileData writes it, and onCreate reads it
 * once USED_TIME holds SECOND_TIME.
 */
static final String deviceFileNamePro="deviceExtraContactsPro.txt";
private static final String ENCODING = "UTF-8";
/**
 * Record separator in every stored file; the display strings also use it to put the name and the
 * phone on separate lines.
 */
static final String nextLine="\n";
/**
 * Display text for each row, index for index with vslArrayList. The sort methods fill it by
 * position and the adapter is built on this same array, so it has to be reallocated to
 * vslArrayList.size() after any change in the number of records, before the next sort.
 */
static String array[];

private View viewProgress;
private AlertDialog ad;
/**
 * Message code that handleLoadLogsName answers by hiding the overlay.
 */
protected static final int UPDATE_DATA = 0;
protected static final int UPDATE_ALL_CONTACTS_DATA = 7;

static boolean isEditTextValueGiven;
static boolean isNewValueGiven;
static boolean isSingleCopyEditTextValueGiven;
static boolean isCopyEditTextValueGiven;
static boolean isCallLogEditTextValueGiven;

public static final String PREFIX_KEY = "PREFIX_KEY";
/**
 * Dial prefix stripped from phone numbers; null or empty means no prefix. onCreate loads it from
 * the preferences, prefixDecision refreshes it from MetaPeopleArray and onPause saves it.
 */
public static String PREFIX_VALUE = null;

/**
 * Field separator of the stored files. Text taken from the system contacts has its tabs replaced
 * before storage, so a field cannot split into two.
 */
static final String delimiter="\t";
/**
 * Marker stored in place of an empty field. Display code turns it back into an empty string, and a
 * record whose names and phone all carry it shows as a blank row.
 */
static final String blankInStringNotShow="|blank_noSpace|";
/**
 * Text written where an email or note had a line break, so a field never contains the record
 * separator; AllContacts writes the same literal rather than this constant.
 */
static final String newLineInStringNotShow="|nl|";
/**
 * Values of the phone and blacklist switch fields; any blacklist switch equal to ON makes the row
 * show the blacklist tag.
 */
static final String ON="|SwitchedOn|";
static final String OFF="|SwitchedOff|";
/**
 * Folder on external storage used for import and export. Import accepts either data file, while
 * export writes only the 19-field file outFilePro.
 */
static final File sdcardDir = Environment.getExternalStorageDirectory();
static final File sdPathFile = new File(sdcardDir, "XContacts");
static final File outFile = new File(sdPathFile, "extraContactsData.txt");
static final File outFilePro = new File(sdPathFile, "extraContactsDataPro.txt");
static final String FILE_PATH = "XContacts";
static final String FILE_IN_SD_CARD = "extraContactsData.txt";
static final String FILE_IN_SD_CARD_PRO = "extraContactsDataPro.txt";

/**
 * Edit values that onActivityResult fills from a picked system contact before the copy dialog
 * opens; empty values are kept there as empty strings, not as the blank marker.
 */
static String lastName, firstName, tel1, tel2, tel3, eMail, street, city, state, ZIP, company, jobTitle, remark;
static String telSwitch = OFF;
static String tel2Switch = OFF;
static String tel3Switch = OFF;
static String telBlackListSwitch_1 = OFF;
static String telBlackListSwitch_2 = OFF;
static String telBlackListSwitch_3 = OFF;

static StringBuilder tempBuilder = new StringBuilder();
static StringBuilder tempPhoneBuilder = new StringBuilder();
/**
 * idNo is the index in vslArrayList of the row last tapped or long-pressed, used by getComment and
 * the delete dialog. viewRangePosition is the first visible row at that moment, which reDepoly
 * restores with setSelection.
 */
static int idNo, viewRangePosition;
/**
 * Current sort key: one of the four constants below, or null, which reDepoly treats as first-name
 * order. onPause saves it under SORTED_TEXT.
 */
static String sortWhat;
/**
 * The texts of these keys are what gets saved and what reDepoly matches with equalsIgnoreCase, so
 * changing one would leave a saved choice unrecognized.
 */
public static final String CODE="LAST_NAME_SORT";
        public static final String NAME="FIRST_NAME_SORT";
    public static final String COMPANY_FRIST_NAME="COMPANY_NAME_LAST_NAME_SORT";
    public static final String COMPANY_LAST_NAME="COMPANY_NAME_FIRST_NAME_SORT";

public static final String SORTED_TEXT = "TEXT_SORT";
/**
 * Activity-private preferences holding the sort key, the prefix and USED_TIME.
 */
private SharedPreferences sp;
public ProgressDialog waitDialog;
/**
 * Two lists of the records. The loaders put the same PeopleObject into both, and each sort method
 * sorts both with one comparator, so an index picks the same record in either list; openDelDialog
 * and getPeopleDetailsViaIntentWithBundlePutString depend on that.
 */
static ArrayList<PeopleObject> vslArrayList;
static ArrayList<PeopleObject> vslArrayList2;

/**
 * Number of system contacts found by the last AllContacts run; it sizes that task's field arrays
 * and the progress bar maximum.
 */
static int count;

/**
 * Values stored under USED_TIME. onPause always stores SECOND_TIME, and onCreate reads the
 * 19-field device file when it finds that value.
 */
public static final String FIRST_TIME="FIRST_TIME";
public static final String SECOND_TIME="SECOND_TIME";
public static final String USED_TIME="USED_TIME";
private TextView progressTextForAllContacts;
ProgressBar progressBarForAllContacts;
private OpenReceiver openReceiver;


/**
 * Order matters here: loading the records calls reDepoly, which creates myTextView and myListView,
 * and only after that can the listeners be attached and the views added to the layout.
 */
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
// Fresh empty lists, replaced below by whichever loader runs.
vslArrayList= new ArrayList<PeopleObject>();
vslArrayList2= new ArrayList<PeopleObject>();

sp = getPreferences(MODE_PRIVATE);
sortWhat=sp.getString(SORTED_TEXT, null);
final String prefixResult=sp.getString(PREFIX_KEY, null);
if(prefixResult != null) {
	PREFIX_VALUE=prefixResult;
}
else {
	PREFIX_VALUE=null;
}


// Data source by recorded state: nothing recorded loads the bundled asset, FIRST_TIME loads the
// 16-field device file and SECOND_TIME the 19-field one. The first two cases then save the result
// as the 19-field file so that later starts can read it directly; any other stored value loads
// nothing.
String timeResult=sp.getString(USED_TIME, null);
if(timeResult != null) {
	if(timeResult.equalsIgnoreCase(SECOND_TIME)) {
		readDeviceFile(deviceFileNamePro);
	}else if(timeResult.equalsIgnoreCase(FIRST_TIME)) {
		readDeviceFile(deviceFileName);
		writeFileData(deviceFileNamePro);
	}

} else {
	readFileData(fileName);
	writeFileData(deviceFileNamePro);
}

Intent serviceIntent = new Intent(this,MService1.class);
serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
startService(serviceIntent);


	// Writes first-name-first text into the array the adapter from reDepoly was built on, so the
	// rows show this text until the next sort rebuilds it. Here the blacklist tag shares a line
	// with the name, while the sort methods put it on a line of its own.
	for (int vslRow=0; vslRow<vslArrayList.size(); vslRow++) {
		String tempLastName=vslArrayList.get(vslRow).getLastName();
		String tempFirstName=vslArrayList.get(vslRow).getFirstName();
		String tempTel=vslArrayList.get(vslRow).getTel1();
		String smb=", ";
		Boolean blacklistBoolean1=vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals(ON);
		Boolean blacklistBoolean2=vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals(ON);
		Boolean blacklistBoolean3=vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals(ON);

		// The ", " separator is dropped whenever either name is the blank marker. With first name
		// F and a blank last name, the row reads F and then the phone line, not "F, ".
		if(tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
			tempLastName="";
			tempFirstName="";
			smb="";
			if(tempTel.equals(blankInStringNotShow)){
				tempTel="";
			}

		} else if(tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)){
			tempLastName="";
			smb="";
			if(tempTel.equals(blankInStringNotShow)){
				tempTel="";
			}

		} else if(!tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
			tempFirstName="";
			smb="";
			if(tempTel.equals(blankInStringNotShow)){
				tempTel="";
			}

		} else if(!tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)) {
			if(tempTel.equals(blankInStringNotShow)){
				tempTel="";
			}
		}

		// Any one of the three blacklist switches set to ON marks the row.
		if(!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
			array[vslRow]= tempFirstName + smb + tempLastName + "\n"  + getResources().getString(R.string.phone)+" : "+tempTel;
		}else {
			array[vslRow]= "< Blacklist >" + tempFirstName + smb + tempLastName + "\n"  + getResources().getString(R.string.phone)+" : "+tempTel;
		}
	}

	myLinearLayout = new LinearLayout(this);
	myLinearLayout.setOrientation(LinearLayout.VERTICAL);
	myLinearLayout.setBackgroundColor(Color.WHITE);

	LinearLayout.LayoutParams paramHead = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {}
		public void onNothingSelected(AdapterView<?> parent) {}
	});

	myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Remembers the tapped row for later use by getComment, by the delete dialog and by
		// reDepoly.
		idNo=position;
		
		int tempIdNo=position;
		int idNoFirstVisible=myListView.getFirstVisiblePosition();
		// Simplifies to the first visible position. With row 12 tapped while row 8 is at the top,
		// 12 - (12 - 8) gives 8, so a later reDepoly brings row 8 back to the top rather than the
		// tapped row.
		viewRangePosition=tempIdNo-(tempIdNo-idNoFirstVisible);
		
		overlay.setVisibility(View.INVISIBLE);
		// Hides the overlay and opens the record's details; the row index is valid for
		// vslArrayList because the adapter array is filled in that list's order.
		getPeopleDetailsViaIntentWithBundlePutString(position);

    }});

	myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	// Returning false leaves the long press unconsumed, so the context menu registered on the list
	// still opens, working on the row stored in idNo.
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos,long id) {
		overlay.setVisibility(View.INVISIBLE);
		idNo=pos;

		int tempIdNo=pos;
		int idNoFirstVisible=myListView.getFirstVisiblePosition();
		viewRangePosition=tempIdNo-(tempIdNo-idNoFirstVisible);

		// Clears the dialog-state flags before the context menu offers add, edit or copy.
		isEditTextValueGiven=false;
		isNewValueGiven=false;
		isCopyEditTextValueGiven=false;
		return false;
	}});

	myListView.setOnScrollListener(new OnScrollListener() {
	@Override
	public void onScrollStateChanged (AbsListView view, int scrollState) {
		// Any change of scroll state, including the start of a drag, arms the overlay; reaching
		// idle hides it.
		visible = true;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	// Shows the first character of the top visible row. A row starting with a newline, such as a
	// record with both names blank, hides it, and a row starting with ", " shows the character
	// after the separator. A blacklisted row shows "<" from its tag. Each row string holds at
	// least a newline and the phone label, so the substrings have characters to take.
	@Override
	public void onScroll (AbsListView arg0, int first, int visibleCount, int totalCount) {
		if(visible) {
			if(array[first].substring(0,1).equals(nextLine)) {		
			overlay.setVisibility(View.INVISIBLE);
			} else {	
				if(array[first].substring(0,2).equals(", ")) {
					overlay.setText(array[first].substring(2,3));
				}
				else {
					overlay.setText(array[first].substring(0,1));
				}
				overlay.setVisibility(View.VISIBLE);
			}
		}
	}});

	// Create an ad.
	adView = new AdView(this);
	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	adView.setAdSize(AdSize.BANNER);
	// Banner, title and list are stacked top to bottom; only the list is given FILL_PARENT height,
	// so it takes the remaining space.
	myLinearLayout.addView(adView,paramHead);

	myLinearLayout.addView(myTextView,param1);
	myLinearLayout.addView(myListView,param2);

	// Create an ad request.
	AdRequest adRequest = new AdRequest.Builder().build();
	// Start loading the ad in the background.
	adView.loadAd(adRequest);

	setContentView(myLinearLayout);

	// Long presses on list rows now open onCreateContextMenu.
	registerForContextMenu(myListView);

	overlay = (TextView) View.inflate(this, R.layout.overlay, null);
	WindowManager manager = getWindowManager();
	// A wrap-content window of application type that ignores focus and touch, so the list beneath
	// keeps receiving scroll gestures.
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
									WindowManager.LayoutParams.WRAP_CONTENT,
			 WindowManager.LayoutParams.WRAP_CONTENT,		 
			 WindowManager.LayoutParams.TYPE_APPLICATION,
			 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
			 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			 PixelFormat.TRANSLUCENT);
	manager.addView(overlay, lp);
		
	// The title slides in from one side and the list from the other; downTextAnim is kept for the
	// sort menu items.
	Animation leftAnim=AnimationUtils.loadAnimation(this, R.anim.text_left_anim);
    downTextAnim=AnimationUtils.loadAnimation(this, R.anim.text_down_anim);
   Animation rightAnim=AnimationUtils.loadAnimation(this, R.anim.text_right_anim);
   myTextView.startAnimation(rightAnim);
   myListView.startAnimation(leftAnim);
}

/**
 * Item ids and display orders differ: delete has id base+3 but order base+5, so it appears last,
 * while copy and copy-single use ids base+4 and base+5. onContextItemSelected matches on these
 * ids, so the ids and the numbers there must change together.
 */
public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	final int contextBase=Menu.FIRST+200;
 menu.setHeaderTitle(getResources().getString(R.string.people_data_base));	
 addItem=menu.add(contextBase, contextBase+1, contextBase+1, getResources().getString(R.string.add));
 editItem=menu.add(contextBase, contextBase+2, contextBase+2, getResources().getString(R.string.edit));
 copyItem=menu.add(contextBase, contextBase+4, contextBase+3, getResources().getString(R.string.copy));
 copyContactsItem=menu.add(contextBase, contextBase+5, contextBase+4, getResources().getString(R.string.copy_single));
 MenuItem delItem=menu.add(contextBase, contextBase+3, contextBase+5, getResources().getString(R.string.delete));

 // Delete needs at least two records, so deleting from this menu cannot empty the list; add and
 // copy stop at 2000 records, the maximum the about dialog states.
 delItem.setEnabled(vslArrayList.size() > 1);
 addItem.setEnabled(vslArrayList.size() < 2000);
 copyItem.setEnabled(vslArrayList.size() < 2000);
}

/**
 * Builds the add, edit or copy dialog around the user_interface layout. One NewVslListener
 * instance receives both buttons together with the inflated view, this activity and the title, and
 * the title is the only thing that differs between the callers.
 */
public void showDataBaseDialog(String title) {
NewVslListener pl = null;
final View view = LayoutInflater.from(this).inflate(R.layout.user_interface, null);

AlertDialog.Builder builder = new AlertDialog.Builder(this);	
builder.setTitle(title);
builder.setView(view);
builder.setIcon(R.drawable.files_closed);

pl = new NewVslListener(view, this, title);
builder.setPositiveButton(getResources().getString(R.string.ok), pl);
builder.setNegativeButton(getResources().getString(R.string.cancel), pl);
AlertDialog adialog = builder.create();
adialog.show();
}

/**
 * Routes on item id: base+1 add, base+2 edit, base+3 delete, base+4 copy and base+5 pick a system
 * contact. Every item is reported as handled.
 */
public boolean onContextItemSelected (MenuItem item) {
if (item.getItemId()== Menu.FIRST+200+1) {	
	showDataBaseDialog(getResources().getString(R.string.add_new_people));
}

else if (item.getItemId()== Menu.FIRST+200+2) {	
	showDataBaseDialog(getResources().getString(R.string.edit_people));
}
 
else if (item.getItemId()== Menu.FIRST+200+3) {	
	openDelDialog();
 }

else if (item.getItemId()== Menu.FIRST+200+4) {	
	showDataBaseDialog(getResources().getString(R.string.copy_people));
 }

else if (item.getItemId()== Menu.FIRST+200+5) {	
	 getSysContacts();

}
return true;
 
}

/**
 * Two-line summary of the record at idNo for dialogs and toasts. Blank markers become empty text;
 * with all three fields blank the phone label is replaced by the unknown-person text, and a blank
 * phone on its own drops the label.
 */
String getComment() {
	String tempFirstName=vslArrayList.get(idNo).getFirstName();
	String tempLastName=vslArrayList.get(idNo).getLastName();
	String tempTel=vslArrayList.get(idNo).getTel1();
	String smb=getResources().getString(R.string.phone)+" : ";

	if (tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow) && tempTel.equals(blankInStringNotShow)) {
		smb=getResources().getString(R.string.unknown_person)+" ";
		tempLastName="";
		tempFirstName="";
		tempTel="";
	} else if (tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)){
		// Both names blank but a phone present: the label and the number stay.
		tempLastName="";
		tempFirstName="";
	} else {
		if(tempLastName.equals(blankInStringNotShow)){
			tempLastName="";
		}
		if(tempFirstName.equals(blankInStringNotShow)){
			tempFirstName="";
		}
		if(tempTel.equals(blankInStringNotShow)){
			tempTel="";
			smb="";
		}
	}
	
	// First name F, a blank last name and phone 123 give "F " followed by a newline, the phone
	// label, " : " and 123.
	return tempFirstName+" "+tempLastName+"\n"+smb+tempTel;
}

/**
 * Asks before deleting the record at idNo and shows its summary from getComment.
 */
private void openDelDialog() {
	new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.delete_people))
		.setIcon(R.drawable.quest)
		.setMessage(getResources().getString(R.string.are_you_delete)+"\n\n\t"+getComment())
		.setPositiveButton(getResources().getString(R.string.ok), 
		new DialogInterface.OnClickListener() {	
		public void onClick(DialogInterface dialoginterface, int i) {
			// Sorts both lists again first, so that idNo points at the same position in each; the
			// first names at that index are then compared, and nothing is removed if they differ.
			reDepoly(sortWhat);
			String deletedName_1= vslArrayList.get(idNo).getFirstName();
			String deletedName_2= vslArrayList2.get(idNo).getFirstName();
			if(deletedName_1.equals(deletedName_2) ) {			
				// The toast text comes from getComment before removal, while idNo still names the
				// deleted record.
				Toast.makeText(LiteAddressFree.this, getComment()+" "+getResources().getString(R.string.remove_fm_sys),Toast.LENGTH_SHORT).show();
				vslArrayList.remove(idNo); 
				vslArrayList2.remove(idNo);
				// The display array must shrink before reDepoly, because the sort methods write
				// one entry per remaining record and rebuild the adapter on this array.
				array=new String[vslArrayList.size()];	
				reDepoly(sortWhat);
				// Raises the four update flags in MetaPeopleArray so that code reading its lists
				// knows they changed.
				MetaPeopleArray.setContactsListUpdated(true);
				MetaPeopleArray.setContactsListMissingUpdated(true);
	            MetaPeopleArray.setContactsListIncomingUpdated(true);
	            MetaPeopleArray.setContactsListOutingUpdated(true);	
				// Saves the shortened list in the 19-field file and schedules the overlay to hide
				// a second later.
				writeFileData(deviceFileNamePro);
				cancelCharThread();
			}
		}}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {

		}}).show();
}

private void openImportAllContactsDialog() {
	new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.import_all))
		.setIcon(R.drawable.retrievecontacts)
		.setMessage(getResources().getString(R.string.import_all_replaced_by) +"\n\n" + getResources().getString(R.string.ok_to_process))
		.setPositiveButton(getResources().getString(R.string.ok), 
		new DialogInterface.OnClickListener() {	
		public void onClick(DialogInterface dialoginterface, int i) {
			// Counts the contacts first, so an empty contacts table shows a notice instead of
			// starting the import with zero-length arrays.
			Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
						new String[]{ContactsContract.Contacts._ID}, null, null, null);
			final int count = cursor.getCount();
			cursor.close();
			if(count > 0) {
				openProgressBox();
				// The progress box must exist before the task starts, since doInBackground sets
				// its bar maximum and onPostExecute dismisses it.
				new AllContacts().execute();		
			} else {	
				openNoContactsDialog();	
			}
		}}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {

		}}).show();
	
}

private void openNoContactsDialog() {
	new AlertDialog.Builder(this)
		.setTitle(R.string.no_contacts)
		.setIcon(R.drawable.info)
		.setPositiveButton(getResources().getString(R.string.ok), 
		new DialogInterface.OnClickListener() {				
		public void onClick(DialogInterface dialoginterface, int i) {
		}}).show();
	
}

/**
 * Not cancellable, so it stays up until onPostExecute dismisses it through ad; the bar and text
 * views are kept in fields for updateProgress.
 */
private void openProgressBox() {
	viewProgress=LayoutInflater.from(this).inflate(R.layout.progressbar, null);

	progressBarForAllContacts = (ProgressBar) viewProgress.findViewById(R.id.progress_bar);
	progressTextForAllContacts = (TextView) viewProgress.findViewById(R.id.progress_message);
					 	
	Drawable downLoadIcon=getResources().getDrawable(R.drawable.google_android_download);
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(getResources().getString(R.string.wait_dialog_title)+" "+getResources().getString(R.string.wait_dialog_body));
	builder.setView(viewProgress);
    builder.setIcon(downLoadIcon);
    ad = builder.create();
	ad.setCancelable(false);
	ad.show();	
}

   /**
    * Runs on the UI thread through onProgressUpdate. whatItem is the import phase: 0 to 5 each
    * label the field kind being read with its own string and icon, 6 shows the running total while
    * the file is written, and any other value does nothing.
    */
   private void updateProgress(final Integer progress, final Integer whatItem) {
   ImageView manView = (ImageView) viewProgress.findViewById(R.id.call_record_icon);
   switch (whatItem) {
	case 0:
		progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.name));
		Drawable drawableMan = getResources().getDrawable(R.drawable.contactsman);	
	   	manView.setImageDrawable(drawableMan);
		break;
			
	case 1:
		progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.phone));
	    Drawable drawablePhone = getResources().getDrawable(R.drawable.call);	
	    manView.setImageDrawable(drawablePhone);
		break;
			
	case 2:
	    progressBarForAllContacts.setProgress(progress);
	    progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
	    		getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.email));
	    Drawable drawableMail = getResources().getDrawable(R.drawable.mail_record);	
	    manView.setImageDrawable(drawableMail);
		break;
			
	case 3:
	    progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.address));
		Drawable drawableHome = getResources().getDrawable(R.drawable.home_address);	
		manView.setImageDrawable(drawableHome);
		break;
			
	case 4:
		progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.job_name));
		Drawable drawableBag = getResources().getDrawable(R.drawable.briefcase);	
        manView.setImageDrawable(drawableBag);
		break;
			
	case 5:
		progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.contacts)+" "+getResources().getString(R.string.remark));
		Drawable drawableNote = getResources().getDrawable(R.drawable.stock_notes);	
		manView.setImageDrawable(drawableNote);
		break;
			
	case 6:
		progressBarForAllContacts.setProgress(progress);
		progressTextForAllContacts.setText(getResources().getString(R.string.down_loading)+" "+progress.toString()+"  "+
				getResources().getString(R.string.total_People));
		Drawable drawableMan6 = getResources().getDrawable(R.drawable.contactsman);	
	    manView.setImageDrawable(drawableMan6);

	   
		break;
			
	default:
		break;
	}	
 }
  
/**
 * Re-sorts both lists, rebuilds the display array and the adapter, sets the title from the sort
 * key, then scrolls to viewRangePosition; it also creates the title view on first use. A null key
 * means first-name order, while a non-null key matching none of the four constants sorts nothing
 * and leaves the title as it was.
 */
public void reDepoly(String receiveSortWhat) {
		
	if(myTextView==null){
		myTextView=new TextView(this);
		myTextView.setText(R.string.title);
		myTextView.setTextSize(15);
		myTextView.setSingleLine();
		myTextView.setGravity(Gravity.CENTER_VERTICAL);
		myTextView.setTypeface(Typeface.SERIF);
		myTextView.setTextColor(getResources().getColor(R.drawable.white));
		myTextView.setBackgroundColor(getResources().getColor(R.drawable.royalBlue));
	}
	
	if(receiveSortWhat!=null){
		if(receiveSortWhat.equalsIgnoreCase(CODE)){
			getPeopleLastNameSort();
			myTextView.setText(R.string.title);
		} else if(receiveSortWhat.equalsIgnoreCase(NAME)){
			getPeopleNameSort();
			myTextView.setText(R.string.nameTitle);
		} else if(receiveSortWhat.equalsIgnoreCase(COMPANY_FRIST_NAME)){
			getCompanyFirstNameSort();
			myTextView.setText(R.string.companyFirst);
		} else if(receiveSortWhat.equalsIgnoreCase(COMPANY_LAST_NAME)){
			getCompanyLastNameSort();
			myTextView.setText(R.string.companyLast);
		}
	}
	else{
		getPeopleNameSort();
		myTextView.setText(R.string.nameTitle);
	}
	// Restores the top row saved by the last tap or long press.
	myListView.setSelection(viewRangePosition);
	
}

/**
 * Hands vslArrayList2 to MetaPeopleArray and opens VslDisplay with each field of the record at
 * arg2 as a string extra. The extras come from vslArrayList, which holds the same record at that
 * index because both lists share their sort.
 */
public void getPeopleDetailsViaIntentWithBundlePutString(int arg2) {
	MetaPeopleArray.giveVslArray(vslArrayList2);
	Intent intent = new Intent();
	intent.setClass(this, VslDisplay.class);
	Bundle bundle = new Bundle();
	
	bundle.putString("lastName", vslArrayList.get(arg2).getLastName());
	bundle.putString("firstName", vslArrayList.get(arg2).getFirstName());
	bundle.putString("tel1", vslArrayList.get(arg2).getTel1()+"");
	bundle.putString("tel2", vslArrayList.get(arg2).getTel2()+"");
	bundle.putString("tel3", vslArrayList.get(arg2).getTel3()+"");
	bundle.putString("eMail", vslArrayList.get(arg2).getEmail());
	bundle.putString("street", vslArrayList.get(arg2).getStreet());
	bundle.putString("city", vslArrayList.get(arg2).getCity());
	bundle.putString("state", vslArrayList.get(arg2).getState());
	bundle.putString("ZIP", vslArrayList.get(arg2).getZIP()+"");
	bundle.putString("company", vslArrayList.get(arg2).getCompany());
	bundle.putString("jobTitle", vslArrayList.get(arg2).getJobTitle());
	bundle.putString("remark", vslArrayList.get(arg2).getRemark());
	bundle.putString("telSwitch", vslArrayList.get(arg2).getTelSwitch());
	bundle.putString("tel2Switch", vslArrayList.get(arg2).getTel2Switch());
	bundle.putString("tel3Switch", vslArrayList.get(arg2).getTel3Switch());

	bundle.putString("blacklistSwitch1", vslArrayList.get(arg2).getTelBlackListSwitch_1());
	bundle.putString("blacklistSwitch2", vslArrayList.get(arg2).getTelBlackListSwitch_2());
	bundle.putString("blacklistSwitch3", vslArrayList.get(arg2).getTelBlackListSwitch_3());

	intent.putExtras(bundle);
	startActivity(intent);
}

/**
 * Loads the bundled asset into both lists. Each line must carry at least 19 tab-separated fields;
 * a shorter line throws ArrayIndexOutOfBoundsException, which the IOException handler below does
 * not catch. On an IOException the lists keep their previous contents.
 */
public void readFileData(String fileName) {
	ArrayList<PeopleObject> a1asst=new ArrayList<PeopleObject>();
	ArrayList<PeopleObject> a2asst=new ArrayList<PeopleObject>();

	try {
		InputStream fin = getResources().getAssets().open(fileName);
		BufferedReader br = new BufferedReader(new InputStreamReader(fin));	
		String line;
		
		while((line=br.readLine())!=null) {
			String vslt[]=line.split(delimiter);
			PeopleObject vo= new PeopleObject(
			vslt[0],vslt[1],vslt[2],vslt[3],vslt[4],vslt[5],vslt[6],vslt[7],
			vslt[8], vslt[9], vslt[10], vslt[11], vslt[12], vslt[13], vslt[14],
			vslt[15], vslt[16], vslt[17], vslt[18]);
			// The same object goes into both lists, so a change made through one is seen in the
			// other.
			a1asst.add(vo);
			a2asst.add(vo);
		}
		vslArrayList=a1asst;
		vslArrayList2=a2asst;
		MetaPeopleArray.giveVslArray(vslArrayList2);
		// Sized before reDepoly so the sort methods can fill one entry per record.
		array = new String[vslArrayList.size()];
	
		reDepoly(sortWhat);
		br.close();
		fin.close();
		
	} catch (IOException e) {
	System.out.println("File not Found");
	System.out.println(e);	
	}
}

/**
 * Saves vslArrayList as one line per record, 19 tab-separated fields ending with the three
 * blacklist switches, replacing the app-private file. Values are written as they are stored, so
 * blank fields keep the marker.
 */
public void writeFileData(String devicefileName) {
	StringBuilder fileDataAcc=new StringBuilder("");
	try {
		FileOutputStream prWrit=openFileOutput(devicefileName, Context.MODE_PRIVATE);
		for(PeopleObject vo : vslArrayList){
			fileDataAcc.append(vo.getLastName()+delimiter+
					vo.getFirstName()+delimiter+
					vo.getTel1()+delimiter+
					vo.getTel2()+delimiter+
					vo.getTel3()+delimiter+
					vo.getEmail()+delimiter+
					vo.getStreet()+delimiter+
					vo.getCity()+delimiter+
					vo.getState()+delimiter+
					vo.getZIP()+delimiter+
					vo.getCompany()+delimiter+
					vo.getJobTitle()+delimiter+
					vo.getRemark()+delimiter+
					vo.getTelSwitch()+delimiter+
					vo.getTel2Switch()+delimiter+
					vo.getTel3Switch()+delimiter+
					vo.getTelBlackListSwitch_1()+delimiter +
					vo.getTelBlackListSwitch_2()+delimiter +
					vo.getTelBlackListSwitch_3()+
					nextLine);

			}
		
		byte[] bytes =fileDataAcc.toString().getBytes();
		prWrit.write(bytes);	
		prWrit.flush();
		prWrit.close();

	} catch (IOException ex) {
		ex.printStackTrace();
	}
}

/**
 * Replaces both lists with the records of an app-private file. The 19-field file fills every
 * field, while the 16-field file gets OFF for the three blacklist switches. If reading fails, the
 * error is printed and result stays empty.
 */
public void readDeviceFile(String devicefileName) {
	String result = "";
	ArrayList<PeopleObject> a1device=new ArrayList<PeopleObject>();
	ArrayList<PeopleObject> a2device=new ArrayList<PeopleObject>();
	
try {	
		FileInputStream xfin = openFileInput(devicefileName);  
		// Reads the file in one pass with a buffer sized by available(); the bytes are decoded as
		// UTF-8.
		int length = xfin.available();
		byte[] buffer = new byte[length];	
		xfin.read(buffer);
		result = EncodingUtils.getString(buffer, ENCODING);
     xfin.close();
		} catch (Exception e) {
    e.printStackTrace();
		}

	// String.split drops trailing empty strings, so the newline ending the last record adds no
	// empty line. Within a line, though, empty fields at the end would be dropped too, and the
	// field indexes below would then throw.
	String[] oLine=result.split(nextLine);
	for (int res=0; res<oLine.length; res++){	
	String vslt[]=oLine[res].split(delimiter);
		PeopleObject vo=null;

				// Callers in this class pass only these two names; for any other name vo stays
				// null and null entries are added.
				if(devicefileName.equals(deviceFileNamePro)) {
					vo= new PeopleObject(	
							vslt[0],
							vslt[1],vslt[2],vslt[3],vslt[4],vslt[5],vslt[6],vslt[7],vslt[8],
							vslt[9],vslt[10],vslt[11],vslt[12],
							vslt[13],vslt[14],vslt[15],vslt[16],vslt[17],vslt[18]);
				} else if(devicefileName.equals(deviceFileName)) {
					vo= new PeopleObject(
							vslt[0],
							vslt[1],
							vslt[2],
							vslt[3],
							vslt[4],
							vslt[5],
							vslt[6],
							vslt[7],
							vslt[8],
							vslt[9],
							vslt[10],
							vslt[11],
							vslt[12],
							vslt[13],
							vslt[14],
							vslt[15],OFF,OFF,OFF);
				}

				a1device.add(vo);
				a2device.add(vo);
	}
	vslArrayList=a1device;
	vslArrayList2=a2device;
	// Publishes the new list to MetaPeopleArray, sizes the display array and re-sorts, which also
	// rebuilds the adapter.
	MetaPeopleArray.giveVslArray(vslArrayList2);
	array = new String[vslArrayList.size()];
	reDepoly(sortWhat);
}

/**
 * Landscape and portrait both redraw the current adapter. Clearing visible
 * keeps the overlay hidden during the relayout.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
	visible = false;
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		adapter.notifyDataSetChanged();
	
	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		adapter.notifyDataSetChanged();
	
	super.onConfigurationChanged(newConfig);
}

/**
 * Sort submenu at order 0, then about 1, import all 2, prefix remover 3, import from storage 4 and
 * export 5. Ids FIRST to FIRST+4 and FIRST+102 to FIRST+105 are the cases in
 * onOptionsItemSelected. The enabled states are computed here, when the menu is built.
 */
public boolean onCreateOptionsMenu(Menu menu) {
	addSubSortMenu(menu);
    itemImportAllContacts=menu.add(Menu.NONE, Menu.FIRST+3, 2, getResources().getString(R.string.import_all));
    itemImportAllContacts.setIcon(R.drawable.retrievecontacts);
    itemPrefixRemover=menu.add(Menu.NONE, Menu.FIRST+4, 3, getResources().getString(R.string.prefix_remover));
    itemPrefixRemover.setIcon(R.drawable.prefixremove2);
    itemImport=menu.add(Menu.NONE, Menu.FIRST+2, 4, getResources().getString(R.string.import_sd));
	itemImport.setIcon(R.drawable.sd);
    menu.add(Menu.NONE, Menu.FIRST, 1,getResources().getString(R.string.about))
		.setIcon(R.drawable.oh);
	MenuItem itemEx=menu.add(Menu.NONE, Menu.FIRST+1, 5, getResources().getString(R.string.export_sd));
	itemEx.setIcon(R.drawable.sd);
	
	// && binds tighter than ||, so import is disabled when storage is removed, when the XContacts
	// folder is missing, or when neither data file exists.
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) || !sdPathFile.exists()
			|| !outFile.exists() && !outFilePro.exists()) {
	    itemImport.setEnabled(false);
	}

	// Export needs only the storage to be present; writeFileDataToSDcard creates the folder
	// itself.
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
	    itemEx.setEnabled(false);
	}
	
	return super.onCreateOptionsMenu(menu);
}

/**
 * Item ids run from FIRST+102 to FIRST+105 to match onOptionsItemSelected. The orders put first
 * name (base+2) above last name (base+3).
 */
private void addSubSortMenu(Menu menu) {
	final int base=Menu.FIRST+100;
	SubMenu subSortMenu = menu.addSubMenu(base, base+1, 0, getResources().getString(R.string.sort));
	subLastName=subSortMenu.add(base, base+2, base+3, getResources().getString(R.string.last_name));
	subName=subSortMenu.add(base, base+3, base+2, getResources().getString(R.string.first_name));
    subCompanyFirstName=subSortMenu.add(base, base+4, base+4, getResources().getString(R.string.companyFirst));
    subCompanyLastName=subSortMenu.add(base, base+5, base+5, getResources().getString(R.string.companyLast));
	subSortMenu.setIcon(R.drawable.atz);
	// The group is marked exclusive but not checkable; each item is then made checkable on its
	// own, and checkSubMenuSortItem checks the one for the current key.
	subSortMenu.setGroupCheckable(base, false, true);
	
	subLastName.setCheckable(true);
	subName.setCheckable(true);
    subCompanyFirstName.setCheckable(true);
    subCompanyLastName.setCheckable(true);
	checkSubMenuSortItem();
}

	/**
	 * Dispatches main menu and sort submenu ids; every path returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {	
		super.onOptionsItemSelected(item);	
		boolean isPro;
		switch (item.getItemId()){			
			case Menu.FIRST:
				openOptionsDialog();
			break;
		
			case Menu.FIRST+1:
				openExportSdCardDialog();
			break;
			
			case Menu.FIRST+2:
				isPro=false;
				// Looks for the 19-field file in the XContacts folder so the import knows which
				// layout to parse. File.list() returns null when the folder does not exist; the
				// item is enabled only if the folder was there when the menu was built, or after
				// an export wrote it.
				File search= new File(sdPathFile.toString());
				String[] files=search.list();
				for(String file : files){
					if(file.equals(FILE_IN_SD_CARD_PRO)){
						isPro=true;
					}
				}
				openImportSdCardDialog(isPro);
			break;
			
			case Menu.FIRST+3:
				openImportAllContactsDialog();
			break;

			case Menu.FIRST+4:
				openRemoverDialog();
			break;
				
			// Each sort item re-sorts both lists, renames the title, moves the check mark and
			// animates the title; clearing visible keeps the overlay off until the next scroll
			// starts.
			case Menu.FIRST+102:
				getPeopleLastNameSort();
				myTextView.setText(R.string.title);
				checkSubMenuSortItem();
				myTextView.startAnimation(downTextAnim);
				visible=false;
			break;
							
			case Menu.FIRST+103:
				getPeopleNameSort();
				myTextView.setText(R.string.nameTitle);
				checkSubMenuSortItem();
				myTextView.startAnimation(downTextAnim);
				visible=false;
			break;

            case Menu.FIRST+104:
                getCompanyFirstNameSort();
                myTextView.setText(R.string.companyFirst);
                checkSubMenuSortItem();
                myTextView.startAnimation(downTextAnim);
                visible=false;
            break;

            case Menu.FIRST+105:
                getCompanyLastNameSort();
                myTextView.setText(R.string.companyLast);
                checkSubMenuSortItem();
                myTextView.startAnimation(downTextAnim);
                visible=false;
            break;

			}
		return true;
	}
	
	/**
	 * Compares references, not text. It matches after any sort, because each sort method assigns
	 * the constant object itself to sortWhat; a key just loaded from the preferences is a
	 * different object until then, and a null key checks nothing.
	 */
	private void checkSubMenuSortItem(){
		if(sortWhat==CODE) {
			subLastName.setChecked(true);
		}else if(sortWhat==NAME) {
			subName.setChecked(true);
		}else if(sortWhat==COMPANY_FRIST_NAME) {
            subCompanyFirstName.setChecked(true);
        }else if(sortWhat==COMPANY_LAST_NAME) {
            subCompanyLastName.setChecked(true);
        }
	}
	
	/**
	 * Replaces the lists with the chosen storage file. After readSDfile the current list is saved
	 * to the 19-field device file in every case, so a failed read rewrites the unchanged list.
	 */
	private void openImportSdCardDialog(final boolean isPro) {
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.import_sd)+" ...")
			.setIcon(R.drawable.outsd)
			.setMessage(getResources().getString(R.string.replaced_by_sd)+"\n"+getResources().getString(R.string.ok_to_process))
			.setPositiveButton(getResources().getString(R.string.ok), 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			readSDfile(isPro);
			MetaPeopleArray.setContactsListUpdated(true);
			MetaPeopleArray.setContactsListMissingUpdated(true);
            MetaPeopleArray.setContactsListIncomingUpdated(true);
            MetaPeopleArray.setContactsListOutingUpdated(true);
			writeFileData(deviceFileNamePro);
			cancelCharThread();
		}}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			
		}}).show();
	}
	
	/**
	 * After confirmation, export overwrites outFilePro with the current list.
	 */
	private void openExportSdCardDialog() {
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.export_sd)+" ...")
			.setIcon(R.drawable.export)
			.setMessage(getResources().getString(R.string.sd_replaced_by_sys)+"\n\n"+getResources().getString(R.string.sd_local)+outFilePro+"."+"\n\n"+getResources().getString(R.string.ok_to_process))
			.setPositiveButton(getResources().getString(R.string.ok), 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			writeFileDataToSDcard();
			// Enabled here so the import item works at once, without rebuilding the menu, once
			// the file is there.
			if(outFilePro.exists()) itemImport.setEnabled(true);
		}}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			
		}}).show();
	}

    /**
     * Replaces both lists with a file from external storage: the 19-field file when isPro is set,
     * otherwise the 16-field one, whose three blacklist switches are filled with OFF. The whole
     * file is read in one pass sized by available() and decoded as UTF-8.
     */
    public void readSDfile(boolean isPro) {
	String whichSdCardFile=null;
	String readSDresult = "";
	ArrayList<PeopleObject> a1=new ArrayList<PeopleObject>();
	ArrayList<PeopleObject> a2=new ArrayList<PeopleObject>();
	
	try {	
         FileInputStream xfin;
         if(isPro){
             whichSdCardFile=FILE_IN_SD_CARD_PRO;
             xfin = new FileInputStream(outFilePro);
         }else{
             whichSdCardFile=FILE_IN_SD_CARD;
             xfin = new FileInputStream(outFile);
         }
         int len = xfin.available();
         byte[] buffer = new byte[len];
         xfin.read(buffer);
         readSDresult = EncodingUtils.getString(buffer, ENCODING);
		  xfin.close();
	    } catch (Exception e) {
		   e.printStackTrace();
		   // the list stays as it was
		   Toast.makeText(this, getResources().getString(R.string.import_sd) + ": " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		   return;
	    }

	    // Splits on newlines, then on tabs, with the same field-count rules as readDeviceFile; a
	    // short line throws out of this method, since only the read above is guarded.
	    String oLine[]=readSDresult.split(nextLine);
	    for (int res=0; res<oLine.length; res++){	
	    String vslt[]=oLine[res].split(delimiter);
	    PeopleObject vo;
	    if(isPro){
	    vo= new PeopleObject(vslt[0],vslt[1],vslt[2],vslt[3],vslt[4],vslt[5],vslt[6],vslt[7],vslt[8],vslt[9],vslt[10],vslt[11],vslt[12],vslt[13],vslt[14],vslt[15],vslt[16],vslt[17],vslt[18]);
	    }
	    else{
	    vo= new PeopleObject(vslt[0],vslt[1],vslt[2],vslt[3],vslt[4],vslt[5],vslt[6],vslt[7],vslt[8],vslt[9],vslt[10],vslt[11],vslt[12],vslt[13],vslt[14],vslt[15],OFF,OFF,OFF);
	    }
	    a1.add(vo);
	    a2.add(vo);
	    }

	    vslArrayList=a1;
	    vslArrayList2=a2;
	    MetaPeopleArray.giveVslArray(vslArrayList2);
	    array=new String[vslArrayList.size()];	
	    reDepoly(sortWhat);
	    // Reached only when the file was read and parsed; the message names the file that was
	    // loaded.
	    Toast.makeText(this, getResources().getString(R.string.data_import_fm) +whichSdCardFile+ getResources().getString(R.string.sucess),Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Writes vslArrayList to outFilePro in the 19-field layout, the same lines writeFileData
	 * produces, creating the XContacts folder when needed. The result is reported by a toast
	 * either way.
	 */
	public void writeFileDataToSDcard() {
		StringBuilder fileDataAcc=new StringBuilder("");
		
		try {
			FileOutputStream prWrit;
			if (!sdPathFile.exists()) {
				sdPathFile.mkdirs();
			}
			
			// Export always targets the 19-field file; the 16-field file in the folder is left as
			// it is.
			prWrit = new FileOutputStream(outFilePro);
			for(PeopleObject vo : vslArrayList){
				fileDataAcc.append(vo.getLastName()+delimiter+
						vo.getFirstName()+delimiter+
						vo.getTel1()+delimiter+
						vo.getTel2()+delimiter+
						vo.getTel3()+delimiter+
						vo.getEmail()+delimiter+
						vo.getStreet()+delimiter+
						vo.getCity()+delimiter+
						vo.getState()+delimiter+
						vo.getZIP()+delimiter+
						vo.getCompany()+delimiter+
						vo.getJobTitle()+delimiter+
						vo.getRemark()+delimiter+
						vo.getTelSwitch()+delimiter+
						vo.getTel2Switch()+delimiter+
						vo.getTel3Switch()+delimiter+
						vo.getTelBlackListSwitch_1()+delimiter +
						vo.getTelBlackListSwitch_2()+delimiter +
						vo.getTelBlackListSwitch_3()+
						nextLine);

				}
			
			byte[] bytes = fileDataAcc.toString().getBytes();
			prWrit.write(bytes);
			prWrit.flush();
			prWrit.close();

		} catch (IOException ex) {
			ex.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.export_sd) + ": " + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
	Toast.makeText(this, getResources().getString(R.string.data_export_to) +outFilePro.toString()+ getResources().getString(R.string.sucess_out),Toast.LENGTH_SHORT).show();
	}
	
/**
 * About dialog; besides the app text it reports vslArrayList.size() against the 2000-record cap
 * that the context menu enforces for add and copy.
 */
private void openOptionsDialog() {
	new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.about))
		.setIcon(R.drawable.icon)
		.setMessage(getResources().getString(R.string.app_name)+"\n\n"+getResources().getString(R.string.copyright)+" (C) 2011 - 2013"+"\n"+
		getResources().getString(R.string.right_reserved)+"\n"+
		getResources().getString(R.string.author)+" : Jane Doe "+"\n\n"+
		getResources().getString(R.string.email)+" : author@mail.example "+"\n\n"+
		getResources().getString(R.string.total_People)+" = "+"("+vslArrayList.size()+")"+"\n"+
		getResources().getString(R.string.max)+" (2000) "+getResources().getString(R.string.people))
		.setPositiveButton(getResources().getString(R.string.ok), 
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {
		}}).show();
	}

/**
 * Confirms removal of the dial prefix from every stored number; the message shows the prefix, or
 * nothing when none is set.
 */
private void openRemoverDialog() {
	// Refreshes PREFIX_VALUE from MetaPeopleArray first, so the message and the OK handler use the
	// newest prefix.
	prefixDecision();
	String tempPrefix;
	if(PREFIX_VALUE==null) {
		tempPrefix="";
	} else {
		tempPrefix=PREFIX_VALUE;
	}
	new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.prefix_remover))
		.setIcon(R.drawable.prefixremove2)
		.setMessage( getResources().getString(R.string.all_contacts_prefix) +  " " + tempPrefix + " " +
				getResources().getString(R.string.will_removed)	+ "\n\n" + tempPrefix +	" - " +
				getResources().getString(R.string.predefined_prefix) + "\n\n" + getResources().getString(R.string.ok_to_process))
		.setPositiveButton(getResources().getString(R.string.ok), 
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {
			// Null and empty both count as length 0, which sends the user to set a prefix instead
			// of stripping.
			int prefix_length=0;
			if(PREFIX_VALUE==null || PREFIX_VALUE.equals("")) {
				prefix_length=0;
			} else {
				prefix_length=PREFIX_VALUE.length();
			}

			if(prefix_length>0) {
				// After stripping, the display array is rebuilt, the lists are republished and
				// flagged as changed, the 19-field file is saved and the overlay is scheduled to
				// hide.
				prefixRemover();
				array=new String[vslArrayList.size()];	
				reDepoly(sortWhat);
				MetaPeopleArray.giveVslArray(vslArrayList2);
				MetaPeopleArray.setContactsListUpdated(true);
				MetaPeopleArray.setContactsListMissingUpdated(true);
	            MetaPeopleArray.setContactsListIncomingUpdated(true);
	            MetaPeopleArray.setContactsListOutingUpdated(true);
				writeFileData(deviceFileNamePro);
				cancelCharThread();

				Toast.makeText(LiteAddressFree.this, getResources().getString(R.string.all_contacts_prefix)+" : "+PREFIX_VALUE+" "+
			       		getResources().getString(R.string.removed),Toast.LENGTH_LONG).show();
			} else {
				
				new AlertDialog.Builder(LiteAddressFree.this)
					.setTitle(getResources().getString(R.string.predefined_not_available))
					.setIcon(R.drawable.info)
					.setMessage(getResources().getString(R.string.please_set_predefined))
					.setPositiveButton(getResources().getString(R.string.ok), 
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					// Raises the flag in MetaPeopleArray and opens the details screen for the
					// record at index 0 of the current order.
					MetaPeopleArray.setRemoverSelectedToSetPrefix(true);
					getPeopleDetailsViaIntentWithBundlePutString(0);
			}}).show();
		}
	}}).show();
}

/**
 * Takes the common prefix from MetaPeopleArray; a null answer keeps the current value, so a prefix
 * loaded in onCreate survives until MetaPeopleArray provides one.
 */
public void prefixDecision() {
	String tempPrefixDialDigit=MetaPeopleArray.getCommonPrefix();
	if(tempPrefixDialDigit != null) {
		PREFIX_VALUE=tempPrefixDialDigit;
	}

}

/**
 * Strips PREFIX_VALUE from the start of all three numbers of each record and sets the matching
 * switch to ON. It changes nothing when the prefix is null or empty, because every test below
 * requires prefix_length > 0.
 */
public void prefixRemover() {
	String tempTel_1, tempTel_2, tempTel_3;
	int prefix_length=0;
	if(PREFIX_VALUE==null || PREFIX_VALUE.equals("")) {
		prefix_length=0;
	} else {
		prefix_length=PREFIX_VALUE.length();
	}

		// The first pass changes the records reachable through vslArrayList.
		for(int id=0; id<vslArrayList.size(); id++) {
			tempTel_1=vslArrayList.get(id).getTel1();
			tempTel_2=vslArrayList.get(id).getTel2();
			tempTel_3=vslArrayList.get(id).getTel3();


			// Numbers no longer than the prefix are left unchanged. With prefix "12", "12345"
			// becomes "345" and its switch turns ON, while "12" stays "12". Only the leading prefix
			// goes, so "12312" becomes "312".
			if(prefix_length > 0 && tempTel_1.length() > prefix_length && PREFIX_VALUE.equals(tempTel_1.substring(0,prefix_length))) {
				tempTel_1=tempTel_1.substring(prefix_length);
				vslArrayList.get(id).setTel1(tempTel_1);
				vslArrayList.get(id).setTelSwitch(ON);
			}

			if(prefix_length > 0 && tempTel_2.length() > prefix_length && PREFIX_VALUE.equals(tempTel_2.substring(0,prefix_length))) {
				tempTel_2=tempTel_2.substring(prefix_length);
				vslArrayList.get(id).setTel2(tempTel_2);
				vslArrayList.get(id).setTel2Switch(ON);
			}

			if(prefix_length > 0 && tempTel_3.length() > prefix_length && PREFIX_VALUE.equals(tempTel_3.substring(0,prefix_length))) {
				tempTel_3=tempTel_3.substring(prefix_length);
				vslArrayList.get(id).setTel3(tempTel_3);
				vslArrayList.get(id).setTel3Switch(ON);
			}
		}

	// Records loaded in this class are the same objects in both lists. This loop therefore skips
	// those the first loop already changed, so that each number loses its prefix once.
	for(int id=0; id<vslArrayList2.size(); id++) {
		if(vslArrayList.contains(vslArrayList2.get(id))) continue;
		tempTel_1=vslArrayList2.get(id).getTel1();
		tempTel_2=vslArrayList2.get(id).getTel2();
		tempTel_3=vslArrayList2.get(id).getTel3();


		if(prefix_length > 0 && tempTel_1.length() > prefix_length && PREFIX_VALUE.equals(tempTel_1.substring(0,prefix_length))) {
			tempTel_1=tempTel_1.substring(prefix_length);
			vslArrayList2.get(id).setTel1(tempTel_1);
			vslArrayList2.get(id).setTelSwitch(ON);
		}

		if(prefix_length > 0 && tempTel_2.length() > prefix_length && PREFIX_VALUE.equals(tempTel_2.substring(0,prefix_length))) {
			tempTel_2=tempTel_2.substring(prefix_length);
			vslArrayList2.get(id).setTel2(tempTel_2);
			vslArrayList2.get(id).setTel2Switch(ON);
		}

		if(prefix_length > 0 && tempTel_3.length() > prefix_length && PREFIX_VALUE.equals(tempTel_3.substring(0,prefix_length))) {
			tempTel_3=tempTel_3.substring(prefix_length);
			vslArrayList2.get(id).setTel3(tempTel_3);
			vslArrayList2.get(id).setTel3Switch(ON);
		}

	}
}

/**
 * Sorts by PeopleLastNameComparator, reversed when the sort_inverted_boolean setting is on, and
 * rebuilds the rows last name first. The setting is read at every sort, so a change takes effect
 * at the next reDepoly.
 */
public void getPeopleLastNameSort() {
	Comparator<PeopleObject> vslLastNamecomparator= new PeopleLastNameComparator();
	// A named preferences file, separate from the activity preferences held in sp.
	SharedPreferences prefsBl = getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",Activity.MODE_PRIVATE);
	boolean sortInvertedOption = prefsBl.getBoolean("sort_inverted_boolean",false);

	if(sortInvertedOption) {
		vslLastNamecomparator=Collections.reverseOrder(vslLastNamecomparator);
	}

	// Both lists get the same comparator, so the same index still names the same record in each.
	Collections. sort(vslArrayList, vslLastNamecomparator);
	Collections. sort(vslArrayList2, vslLastNamecomparator);

		for (int vslRow=0; vslRow<vslArrayList.size(); vslRow++) {
			String tempLastName=vslArrayList.get(vslRow).getLastName();
			String tempFirstName=vslArrayList.get(vslRow).getFirstName();
			String tempTel=vslArrayList.get(vslRow).getTel1();
			String smb=", ";
			
			Boolean blacklistBoolean1=vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals(ON);
			Boolean blacklistBoolean2=vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals(ON);
			Boolean blacklistBoolean3=vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals(ON);

			if(tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempLastName="";
				tempFirstName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)){
				tempLastName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempFirstName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)) {
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				}

			if(!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {			
				// With last name L, first name F and phone 123, the row is "L, F", a newline, then
				// the phone label, " : " and 123; if either name is blank the ", " is dropped.
				array[vslRow]= tempLastName +smb+ tempFirstName+"\n"+getResources().getString(R.string.phone)+" : "+tempTel;
			}else {
				// Blacklisted rows get the tag on its own first line, so the scroll overlay shows
				// "<" for them.
				array[vslRow]= "< Blacklist >\n" + tempLastName +smb+ tempFirstName+"\n"+getResources().getString(R.string.phone)+" : "+tempTel;
			}
		}
		// A new adapter over the current array at every sort; the array must already have one slot
		// per record.
		adapter = new ArrayAdapter<String>(this, R.layout.my_simple_list_item, array);
		
		// The list view is first created here, during the initial load, before onCreate attaches
		// its listeners.
		if(myListView==null) {
			myListView= new ListView(this);
			myListView.setBackgroundColor(getResources().getColor(R.drawable.white));
			myListView.setFastScrollEnabled(true);
			myListView.setFocusable(true);
		}
		myListView.setAdapter(adapter);
		// Stores the constant object itself, which checkSubMenuSortItem compares by reference.
		sortWhat=CODE;
}

/**
 * Same steps as getPeopleLastNameSort with PeopleNameComparator, but the rows put the first name
 * before the last.
 */
public void getPeopleNameSort() {
	Comparator<PeopleObject> vslNamecomparator= new PeopleNameComparator();
	SharedPreferences prefsBl = getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",Activity.MODE_PRIVATE);
	boolean sortInvertedOption = prefsBl.getBoolean("sort_inverted_boolean",false);

	if(sortInvertedOption) {
		vslNamecomparator=Collections.reverseOrder(vslNamecomparator);
	}

	Collections. sort(vslArrayList, vslNamecomparator);
	Collections. sort(vslArrayList2, vslNamecomparator);

		for (int vslRow=0; vslRow<vslArrayList.size(); vslRow++) {
			String tempLastName=vslArrayList.get(vslRow).getLastName();
			String tempFirstName=vslArrayList.get(vslRow).getFirstName();
			String tempTel=vslArrayList.get(vslRow).getTel1();
			String smb=", ";
			Boolean blacklistBoolean1=vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals(ON);
			Boolean blacklistBoolean2=vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals(ON);
			Boolean blacklistBoolean3=vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals(ON);

			if(tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempLastName="";
				tempFirstName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)){
				tempLastName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempFirstName="";
				smb="";
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)) {
				if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				}

			if(!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
				// Last name L and first name F give "F, L" on the first line.
				array[vslRow]= tempFirstName+smb+ tempLastName+"\n"+getResources().getString(R.string.phone)+" : "+tempTel;
			}else {
				array[vslRow]= "< Blacklist >\n" + tempFirstName+smb+ tempLastName+"\n"+getResources().getString(R.string.phone)+" : "+tempTel;
			}

		}
		adapter = new ArrayAdapter<String>(this, R.layout.my_simple_list_item, array);

		if(myListView==null) {
			myListView= new ListView(this);
			myListView.setBackgroundColor(getResources().getColor(R.drawable.white));
			myListView.setFastScrollEnabled(true);
			myListView.setFocusable(true);
		}
		myListView.setAdapter(adapter);
		sortWhat=NAME;
	}

/**
 * Sorts with CompanyFirstNameComparator and shows the company, when present, on a line above the
 * names, which come first name first; it stores COMPANY_FRIST_NAME as the key.
 */
public void getCompanyFirstNameSort() {
	Comparator<PeopleObject> companyFirstNamecomparator= new CompanyFirstNameComparator();
	SharedPreferences prefsBl = getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",Activity.MODE_PRIVATE);
	boolean sortInvertedOption = prefsBl.getBoolean("sort_inverted_boolean",false);

	if(sortInvertedOption) {
		companyFirstNamecomparator=Collections.reverseOrder(companyFirstNamecomparator);
	}

    Collections. sort(vslArrayList, companyFirstNamecomparator);
    Collections. sort(vslArrayList2, companyFirstNamecomparator);

		for (int vslRow=0; vslRow<vslArrayList.size(); vslRow++) {
            // Set in each branch below from whether the company field holds the blank marker.
            Boolean hasCompanyName=false;
            String tempCompanyName=vslArrayList.get(vslRow).getCompany();
            String tempLastName=vslArrayList.get(vslRow).getLastName();
			String tempFirstName=vslArrayList.get(vslRow).getFirstName();
			String tempTel=vslArrayList.get(vslRow).getTel1();
			String smb=", ";
			Boolean blacklistBoolean1=vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals(ON);
			Boolean blacklistBoolean2=vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals(ON);
			Boolean blacklistBoolean3=vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals(ON);

			if(tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempLastName="";
				tempFirstName="";
				smb="";
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }

                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)){
				tempLastName="";
				smb="";
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }
                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempFirstName="";
				smb="";
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }
                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)) {
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }
                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
			}

            // With company C, first name F, last name L and phone 123 the row is C, then "F, L",
            // then the phone line; with a blank company the company line is left out entirely
            // rather than left empty.
            if(hasCompanyName) {
                if (!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
                    array[vslRow] = tempCompanyName+ "\n" + tempFirstName + smb + tempLastName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                } else {
                    array[vslRow] = "< Blacklist >\n" + tempCompanyName+ "\n" + tempFirstName + smb + tempLastName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                }
            } else {
                if (!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
                    array[vslRow] = tempFirstName + smb + tempLastName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                } else {
                    array[vslRow] = "< Blacklist >\n" + tempFirstName + smb + tempLastName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                }
            }
		}
		adapter = new ArrayAdapter<String>(this, R.layout.my_simple_list_item, array);

		if(myListView==null) {
			myListView= new ListView(this);
			myListView.setBackgroundColor(getResources().getColor(R.drawable.white));
			myListView.setFastScrollEnabled(true);
			myListView.setFocusable(true);
		}

		myListView.setAdapter(adapter);
		sortWhat=COMPANY_FRIST_NAME;
	}

/**
 * Like getCompanyFirstNameSort, but with CompanyLastNameComparator and the last name before the
 * first; it stores COMPANY_LAST_NAME as the key.
 */
public void getCompanyLastNameSort() {
	Comparator<PeopleObject> companyLastNamecomparator= new CompanyLastNameComparator();
	SharedPreferences prefsBl = getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",Activity.MODE_PRIVATE);
	boolean sortInvertedOption = prefsBl.getBoolean("sort_inverted_boolean",false);

	if(sortInvertedOption) {
		companyLastNamecomparator=Collections.reverseOrder(companyLastNamecomparator);
	}

    Collections. sort(vslArrayList, companyLastNamecomparator);
    Collections. sort(vslArrayList2, companyLastNamecomparator);

		for (int vslRow=0; vslRow<vslArrayList.size(); vslRow++) {
            Boolean hasCompanyName=false;
            String tempCompanyName=vslArrayList.get(vslRow).getCompany();
            String tempLastName=vslArrayList.get(vslRow).getLastName();
			String tempFirstName=vslArrayList.get(vslRow).getFirstName();
			String tempTel=vslArrayList.get(vslRow).getTel1();
			String smb=", ";
			Boolean blacklistBoolean1=vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals(ON);
			Boolean blacklistBoolean2=vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals(ON);
			Boolean blacklistBoolean3=vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals(ON);

			if(tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempLastName="";
				tempFirstName="";
				smb="";

				if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }

                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)){
				tempLastName="";
				smb="";
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }

                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && tempFirstName.equals(blankInStringNotShow)) {
				tempFirstName="";
				smb="";
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
                }

                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
				} else if(!tempLastName.equals(blankInStringNotShow) && !tempFirstName.equals(blankInStringNotShow)) {
                if(tempCompanyName.equals(blankInStringNotShow)){
                    tempCompanyName="";
                    hasCompanyName=false;
                }else{
                    hasCompanyName=true;
				}

                if(tempTel.equals(blankInStringNotShow)){
					tempTel="";
				}
                }

            if(hasCompanyName) {
                if (!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
                    // Company C, last name L and first name F: C on the first line, then "L, F".
                    array[vslRow] = tempCompanyName + "\n" + tempLastName + smb + tempFirstName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                } else {
                    array[vslRow] = "< Blacklist >\n" + tempCompanyName + "\n" + tempLastName + smb + tempFirstName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                }
            } else {
                if (!blacklistBoolean1 && !blacklistBoolean2 && !blacklistBoolean3) {
                    array[vslRow] = tempLastName + smb + tempFirstName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                } else {
                    array[vslRow] = "< Blacklist >\n" + tempLastName + smb + tempFirstName + "\n" + getResources().getString(R.string.phone) + " : " + tempTel;
                }
            }

		}
		adapter = new ArrayAdapter<String>(this, R.layout.my_simple_list_item, array);

		if(myListView==null) {
			myListView= new ListView(this);
			myListView.setBackgroundColor(getResources().getColor(R.drawable.white));
			myListView.setFastScrollEnabled(true);
			myListView.setFocusable(true);
		}

		myListView.setAdapter(adapter);
		sortWhat=COMPANY_LAST_NAME;
	}

/**
 * Index of the first record whose first name equals name ignoring case, or -1 when none matches or
 * the list is empty. The index comes from indexOf, which reports the first element equal to the
 * match.
 */
int getIndexOfVslArrayList2(String name, ArrayList<PeopleObject>vslArray) {
	int vOindex = -1;
		Iterator<PeopleObject> iter=vslArray.iterator();
			while(iter.hasNext()){
				PeopleObject vO=iter.next();
			if(vO.getFirstName().equalsIgnoreCase(name)){
				vOindex=vslArray.indexOf(vO);
				break;
			}
		}
	 return vOindex;
}

/**
 * Returns the shared static lists themselves, so callers see and change the live data.
 */
public ArrayList<PeopleObject> getArrL() {
	return vslArrayList;
}

public ArrayList<PeopleObject> getArrL2() {
	return vslArrayList2;
}

/**
 * Hides the overlay about a second later: a short-lived thread sleeps, then posts UPDATE_DATA to
 * handleLoadLogsName, whose handler changes the view on the thread it belongs to. An interrupted
 * sleep still posts the message.
 */
public void cancelCharThread() {
	new Thread() {
		public void run() {
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			Message m = handleLoadLogsName.obtainMessage();
			m.what = UPDATE_DATA;
			m.sendToTarget();
		}
	}.start();
}

/**
 * Created while the activity is constructed, so it is bound to the main thread's looper and may
 * change the overlay view; codes other than UPDATE_DATA are ignored.
 */
Handler handleLoadLogsName = new Handler() {
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case UPDATE_DATA:
			overlay.setVisibility(View.INVISIBLE);
			break;
					
		default:
			break;
		}
	}	
};

/**
 * On each return to the screen: schedules the overlay to hide, gives the layout focus, refreshes
 * the prefix and re-sorts, which picks up any change to the reverse-sort setting and scrolls to
 * viewRangePosition.
 */
protected void onResume() {
	cancelCharThread();
	myLinearLayout.setFocusableInTouchMode(true);
    myLinearLayout.requestFocus();
	prefixDecision();
	reDepoly(sortWhat);	
	super.onResume();
}

@Override
protected void onStart() {
	// A new receiver is registered on each start and removed in onStop, so registrations stay
	// paired.
	openReceiver = new OpenReceiver();
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.webs.portofcost.secondapps.LiteAddressMain");
	registerReceiver(openReceiver,filter);
	super.onStart();
}

@Override
protected void onStop() {
	unregisterReceiver(openReceiver);
	super.onStop();
}

/**
 * Hides the overlay and saves the sort key, the prefix and SECOND_TIME, so the next onCreate reads
 * the 19-field device file.
 */
protected void onPause() {
	overlay.setVisibility(View.INVISIBLE);
	Editor editor=sp.edit();
	editor.putString(SORTED_TEXT, sortWhat);
	editor.putString(USED_TIME, SECOND_TIME);
	// Storing a null prefix removes the key, so onCreate later reads null and keeps no prefix.
	editor.putString(PREFIX_KEY, PREFIX_VALUE);
	editor.commit();
	super.onPause();
	}

@Override
protected void onDestroy() {
	// The overlay was added straight to the WindowManager, so it has to be removed here; the ad
	// view is detached and destroyed.
	super.onDestroy();

	WindowManager manager = getWindowManager();
	manager.removeView(overlay);
	myLinearLayout.removeView(adView);
	adView.destroy();
	}
		

/**
 * Answers the broadcast registered in onStart by opening the data dialog with the add_phone_fm_log
 * title.
 */
private class OpenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	 showDataBaseDialog(getResources().getString(R.string.add_phone_fm_log));
	}
}

// Reads every system contact field by field and writes them to the device file
private class AllContacts extends  AsyncTask<Void, Integer, Void> {		
	/**
	 * Fills per-field arrays by position, one pass over the contacts table per field kind, then
	 * writes the 16-field file. The passes line up only if each query of Contacts.CONTENT_URI
	 * returns the same rows in the same order as the first count query, since index v of every
	 * array is taken as one contact.
	 */
	@Override
	protected Void doInBackground(Void... arg0) {

	 	// Per-contact scratch values. Most start as the blank marker; po box, street, state and
	 	// country start null because their pass turns null into an empty string before joining
	 	// pairs.
	 	String tempSwitch1=OFF;
	 	String tempSwitch2=OFF;
	 	String tempSwitch3=OFF;
	 	String tempTel1=blankInStringNotShow;
	 	String tempTel2=blankInStringNotShow;
		String tempTel3=blankInStringNotShow;
		String tempEmail=blankInStringNotShow;
		String temp_poBox=null;
		String temp_street=null;
		String temp_city=blankInStringNotShow;
		String temp_state=null;
		String temp_postalCode=blankInStringNotShow;
		String temp_country=null;
		String temp_co=blankInStringNotShow;
		String temp_job=blankInStringNotShow;
		String temp_note=blankInStringNotShow;

		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[]{ContactsContract.Contacts._ID}, null, null, null);
		
		// count sizes every array below and bounds the loop that writes the file.
		count = cursor.getCount();
		progressBarForAllContacts.setMax(count);
		cursor.close();

		String[] arrayDisplayName = new String[count];
	 	String[] arrayPhone1 = new String[count];
	 	String[] arrayPhone2 = new String[count];
	 	String[] arrayPhone3 = new String[count];
		String[] arrayEmail = new String[count];
		String[] arrayStreet = new String[count];
		String[] arrayCity = new String[count];
		String[] arrayState = new String[count];
		String[] arrayZip = new String[count];
		String[] arrayCo = new String[count];
		String[] arrayJob = new String[count];
		String[] arrayNote = new String[count];
            String[] arrayPhone1Switch = new String[count];
            String[] arrayPhone2Switch = new String[count];
            String[] arrayPhone3Switch = new String[count];

		// Display Name only
		final Cursor displayCursor=getContentResolver().query(
		ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			try {
				if(displayCursor.moveToFirst()) {
					int indexPhone=0;
					do {
						String tempDisplayName=displayCursor.getString(0);
						// Tabs and newlines would break the record layout, so both become spaces;
						// a missing name stores the blank marker.
						if(tempDisplayName != null && !tempDisplayName.equals("")){
							tempDisplayName=tempDisplayName.replace("\t", " ");
							tempDisplayName=tempDisplayName.replace("\n", " ");
							arrayDisplayName[indexPhone]=tempDisplayName;
						} 
						else {
							arrayDisplayName[indexPhone]=blankInStringNotShow;
						}
						indexPhone++;
						// Phase 0 progress, counting the rows done.
						publishProgress(indexPhone, 0);
					}
					while(displayCursor.moveToNext()) ; 
				}
			} finally {
				displayCursor.close();
			}

		int prefix_len;
		if(PREFIX_VALUE==null || PREFIX_VALUE.equals("")) {
			prefix_len=0;
		} else {
			prefix_len=PREFIX_VALUE.length();
		}

			// phone only
		final Cursor contactsCursorForPhone=getContentResolver().query(
						ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},null, null, null);
			try {
				if(contactsCursorForPhone.moveToFirst()) {
					int indexPhone=0;
					do {
						// Looks up the phone rows by contact id, which is concatenated into the
						// selection.
						int contactId = contactsCursorForPhone.getInt(0);
						final Cursor phones = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = "+ contactId, null, null);
							try {
								if(phones.getCount() > 0) {
									phones.moveToFirst();
									String numPhone;
									int countPhone=0;

									do {
										numPhone = phones.getString(phones
														.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
										numPhone = numPhone.replace("\t", "-");
										numPhone = numPhone.replace("\n", "-");

									// Keeps the first three numbers in row order; a fourth or
									// later matches no case and is dropped. Tabs and newlines in a
									// number have already become dashes.
									switch(countPhone) {
											case 0:
												tempTel1 = numPhone;
												break;

											case 1:
												tempTel2 = numPhone;
												break;

										   case 2:
												tempTel3 = numPhone;
												break;
									}
										countPhone++;
									}

							   while (phones.moveToNext());
							} else {
							tempTel1= blankInStringNotShow;
							tempTel2 = blankInStringNotShow;
							tempTel3 = blankInStringNotShow;
							}
						} finally {
							phones.close();
						}

						// Strips PREFIX_VALUE the way prefixRemover does: with prefix 9, 9555 is
						// stored as 555 with its switch ON, while a number equal to the prefix,
						// such as 9, is kept.
						if(prefix_len > 0 && tempTel1.length() > prefix_len &&
								PREFIX_VALUE.equals(tempTel1.substring(0,prefix_len))) {
							tempTel1=tempTel1.substring(prefix_len);
							tempSwitch1 = ON;
						}

						if(prefix_len > 0 && tempTel2.length() > prefix_len &&
								PREFIX_VALUE.equals(tempTel2.substring(0,prefix_len))) {
							tempTel2=tempTel2.substring(prefix_len);
							tempSwitch2 = ON;
						}

						if(prefix_len > 0 && tempTel3.length() > prefix_len &&
								PREFIX_VALUE.equals(tempTel3.substring(0,prefix_len))) {
							tempTel3=tempTel3.substring(prefix_len);
							tempSwitch3 = ON;
						}

						arrayPhone1[indexPhone]=tempTel1;
						arrayPhone2[indexPhone]=tempTel2;
						arrayPhone3[indexPhone]=tempTel3;

						arrayPhone1Switch[indexPhone]=tempSwitch1;
						arrayPhone2Switch[indexPhone]=tempSwitch2;
						arrayPhone3Switch[indexPhone]=tempSwitch3;
							
						// Reset after storing, so a contact with fewer numbers gets the blank
						// marker in its unused slots instead of the previous contact's numbers.
						tempTel1=tempTel2=tempTel3=blankInStringNotShow;
						tempSwitch1=OFF;
						tempSwitch2=OFF;
						tempSwitch3=OFF;
						indexPhone++;
						publishProgress(indexPhone,1);
			} while(contactsCursorForPhone.moveToNext());
		}
	} finally {
			contactsCursorForPhone.close();
	}
		// email only
		final Cursor contactCursorForEmail = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},null, null, null);
		try {
			if(contactCursorForEmail.moveToFirst()) {
				int indexPhone=0;
				do {
					int contactId = contactCursorForEmail.getInt(0);
					final Cursor emailsCursor = getContentResolver().query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = "+contactId, null, null);
					try {
						// Keeps the contact's last email row; earlier ones are overwritten.
						while (emailsCursor.moveToNext()) {
							tempEmail=emailsCursor.getString(emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					    }
					} finally {
							emailsCursor.close();
					}
					if(tempEmail != null && !tempEmail.equals("")){
							tempEmail=tempEmail.replace("\t", " ");
							// Line breaks become the |nl| text, equal to newLineInStringNotShow,
							// so the record stays on one line.
							tempEmail=tempEmail.replace("\n", "|nl|");
						} else {
							tempEmail = blankInStringNotShow;
						}
							arrayEmail[indexPhone]=tempEmail;
							tempEmail=blankInStringNotShow;
							indexPhone++;
							publishProgress(indexPhone,2);
			} while(contactCursorForEmail.moveToNext());
		}
		} finally {
			contactCursorForEmail.close();
		}

		// address only
		final Cursor contactsCursorForaddress = getContentResolver().query(
									ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
									null, null, null);
		try {
			if(contactsCursorForaddress.moveToFirst()) {
				int indexPhone=0;
				do {
					int contactId = contactsCursorForaddress.getInt(0);     
					final Cursor address = getContentResolver().query(
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID+" = "+contactId,
								null, null);
					try {
						// Only the contact's last postal address row is kept.
						while(address.moveToNext()) {
							temp_poBox = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
							temp_street = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
							temp_city = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
							temp_state = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
							temp_postalCode = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
							temp_country = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
						}
					} finally {	
						address.close();
					}

					final String space=" ";

					if(temp_poBox==null ) {
						temp_poBox="";
					} else {
						temp_poBox=temp_poBox.replace("\t", " ");
						temp_poBox=temp_poBox.replace("\n", " ");
					}

					if(temp_street==null ) {
						temp_street="";
					} else {
						temp_street=temp_street.replace("\t", " ");
						temp_street=temp_street.replace("\n", " ");
					}

					if(temp_city != null && !temp_city.equals("")) {
							temp_city=temp_city.replace("\t", " ");
							temp_city=temp_city.replace("\n", " ");
						} else {
							temp_city = blankInStringNotShow;
						}

					if(temp_state==null) {
						temp_state="";
					} else {
						temp_state=temp_state.replace("\t", " ");
						temp_state=temp_state.replace("\n", " ");
					}

					if(temp_postalCode != null && !temp_postalCode.equals("")) {
							temp_postalCode=temp_postalCode.replace("\t", " ");
							temp_postalCode=temp_postalCode.replace("\n", " ");
						} else {
							temp_postalCode = blankInStringNotShow;
						}

					if(temp_country==null) {
						temp_country="";
					} else {
						temp_country=temp_country.replace("\t", " ");
						temp_country=temp_country.replace("\n", " ");
					}

					// Joins po box and street with a space when both are present, uses whichever
					// exists when only one does, and stores the blank marker when neither does; PO
					// 5 with an empty street gives PO 5.
					if(!temp_poBox.equals("") && !temp_street.equals("")) {
						arrayStreet[indexPhone]=temp_poBox+space+temp_street;
					} else if(temp_poBox.equals("") && temp_street.equals("")){
						arrayStreet[indexPhone]=blankInStringNotShow;
					}  else { 
						arrayStreet[indexPhone]=temp_poBox+temp_street;
					}

					arrayCity[indexPhone]=temp_city;

					// Region and country are joined the same way into the state field.
					if(!temp_state.equals("") && !temp_country.equals("")) {
					arrayState[indexPhone]=temp_state+space+temp_country;
					} else if(temp_state.equals("") && temp_country.equals("")) {
						arrayState[indexPhone]=blankInStringNotShow;
					}  else {
						arrayState[indexPhone]=temp_state+temp_country;
					}
   
					arrayZip[indexPhone] =temp_postalCode;
					// This reset stops a contact without an address from inheriting the previous
					// one. Null, as at the start, lets a contact without an address store the blank
					// marker for street and state.
					temp_poBox = temp_street = temp_state = temp_country = null;
					temp_city = temp_postalCode = blankInStringNotShow;
					indexPhone++;
					publishProgress(indexPhone,3);

		} while(contactsCursorForaddress.moveToNext());
		}
		} finally {
		contactsCursorForaddress.close();
		}

			// company and job title only
			final Cursor contactsCursorForCompanyJob = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
										null, null, null);
			try {
				if(contactsCursorForCompanyJob.moveToFirst()) {
					int indexPhone=0;
					do {
						int contactId = contactsCursorForCompanyJob.getInt(0);     
						final String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND mimetype = ?";

						final String[] orgWhereParams = new String[] {
						Integer.valueOf(contactId).toString(),
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
							final Cursor orgCur = getContentResolver().query(
											ContactsContract.Data.CONTENT_URI,
											null, orgWhere, orgWhereParams, null);
						try{
							// Only the first organization row is read.
							if(orgCur.moveToFirst()) {
								temp_co = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
								temp_job = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
							}
						} finally {
							orgCur.close();
						}

						if(temp_co != null && !temp_co.equals("")) {
							temp_co=temp_co.replace("\t", " ");
							temp_co=temp_co.replace("\n", " ");
						} else {
							temp_co = blankInStringNotShow;
						}

						if(temp_job != null && !temp_job.equals("")) {
							temp_job=temp_job.replace("\t", " ");
							temp_job=temp_job.replace("\n", " ");
						} else {
							temp_job = blankInStringNotShow;
						}

						arrayCo[indexPhone]=temp_co;
						arrayJob[indexPhone]=temp_job;
						temp_co=temp_job=blankInStringNotShow;
						indexPhone++;
						publishProgress(indexPhone,4);
			} while(contactsCursorForCompanyJob.moveToNext());
		}
		} finally {
			contactsCursorForCompanyJob.close();
		}

			// note only
			final Cursor contactsCursorForNote = getContentResolver().query(
							ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
																					null, null, null);
			try {
			if(contactsCursorForNote.moveToFirst()) {
				int indexPhone=0;
						do {
						int contactId = contactsCursorForNote.getInt(0);     
						final String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND mimetype = ?";

						final String[] noteWhereParams = new String[] {
						Integer.valueOf(contactId).toString(),
						ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

						final Cursor noteCur = getContentResolver().query(
							ContactsContract.Data.CONTENT_URI,
							null, noteWhere, noteWhereParams, null);
						try {
						// Only the first note row is read.
						if (noteCur.moveToFirst()) {
							temp_note = noteCur.getString(
								noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
						}
                        } finally {
                            if(!noteCur.isClosed()) {
                                noteCur.close();
                            }
                        }

						if(temp_note != null && !temp_note.equals("")) {
							temp_note=temp_note.replace("\t", " ");
							// Like the email, note line breaks are kept as |nl| text, while the
							// other fields turn them into spaces.
							temp_note=temp_note.replace("\n", "|nl|");
						} else {
							temp_note = blankInStringNotShow;
						}

							arrayNote[indexPhone]=temp_note;
							temp_note=blankInStringNotShow;
							indexPhone++;
							publishProgress(indexPhone,5);
                    } while(contactsCursorForNote.moveToNext());
                }
            }finally {
		            contactsCursorForNote.close();
            }

		
				StringBuilder fileDataAcc=new StringBuilder("");
				
				try {
						// Writes the 16-field layout to deviceFileName: the last-name column gets
						// the blank marker and the display name goes into the first-name column,
						// followed by the phones, email, address, company, job, note and the three
						// phone switches. Blacklist switches are not written; readDeviceFile
						// supplies OFF for them.
						FileOutputStream prWrit=openFileOutput(deviceFileName, Context.MODE_PRIVATE);
						for(int v=0; v<count; v++) {
						fileDataAcc.append(
						blankInStringNotShow+delimiter+
						arrayDisplayName[v]+delimiter +
						arrayPhone1[v]+delimiter +
						arrayPhone2[v]+delimiter +
						arrayPhone3[v]+delimiter +
									arrayEmail[v]+delimiter+
									arrayStreet[v]+delimiter+
									arrayCity[v]+delimiter+
									arrayState[v]+delimiter+
									arrayZip[v]+delimiter+
									arrayCo[v]+delimiter+
									arrayJob[v]+delimiter+
									arrayNote[v]+delimiter+
									arrayPhone1Switch[v]+delimiter+
								    arrayPhone2Switch[v]+delimiter+
									arrayPhone3Switch[v]+
									nextLine);			
									// Phase 6 reports count on every row, so the bar reads full
									// while the buffer is built.
									publishProgress(count,6);				
						}
						
					    // An IOException here is only printed; onPostExecute still reloads
					    // deviceFileName afterwards.
					    byte[] bytes =fileDataAcc.toString().getBytes();
					    prWrit.write(bytes);	
					    prWrit.flush();
					    prWrit.close();

					   } catch (IOException e) {
					    e.printStackTrace();
					}
				   
		    return null;
		}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with the row count and the phase sent by publishProgress.
		updateProgress(progress[0], progress[1]);
	}
			
	@Override
	protected void onPostExecute(final Void unused) {
		
		// Reloads the 16-field file just written, which replaces both lists, the display array and
		// the adapter. Then the change flags are raised, the progress box is closed and the
		// 19-field file is saved, so the next start reads the imported data.
		vslArrayList=new ArrayList<PeopleObject>();
	    vslArrayList2=new ArrayList<PeopleObject>();
	 	readDeviceFile(deviceFileName);

		MetaPeopleArray.setContactsListUpdated(true);
		MetaPeopleArray.setContactsListMissingUpdated(true);
		MetaPeopleArray.setContactsListIncomingUpdated(true);
		MetaPeopleArray.setContactsListOutingUpdated(true);
		ad.dismiss();
		writeFileData(deviceFileNamePro);
		cancelCharThread();
	}
		
}

/**
 * Opens the system contact picker; request code 2 is the case handled in onActivityResult.
 */
private void getSysContacts() {
    Intent i = new Intent(Intent.ACTION_PICK,
						  ContactsContract.Contacts.CONTENT_URI);

	startActivityForResult(i, 2);
}

/**
 * For request 2, reads the picked contact into the static edit fields and opens the copy-single
 * dialog; fields with no value are stored as empty strings.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	final String space=" ";
	String emailTemp="";

	switch(requestCode) {
		case 2:
				try {
				// A null Uri skips both the reading and the dialog.
				Uri uriRet = data.getData();  
					if(uriRet != null) {	
						try {
						  ContentResolver cr = getContentResolver();
						  Cursor c = cr.query(uriRet, null, null, null, null);

						  c.moveToFirst();
						  String contactsDisplayName = c.getString(
							c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						  
						  // Only firstName receives the display name, with tabs and newlines
						  // turned into spaces.
						  if(contactsDisplayName != null && !contactsDisplayName.equals("")){
								contactsDisplayName=contactsDisplayName.replace("\t", " ");
								contactsDisplayName=contactsDisplayName.replace("\n", " ");
								firstName=contactsDisplayName;
							}else {
								firstName="";
							}

						  
						// Contact id of the picked row, used to query its phone, email, address,
						// organization and note rows.
						int idx = c.getColumnIndex(ContactsContract.Contacts._ID);
						int contactId = c.getInt(idx);
						c.close();
						String contactsId=String.valueOf(contactId);
						
										final Cursor phonesCursor = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactsId, null, null);
						// Up to three numbers, the first into tel1; tabs and newlines are removed
						// outright here. Reaching the first number clears tel2 and tel3, so values
						// from an earlier pick don't remain.
						int countPhone=0;
						if(phonesCursor.getCount() > 0) {
							phonesCursor.moveToFirst();
								do {
								String numPhone = phonesCursor.getString(phonesCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								numPhone=numPhone.replace("\t", "");
								numPhone=numPhone.replace("\n", "");

								if(countPhone==0) {
									tel1 = numPhone;
									tel2 ="";
									tel3 ="";
								} else if(countPhone==1) {
									tel2 = numPhone;
									tel3 ="";
								} else if(countPhone==2) {
									tel3 = numPhone;
								}
								countPhone++;
							} while(phonesCursor.moveToNext());
						} else {
							tel1 = "";
							tel2 = "";
							tel3 = "";
						}
						phonesCursor.close();

										final Cursor emailsCursor = getContentResolver().query(
										ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
										ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = "+contactId, null, null);
						// As in the bulk import, only the last email row is kept.
						while (emailsCursor.moveToNext()) {
						emailTemp=emailsCursor.getString(emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						}
						emailsCursor.close();
						emailTemp=emailTemp.replace("\t", "");
						emailTemp=emailTemp.replace("\n", "");
						if(emailTemp != null && !emailTemp.equals("")){
							eMail = emailTemp;
						} else {
							eMail="";
						}

						String temp_poBox, temp_street, temp_city, temp_state, temp_postalCode, temp_country, temp_co, temp_job, temp_note;
						// All address, company and note scratch values start empty, so a contact
						// without those rows yields empty strings.
						temp_poBox=temp_street=temp_city=temp_state=temp_postalCode=temp_country=temp_co=temp_job=temp_note="";
					
										final Cursor address = getContentResolver().query(
										ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
										ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID+" = "+contactId,
										null, null);

						while(address.moveToNext()) {
							temp_poBox = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
							temp_street = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
							temp_city = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
							temp_state = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
							temp_postalCode = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
							temp_country = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
						}
						address.close();		
						
						if(temp_poBox==null) {
							temp_poBox="";
						}

						if(temp_street==null ) {
							temp_street="";
						}

						if(temp_city==null ) {
							temp_city="";
						}

						if(temp_state==null) {
							temp_state="";
						}

						if(temp_postalCode==null) {
							temp_postalCode="";
						}

						if(temp_country==null) {
							temp_country="";
						}

						temp_poBox=temp_poBox.replace("\t", " ");
						temp_street=temp_street.replace("\t", " ");
						temp_city=temp_city.replace("\t", " ");
						temp_state=temp_state.replace("\t", " ");
						temp_postalCode=temp_postalCode.replace("\t", " ");  
						temp_country=temp_country.replace("\t", " ");

						temp_poBox=temp_poBox.replace("\n", " ");
						temp_street=temp_street.replace("\n", " ");
						temp_city=temp_city.replace("\n", " ");
						temp_state=temp_state.replace("\n", " ");
						temp_postalCode=temp_postalCode.replace("\n", " ");  
						temp_country=temp_country.replace("\n", " ");

						// Same joining as in the bulk import, but with no blank marker: both parts
						// empty give an empty street.
						if(!temp_poBox.equals("") && !temp_street.equals("")) {
							street=temp_poBox+space+temp_street;
						} else {
							street=temp_poBox+temp_street;
						}

						city=temp_city;
		
						if(!temp_state.equals("") && !temp_country.equals("")) {
							state=temp_state+space+temp_country;
						} else {
							state=temp_state+temp_country;
						}

						ZIP=temp_postalCode;
						
						final String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND mimetype = ?";
						final String[] orgWhereParams = new String[] {
                        Integer.valueOf(contactId).toString(),
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

						final Cursor orgCur = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						null, orgWhere, orgWhereParams, null);

						// Only the first organization row is read.
						if(orgCur.moveToFirst()) {
							temp_co = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
							temp_job = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
						}

						orgCur.close();

						if(temp_co==null) {
							temp_co="";
						}

						if(temp_job==null) {
							temp_job="";
						} 

						temp_job=temp_job.replace("\t", " ");
						temp_co=temp_co.replace("\t", " ");
						temp_job=temp_job.replace("\n", " ");
						temp_co=temp_co.replace("\n", " ");

						company=temp_co;
						jobTitle=temp_job;

						
						final String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND mimetype = ?";

						final String[] noteWhereParams = new String[] {
                        Integer.valueOf(contactId).toString(),
						ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

						final Cursor noteCur = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						null, noteWhere, noteWhereParams, null);

						if (noteCur.moveToFirst()) {
							temp_note = noteCur.getString(
							noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
						}
		
						noteCur.close();

						if(temp_note==null) {
							temp_note="";
						}

						temp_note=temp_note.replace("\t", " ");
						// Line breaks in the note become |nl| text.
						temp_note=temp_note.replace("\n", "|nl|");
						remark=temp_note;

						} catch(Exception e) {
						// missing contact data leaves the remaining fields unchanged
					}
						// Outside the inner try, so the dialog opens even when reading the details
						// failed part way, with whatever fields had been set.
						showDataBaseDialog(getResources().getString(R.string.copy_single));
				}
		
		} catch(Exception e) {
				// no contact was picked
				}

			break;

		default:
		break;
	}
			super.onActivityResult(requestCode, resultCode, data);
}

/**
 * Package-visible route to showDataBaseDialog with the given title.
 */
void reCallShowDataBaseDialog(String dialogTitle){
	showDataBaseDialog(dialogTitle);
}

}
