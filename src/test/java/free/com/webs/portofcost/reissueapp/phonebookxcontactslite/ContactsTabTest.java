/*
 * Robolectric tests for the contacts tab, LiteAddressFree, which keeps contacts in a tab-separated
 * private file and shows them as list rows. start() builds the main screen and launches its
 * current tab. restart() destroys the tab and relaunches it from the same intent, so the tab reads
 * the saved file again. Context-menu actions need longPress first so the tab knows the row, and
 * options go through option(); both idle the looper so dialogs are up before the helpers read or
 * press them. With no saved file the tab shows three contacts: Anna Smith, Bea Young and Carl
 * Brown.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs J2 to J15 of the contacts tab, LiteAddressFree, started as the start starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
	private static final String B = LiteAddressFree.blankInStringNotShow;
	private static final String OFF = LiteAddressFree.OFF;
	private static final String ON = LiteAddressFree.ON;
	/**
	 * Item ids of the row context menu; option ids are written inline as Menu.FIRST offsets.
	 */
	private static final int ADD = Menu.FIRST + 201, EDIT = Menu.FIRST + 202, DELETE = Menu.FIRST + 203,
			COPY = Menu.FIRST + 204, COPY_SINGLE = Menu.FIRST + 205;

	private LiteAddressMain main;
	private ActivityController<LiteAddressFree> controller;
	private LiteAddressFree tab;

	@Before
	public void startApp() {
		AppHost.prepareDevice();
	}

	private LiteAddressFree start() {
		main = AppHost.startMain();
		controller = AppHost.launchCurrentTab(main);
		tab = controller.get();
		return tab;
	}

	private LiteAddressFree restart() {
		// The intent is taken before destroy, so the new instance starts the same way.
		Intent intent = controller.getIntent();
		controller.pause().stop().destroy();
		controller = AppHost.launch(intent);
		tab = controller.get();
		return tab;
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Each adapter item is the row's text: an optional company or blacklist line, the names,
		// and "Phone : " with the first number.
		for (int i = 0; i < tab.myListView.getAdapter().getCount(); i++) {
			rows.add((String) tab.myListView.getAdapter().getItem(i));
		}
		return rows;
	}

	private void longPress(int row) {
		// The listener is called directly, with no view and the row as both position and id; it
		// must run before the context menu is built.
		tab.myListView.getOnItemLongClickListener().onItemLongClick(tab.myListView, null, row, row);
	}

	private void contextItem(int row, int id) {
		longPress(row);
		tab.onContextItemSelected(AppHost.contextMenu(tab, tab.myListView).findItem(id));
		ShadowLooper.idleMainLooper();
	}

	private void option(int id) {
		tab.onOptionsItemSelected(AppHost.optionsItem(tab, id));
		ShadowLooper.idleMainLooper();
	}

	private String dialogTitle() {
		return shadowOf(AppHost.latestDialog()).getTitle().toString();
	}

	private void type(int id, String text) {
		((EditText) AppHost.latestDialog().findViewById(id)).setText(text);
	}

	private String field(int id) {
		return ((TextView) AppHost.latestDialog().findViewById(id)).getText().toString();
	}

	private List<String> file(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	private void write(File file, String... lines) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Lines are joined with newlines plus a final one, the same layout
			// AppHost.saveContacts writes.
			out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String line(String... fields) {
		return String.join("\t", fields);
	}

	private File privateFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void j2_firstStartReadsAssetThenLaterStartsReadSavedFile() throws Exception {
		start();
		// There is no saved file yet, so the three start contacts are shown and saved as three
		// lines of 19 tab-separated fields.
		assertEquals(3, rows().size());
		List<String> saved = file(privateFile(LiteAddressFree.deviceFileNamePro));
		assertEquals(3, saved.size());
		assertEquals(19, saved.get(0).split("\t").length);

		// Field 16 ON blacklists the first number, so the row gets a < Blacklist > line above the
		// names.
		write(privateFile(LiteAddressFree.deviceFileNamePro),
				line("Zorn", "Zoe", "5551000", B, B, B, B, B, B, B, B, B, B, OFF, OFF, OFF, ON, OFF, OFF));
		restart();
		assertEquals(List.of("< Blacklist >\nZoe, Zorn\nPhone : 5551000"), rows());
	}

	@Test
	public void j2_sixteenFieldDeviceFileReadsWithBlacklistOff() throws Exception {
		// With USED_TIME at FIRST_TIME the tab reads the 16-field deviceFileName, as the checks
		// below show.
		RuntimeEnvironment.getApplication().getSharedPreferences("LiteAddressFree", 0).edit()
				.putString(LiteAddressFree.USED_TIME, LiteAddressFree.FIRST_TIME).commit();
		write(privateFile(LiteAddressFree.deviceFileName),
				line(B, "Old Timer", "5552000", B, B, B, B, B, B, B, B, B, B, ON, OFF, OFF));
		start();
		// The blank last name leaves no comma, so the row shows only "Old Timer".
		assertEquals(List.of("Old Timer\nPhone : 5552000"), rows());
		PeopleObject old = tab.getArrL().get(0);
		assertEquals(ON, old.getTelSwitch());
		// The three missing blacklist fields read as OFF, and the file is written back with 19
		// fields under deviceFileNamePro.
		assertEquals(OFF, old.getTelBlackListSwitch_1());
		assertEquals(19, file(privateFile(LiteAddressFree.deviceFileNamePro)).get(0).split("\t").length);
	}

	@Test
	public void j3_sortMenuOrdersRowsReversesByPreferenceAndIsKept() {
		start();
		// Menu.FIRST + 102 sorts by last name; 104 sorts by company, with the company line first;
		// 105 does the same but puts the last name first.
		option(Menu.FIRST + 102);
		assertEquals("Contacts by last name", tab.myTextView.getText().toString());
		assertEquals(List.of("Brown, Carl\nPhone : 5550123", "Smith, Anna\nPhone : 5550100",
				"Young, Bea\nPhone : 5550199"), rows());
		option(Menu.FIRST + 104);
		assertEquals(List.of("Acme\nAnna, Smith\nPhone : 5550100", "Bea, Young\nPhone : 5550199",
				"Globex\nCarl, Brown\nPhone : 5550123"), rows());
		option(Menu.FIRST + 105);
		assertTrue(rows().get(0).startsWith("Acme\nSmith, Anna"));
		assertTrue(rows().get(2).startsWith("Young, Bea"));

		// With sort_inverted_boolean set, 103's first-name order comes out reversed: Carl, Bea,
		// Anna.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", 0).edit()
				.putBoolean("sort_inverted_boolean", true).commit();
		option(Menu.FIRST + 103);
		assertEquals("Contacts by first name", tab.myTextView.getText().toString());
		assertEquals(List.of("Carl, Brown\nPhone : 5550123", "Bea, Young\nPhone : 5550199",
				"Anna, Smith\nPhone : 5550100"), rows());

		option(Menu.FIRST + 102);
		// Last-name order and the reversal both survive a restart, so Young comes first.
		restart();
		assertEquals("Contacts by last name", tab.myTextView.getText().toString());
		assertEquals("Young, Bea\nPhone : 5550199", rows().get(0));
	}

	@Test
	public void j4_addDialogAddsContactWithToggles() throws Exception {
		start();
		contextItem(0, ADD);
		assertEquals("Add a new contact", dialogTitle());
		type(R.id.editText_first_Name, "Dan");
		type(R.id.editText_last_Name, "Ng");
		// A plus sign, spaces, parentheses and dashes are accepted, and the number shows as typed.
		type(R.id.editText_tel1, "+1 (555) 030-0300");
		// Each toggle click turns its switch ON; the second number's switch and the email keep
		// their defaults, OFF and the blank marker.
		AppHost.latestDialog().findViewById(R.id.tel_toggle_btn).performClick();
		AppHost.latestDialog().findViewById(R.id.blacklist1_toggle_btn).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(" One contact added", ShadowToast.getTextOfLatestToast());
		assertTrue(rows().contains("< Blacklist >\nDan, Ng\nPhone : +1 (555) 030-0300"));
		PeopleObject dan = tab.getArrL().get(tab.getIndexOfVslArrayList2("Dan", tab.getArrL()));
		assertEquals(ON, dan.getTelSwitch());
		assertEquals(OFF, dan.getTel2Switch());
		assertEquals(B, dan.getEmail());
		// The new contact is saved at once: three start contacts plus one makes four lines.
		assertEquals(4, file(privateFile(LiteAddressFree.deviceFileNamePro)).size());
	}

	@Test
	public void j4_rejectedNumbersShowProblemAndReopenDialogWithTypedValues() {
		start();
		contextItem(0, ADD);
		type(R.id.editText_first_Name, "Dan");
		type(R.id.editText_tel1, "555-CALL");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Input problem", dialogTitle());
		assertEquals("Phone 1 :  555-CALL is not a valid phone number",
				shadowOf(AppHost.latestDialog()).getMessage().toString());
		// OK on the problem dialog reopens the add dialog with the typed values, so nothing is
		// lost.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Add a new contact", dialogTitle());
		assertEquals("Dan", field(R.id.editText_first_Name));
		assertEquals("555-CALL", field(R.id.editText_tel1));

		// a dot, or no digit at all, is refused too; the first failing number is named
		type(R.id.editText_tel1, "5550400");
		type(R.id.editText_tel2, "555.0401");
		type(R.id.editText_tel3, "--");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(AppHost.latestDialog()).getMessage().toString().startsWith("Phone 2 :  555.0401"));
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// Clearing Phone 2 leaves Phone 3, which has no digit, as the first number refused.
		type(R.id.editText_tel2, "");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(AppHost.latestDialog()).getMessage().toString().startsWith("Phone 3 :  --"));
		// No rejected attempt added a contact.
		assertEquals(3, rows().size());
	}

	@Test
	public void j5_editChangesTheContact() {
		start();
		contextItem(0, EDIT);
		assertEquals("Edit the contact", dialogTitle());
		assertEquals("Anna", field(R.id.editText_first_Name));
		assertEquals("Met at the fair", field(R.id.editText_remark));
		type(R.id.editText_tel1, "5550111");
		// A newline typed in the remark is stored as the marker |nl|, since the saved file holds
		// one contact per line.
		type(R.id.editText_remark, "Met at the fair\nagain");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Anna, Smith\nPhone : 5550111", rows().get(0));
		assertEquals("Met at the fair|nl|again", tab.getArrL().get(0).getRemark());
		assertEquals(3, rows().size());
	}

	@Test
	public void j6_deleteAsksThenRemovesAndIsDisabledForTheLastRecord() throws Exception {
		start();
		// Row 1 is Bea in the default first-name order; removing her leaves two rows and two file
		// lines.
		contextItem(1, DELETE);
		assertEquals("Delete the contact", dialogTitle());
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Anna, Smith\nPhone : 5550100", "Carl, Brown\nPhone : 5550123"), rows());
		assertEquals(2, file(privateFile(LiteAddressFree.deviceFileNamePro)).size());

		contextItem(0, DELETE);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		longPress(0);
		// With one contact left, Delete stays in the menu but is disabled.
		assertFalse(AppHost.contextMenu(tab, tab.myListView).findItem(DELETE).isEnabled());
	}

	@Test
	public void j7_copyAddsADuplicateOfTheContact() {
		start();
		// Row 2 is Carl; the copy dialog opens filled with all his fields, including the second
		// number.
		contextItem(2, COPY);
		assertEquals("Copy the contact", dialogTitle());
		assertEquals("Carl", field(R.id.editText_first_Name));
		assertEquals("5550124", field(R.id.editText_tel2));
		type(R.id.editText_last_Name, "Brown Jr");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// The copy is added beside the original, and the sorted list puts Brown Jr after Brown.
		assertEquals(List.of("Anna, Smith\nPhone : 5550100", "Bea, Young\nPhone : 5550199",
				"Carl, Brown\nPhone : 5550123", "Carl, Brown Jr\nPhone : 5550123"), rows());
	}

	private void addDeviceContacts() {
		// Dora gets four numbers, an email, a postal address, a company and a two-line note; Eli
		// gets none, to show how blank data reads.
		long dora = AppHost.addDeviceContact("Dora Diaz");
		for (String number : new String[] { "555-0200", "555-0201", "555-0202", "555-0203" }) {
			AppHost.addDeviceData(dora, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, number);
		}
		AppHost.addDeviceData(dora, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.DATA,
				"dora@example.com");
		AppHost.addDeviceData(dora, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
				CommonDataKinds.StructuredPostal.POBOX, "PO 5", CommonDataKinds.StructuredPostal.STREET, "2 Oak St",
				CommonDataKinds.StructuredPostal.CITY, "Salem", CommonDataKinds.StructuredPostal.REGION, "OR",
				CommonDataKinds.StructuredPostal.POSTCODE, "97301", CommonDataKinds.StructuredPostal.COUNTRY, "USA");
		AppHost.addDeviceData(dora, CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				CommonDataKinds.Organization.COMPANY, "Initech", CommonDataKinds.Organization.TITLE, "Manager");
		AppHost.addDeviceData(dora, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE,
				"Line one\nLine two");
		AppHost.addDeviceContact("Eli");
	}

	@Test
	public void j8_copyOneDeviceContactFromThePick() {
		addDeviceContacts();
		start();
		contextItem(0, COPY_SINGLE);
		ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		// The picked URI ends in 1, the id of Dora, the first contact added.
		shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		ShadowLooper.idleMainLooper();

		assertEquals("Copy a device contact", dialogTitle());
		// Phone 3 holds the third device number; the fourth has no field and is dropped.
		assertEquals("555-0202", field(R.id.editText_tel3));
		assertEquals("Line one\nLine two", field(R.id.editText_remark));
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Dora Diaz copied from the device", ShadowToast.getTextOfLatestToast());
		PeopleObject dora = tab.getArrL().get(tab.getIndexOfVslArrayList2("Dora Diaz", tab.getArrL()));
		// Postal fields are combined: PO box and street into Street, region and country into
		// State; the note's newline becomes |nl|.
		assertEquals(List.of("555-0200", "555-0201", "dora@example.com", "PO 5 2 Oak St", "Salem", "OR USA",
				"97301", "Initech", "Manager", "Line one|nl|Line two"),
				List.of(dora.getTel1(), dora.getTel2(), dora.getEmail(), dora.getStreet(), dora.getCity(),
						dora.getState(), dora.getZIP(), dora.getCompany(), dora.getJobTitle(), dora.getRemark()));
	}

	@Test
	public void j9_importAllReplacesTheListWithTheDeviceContacts() {
		addDeviceContacts();
		// Finn's number starts with the common prefix 9, which the import removes once, turning
		// the first number's switch ON.
		AppHost.addDeviceData(AppHost.addDeviceContact("Finn"), CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				CommonDataKinds.Phone.NUMBER, "96175550190");
		MetaPeopleArray.setCommonPrefix("9");
		// The import's background task runs on the calling thread, so the list is replaced by the
		// time the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		start();
		option(Menu.FIRST + 3);
		assertEquals("Import all device contacts", dialogTitle());
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		ShadowLooper.idleMainLooper();

		// The three start contacts are gone and only device contacts remain, shown by display
		// name; Eli, who has no number, shows an empty Phone line.
		assertEquals(List.of("Dora Diaz\nPhone : 555-0200", "Eli\nPhone : ", "Finn\nPhone : 6175550190"), rows());
		assertEquals(ON, tab.getArrL().get(2).getTelSwitch());
		PeopleObject dora = tab.getArrL().get(0);
		assertEquals(List.of(B, "555-0202", "dora@example.com", "PO 5 2 Oak St", "OR USA", "Initech",
				"Line one|nl|Line two"),
				List.of(dora.getLastName(), dora.getTel3(), dora.getEmail(), dora.getStreet(), dora.getState(),
						dora.getCompany(), dora.getRemark()));
		PeopleObject eli = tab.getArrL().get(1);
		assertEquals(List.of(B, B, B, B, B, B), List.of(eli.getTel1(), eli.getEmail(), eli.getStreet(),
				eli.getCity(), eli.getState(), eli.getCompany()));
		assertTrue(MetaPeopleArray.isContactsListUpdated());
	}

	@Test
	public void j9_importAllWithoutDeviceContactsSaysSo() {
		start();
		option(Menu.FIRST + 3);
		// With no contacts on the device the confirmation leads to a notice, and the list keeps
		// its three rows.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("No contacts on the device", dialogTitle());
		assertEquals(3, rows().size());
	}

	@Test
	public void j10_prefixRemoverStripsTheLeadingPrefixOnceAndSwitchesItOn() throws Exception {
		// one number holds the prefix again after its start, the other's rest starts with it
		AppHost.saveContacts(new String[][] { { "Abbott", "Quentin", "96175550190", "99095550104", "5550100", B, B, B,
				B, B, B, B, B, OFF, OFF, OFF, OFF, OFF, OFF } });
		start();
		MetaPeopleArray.setCommonPrefix("9");
		option(Menu.FIRST + 4);
		assertEquals("Prefix remover", dialogTitle());
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// Only a leading 9 is removed, once: 96175550190 becomes 6175550190 and 99095550104
		// becomes 9095550104, while 5550100 has no prefix and keeps its switch OFF.
		assertEquals(List.of("Quentin, Abbott\nPhone : 6175550190"), rows());
		PeopleObject quentin = tab.getArrL().get(0);
		assertEquals(List.of("9095550104", "5550100", ON, ON, OFF), List.of(quentin.getTel2(), quentin.getTel3(),
				quentin.getTelSwitch(), quentin.getTel2Switch(), quentin.getTel3Switch()));
		String[] saved = file(privateFile(LiteAddressFree.deviceFileNamePro)).get(0).split("\t");
		// Fields 2 and 3 are the first two numbers and 13 and 14 their switches, now ON in the
		// saved file too.
		assertEquals(List.of("6175550190", "9095550104", ON, ON), List.of(saved[2], saved[3], saved[13], saved[14]));
	}

	@Test
	public void j10_prefixRemoverWithoutPrefixOffersRecordZerosDetailScreen() {
		start();
		option(Menu.FIRST + 4);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// With no common prefix the remover offers to open contact zero's detail screen to set
		// one.
		assertEquals("No predefined prefix", dialogTitle());
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(VslDisplay.class.getName(), detail.getComponent().getClassName());
		assertEquals("Anna", detail.getStringExtra("firstName"));
		// The flag stays raised until the detail screen takes a prefix, and the numbers stay
		// unchanged meanwhile.
		assertTrue(MetaPeopleArray.isRemoverSelectedToSetPrefix());
		assertEquals("5550100", rows().get(0).split(" : ")[1]);

		// Starting the detail screen with the flag raised opens the Dial prefix prompt; entering
		// 555 clears the flag.
		AppHost.startActivity(detail);
		assertEquals("Dial prefix", dialogTitle());
		type(R.id.editText_prompt, "555");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(MetaPeopleArray.isRemoverSelectedToSetPrefix());
		// Pause and resume let the tab pick up the new prefix before the remover runs again, so
		// 5550100 loses 555 and becomes 0100.
		controller.pause().resume();
		option(Menu.FIRST + 4);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Anna, Smith\nPhone : 0100", rows().get(0));
	}

	@Test
	public void j11_j12_exportThenImportFromExternalStorage() throws Exception {
		start();
		option(Menu.FIRST + 1);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// Export, Menu.FIRST + 1, writes one line per contact to outFilePro on external storage.
		assertEquals(3, file(LiteAddressFree.outFilePro).size());

		contextItem(0, DELETE);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// Import, Menu.FIRST + 2, brings back the three exported contacts after one was deleted.
		option(Menu.FIRST + 2);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, rows().size());
		assertEquals("Data imported from extraContactsDataPro.txt successfully", ShadowToast.getTextOfLatestToast());

		LiteAddressFree.outFilePro.delete();
		// Without outFilePro the import reads the older 16-field outFile, which replaces the list
		// and is saved as the only contact.
		write(LiteAddressFree.outFile, line("Old", "Olga", "5553000", B, B, B, B, B, B, B, B, B, B, OFF, OFF, OFF));
		option(Menu.FIRST + 2);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Olga, Old\nPhone : 5553000"), rows());
		assertEquals(OFF, tab.getArrL().get(0).getTelBlackListSwitch_3());
		assertEquals(1, file(privateFile(LiteAddressFree.deviceFileNamePro)).size());
	}

	@Test
	public void j11_j12_anExportOrImportThatFailsSaysSoAndKeepsTheList() throws Exception {
		start();
		LiteAddressFree.outFilePro.delete();
		LiteAddressFree.outFile.delete();
		LiteAddressFree.sdPathFile.delete();
		// a file stands where the folder belongs, so the export can write nothing
		LiteAddressFree.sdPathFile.getParentFile().mkdirs();
		LiteAddressFree.sdPathFile.createNewFile();
		option(Menu.FIRST + 1);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export to SD card: "));
		// No export file exists, so the import item of the menu is disabled.
		assertFalse(tab.itemImport.isEnabled());

		// the file goes after the menu offered it
		LiteAddressFree.sdPathFile.delete();
		write(LiteAddressFree.outFilePro, line("Old", "Olga", "5553000", B, B, B, B, B, B, B, B, B, B, OFF, OFF, OFF,
				OFF, OFF, OFF));
		MenuItem importItem = AppHost.optionsItem(tab, Menu.FIRST + 2);
		// The item is enabled because the file existed when the menu was built; deleting it
		// afterwards makes the import itself fail.
		assertTrue(importItem.isEnabled());
		LiteAddressFree.outFilePro.delete();
		tab.onOptionsItemSelected(importItem);
		ShadowLooper.idleMainLooper();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Import from SD card: "));
		// A failed import keeps the three contacts.
		assertEquals(3, rows().size());
	}

	@Test
	public void j13_aboutDialogCountsTheContacts() {
		start();
		option(Menu.FIRST);
		assertEquals("About", dialogTitle());
		// The message counts the contacts in the list, three here.
		assertTrue(shadowOf(AppHost.latestDialog()).getMessage().toString().contains("Total contacts = (3)"));
	}

	@Test
	public void j14_letterOverlayFollowsUserScrolling() {
		start();
		AbsListView.OnScrollListener scroll = shadowOf(tab.myListView).getOnScrollListener();
		// The overlay shows only while the user drags; with first visible row 1, Bea in first-name
		// order, it shows B.
		scroll.onScrollStateChanged(tab.myListView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScroll(tab.myListView, 1, 2, 3);
		assertEquals(View.VISIBLE, tab.overlay.getVisibility());
		assertEquals("B", tab.overlay.getText().toString());
		scroll.onScrollStateChanged(tab.myListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// At rest the overlay is hidden, yet it keeps its place in the layout.
		assertEquals(View.INVISIBLE, tab.overlay.getVisibility());
	}

	private void sendAddFromLog(String number, String name) {
		// setPackage keeps the broadcast inside the app; logTel and logName carry the call's
		// number and name to the main screen.
		Intent add = new Intent("com.webs.portofcost.secondapps.TabBar").setPackage(main.getPackageName())
				.putExtra("logTel", number).putExtra("logName", name);
		main.sendBroadcast(add);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j15_callLogAddOpensTheAddFromLogDialogThroughTheMainScreen() {
		start();
		// Tab 2 is a call-log tab; the broadcast switches the host back to the contacts tab before
		// it opens the dialog.
		main.getTabHost().setCurrentTab(2);
		sendAddFromLog("5550777", "Unknown Name");
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("Add a contact from the call log", dialogTitle());
		assertEquals("5550777", field(R.id.editText_tel1));
		assertEquals("Unknown Name", field(R.id.editText_first_Name));
		type(R.id.editText_first_Name, "Fay");
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Contact added from the call log", ShadowToast.getTextOfLatestToast());
		// A first name with no last name makes a row without a comma.
		assertTrue(rows().contains("Fay\nPhone : 5550777"));
	}

	@Test
	public void j15_rejectedNumberReopensTheAddFromLogDialog() {
		start();
		sendAddFromLog("5550777", "Gus");
		type(R.id.editText_tel2, "N/A");
		// The first press is on the add dialog, which refuses N/A in Phone 2; the second is OK on
		// the problem dialog, which reopens the add dialog.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Add a contact from the call log", dialogTitle());
		assertEquals("Gus", field(R.id.editText_first_Name));
		assertEquals("N/A", field(R.id.editText_tel2));
		assertNotNull(field(R.id.editText_tel1));
	}
}
