/*
 * Every text toast is built by Robolectric's own makeText and then given a TextView showing the
 * same text, so code that looks inside getView finds a view.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast stand-in gives a text toast no view, while a device running an app that
 * targets SDK 29 gives it one (VslDisplay puts that view beside an icon). This gives it a text view,
 * as the device does. Named in robolectric.properties.
 */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		// The view is set before the toast is returned, so getView has it from the start.
		toast.setView(view);
		return toast;
	}
}
