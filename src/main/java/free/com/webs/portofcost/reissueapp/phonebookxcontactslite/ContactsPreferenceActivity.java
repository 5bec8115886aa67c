/*
 * Shows the app's settings screen, built from the preference definitions in
 * R.xml.preferencesoptions.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ContactsPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  addPreferencesFromResource(R.xml.preferencesoptions);
	}
}
