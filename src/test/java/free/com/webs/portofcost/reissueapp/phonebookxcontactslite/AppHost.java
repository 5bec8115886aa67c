/*
 * Helpers that let Robolectric tests drive the app the way a device would. prepareDevice must run
 * first in each test. startMain then builds LiteAddressMain. launchCurrentTab or launch builds a
 * tab's activity from its intent and idles the main looper, so posted work has finished before a
 * test looks at the screen. The other helpers seed data through the content resolver or the app's
 * private file, read the visible texts, build menus and press dialog buttons.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.android.providers.contacts.ContactsProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Plays the device's and the tab host's part for the start and the tests: it registers the stubs/
 * providers, mounts external storage, and starts the current tab's activity and the service that
 * the app starts, as Android would.
 */
final class AppHost {
	private AppHost() {
	}

	/**
	 * A device with both providers and a mounted SD card, and the app's statics as a new process
	 * has them (Robolectric keeps statics from one test to the next).
	 */
	static void prepareDevice() {
		// Chained assignment sets both flags to false; a flag left true by an earlier test would
		// otherwise change how the next test starts.
		LiteAddressFree.isNewValueGiven = LiteAddressFree.isEditTextValueGiven = false;
		LiteAddressFree.isCopyEditTextValueGiven = LiteAddressFree.isSingleCopyEditTextValueGiven = false;
		LiteAddressFree.isCallLogEditTextValueGiven = false;
		// The common prefix is cleared to null, so a test that needs a prefix sets it after this
		// call, as the prefix-remover tests do.
		MetaPeopleArray.setCommonPrefix(null);
		MetaPeopleArray.setRemoverSelectedToSetPrefix(false);
		VslDisplay.prefixDialDigit = "";
		// One ContactsProvider class serves both authorities, so the app's contacts queries and
		// call-log queries both reach a registered provider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, CallLog.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A phone has an SMS service; SmsManager.divideMessage asks it for the subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			private final Binder binder = new Binder();

			@Override
			public IBinder asBinder() {
				return binder;
			}
		});
	}

	static LiteAddressMain startMain() {
		// setup() creates, starts and resumes the main activity, so its TabHost and tab specs
		// exist when this returns.
		return Robolectric.buildActivity(LiteAddressMain.class).setup().get();
	}

	/** Starts the activity of the tab host's current tab from its TabSpec intent. */
	static Activity startCurrentTab(LiteAddressMain main) {
		return launchCurrentTab(main).get();
	}

	/** The same, keeping the controller that pauses, resumes and restarts the tab's activity. */
	static <T extends Activity> ActivityController<T> launchCurrentTab(LiteAddressMain main) {
		TabHost host = main.getTabHost();
		// The current TabSpec's content intent names the tab's activity, which is launched apart
		// from the main activity's controller.
		return launch(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
	}

	static <T extends Activity> T startActivity(Intent intent) {
		return AppHost.<T>launch(intent).get();
	}

	/** Creates, starts and resumes the activity that intent names, as Android does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> launch(Intent intent) {
		try {
			// The intent must carry an explicit component; an intent with only an action has no
			// component and throws a NullPointerException here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			// Runs the messages posted to the main looper during setup before the caller inspects
			// the activity.
			ShadowLooper.idleMainLooper();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts the service that the app asked Android to start, if any. */
	static MService1 startRequestedService() {
		// Takes the oldest service intent the application started; a later call returns the next
		// one, and null means nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		ServiceController<MService1> controller = Robolectric.buildService(MService1.class, intent);
		// startCommand(0, 1) passes flags 0 and start id 1, as for the service's first start.
		return controller.create().startCommand(0, 1).get();
	}

	/** The texts of the shown text views under root, in layout order. */
	static void collectTexts(View root, List<String> out) {
		// GONE and INVISIBLE subtrees are skipped whole, so hidden children of a hidden group add
		// nothing.
		if (root.getVisibility() != View.VISIBLE) {
			return;
		}
		if (root instanceof TextView) {
			CharSequence text = ((TextView) root).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	/** Builds the activity's options menu as Android does and returns the item with that id. */
	static MenuItem optionsItem(Activity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		// Only onCreateOptionsMenu runs on this menu; findItem returns null when it added no item
		// with that id.
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	/** Builds the context menu that a long press on view opens. */
	static ContextMenuBuilder contextMenu(Activity activity, View view) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Menu info is null, so the row must already be recorded by the list's long-click
		// listener, as ContactsTabTest.longPress does first.
		activity.onCreateContextMenu(menu, view, null);
		return menu;
	}

	static AlertDialog latestDialog() {
		// The dialog shown most recently, which may since have been dismissed; callers check
		// isShowing where that matters.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last and lets its handlers run. */
	static void press(int whichButton) {
		latestDialog().getButton(whichButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Saves these contacts (nineteen fields each) as the contacts tab's file and marks it as saved
	 * before, so the next start of the tab reads it back.
	 */
	static void saveContacts(String[][] people) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE; commit writes at once, so the value is in place before the tab
		// starts and reads it.
		app.getSharedPreferences("LiteAddressFree", 0).edit()
				.putString(LiteAddressFree.USED_TIME, LiteAddressFree.SECOND_TIME).commit();
		StringBuilder file = new StringBuilder();
		for (String[] person : people) {
			// Each person becomes one line, its fields joined by tabs, the layout the tab reads
			// back.
			file.append(String.join("\t", person)).append('\n');
		}
		try (FileOutputStream out = app.openFileOutput(LiteAddressFree.deviceFileNamePro, 0)) {
			out.write(file.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Adds a contact to the device's contacts and returns its id. */
	static long addDeviceContact(String displayName) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, displayName);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, values);
		// The inserted row's URI ends with its new id, which is parsed as a long.
		return Long.parseLong(uri.getLastPathSegment());
	}

	/** Adds a data row (column, value pairs) of the given kind to a device contact. */
	static void addDeviceData(long contactId, String mimetype, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.CONTACT_ID, contactId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		// Arguments are read as column and value pairs; an odd count makes index i + 1 run past
		// the array and throw.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/** Adds a call to the device's call log. */
	static void addCall(String number, int type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		// type takes CallLog.Calls values such as INCOMING_TYPE; date is in milliseconds and
		// duration in seconds.
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, duration);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
