/*
 * Starts the main activity on a prepared device and checks that its tab host holds six tabs, each
 * tag launching the expected activity from the app's package. It then starts the contacts tab and
 * checks its list, its saved file and the service it asks to start.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the start opens the six tabs, and the contacts tab shows the first-run list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainRecordsSixTabsAndContactsTabShowsBundledList() {
		AppHost.prepareDevice();
		LiteAddressMain main = AppHost.startMain();
		TabHost host = main.getTabHost();
		// Pairs a tab tag with the simple class name its intent must target; the package comes
		// from LiteAddressFree, so all six activities must share its package.
		String[][] tabs = { { "contactsList", "LiteAddressFree" }, { "contactsPhoneLog", "ContactsPhoneLog" },
				{ "contactsPhoneLogMiss", "ContactsPhoneLogMiss" },
				{ "contactsPhoneLogIncoming", "ContactsPhoneLogIncoming" },
				{ "contactsPhoneLogOutgoing", "ContactsPhoneLogOutgoing" },
				{ "contactsPhoneRecords", "CallRecordsActivity" } };
		for (String[] tab : tabs) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tab[0]);
			assertNotNull(tab[0], spec);
			assertEquals(LiteAddressFree.class.getPackage().getName() + "." + tab[1],
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}

		// Assumes the current tab after start is the contacts tab, since the instanceof check
		// below fails otherwise.
		Activity contacts = AppHost.startCurrentTab(main);
		assertTrue(contacts instanceof LiteAddressFree);
		ListView list = ((LiteAddressFree) contacts).myListView;
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anna, Smith\nPhone : 5550100", list.getAdapter().getItem(0));
		assertTrue(new File(contacts.getFilesDir(), LiteAddressFree.deviceFileNamePro).exists());
		assertNotNull("the contacts tab starts the phone service", AppHost.startRequestedService());
	}
}
