/*
 * Drives MService1's call handling by changing the Robolectric phone's call state and number, then
 * checks what the service leaves behind: the caller toast, the posted notification, the ringer
 * mode, a hung-up call and the MediaRecorder for the call. Setup saves three contacts, starts the
 * main screen and the contacts tab, then starts the service that tab asked for. Preferences are
 * written straight to the app's default preferences file before a call, and each state change
 * idles the main looper so the listener has run before the checks.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** Jobs J28 to J30: MService1, started by the contacts tab, on Robolectric's phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {
	/**
	 * Short names for LiteAddressFree's empty-field marker and switch values, used to fill the
	 * contact rows.
	 */
	private static final String B = LiteAddressFree.blankInStringNotShow;
	private static final String OFF = LiteAddressFree.OFF;
	private static final String ON = LiteAddressFree.ON;

	/**
	 * Taken from the running application in setup and shared by the helpers and tests.
	 */
	private Context app;
	private TelephonyManager phone;
	private AudioManager audio;
	private SharedPreferences settings;

	@Before
	public void startAppAndService() throws Exception {
		AppHost.prepareDevice();
		app = RuntimeEnvironment.getApplication();
		String[][] people = {
				{ "Smith", "Anna", "555-0100", B, B, B, B, B, B, B, "Acme", "Engineer", "Met at|nl|the fair", OFF, OFF,
						OFF, OFF, OFF, OFF },
				{ "Brown", "Carl", "5550123", "5550124", B, B, B, B, B, B, B, B, B, OFF, OFF, OFF, OFF, ON, OFF },
				{ "Ng (Jr.)", "Dee-Ann", "5550300", B, B, B, B, B, B, B, B, B, B, OFF, OFF, OFF, OFF, OFF, OFF } };
		AppHost.saveContacts(people);
		AppHost.startCurrentTab(AppHost.startMain());
		AppHost.startRequestedService();
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The default preferences file, named after the package; tests change it between calls and
		// the service's next call shows the change.
		settings = app.getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences",
				0);
	}

	private void callState(int state, String number) {
		// Sets the state and the incoming number together, then idles, so the service's listener
		// has reacted before the caller checks anything.
		shadowOf(phone).setCallState(state, number);
		ShadowLooper.idleMainLooper();
	}

	private String toastText(int textId) {
		// The service builds its own toast layout, so the text is looked up by id: toast_text for
		// ordinary callers, toast_text_black for blocked ones.
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(textId)).getText().toString();
	}

	private Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// The newest notification is the last in the list.
		return all.get(all.size() - 1);
	}

	@Test
	public void j28_ringingFromASavedNumberShowsTheCallerWithTheChosenDetails() {
		settings.edit().putBoolean("show_company_boolean", true).putBoolean("show_job_title_boolean", true)
				.putBoolean("show_remark_boolean", true).commit();
		// (555) 0100 matches Anna's saved 555-0100, so spaces and punctuation are ignored when
		// numbers are matched; here the remark's |nl| marker becomes a real line break.
		callState(TelephonyManager.CALL_STATE_RINGING, "(555) 0100");
		assertEquals("Anna Smith : (555) 0100\nCalling\n\nCompany : Acme\nJob Title : Engineer\nRemark : Met at\nthe fair",
				toastText(R.id.toast_text));
		Notification shown = notification();
		// The title repeats the toast's first line, the text joins the chosen details with a dash
		// between spaces, and tapping it opens LiteAddressMain.
		assertEquals("Anna Smith : (555) 0100", shadowOf(shown).getContentTitle().toString());
		assertEquals("Acme - Engineer - Met at\nthe fair", shadowOf(shown).getContentText().toString());
		assertEquals(LiteAddressMain.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// A known caller who is not blocked leaves the ringer alone.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void j28_notificationTextFollowsThePreferencesAndUnknownNumbersShowAlone() {
		settings.edit().putBoolean("show_company_boolean", true).commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals("Acme", shadowOf(notification()).getContentText().toString());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// Remark stays on from this edit into the unknown-number call below, which is why that
		// toast still ends with an empty Remark line.
		settings.edit().putBoolean("show_company_boolean", false).putBoolean("show_remark_boolean", true).commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals("Met at\nthe fair", shadowOf(notification()).getContentText().toString());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		callState(TelephonyManager.CALL_STATE_RINGING, "5559999");
		// An unknown number stands alone in the title, with Incoming call as the text.
		assertEquals("5559999\nCalling\n\nRemark : ", toastText(R.id.toast_text));
		assertEquals("5559999", shadowOf(notification()).getContentTitle().toString());
		assertEquals("Incoming call", shadowOf(notification()).getContentText().toString());
	}

	@Test
	public void j28_withoutTheSavedContactsFileACallerShowsAsUnknown() {
		// Without the saved contacts file even a saved number is unknown, and with no detail
		// preferences set the toast is only the number and Calling.
		app.deleteFile(LiteAddressFree.deviceFileNamePro);
		callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals("5550100\nCalling\n", toastText(R.id.toast_text));
	}

	@Test
	public void j29_blacklistedNumberIsSilencedOrHungUp() {
		// 555 0124 matches Carl's blacklisted second number: the toast uses the black layout, the
		// title tags the number, and the ringer stays silent until the call ends.
		callState(TelephonyManager.CALL_STATE_RINGING, "555 0124");
		assertEquals("Carl Brown : 555 0124\nin BlackList Calling\n", toastText(R.id.toast_text_black));
		assertEquals("Carl Brown : <BlackList>555 0124", shadowOf(notification()).getContentTitle().toString());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// With selected_blacklist_option at 1 the blocked call is ended instead; DeviceTelecom
		// turns that into an idle call state, and the ringer never leaves normal.
		settings.edit().putString("selected_blacklist_option", "1").commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "5550124");
		assertEquals(TelephonyManager.CALL_STATE_IDLE, phone.getCallState());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// Carl's first number is not blacklisted, so it keeps ringing.
		callState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		assertEquals(TelephonyManager.CALL_STATE_RINGING, phone.getCallState());
	}

	@Test
	public void j29_theUsersRingerModeStaysAndComesBackAfterASilencedCall() {
		// The ringer mode from before the call is what comes back, not a fixed normal mode; a call
		// that is not blocked does not touch it.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		callState(TelephonyManager.CALL_STATE_RINGING, "5550124");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void j29_unknownAndPrivateNumbersAreBlockedOnlyWithThePreference() {
		// A -2 number is shown as private and, without the preference, is not blocked.
		callState(TelephonyManager.CALL_STATE_RINGING, "-2");
		assertEquals("Private Phone Number\nCalling\n", toastText(R.id.toast_text));
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// unknownphone_boolean blocks both private numbers and empty ones, silencing them and
		// using the black layout.
		settings.edit().putBoolean("unknownphone_boolean", true).commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "-2");
		assertEquals("Private Phone Number\nin BlackList Calling\n", toastText(R.id.toast_text_black));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		callState(TelephonyManager.CALL_STATE_RINGING, "");
		assertEquals("Unknown Phone Number\nin BlackList Calling\n", toastText(R.id.toast_text_black));
	}

	private ShadowMediaRecorder recorder() {
		// Reads the recorder held by the service's static call listener; null means no recording
		// was set up.
		MediaRecorder recorder = MService1.myPhoneCallListener.recorder;
		return recorder == null ? null : shadowOf(recorder);
	}

	/**
	 * Every record name ends with a space, a date written as four, two and two digits, a space,
	 * four more digits and .mp4.
	 */
	private static final String DATE = " \\d{4}-\\d{2}-\\d{2} \\d{4}\\.mp4";

	@Test
	public void j30_answeredCallIsRecordedUntilItEnds() {
		settings.edit().putBoolean("record_boolean", true).commit();
		// The record is made once the call goes off-hook. Its name joins first and last name with
		// spaces and punctuation dropped, so Dee-Ann and Ng (Jr.) give DeeAnnNgJr, then T- and the
		// number, inside the WhoseCallRecords folder.
		callState(TelephonyManager.CALL_STATE_RINGING, "5550300");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		ShadowMediaRecorder recording = recorder();
		String path = recording.getOutputPath();
		assertTrue(path, path.matches(".*/WhoseCallRecords/DeeAnnNgJr T-5550300" + DATE));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recording.getAudioSource());
		// Going idle releases the recorder, and a toast reports the end.
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals("PHONE CALL RECORDING FINISHED!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j30_outgoingPrivateAndUnknownCallsNameTheirRecords() {
		settings.edit().putBoolean("record_boolean", true).commit();
		// An outgoing call's number comes from the NEW_OUTGOING_CALL broadcast, so the record is
		// named after Carl even though the off-hook state carries no number.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
		ShadowLooper.idleMainLooper();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(recorder().getOutputPath().matches(".*/CarlBrown T-5550123" + DATE));
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// Private (-2) and -1 numbers have no name, so their records are named by kind alone.
		callState(TelephonyManager.CALL_STATE_RINGING, "-2");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(recorder().getOutputPath().matches(".*/T-PrivatePhoneNo" + DATE));
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		callState(TelephonyManager.CALL_STATE_RINGING, "-1");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(recorder().getOutputPath().matches(".*/T-UnknownPhoneNo" + DATE));
	}

	@Test
	public void j30_nothingIsRecordedWithoutThePreference() {
		// Without record_boolean the call still goes off-hook, but no recorder is made.
		callState(TelephonyManager.CALL_STATE_RINGING, "5550300");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertNull(recorder());
	}
}
