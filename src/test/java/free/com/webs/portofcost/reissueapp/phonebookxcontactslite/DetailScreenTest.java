/*
 * Drives the contacts tab and the detail screen it opens, through Robolectric, over four saved
 * contacts. Each test taps a row to start VslDisplay, then works its buttons, option items and
 * dialogs, and checks the intents it starts, the toasts it shows and the text it displays. The
 * helpers idle the main looper after each click or option, so posted work and dialogs are in place
 * before the checks read them. The dial prefix is kept across screens, so tests close each detail
 * screen before tapping the next row.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs J16 to J23: the detail screen opened from the contacts tab, its prefix, preferences and SMS. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
	/**
	 * Short names for LiteAddressFree's empty-field marker and switch values, so the rows below
	 * read as the app's own saved data.
	 */
	private static final String B = LiteAddressFree.blankInStringNotShow;
	private static final String OFF = LiteAddressFree.OFF;
	private static final String ON = LiteAddressFree.ON;

	/**
	 * Built fresh before each test; the detail pair is replaced by every tapRow, so it always
	 * points at the latest detail screen.
	 */
	private ActivityController<LiteAddressFree> contactsController;
	private LiteAddressFree contacts;
	private ActivityController<VslDisplay> detailController;
	private VslDisplay detail;

	@Before
	public void startContactsTab() throws Exception {
		AppHost.prepareDevice();
		// Each row has nineteen fields: last and first name, three phones, email, four address
		// lines, company, job title, remark, then six switches. The tests show which switches
		// matter: Carl's make his second number blacklisted and prefixed, Hal's prefixes his only
		// number, and Kim's number is not a valid number.
		String[][] people = {
				{ "Smith", "Anna", "5550100", B, B, "anna@example.com", "1 Main St", "Springfield", "IL", "62701",
						"Acme", "Engineer", "Met at|nl|the fair", OFF, OFF, OFF, OFF, OFF, OFF },
				{ "Brown", "Carl", "5550123", "5550124", B, B, B, B, B, B, "Globex", B, B, OFF, ON, OFF, OFF, ON,
						OFF },
				{ "Ito", "Hal", "5550500", B, B, B, B, B, B, B, B, B, B, ON, OFF, OFF, OFF, OFF, OFF },
				{ "Kim", "Ivy", "X5550600", B, B, B, B, B, B, B, B, B, B, OFF, OFF, OFF, OFF, OFF, OFF } };
		// The rows are saved before the main screen starts, so the contacts tab loads them as its
		// list.
		AppHost.saveContacts(people);
		LiteAddressMain main = AppHost.startMain();
		contactsController = AppHost.launchCurrentTab(main);
		contacts = contactsController.get();
	}

	/** Taps a row of the contacts tab and opens the detail screen it asks for. */
	private VslDisplay tapRow(int row) {
		// Calls the list's click listener directly, with the row as both position and id; the
		// intent that click starts is then launched by AppHost as its own activity.
		contacts.myListView.getOnItemClickListener().onItemClick(contacts.myListView, null, row, row);
		detailController = AppHost.launch(shadowOf(contacts).getNextStartedActivity());
		detail = detailController.get();
		return detail;
	}

	private String details() {
		// The details are one TextView, the first child of the scroll view.
		return ((TextView) ((ScrollView) detail.findViewById(R.id.vsl_details_scrollview)).getChildAt(0)).getText()
				.toString();
	}

	private Intent click(int buttonId) {
		detail.findViewById(buttonId).performClick();
		ShadowLooper.idleMainLooper();
		// Returns null when the click starts no activity, as when it opens the number menu
		// instead.
		return shadowOf(detail).getNextStartedActivity();
	}

	private void option(int id) {
		// Builds a menu item with the given id and hands it to the screen as if it were picked
		// from the options menu.
		detail.onOptionsItemSelected(AppHost.optionsItem(detail, id));
		ShadowLooper.idleMainLooper();
	}

	private void setPrefix(String typed, int button) {
		// Option 1 opens the prefix prompt; the text goes into its field and the dialog is closed
		// with the given button.
		option(1);
		((EditText) AppHost.latestDialog().findViewById(R.id.editText_prompt)).setText(typed);
		AppHost.press(button);
	}

	@Test
	public void j16_detailScreenShowsTheTappedContact() {
		tapRow(0);
		// Runs of line breaks are squeezed to one, so the check ignores blank spacing lines; the
		// remark's |nl| marker shows here as a space.
		String shown = details().replaceAll("\n+", "\n");
		assertEquals("Name : Anna Smith\nPhone 1 : 5550100\nPhone 2 : \nPhone 3 : \nEmail : anna@example.com\n"
				+ "Company : Acme\nJob title : Engineer\nAddress : \n1 Main St\nSpringfield\nIL\n62701\n"
				+ "Remark : \nMet at the fair", shown);
		tapRow(1);
		// Carl's second number carries his blacklist switch, so the screen tags it.
		assertTrue(details().contains("Phone 2 : 5550124 < Blacklist >\n"));
	}

	@Test
	public void j16_detailScreenStartsWithoutTheContactsListOrItsSavedCopy() {
		// Clears both the in-memory list and its file copy, so the screen opens from a bare intent
		// with no contact to show.
		ReflectionHelpers.setStaticField(MetaPeopleArray.class, "VslArrayList", null);
		RuntimeEnvironment.getApplication().deleteFile("deviceReCreatedExtraContacts.txt");
		detail = AppHost.startActivity(new Intent(RuntimeEnvironment.getApplication(), VslDisplay.class));
		// Even with no contact the screen lays out the labelled template, and a search reports the
		// typed name, in capitals, as not found.
		assertTrue(details().startsWith("Name : "));
		((AutoCompleteTextView) detail.findViewById(R.id.AutoCompleteTextForFindingVsl)).setText("Anna");
		detail.findViewById(R.id.searchButton).performClick();
		assertEquals("Contacts ANNA not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j17_searchByFirstNameShowsTheContactOrSaysWhy() {
		tapRow(0);
		AutoCompleteTextView search = (AutoCompleteTextView) detail.findViewById(R.id.AutoCompleteTextForFindingVsl);
		// Mixed case still finds Hal, so the first-name match ignores case; a found contact clears
		// the search field.
		search.setText("hAL");
		detail.findViewById(R.id.searchButton).performClick();
		assertTrue(details().startsWith("Name : Hal Ito"));
		assertEquals("", search.getText().toString());

		search.setText("Zed");
		detail.findViewById(R.id.searchButton).performClick();
		assertEquals("Contacts ZED not found", ShadowToast.getTextOfLatestToast());
		// The failed search also cleared the field, so this second click reaches the empty-input
		// check.
		detail.findViewById(R.id.searchButton).performClick();
		assertEquals("Please type a first name", ShadowToast.getTextOfLatestToast());

		search.setText("Carl");
		// Picking a suggestion shows that contact without pressing the search button.
		search.getOnItemClickListener().onItemClick(null, search, 0, 0);
		assertTrue(details().startsWith("Name : Carl Brown"));
	}

	@Test
	public void j18_oneNumberIsUsedAtOnce() {
		tapRow(0);
		// Anna has one number, so each button acts on it at once with no menu: dial calls it,
		// keypad opens the dialler, SMS opens SmsActivity carrying the number.
		Intent call = click(R.id.dialButton);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		Intent keypad = click(R.id.keyButton);
		assertEquals(Intent.ACTION_DIAL, keypad.getAction());
		Intent sms = click(R.id.smsButton);
		assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("5550100", sms.getStringExtra("phoneNo"));
	}

	@Test
	public void j18_severalNumbersOpenTheNumberMenuAndThePrefixGoesOnlyWhereSwitchedOn() {
		tapRow(0);
		// A prefix of 9 is set on Anna's screen and is kept after that screen closes.
		setPrefix("9", DialogInterface.BUTTON_POSITIVE);
		detailController.pause().stop().destroy();

		tapRow(1);
		// Carl has two numbers, so dial starts nothing and opens a number menu; only the second
		// number, whose switch is on, gets the 9 prefix.
		assertNull(click(R.id.dialButton));
		ListView numbers = AppHost.latestDialog().getListView();
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("5550123", numbers.getAdapter().getItem(0).toString());
		assertEquals("95550124", numbers.getAdapter().getItem(1).toString());
		// Picking an entry dials that entry's text, prefix included: item 1 gives tel:95550124,
		// item 0 gives tel:5550123.
		shadowOf(numbers).performItemClick(1);
		assertEquals("tel:95550124", shadowOf(detail).getNextStartedActivity().getDataString());
		click(R.id.dialButton);
		shadowOf(AppHost.latestDialog().getListView()).performItemClick(0);
		assertEquals("tel:5550123", shadowOf(detail).getNextStartedActivity().getDataString());
		// a long press opens the pressed button's number menu without a tap
		detail.onContextItemSelected(AppHost.contextMenu(detail, detail.findViewById(R.id.smsButton)).findItem(206));
		// Item 206 of the SMS button's context menu sends to the second number, with its prefix.
		assertEquals("95550124", shadowOf(detail).getNextStartedActivity().getStringExtra("phoneNo"));
		detailController.pause().stop().destroy();

		tapRow(2);
		// Hal's only number has its switch on, so the keypad gets the prefixed number straight
		// away.
		assertEquals("tel:95550500", click(R.id.keyButton).getDataString());
		detailController.pause().stop().destroy();

		tapRow(3);
		// Kim's number starts with a letter, so no intent is started and a toast says why.
		assertNull(click(R.id.dialButton));
		assertEquals(" Invalid phone number", ShadowToast.getTextOfLatestToast());
	}

	private Intent mailOf(Intent chooser) {
		// Mail goes through a chooser; the wrapped SENDTO intent is taken from EXTRA_INTENT so its
		// address can be checked.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		return mail;
	}

	@Test
	public void j19_j20_mailAndShareGoToTheContactsAddress() {
		tapRow(0);
		assertEquals("mailto:anna@example.com", mailOf(click(R.id.mailButton)).getDataString());
		// Option 3 shares by mail to the same address, with text that names the app's package.
		option(3);
		Intent share = mailOf(shadowOf(detail).getNextStartedActivity());
		assertEquals("mailto:anna@example.com", share.getDataString());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(detail.getPackageName()));
		detailController.pause().stop().destroy();

		tapRow(1);
		// Carl has no email, so the mailto URI has no address.
		assertEquals("mailto:", mailOf(click(R.id.mailButton)).getDataString());
	}

	@Test
	public void j21_prefixDialogKeepsThePrefixAndHandsItToTheContactsTab() {
		tapRow(0);
		// The typed text has spaces on both sides, and it is stored trimmed, as 555.
		setPrefix(" 555 ", DialogInterface.BUTTON_POSITIVE);
		assertEquals("555", VslDisplay.prefixDialDigit);
		// Cancelling the prompt leaves the stored prefix as it was.
		setPrefix("7", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("555", VslDisplay.prefixDialDigit);
		detailController.pause().stop().destroy();
		// With the static field emptied, reopening the screen brings 555 back, so the prefix is
		// also saved outside that field.
		VslDisplay.prefixDialDigit = "";
		tapRow(0);
		assertEquals("555", VslDisplay.prefixDialDigit);
		detailController.pause().stop().destroy();

		// Pausing and resuming brings the contacts tab back to the front. Its option Menu.FIRST +
		// 4, once confirmed, takes the prefix off the start of stored numbers: Anna's 5550100
		// loses its leading 555 and becomes 0100.
		contactsController.pause().resume();
		contacts.onOptionsItemSelected(AppHost.optionsItem(contacts, Menu.FIRST + 4));
		ShadowLooper.idleMainLooper();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0100", contacts.getArrL().get(0).getTel1());
	}

	@Test
	public void j22_preferencesScreenAndColourOnReturn() {
		tapRow(0);
		// Option 2 starts the preferences screen for a result.
		option(2);
		Intent prefsIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		ContactsPreferenceActivity prefs = AppHost.startActivity(prefsIntent);
		PreferenceScreen screen = prefs.getPreferenceScreen();
		// The screen holds eight preferences, among them the colour list, call recording and
		// inverted sort.
		assertEquals(8, screen.getPreferenceCount());
		((ListPreference) screen.findPreference("selected_color_option")).setValue("3");
		assertTrue(screen.findPreference("record_boolean") != null && screen.findPreference("sort_inverted_boolean") != null);

		// The result comes back as cancelled, yet both backgrounds are repainted with the colour
		// stored as value 3, so the screen goes by the saved preference on return and not by the
		// result code.
		shadowOf(detail).receiveResult(prefsIntent, Activity.RESULT_CANCELED, null);
		View top = detail.findViewById(R.id.topcolor);
		assertEquals(R.drawable.backgroundgreen, shadowOf(top.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.backgroundgreen,
				shadowOf(detail.findViewById(R.id.vsl_details_scrollview).getBackground()).getCreatedFromResId());
	}

	@Test
	public void j23_smsIsRefusedWhenEmptyAndSentInPartsWithReports() throws Exception {
		tapRow(0);
		// The SMS button's intent is launched as a real SmsActivity, which fills the number field
		// from its phoneNo extra.
		ActivityController<SmsActivity> smsController = AppHost.launch(click(R.id.smsButton));
		SmsActivity sms = smsController.get();
		EditText number = (EditText) sms.findViewById(R.id.editText1PhoneNo);
		EditText message = (EditText) sms.findViewById(R.id.editText2smsMessage);
		assertEquals("5550100", number.getText().toString());
		// With a number but no text, the message check fires; after that a number made only of a
		// space is refused even with a message.
		sms.findViewById(R.id.button1).performClick();
		assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());
		number.setText(" ");
		message.setText("Hello");
		sms.findViewById(R.id.button1).performClick();
		assertEquals("Please type a phone number", ShadowToast.getTextOfLatestToast());

		number.setText("5550100");
		// 200 characters are more than one SMS holds, so the manager splits them into two parts,
		// which join back into the whole text.
		message.setText("x".repeat(200));
		sms.findViewById(R.id.button1).performClick();
		TextView sent = (TextView) sms.findViewById(R.id.textView2sending);
		TextView delivered = (TextView) sms.findViewById(R.id.textView3delivering);
		assertEquals("Sending…", sent.getText().toString());
		assertEquals("Waiting for delivery…", delivered.getText().toString());
		ShadowSmsManager.TextMultipartParams params = shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		assertEquals("5550100", params.getDestinationAddress());
		assertEquals(2, params.getParts().size());
		assertEquals("x".repeat(200), String.join("", params.getParts()));

		// Each part has its own sent and delivery intents, and firing them updates the two status
		// lines: part 0 sent with RESULT_OK shows the number, and its delivery report shows
		// Delivered.
		params.getSentIntents().get(0).send(sms, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Sent to 5550100", sent.getText().toString());
		params.getDeliveryIntents().get(0).send();
		ShadowLooper.idleMainLooper();
		assertEquals("Delivered", delivered.getText().toString());
		// A result code other than RESULT_OK, here 1, shows failure even after an earlier part
		// went through.
		params.getSentIntents().get(1).send(sms, 1, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Sending failed", sent.getText().toString());

		// a second send listens with one pair of receivers, and a closed screen with none
		sms.findViewById(R.id.button1).performClick();
		// One receiver per action after a second send shows that sends do not stack receivers;
		// destroying the screen removes them.
		ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(1, device.getReceiversForIntent(new Intent("SENT_SMS")).size());
		assertEquals(1, device.getReceiversForIntent(new Intent("DELIVER_SMS")).size());
		smsController.pause().stop().destroy();
		assertEquals(0, device.getReceiversForIntent(new Intent("SENT_SMS")).size());
		assertEquals(0, device.getReceiversForIntent(new Intent("DELIVER_SMS")).size());
	}
}
