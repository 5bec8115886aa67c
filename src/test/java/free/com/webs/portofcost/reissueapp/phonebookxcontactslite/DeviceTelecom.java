/*
 * Lets a test see the effect of the app ending a call: the shadowed endCall queues a switch of the
 * phone's call state to idle, which takes hold when the test next idles the main looper.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Robolectric's TelecomManager stand-in ends no call. On a device, endCall hangs up the ringing call
 * and the phone goes idle; this does the same to Robolectric's TelephonyManager. Named in
 * robolectric.properties.
 */
@Implements(TelecomManager.class)
public class DeviceTelecom extends ShadowTelecomManager {

	@Override
	@Implementation
	public boolean endCall() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The change is posted and not made at once, so call-state listeners hear it only after
		// endCall has returned.
		new Handler(Looper.getMainLooper()).post(() -> shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE));
		// Always reports the call as ended.
		return true;
	}
}
