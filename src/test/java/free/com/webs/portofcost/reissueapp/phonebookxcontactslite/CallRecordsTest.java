/*
 * Robolectric tests for the call-records tab, which lists the files in the WhoseCallRecords folder
 * on external storage. record() creates a file there and tells Robolectric's media player its
 * length. showTab() starts the main screen, then the contacts tab, then tab 5, so the files must
 * exist before it runs. Tests then press the play, stop, edit and delete buttons and check the
 * list and the player's state.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs J26 and J27: the call records tab, started as the start starts the current tab. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {
	private File folder;
	private CallRecordsActivity records;

	@Before
	public void prepare() {
		AppHost.prepareDevice();
		folder = new File(Environment.getExternalStorageDirectory(), "WhoseCallRecords");
	}

	private void record(String name, int millis) throws Exception {
		// mkdirs runs for every file, so the first record also creates the folder.
		folder.mkdirs();
		File file = new File(folder, name);
		file.createNewFile();
		// a device reads the length from the file; Robolectric's player is told it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	private CallRecordsActivity showTab() {
		LiteAddressMain main = AppHost.startMain();
		AppHost.startCurrentTab(main);
		main.getTabHost().setCurrentTab(5);
		records = (CallRecordsActivity) AppHost.startCurrentTab(main);
		return records;
	}

	private ListView list() {
		return (ListView) records.findViewById(R.id.recordsList);
	}

	private List<String> listed() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			names.add((String) list().getAdapter().getItem(i));
		}
		// Sorted because the order of a folder listing is not fixed; sort(null) uses natural
		// String order.
		names.sort(null);
		return names;
	}

	private boolean enabled(int id) {
		return records.findViewById(id).isEnabled();
	}

	private int position(String name) {
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			if (list().getAdapter().getItem(i).equals(name)) {
				return i;
			}
		}
		// A name missing from the list fails the test at once.
		throw new AssertionError(name);
	}

	@Test
	public void j26_emptyFolderDisablesTheButtonsAndShowsTheEmptyText() {
		// The folder exists but holds no file.
		folder.mkdirs();
		showTab();
		assertFalse(enabled(R.id.playButton) || enabled(R.id.pasueButton) || enabled(R.id.editButton)
				|| enabled(R.id.delButton));
		assertEquals(View.VISIBLE, list().getEmptyView().getVisibility());
		assertEquals("No Call Record", ((TextView) list().getEmptyView()).getText().toString().trim());
	}

	@Test
	public void j26_pickPlayAndStopARecord() throws Exception {
		record("Anna T-5550100 2026-12-01 1000.mp4", 90000);
		record("T-PrivatePhoneNo 2026-12-02 1100.mp4", 30000);
		showTab();
		assertEquals(List.of("Anna T-5550100 2026-12-01 1000.mp4", "T-PrivatePhoneNo 2026-12-02 1100.mp4"), listed());
		// Play before any row is chosen only shows a toast.
		records.findViewById(R.id.playButton).performClick();
		assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

		// A tap selects the file and shows its name in playtext.
		shadowOf(list()).performItemClick(position("Anna T-5550100 2026-12-01 1000.mp4"));
		assertEquals("Anna T-5550100 2026-12-01 1000.mp4",
				((TextView) records.findViewById(R.id.playtext)).getText().toString());
		records.findViewById(R.id.playButton).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(enabled(R.id.pasueButton));
		assertFalse(enabled(R.id.playButton));
		// The seek bar's maximum is the record's length in milliseconds, the 90000 registered by
		// record().
		assertEquals(90000, ((SeekBar) records.findViewById(R.id.record_progress_bar)).getMax());
		// player is a private field of the activity, read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(records, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(new File(folder, "Anna T-5550100 2026-12-01 1000.mp4").getPath()),
				shadowOf(player).getDataSource());

		records.findViewById(R.id.pasueButton).performClick();
		// The pause button releases the player, so its state is END rather than paused, and play
		// is enabled again.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(enabled(R.id.playButton));
		assertFalse(enabled(R.id.pasueButton));
	}

	@Test
	public void j27_editModeDeletesTheCheckedRecordsAfterConfirmation() throws Exception {
		record("a.mp4", 1000);
		record("b.mp4", 1000);
		record("c.mp4", 1000);
		showTab();
		records.findViewById(R.id.editButton).performClick();
		// Edit switches the list to multiple choice, where delete acts on the checked rows.
		assertEquals(ListView.CHOICE_MODE_MULTIPLE, list().getChoiceMode());
		records.findViewById(R.id.delButton).performClick();
		assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

		list().setItemChecked(position("a.mp4"), true);
		list().setItemChecked(position("c.mp4"), true);
		records.findViewById(R.id.delButton).performClick();
		assertEquals("Delete records", shadowOf(AppHost.latestDialog()).getTitle().toString());
		// Cancelling the confirmation leaves all three files.
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, folder.list().length);

		records.findViewById(R.id.delButton).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// Confirming deletes a.mp4 and c.mp4 from the folder and from the list, and the list
		// returns to single choice.
		assertEquals(List.of("b.mp4"), List.of(folder.list()));
		assertEquals(List.of("b.mp4"), listed());
		assertEquals(ListView.CHOICE_MODE_SINGLE, list().getChoiceMode());
	}
}
