/*
 * Robolectric tests for the four call-log tabs. Each test saves two contacts and seeds the call
 * log. showTab then starts the main screen and the contacts tab before switching to a call-log
 * tab, so both activities are alive. rows() and tapRow() read the list and each row's menu.
 * AsyncTask work runs inline unless a test queues it itself.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs J24 and J25 on the four call-log tabs, started as the start starts the current tab. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabsTest {
	private static final String B = LiteAddressFree.blankInStringNotShow;
	private static final String OFF = LiteAddressFree.OFF;
	private static final String ON = LiteAddressFree.ON;
	/**
	 * Indexes in the main TabHost; index 0 is the contacts tab.
	 */
	private static final int ALL = 1, MISSED = 2, INCOMING = 3, OUTGOING = 4;
	/**
	 * Base call time in milliseconds; a larger offset makes a newer call, so addCalls's rows come
	 * out newest first.
	 */
	private static final long T = 1_780_000_000_000L;

	private LiteAddressMain main;
	private ActivityController<LiteAddressFree> contactsController;
	private ActivityController<ListActivity> tabController;
	private ListActivity tab;

	@Before
	public void setUpDevice() throws Exception {
		AppHost.prepareDevice();
		// Runs the tabs' background loads on the calling thread, so the lists are filled once the
		// looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Nineteen fields per contact; Carl's ON in field 17 blacklists his second number,
		// 5550124, which is why his outgoing call shows < Blacklist >.
		String[][] people = {
				{ "Smith", "Anna", "555-0100", B, B, "anna@example.com", B, B, B, B, "Acme", B, B, OFF, OFF, OFF, OFF,
						OFF, OFF },
				{ "Brown", "Carl", "5550123", "5550124", B, B, B, B, B, B, B, B, B, OFF, OFF, OFF, OFF, ON, OFF } };
		AppHost.saveContacts(people);
	}

	private void addCalls() {
		// Seven calls, newest first: one matches Anna, two match Carl (one in +1 form), two carry
		// the negative numbers the tab shows as unknown and private, and two match no contact.
		AppHost.addCall("5550100", CallLog.Calls.INCOMING_TYPE, T + 10, 125);
		AppHost.addCall("+1 555 0123", CallLog.Calls.MISSED_TYPE, T + 9, 0);
		AppHost.addCall("5550124", CallLog.Calls.OUTGOING_TYPE, T + 8, 3725);
		AppHost.addCall("-1", CallLog.Calls.INCOMING_TYPE, T + 7, 30);
		AppHost.addCall("-2", CallLog.Calls.MISSED_TYPE, T + 6, 0);
		AppHost.addCall("5559999", CallLog.Calls.OUTGOING_TYPE, T + 5, 5);
		AppHost.addCall("123", CallLog.Calls.INCOMING_TYPE, T + 4, 61);
		// Fourteen older missed calls, 5552010 to 5552023 at T down to T - 13, make 21 calls in
		// all, so the All tab needs a second page.
		for (int i = 0; i < 14; i++) {
			AppHost.addCall("55520" + (10 + i), CallLog.Calls.MISSED_TYPE, T - i, 0);
		}
	}

	/** Starts the app, the contacts tab, then switches to the call-log tab and starts its activity. */
	private ListActivity showTab(int index) {
		main = AppHost.startMain();
		contactsController = AppHost.launchCurrentTab(main);
		// The contacts tab is launched first and kept in contactsController, because the menu and
		// add tests reach it later.
		main.getTabHost().setCurrentTab(index);
		tabController = AppHost.launchCurrentTab(main);
		tab = tabController.get();
		ShadowLooper.idleMainLooper();
		return tab;
	}

	/** Name, number, call type and duration of each row the tab shows. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView list = tab.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.list_view_text)).getText().toString();
			// A row's text holds the name, an optional blacklist mark, the number, and a last line
			// whose first word is the call type; the words after that word are dropped.
			String[] lines = text.split("\n+");
			lines[lines.length - 1] = lines[lines.length - 1].split(" ")[0];
			rows.add(String.join(" | ", lines) + " | " + ((TextView) row.findViewById(R.id.text_duration)).getText());
		}
		return rows;
	}

	private void scrollToEnd() {
		ListView list = tab.getListView();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// Reports rows count - 6 to count - 1 as visible, for example 9 to 14 of 15, so the list
		// seems scrolled to its end before it comes to rest.
		scroll.onScroll(list, count - 6, 6, count);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j24_allTabListsEveryCallNewestFirstMatchedAndPaged() {
		addCalls();
		showTab(ALL);
		assertEquals("Please wait loading…", shadowOf(AppHost.latestDialog()).getTitle().toString());
		assertTrue(!AppHost.latestDialog().isShowing());
		List<String> rows = rows();
		assertEquals(15, rows.size());
		// Durations are seconds shown as mm:ss or hh:mm:ss: 125 gives 02:05 and 3725 gives
		// 01:02:05.
		assertEquals(List.of("Anna Smith | 5550100 | Incoming | 02:05", "Carl Brown | +1 555 0123 | Missed | 00:00",
				"Carl Brown | < Blacklist > | 5550124 | Outgoing | 01:02:05", "Unknown Name | Unknown Phone Number | Incoming | 00:30",
				"Unknown Name | Private Phone Number | Missed | 00:00", "Unknown Name | 5559999 | Outgoing | 00:05",
				"Unknown Name | 123 | Incoming | 01:01"), rows.subList(0, 7));
		scrollToEnd();
		// The second page brings the other six calls, 15 + 6 = 21, with the oldest missed call
		// last.
		assertEquals(21, rows().size());
		assertEquals("Unknown Name | 5552023 | Missed | 00:00", rows().get(20));
	}

	@Test
	public void j24_missedTabListsOnlyMissedCallsAndPages() {
		addCalls();
		showTab(MISSED);
		assertEquals(15, rows().size());
		assertEquals(List.of("Carl Brown | +1 555 0123 | Missed | 00:00",
				"Unknown Name | Private Phone Number | Missed | 00:00"), rows().subList(0, 2));
		scrollToEnd();
		// Missed calls number 2 + 14 = 16, so the page after the first 15 adds one row.
		assertEquals(16, rows().size());
	}

	@Test
	public void j24_incomingTabListsOnlyIncomingCalls() {
		addCalls();
		showTab(INCOMING);
		assertEquals(List.of("Anna Smith | 5550100 | Incoming | 02:05",
				"Unknown Name | Unknown Phone Number | Incoming | 00:30", "Unknown Name | 123 | Incoming | 01:01"),
				rows());
	}

	@Test
	public void j24_outgoingTabListsOnlyOutgoingCalls() {
		addCalls();
		showTab(OUTGOING);
		assertEquals(List.of("Carl Brown | < Blacklist > | 5550124 | Outgoing | 01:02:05", "Unknown Name | 5559999 | Outgoing | 00:05"),
				rows());
	}

	@Test
	public void j24_emptyLogShowsNoHistory() {
		for (int index : new int[] { ALL, MISSED, INCOMING, OUTGOING }) {
			showTab(index);
			// No calls were added, so each of the four tabs shows its empty view.
			View empty = tab.getListView().getEmptyView();
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals("No history", ((TextView) empty).getText().toString().trim());
		}
	}

	@Test
	public void j24_unknownNumbersAreMarkedWithTheBlockingPreference() {
		// Setting unknownphone_boolean in the default preferences also marks the unknown-number
		// row with < Blacklist >.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", 0).edit()
				.putBoolean("unknownphone_boolean", true).commit();
		addCalls();
		showTab(INCOMING);
		assertEquals(List.of("Anna Smith | 5550100 | Incoming | 02:05",
				"Unknown Name | < Blacklist > | Unknown Phone Number | Incoming | 00:30",
				"Unknown Name | 123 | Incoming | 01:01"), rows());
	}

	/** The call log's provider, keeping each cursor it hands out. */
	public static class KeptCursorsProvider extends ContactsProvider {
		/**
		 * Static and shared by every test, so a test that uses it clears it first.
		 */
		static final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void j24_eachTabClosesTheCallLogCursorItRead() {
		KeptCursorsProvider.cursors.clear();
		Robolectric.setupContentProvider(KeptCursorsProvider.class, CallLog.AUTHORITY);
		addCalls();
		for (int index : new int[] { ALL, MISSED, INCOMING, OUTGOING }) {
			showTab(index);
			// The restart runs the tab's lifecycle once more; the check below expects two queries
			// per tab, 4 × 2 = 8, and all of them closed.
			tabController.pause().stop().start().resume();
		}
		assertEquals(8, KeptCursorsProvider.cursors.size());
		for (Cursor cursor : KeptCursorsProvider.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void j24_aTabClosedWhileItsFirstPageLoadsLetsTheLoadEnd() {
		addCalls();
		for (int index : new int[] { ALL, MISSED, INCOMING, OUTGOING }) {
			List<Runnable> loads = new ArrayList<Runnable>();
			// Loads are queued instead of run, so the tab is destroyed while its first page is
			// still pending; running the load afterwards must not fail.
			ShadowPausedAsyncTask.overrideExecutor(loads::add);
			showTab(index);
			tabController.pause().stop().destroy();
			assertEquals(1, loads.size());
			loads.get(0).run();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Taps a row and returns the titles of the menu it opens. */
	private List<String> tapRow(int row) {
		ListView list = tab.getListView();
		ShadowLooper.idleMainLooper();
		shadowOf(list).performItemClick(row);
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		// A tap on an unknown or private number shows only a toast, so an earlier or dismissed
		// dialog yields no titles.
		ListView items = AppHost.latestDialog() == null ? null : AppHost.latestDialog().getListView();
		if (items != null && AppHost.latestDialog().isShowing()) {
			for (int i = 0; i < items.getAdapter().getCount(); i++) {
				titles.add(items.getAdapter().getItem(i).toString());
			}
		}
		return titles;
	}

	private void pick(int item) {
		shadowOf(AppHost.latestDialog().getListView()).performItemClick(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j25_allTabRowMenuCallsKeypadSmsAndViewsTheContact() {
		addCalls();
		showTab(ALL);
		assertEquals(List.of("Direct Call (5550100)", "Key Pad (5550100)", "SMS (5550100)", "View Anna Smith"),
				tapRow(0));
		pick(0);
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		tapRow(0);
		pick(1);
		assertEquals(Intent.ACTION_DIAL, shadowOf(tab).getNextStartedActivity().getAction());
		tapRow(0);
		pick(2);
		Intent sms = shadowOf(tab).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("5550100", sms.getStringExtra("address"));
		// the contacts tab's sort reorders its list after this tab matched the rows
		LiteAddressFree contacts = contactsController.get();
		// Sorting by last name (Menu.FIRST + 102) reorders the contacts list; View must still open
		// Anna's details.
		contacts.onOptionsItemSelected(AppHost.optionsItem(contacts, Menu.FIRST + 102));
		tapRow(0);
		pick(3);
		Intent view = shadowOf(tab).getNextStartedActivity();
		assertEquals(VslDisplay.class.getName(), view.getComponent().getClassName());
		assertEquals("Anna", view.getStringExtra("firstName"));
		assertEquals("555-0100", view.getStringExtra("tel1"));
	}

	@Test
	public void j25_incomingTabViewsAContactAndOnlyToastsAnUnknownNumber() {
		addCalls();
		showTab(INCOMING);
		assertEquals(List.of(), tapRow(1));
		assertEquals("Unknown Phone Number", ShadowToast.getTextOfLatestToast());
		// the reversed-sort preference reorders the contacts when their tab is shown again
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", 0).edit()
				.putBoolean("sort_inverted_boolean", true).commit();
		contactsController.pause().resume();
		// Row 0 is Anna's incoming call; its fourth menu item still names her after the reversed
		// order.
		assertEquals("View Anna Smith", tapRow(0).get(3));
		pick(3);
		assertEquals("Smith", shadowOf(tab).getNextStartedActivity().getStringExtra("lastName"));
	}

	/** Adds the number of a row through the contacts tab's add-from-log dialog, as "Add" does. */
	private void addThroughContactsTab(int row, String number, String name) {
		assertEquals("Add (" + number + ")", tapRow(row).get(3));
		// The tab is paused before the pick, as a switch to the contacts tab would pause it, and
		// resumed afterwards so the new name shows.
		tabController.pause();
		pick(3);
		// Add switches the host to tab 0 and opens the add-from-log dialog with the row's number
		// as Phone 1.
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(number, ((EditText) AppHost.latestDialog().findViewById(R.id.editText_tel1)).getText()
				.toString());
		((EditText) AppHost.latestDialog().findViewById(R.id.editText_first_Name)).setText(name);
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		tabController.resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j25_missedTabAddsAnUnknownNumberAndOnlyToastsAPrivateOne() {
		addCalls();
		showTab(MISSED);
		assertEquals(List.of(), tapRow(1));
		assertEquals("Private Phone Number", ShadowToast.getTextOfLatestToast());
		addThroughContactsTab(2, "5552010", "Gil");
		// The name shows as the first name, a space and the empty last name, hence two spaces
		// before the separator.
		assertEquals("Gil  | 5552010 | Missed | 00:00", rows().get(2));
	}

	@Test
	public void j25_outgoingTabAddsAnUnknownNumberAndShowsItsNameOnReturn() {
		addCalls();
		showTab(OUTGOING);
		addThroughContactsTab(1, "5559999", "Hana");
		assertEquals("Hana  | 5559999 | Outgoing | 00:05", rows().get(1));
		assertEquals(List.of("Direct Call (5559999)", "Key Pad (5559999)", "SMS (5559999)", "View Hana "), tapRow(1));
	}
}
