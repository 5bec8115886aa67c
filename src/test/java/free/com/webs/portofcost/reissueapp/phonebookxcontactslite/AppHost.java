package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the device's and the tab host's part for the start and the tests: it registers the stubs/
 * providers, mounts external storage, and starts the current tab's activity and the service that
 * the app starts, as Android would.
 */
final class AppHost {
	private AppHost() {
	}

	static void prepareDevice() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static LiteAddressMain startMain() {
		return Robolectric.buildActivity(LiteAddressMain.class).setup().get();
	}

	/** Starts the activity of the tab host's current tab from its TabSpec intent. */
	static Activity startCurrentTab(LiteAddressMain main) {
		TabHost host = main.getTabHost();
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		return startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T startActivity(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts the service that the app asked Android to start, if any. */
	static MService1 startRequestedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		ServiceController<MService1> controller = Robolectric.buildService(MService1.class, intent);
		return controller.create().startCommand(0, 1).get();
	}

	/** The texts of the shown text views under root, in layout order. */
	static void collectTexts(View root, List<String> out) {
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
}
