/*
 * Runs as a restartable background service that reacts to phone call state and to outgoing-call
 * broadcasts. When a call rings, it reloads the contact table from a private file into the shared
 * static list and resolves the caller into name, number, blacklist flag, company, job title and
 * remark fields. It then shows a custom toast and a status-bar notification, and for blacklisted
 * callers, or unknown or private callers when that option is on, it first silences the ringer or
 * ends the call, depending on a preference. When the call goes off-hook and recording is enabled,
 * it records the microphone into a folder on external storage. On return to idle it stops the
 * recorder and restores the ringer mode. The outgoing-call receiver and the listener share
 * TELEPHONENUMBER and timeInterval, which the off-hook step reads to name the file and to delay
 * the recording start.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class MService1 extends Service {
	/**
	 * Written by the outgoing-call receiver or by the ringing case and read later by the off-hook
	 * case, so the recording is named after the latest call that set it.
	 */
	protected String TELEPHONENUMBER;
	/**
	 * Milliseconds to sleep between prepare() and start() of the recorder: 3000 after an
	 * outgoing-call broadcast, 500 after ringing, and 0 if neither has run yet.
	 */
	protected long timeInterval;
	private BroadcastReceiver br;
	private final static String ENCODING = "UTF-8";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must refer to this same
	 * instance.
	 */
	static XPhoneStateListener myPhoneCallListener;
	static final String newLineInStringNotShow = "|nl|";
	static final String blankInStringNotShow = "|blank_noSpace|";
	/**
	 * blackList is compared with ON to decide whether the ringing caller gets the blacklist
	 * handling.
	 */
	static final String ON = "|SwitchedOn|", OFF = "|SwitchedOff|";
	/**
	 * tempBuilderNew is shared static scratch space for cleaning a contact name into a file name,
	 * and it is cleared before each use.
	 */
	static StringBuffer tempBuilder = new StringBuffer(), tempPhoneBuilder = new StringBuffer(),
			tempBuilderNew = new StringBuffer();
	/**
	 * Separates records when the contact file is split and separates the lines of the toast text.
	 */
	static final String nextLine = "\n";
	/**
	 * Static list of contacts, emptied and rebuilt on every readDeviceFile call.
	 */
	static ArrayList<PeopleObject> vslArrayList = new ArrayList<PeopleObject>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY has the system recreate the service after killing it, so onCreate registers
		// the listener and receiver again; the possibly null intent is never read.
		return START_STICKY;
	}

	public void onCreate() {
		myPhoneCallListener = new XPhoneStateListener();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_CALL_STATE makes the system deliver ringing, off-hook and idle changes to
		// onCallStateChanged.
		tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
						// If the broadcast has no extras, getExtras() returns null and the
						// NullPointerException is caught below, which leaves the earlier number in
						// place.
						TELEPHONENUMBER = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
						// Outgoing calls get a longer wait before recording starts than the 500 ms
						// used for incoming calls.
						timeInterval = 3000;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		// Registration here must be matched by unregisterReceiver in onDestroy.
		registerReceiver(br, intentFilter);

		super.onCreate();
	}

	@Override
	public void onStart(Intent in, int startId) {
		super.onStart(in, startId);
	}

	/**
	 * Each of these option readers opens the preferences file again on every call and returns
	 * false when the key has never been saved.
	 */
	private boolean getUnknownOptionValue() {
		SharedPreferences settings = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
		boolean blacklistOption = settings.getBoolean("unknownphone_boolean", false);
		return blacklistOption;
	}

	private boolean getRecorderOptionValue() {
		SharedPreferences settings = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
		boolean recorderOption = settings.getBoolean("record_boolean", false);
		return recorderOption;
	}

	private boolean getCompanyNameBooleanOptionValue() {
		SharedPreferences settings = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
		boolean CompanyNameBooleanOption = settings.getBoolean("show_company_boolean", false);
		return CompanyNameBooleanOption;
	}

	private boolean getJobNameBooleanOptionValue() {
		SharedPreferences settings = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
		boolean jobNameBooleanOption = settings.getBoolean("show_job_title_boolean", false);
		return jobNameBooleanOption;
	}

	private boolean getRemarkBooleanOptionValue() {
		SharedPreferences settings = getSharedPreferences(
				"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
		boolean remarkBooleanOption = settings.getBoolean("show_remark_boolean", false);
		return remarkBooleanOption;
	}

	public void readDeviceFile(String devicefileName) {
		// removeAll on the list itself empties it, so no contacts from an earlier read remain.
		if (!vslArrayList.isEmpty()) {
			vslArrayList.removeAll(vslArrayList);
		}

		String result = "";
		try {
			@SuppressWarnings("deprecation")
			FileInputStream xfin = openFileInput(devicefileName);
			int length = xfin.available();
			byte[] buffer = new byte[length];
			xfin.read(buffer);
			result = EncodingUtils.getString(buffer, ENCODING);
			xfin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty check is needed because "".split returns one empty element, and splitting that
		// by tab would give a one-element array that fails at vslt[1].
		String[] oLine = result.isEmpty() ? new String[0] : result.split(nextLine);
		for (int res = 0; res < oLine.length; res++) {
			String[] vslt = oLine[res].split("\t");
			// Every line must yield at least 19 tab-separated fields; split drops trailing empty
			// strings, so a line whose last field is empty yields fewer elements and throws here,
			// since this loop is outside the try.
			PeopleObject vo = new PeopleObject(vslt[0], vslt[1], vslt[2], vslt[3], vslt[4], vslt[5], vslt[6], vslt[7],
					vslt[8], vslt[9], vslt[10], vslt[11], vslt[12], vslt[13], vslt[14], vslt[15], vslt[16], vslt[17],
					vslt[18]);
			vslArrayList.add(vo);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	public void onDestroy() {
		// Undoes both registrations from onCreate; LISTEN_NONE stops all further call-state
		// callbacks.
		unregisterReceiver(br);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myPhoneCallListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Keeps the recorder, the saved ringer mode and the resolved caller fields across callbacks,
	 * because off-hook and idle act on what the ringing case set up.
	 */
	public class XPhoneStateListener extends PhoneStateListener {
		MediaRecorder recorder;
		// the user's ringer mode while a blacklisted call is silenced, else -1
		int silencedRingerMode = -1;
		String FILE_NAME, FILE_PATH, outFile;
		File sdcardDir, sdPathFile;

		/**
		 * Defaults used until getContactName runs, which overwrites all six fields for each call.
		 */
		String conName = "", conNum = "", blackList = OFF, conCompany = "", conJob = "", conRmk = "";

		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// The file is read again on every ring, so changes made to the contact file are
				// seen by the next call.
				readDeviceFile("deviceExtraContactsPro.txt");
				getContactName(incomingNumber);
				TELEPHONENUMBER = incomingNumber;
				timeInterval = 500;

				// Blacklist handling applies when the caller's flag equals ON, or when conNum
				// holds one of the two literal placeholder texts and the unknown-number option is
				// enabled.
				if (blackList.equals(ON) || (conNum.equals("Unknown Phone Number") && getUnknownOptionValue())
						|| (conNum.equals("Private Phone Number") && getUnknownOptionValue())) {
					SharedPreferences settings = getSharedPreferences(
							"free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);

					// The choice is saved as a string and parsed; 0 silences the ringer, 1 ends
					// the call, and any other value does neither, but the toast and notification
					// still appear.
					int caseOption = Integer.parseInt(settings.getString(
							getResources().getString(R.string.selected_blacklist_option),
							getResources().getString(R.string.blacklist_default_value)));
					if (caseOption == 0) {
						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

						if (audioManager != null) {
							// The prior mode is saved before silencing so the idle case can
							// restore it; for example, a normal ringer is saved, switched to
							// silent, then set back to normal when the call ends.
							silencedRingerMode = audioManager.getRingerMode();
							audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						}
					} else if (caseOption == 1) {
						TelecomManager telecom = (TelecomManager) MService1.this
								.getSystemService(Context.TELECOM_SERVICE);

						try {
							// Failures from endCall, such as a missing permission, are printed,
							// and the notice is still shown.
							telecom.endCall();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A known conName already ends in " : ", so the text reads name, colon,
					// number; for an unknown caller it starts directly with the number.
					String combineNameNumBlackList = conName + conNum + "\nin BlackList Calling" + "" + nextLine;

					// showing Company name
					if (getCompanyNameBooleanOptionValue()) {
						combineNameNumBlackList += nextLine + "Company : " + conCompany + "";
					}
					// showing Job Title name
					if (getJobNameBooleanOptionValue()) {
						combineNameNumBlackList += nextLine + "Job Title : " + conJob + "";
					}
					// showing Remark
					if (getRemarkBooleanOptionValue()) {
						combineNameNumBlackList += nextLine + "Remark : " + conRmk + "";
					}

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The inner inflate builds a throwaway copy only to supply a parent ViewGroup
					// for layout parameters; attachToRoot is false, so the returned view is the
					// new layout itself.
					View layout = inflater.inflate(R.layout.toast_view_black,
							(ViewGroup) inflater.inflate(R.layout.toast_view_black, null)
									.findViewById(R.id.toastViewBlackLayout),
							false);

					TextView text = (TextView) layout.findViewById(R.id.toast_text_black);
					text.setText(combineNameNumBlackList);
					Toast t4 = new Toast(MService1.this);
					// Shown centered near the bottom, 50 pixels above the bottom edge.
					t4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
					t4.setDuration(Toast.LENGTH_LONG);
					t4.setView(layout);
					t4.show();

					String barContentText = getResources().getString(R.string.showtip);
					/**
					 * build the notification text from the enabled, non-empty fields; if none
					 * apply, the default tip text is shown
					 */
					if (getCompanyNameBooleanOptionValue() && !conCompany.trim().equals("")
							&& getJobNameBooleanOptionValue() && !conJob.trim().equals("")
							&& getRemarkBooleanOptionValue() && !conRmk.trim().equals("")) {
						barContentText = conCompany + " - " + conJob + " - " + conRmk;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conCompany + " - " + conJob;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						// For example, company "Sales" enabled, job title disabled, remark "VIP"
						// enabled gives the third branch and the text "Sales - VIP"; a field
						// counts only if its option is on and it is non-empty after trim.
						barContentText = conCompany + " - " + conRmk;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conCompany;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conJob + " - " + conRmk;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conJob;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conRmk;
					}

					NotificationManager barManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					// The ticker text marks the caller as blacklisted; the normal branch below
					// uses plain " Calling".
					Notification barMsg = new Notification(R.drawable.icon, conName + " <BlackList> Calling",
							System.currentTimeMillis());

					// Tapping the notification opens LiteAddressMain; FLAG_UPDATE_CURRENT reuses
					// one pending intent for request code 0.
					PendingIntent contentIntent = PendingIntent.getActivity(MService1.this, 0,
							new Intent(MService1.this, LiteAddressMain.class), PendingIntent.FLAG_UPDATE_CURRENT);

					barMsg.setLatestEventInfo(MService1.this, conName + "<BlackList>" + conNum, barContentText,
							contentIntent);
					// Both branches post with id 0, so each new call replaces the previous call's
					// notification.
					final int BAR_ID1 = 0;
					barManager.notify(BAR_ID1, barMsg);
				} else {
					// Same toast and notification steps as the blacklist branch, but using the
					// normal layouts and no ringer or call action.
					String combineNameNum = conName + conNum + "\nCalling" + nextLine;

					// showing Company name
					if (getCompanyNameBooleanOptionValue()) {
						combineNameNum += nextLine + "Company : " + conCompany + "";
					}
					// showing Job Title name
					if (getJobNameBooleanOptionValue()) {
						combineNameNum += nextLine + "Job Title : " + conJob + "";
					}
					// showing Remark
					if (getRemarkBooleanOptionValue()) {
						combineNameNum += nextLine + "Remark : " + conRmk + "";
					}

					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.toast_view,
							(ViewGroup) inflater.inflate(R.layout.toast_view, null).findViewById(R.id.toastViewLayout),
							false);
					TextView text = (TextView) layout.findViewById(R.id.toast_text);
					text.setText(combineNameNum);
					Toast t4 = new Toast(MService1.this);
					t4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
					t4.setDuration(Toast.LENGTH_LONG);
					t4.setView(layout);
					t4.show();

					String barContentText = getResources().getString(R.string.showtip);
					/**
					 * build the notification text from the enabled, non-empty fields; if none
					 * apply, the default tip text is shown
					 */
					if (getCompanyNameBooleanOptionValue() && !conCompany.trim().equals("")
							&& getJobNameBooleanOptionValue() && !conJob.trim().equals("")
							&& getRemarkBooleanOptionValue() && !conRmk.trim().equals("")) {
						barContentText = conCompany + " - " + conJob + " - " + conRmk;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conCompany + " - " + conJob;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conCompany + " - " + conRmk;
					} else if ((getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conCompany;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conJob + " - " + conRmk;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& (getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& !(getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conJob;
					} else if (!(getCompanyNameBooleanOptionValue() && !conCompany.trim().equals(""))
							&& !(getJobNameBooleanOptionValue() && !conJob.trim().equals(""))
							&& (getRemarkBooleanOptionValue() && !conRmk.trim().equals(""))) {
						barContentText = conRmk;
					}

					NotificationManager barManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					Notification barMsg = new Notification(R.drawable.icon, conName + " Calling",
							System.currentTimeMillis());

					PendingIntent contentIntent = PendingIntent.getActivity(MService1.this, 0,
							new Intent(MService1.this, LiteAddressMain.class), PendingIntent.FLAG_UPDATE_CURRENT);

					barMsg.setLatestEventInfo(MService1.this, conName + conNum, barContentText, contentIntent);
					final int BAR_ID1 = 0;
					barManager.notify(BAR_ID1, barMsg);
				}

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Recording needs mounted external storage and the record option; otherwise
				// off-hook does nothing.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (getRecorderOptionValue()) {
						readDeviceFile("deviceExtraContactsPro.txt");
						// Uses TELEPHONENUMBER rather than this callback's argument, so outgoing
						// calls are named by the number from the broadcast receiver.
						getContactName(TELEPHONENUMBER);
						// A simple date format
						long current = System.currentTimeMillis();
						Date date = new Date(current);
						// The pattern puts no colon between hour and minute, and file names are
						// unique only to the minute.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HHmm");
						String titleDATE = formatter.format(date);
						String finalPhoneNo = "";
						FILE_PATH = "WhoseCallRecords";
						// The literal values "-1", "" and null name the file as unknown, and "-2"
						// names it as private.
						if (TELEPHONENUMBER == null || TELEPHONENUMBER.equals("-1") || TELEPHONENUMBER.equals("")) {
							finalPhoneNo = "T-UnknownPhoneNo";
						} else if (TELEPHONENUMBER.equals("-2")) {
							finalPhoneNo = "T-PrivatePhoneNo";
						} else {
							// Clears the shared buffer before copying the name into it, then runs
							// StringReplaceTool.delete once for each listed character.
							StringReplaceTool.deleteAll(tempBuilderNew);
							tempBuilderNew.append(conName.toCharArray());

							StringReplaceTool.delete(tempBuilderNew, '+');
							StringReplaceTool.delete(tempBuilderNew, '-');
							StringReplaceTool.delete(tempBuilderNew, '*');
							StringReplaceTool.delete(tempBuilderNew, '(');
							StringReplaceTool.delete(tempBuilderNew, ')');
							StringReplaceTool.delete(tempBuilderNew, '.');
							StringReplaceTool.delete(tempBuilderNew, '#');
							StringReplaceTool.delete(tempBuilderNew, '/');
							StringReplaceTool.delete(tempBuilderNew, ',');
							StringReplaceTool.delete(tempBuilderNew, ';');
							StringReplaceTool.delete(tempBuilderNew, ' ');
							StringReplaceTool.delete(tempBuilderNew, '\\');
							StringReplaceTool.delete(tempBuilderNew, '"');
							StringReplaceTool.delete(tempBuilderNew, ':');
							StringReplaceTool.delete(tempBuilderNew, '{');
							StringReplaceTool.delete(tempBuilderNew, '}');
							StringReplaceTool.delete(tempBuilderNew, '[');
							StringReplaceTool.delete(tempBuilderNew, ']');
							StringReplaceTool.delete(tempBuilderNew, '!');
							StringReplaceTool.delete(tempBuilderNew, '?');
							StringReplaceTool.delete(tempBuilderNew, '@');
							StringReplaceTool.delete(tempBuilderNew, '~');
							StringReplaceTool.delete(tempBuilderNew, '`');
							StringReplaceTool.delete(tempBuilderNew, '=');
							StringReplaceTool.delete(tempBuilderNew, '<');
							StringReplaceTool.delete(tempBuilderNew, '>');
							StringReplaceTool.delete(tempBuilderNew, '|');
							StringReplaceTool.delete(tempBuilderNew, '&');
							StringReplaceTool.delete(tempBuilderNew, '^');
							StringReplaceTool.delete(tempBuilderNew, '%');
							StringReplaceTool.delete(tempBuilderNew, '$');
							StringReplaceTool.delete(tempBuilderNew, '\\');
							// conName now holds the cleaned text, so the recording toast below
							// shows this form.
							conName = tempBuilderNew.toString();
							// With an empty name the space is left out; for an unknown contact
							// calling 5551234 the base name is "T-5551234".
							if (conName.length() < 1) {
								finalPhoneNo = conName + "T-" + TELEPHONENUMBER;
							} else {
								finalPhoneNo = conName + " T-" + TELEPHONENUMBER;
							}
						}

						// The .mp4 extension matches the MPEG_4 output format set below.
						FILE_NAME = finalPhoneNo + " " + titleDATE + ".mp4";

						sdcardDir = Environment.getExternalStorageDirectory();
						sdPathFile = new File(sdcardDir, FILE_PATH);

						// mkdirs creates the folder and any missing parents; its result is not
						// checked, and a failure shows up later as an exception from prepare.
						if (!sdPathFile.exists())
							sdPathFile.mkdirs();
						outFile = Environment.getExternalStorageDirectory() + "/" + FILE_PATH + "/" + FILE_NAME;
						try {
							// Releases any recorder left from an earlier off-hook before a new one
							// replaces it.
							if (recorder != null) {
								recorder.release();
							}

							recorder = new MediaRecorder();
							recorder.setAudioChannels(1);
							recorder.setAudioSamplingRate(8000);
							// MediaRecorder needs the source before the output format, and the
							// format before the encoder, output file and prepare(); a wrong order
							// throws IllegalStateException, which is caught below.
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

							recorder.setOutputFile(outFile);

							recorder.prepare();
							try {
								// The sleep blocks the thread delivering call-state callbacks for
								// timeInterval milliseconds before recording starts.
								Thread.sleep(timeInterval);
							} catch (Exception e) {
								e.printStackTrace();
							}

							recorder.start();

							Toast.makeText(MService1.this, conName + " PHONE CALL START RECORDING...", Toast.LENGTH_LONG)
									.show();


						} catch (Exception t) {
							// On any failure the recorder may stay non-null; the idle case then
							// stops and releases it.
							t.printStackTrace();
							System.out.println(t);
						}
					}
				}

				break;
			case TelephonyManager.CALL_STATE_IDLE:
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				// The ringer is restored only when this listener silenced it; resetting to -1
				// keeps a later idle from changing the user's mode again.
				if (audioManager != null && silencedRingerMode != -1) {
					audioManager.setRingerMode(silencedRingerMode);
					silencedRingerMode = -1;
				}

				try {
					if (recorder != null) {
						// stop() throws a RuntimeException if the recorder was never started or
						// captured nothing; it is caught, and the finally block still releases.
						recorder.stop();

						Toast.makeText(MService1.this, "PHONE CALL RECORDING FINISHED!", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (recorder != null) {
						// Releasing and nulling frees the microphone and makes the next off-hook
						// build a fresh recorder.
						recorder.release();
						recorder = null;
					}
				}

				break;
			default:
				break;
			}

			super.onCallStateChanged(state, incomingNumber);
		}

		private void getContactName(String incomingNumber) {
			// "Unknown Name" is passed in as the default name and is checked below to detect a
			// caller with no matched name.
			Callpeople cLog = new Callpeople(incomingNumber, "Unknown Name");
			String tempConName = cLog.getName();
			String tempConNum = cLog.getNum();
			String tempBlackList = cLog.getbList();
			String tempCompany = cLog.getCompany();
			String tempJb = cLog.getJob();
			String tempRmk = cLog.getRemark();

			// A name equal to that default becomes an empty conName; otherwise " : " is appended
			// for the toast and notification text.
			if (tempConName.equals("Unknown Name") || tempConName == null) {
				conName = "";
			} else {
				conName = tempConName + " : ";
			}

			// All fields are overwritten on every call, so values from a previous caller never
			// carry over.
			conNum = tempConNum;
			blackList = tempBlackList;
			conCompany = tempCompany;
			conJob = tempJb;
			conRmk = tempRmk;

		}
	}
}
