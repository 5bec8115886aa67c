/*
 * Shows one contact's details in a styled scroll view and lets the user call, open the dialer,
 * send a text or mail that contact, or look up another contact by first name. onCreate takes the
 * contact list from MetaPeopleArray or rebuilds it from a private file, then reads the shown
 * contact from the intent extras. The tel, switch and display fields are shared state: the search
 * and suggestion handlers overwrite them, and the dial, context menu and redraw code read them
 * later. onClick and onCreateContextMenu store the pressed button in buttonDialOrKeyId before
 * setPhoneNoToDialPrefix chooses the action from it. A dial prefix is kept in the activity's
 * preferences, loaded in onCreate and saved in onPause.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * Implements View.OnClickListener so the dial, key pad and SMS buttons share one handler, onClick,
 * which decides between acting at once and opening the phone-choice context menu.
 */
public class VslDisplay extends Activity implements View.OnClickListener {
	
	/**
	 * Static, so it is shared by every instance of this activity. onClick and onCreateContextMenu
	 * write the pressed button's view id here, and setPhoneNoToDialPrefix reads it later to choose
	 * between placing a call, opening the dialer and starting SmsActivity.
	 */
	private static int buttonDialOrKeyId;
	/**
	 * Charset used only when readDeviceReCreatedFile decodes the saved contact file.
	 */
	private static final String ENCODING = "UTF-8";
	/**
	 * Raw phone numbers of the shown contact. A number equal to blankNotShown counts as empty in
	 * onClick and in the context menu.
	 */
	private String tel1;
	private String tel2;
	private String tel3;
	/**
	 * Per-number prefix switches. When a value equals ON, prefixDialDigit is put in front of the
	 * matching number before it is dialled or offered in the menu.
	 */
	private String telSw = "|SwitchedOff|"; 
	private String tel2Sw = "|SwitchedOff|";
	private String tel3Sw = "|SwitchedOff|";
	/**
	 * Per-number blacklist switches. In this class ON only appends a " < Blacklist >" label to the
	 * displayed number. The number that gets dialled is unchanged.
	 */
	private String blSw1 = "|SwitchedOff|";
	private String blSw2 = "|SwitchedOff|";
	private String blSw3 = "|SwitchedOff|";
	private TextView tv;
	private ScrollView sv;
	/**
	 * Holds the first names offered as suggestions, with index i matching vslArrayList index i.
	 * Both branches in onCreate size it before the fill loop.
	 */
	private String[] arrayFirstName;
	private String lastName;
	private String firstName;
	private String eMail;
	private String street;
	private String city;
	private String state;
	private String ZIP;
	private String company;
	private String jobTitle;
	private String remark;
	/**
	 * Display-ready copies of the current contact, with markers removed or turned into line
	 * breaks. They are kept in fields so onConfigurationChanged can redraw the same contact
	 * without re-reading the raw values.
	 */
	private String temp_lastNameToBePosted;
	private String temp_firstNameToBePosted;
	private String temp_tel1ToBePosted;
	private String temp_tel2ToBePosted;
	private String temp_tel3ToBePosted;
	private String temp_eMailToBePosted;
	private String temp_streetToBePosted;
	private String temp_cityToBePosted;
	private String temp_stateToBePosted;
	private String temp_ZIPToBePosted;
	private String temp_companyToBePosted;
	private String temp_jobTitleToBePosted;
	private String tempRemarkToBePosted;
	Animation textAnim;
	private AutoCompleteTextView autoCom;
	/**
	 * Static, so a list loaded by one instance stays visible to the next one. It is replaced
	 * either by MetaPeopleArray's list or by the one parsed from the saved file.
	 */
	private static ArrayList<PeopleObject> vslArrayList; 
	/**
	 * Marker stored in place of an empty field. The display code removes it, and the phone logic
	 * treats a number equal to it as absent.
	 */
	private static final String blankNotShown = "|blank_noSpace|";
	/**
	 * Marker for a line break inside a remark. It is turned into "\n" before display and keeps
	 * each saved contact on a single file line.
	 */
	private static final String newNextLineNotShown = "|nl|";
	/**
	 * Name of the file in app-private storage that writeFileData overwrites and
	 * readDeviceReCreatedFile parses.
	 */
	private static final String deviceReCreatedFileName = "deviceReCreatedExtraContacts.txt";
	static final String ON = "|SwitchedOn|";
	static final String OFF = "|SwitchedOff|";
	private AdView adView;
	private LinearLayout layoutxx;
	public static final String PREFIX_TEXT = "PREFIX_TEXT";
	/**
	 * Preferences private to this activity, obtained with getPreferences. The prefix is stored
	 * under PREFIX_TEXT.
	 */
	public static SharedPreferences spPrefix;
	/**
	 * Prefix placed before a number whose switch is ON. It is "" when nothing has been saved, so
	 * in that case the prefixed and unprefixed numbers are the same.
	 */
	public static String prefixDialDigit = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_display);
		
		// A non-null list from MetaPeopleArray is written to the file, so a later start that finds
		// no list can rebuild it from the file. Both branches size arrayFirstName before the loop
		// below fills it.
		vslArrayList = MetaPeopleArray.getVslArray();
		if(vslArrayList != null){ 
			arrayFirstName = new String[vslArrayList.size()];
			writeFileData();
		} else {
			readDeviceReCreatedFile();
		}
		
		      // Builds the suggestion names from the list. A first name that is only the blank
		      // marker becomes "", so the marker text never appears in the dropdown.
		      for(int vslRow = 0; vslRow < vslArrayList.size(); vslRow ++) {
                      if(vslArrayList.get(vslRow).getFirstName().equals(blankNotShown) )  arrayFirstName[vslRow] = "";
                      else                                                                arrayFirstName[vslRow] = vslArrayList.get(vslRow).getFirstName();                                   
                  }
		
		autoCom = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextForFindingVsl);
		// The adapter filters arrayFirstName as the user types. The selection and search handlers
		// below then look the typed name up again in vslArrayList.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrayFirstName);
		autoCom.setAdapter(aa);
		
		// Every key is read from the extras and used below without a null check. With no extras at
		// all, each field is set to "" and each switch to OFF.
		Bundle bun = getIntent().getExtras();
		if(bun != null){
		lastName = bun.getString("lastName");
		firstName = bun.getString("firstName");
		tel1 = bun.getString("tel1");
		tel2 = bun.getString("tel2");
		tel3 = bun.getString("tel3");
		eMail = bun.getString("eMail");
		street = bun.getString("street");
		city = bun.getString("city");
		state = bun.getString("state");
		ZIP = bun.getString("ZIP");
		company = bun.getString("company");
		jobTitle = bun.getString("jobTitle");
		remark = bun.getString("remark");
		telSw = bun.getString("telSwitch");
		tel2Sw = bun.getString("tel2Switch");
		tel3Sw = bun.getString("tel3Switch");
		blSw1 = bun.getString("blacklistSwitch1");
		blSw2 = bun.getString("blacklistSwitch2");
		blSw3 = bun.getString("blacklistSwitch3");
		} else {
		    	lastName = "";
				firstName = "";
				tel1 = "";
				tel2 = "";
				tel3 = "";
				eMail = "";
				street = "";
				city = "";
				state = "";
				ZIP = "";
				company = "";
				jobTitle = "";
				remark = "";
				telSw = "|SwitchedOff|"; 
				tel2Sw = "|SwitchedOff|";
				tel3Sw = "|SwitchedOff|";
				blSw1 = "|SwitchedOff|";
				blSw2 = "|SwitchedOff|";
				blSw3 = "|SwitchedOff|";
		}
		
		// Each marker occurrence is removed, so a field holding only the marker displays as
		// nothing. For the remark, "|nl|" becomes "\n" first and blank markers are stripped
		// afterwards: "a|nl|b" becomes "a\nb".
		temp_lastNameToBePosted = lastName.replace(blankNotShown, "");
		temp_firstNameToBePosted = firstName.replace(blankNotShown, "");
		temp_tel1ToBePosted = tel1.replace(blankNotShown, "");
		temp_tel2ToBePosted = tel2.replace(blankNotShown, "");
		temp_tel3ToBePosted = tel3.replace(blankNotShown, "");
		temp_eMailToBePosted = eMail.replace(blankNotShown, "");
		temp_streetToBePosted = street.replace(blankNotShown, "");
		temp_cityToBePosted = city.replace(blankNotShown, "");
		temp_stateToBePosted = state.replace(blankNotShown, "");
		temp_ZIPToBePosted = ZIP.replace(blankNotShown, "");
		temp_companyToBePosted = company.replace(blankNotShown, "");
		temp_jobTitleToBePosted = jobTitle.replace(blankNotShown, "");
		tempRemarkToBePosted = remark.replace(newNextLineNotShown,"\n");
		tempRemarkToBePosted = tempRemarkToBePosted.replace(blankNotShown, "");
		
		// The label goes only on the display copy. tel1, tel2 and tel3 keep their raw values for
		// dialling.
		if(blSw1.equals(ON)) temp_tel1ToBePosted += " < Blacklist >";
		if(blSw2.equals(ON)) temp_tel2ToBePosted += " < Blacklist >";
		if(blSw3.equals(ON)) temp_tel3ToBePosted += " < Blacklist >";
		
		
		sv = (ScrollView)findViewById(R.id.vsl_details_scrollview);
		// The TextView is created in code and added to the ScrollView, so the ScrollView can
		// scroll long remarks. The labels come from string resources, and the contact values are
		// placed between <br /> tags.
		tv = new TextView(this);
		tv.setTextSize(17);
		tv.setTextColor(getResources().getColor(R.drawable.backYellow));
		tv.setText(Html.fromHtml("<b><font size=\"16\" face=\"serif\" color=\"white\" >"
				+ getResources().getString(R.string.name) + " : " + temp_firstNameToBePosted + "  " + temp_lastNameToBePosted + "<br /><br />"
				+ getResources().getString(R.string.phone1) + " : " + temp_tel1ToBePosted + "<br />"
				+ getResources().getString(R.string.phone2) + " : " + temp_tel2ToBePosted + "<br />"
				+ getResources().getString(R.string.phone3) + " : " + temp_tel3ToBePosted + "<br /><br />"
				+ getResources().getString(R.string.email) + " : " + temp_eMailToBePosted + "<br /><br />"
				+ getResources().getString(R.string.company) + " : " + temp_companyToBePosted + "<br />"
				+ getResources().getString(R.string.job_name) + " : " + temp_jobTitleToBePosted + "<br /><br />"
				+ getResources().getString(R.string.address) + " : <br />" + temp_streetToBePosted + "<br />"
				+ temp_cityToBePosted + "<br />" + temp_stateToBePosted + "<br />" + temp_ZIPToBePosted + "<br /><br />"
				+ getResources().getString(R.string.remark) + " : <br />" + tempRemarkToBePosted + "</font></b>"));
		
		// The same animation object is reused every time the search or suggestion handlers replace
		// the contact.
		textAnim = AnimationUtils.loadAnimation(this, R.anim.text_anim);
	    tv.startAnimation(textAnim);
		
		// Tapping the details text dismisses the soft keyboard that the search box may have
		// opened.
		tv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				hideKeyboard();
				}
		});
		sv.addView(tv);	
		
		// These three buttons go to this class's onClick. The id of the tapped button tells
		// setPhoneNoToDialPrefix which action to take.
		ImageButton dialButton = (ImageButton)findViewById(R.id.dialButton);
		dialButton.setOnClickListener(this);
		ImageButton keyPadButton = (ImageButton)findViewById(R.id.keyButton);
		keyPadButton.setOnClickListener(this);
		ImageButton smsButton = (ImageButton)findViewById(R.id.smsButton);
		smsButton.setOnClickListener(this);
		
        ImageButton searchButton = (ImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener(){
          
                public void onClick(View v) {
                      // The search compares ignoring case and does not stop at the first hit. A
                      // later matching contact overwrites an earlier one, and vOindex stays -1
                      // when nothing matches.
                      int vOindex = -1;
                      String vFirstName = autoCom.getText().toString();
                      Iterator<PeopleObject>iter = vslArrayList.iterator();
                       
                      while (iter.hasNext()) {  
                      PeopleObject vO = iter.next();   
                          if(vO.getFirstName().equalsIgnoreCase(vFirstName)) {
                              vOindex = vslArrayList.indexOf(vO);
                          }
                      }
                      
                       if(vOindex > -1){
                      PeopleObject vO = vslArrayList.get(vOindex);   
                      
                      // Replaces every raw field and switch with the found contact's values, so
                      // the dial, mail and context-menu actions now act on this contact.
                      lastName = vO.getLastName();
                      firstName = vO.getFirstName();
                  	tel1 = vO.getTel1();
                  	tel2 = vO.getTel2();
                  	tel3 = vO.getTel3();
                  	eMail = vO.getEmail();
                  	street = vO.getStreet();
                  	city = vO.getCity();
                  	state = vO.getState();
                  	// ZIP is turned into text with toString before the blank marker is stripped
                  	// from it.
                  	ZIP = vO.getZIP().toString();
                  	company = vO.getCompany();
                  	jobTitle = vO.getJobTitle();
                  	remark = vO.getRemark();
      				telSw = vO.getTelSwitch();
      		        tel2Sw = vO.getTel2Switch();
      				tel3Sw = vO.getTel3Switch();
      				blSw1 = vO.getTelBlackListSwitch_1();
      				blSw2 = vO.getTelBlackListSwitch_2();
      				blSw3 = vO.getTelBlackListSwitch_3();
      				
      				temp_lastNameToBePosted = lastName.replace(blankNotShown, "");
      				temp_firstNameToBePosted = firstName.replace(blankNotShown, "");
      				temp_tel1ToBePosted = tel1.replace(blankNotShown, "");
      				temp_tel2ToBePosted = tel2.replace(blankNotShown, "");
      				temp_tel3ToBePosted = tel3.replace(blankNotShown, "");
      				temp_eMailToBePosted = eMail.replace(blankNotShown, "");
      				temp_streetToBePosted = street.replace(blankNotShown, "");
      				temp_cityToBePosted = city.replace(blankNotShown, "");
      				temp_stateToBePosted = state.replace(blankNotShown, "");
      				temp_ZIPToBePosted = ZIP.replace(blankNotShown, "");
      				temp_companyToBePosted = company.replace(blankNotShown, "");
      				temp_jobTitleToBePosted = jobTitle.replace(blankNotShown, "");
      				tempRemarkToBePosted = remark.replace(newNextLineNotShown,"\n");
      				tempRemarkToBePosted = tempRemarkToBePosted.replace(blankNotShown, "");
      				
      				if(blSw1.equals(ON)) temp_tel1ToBePosted += " < Blacklist >";
      				if(blSw2.equals(ON)) temp_tel2ToBePosted += " < Blacklist >";
      				if(blSw3.equals(ON)) temp_tel3ToBePosted += " < Blacklist >";
                  	
                  	// Uses font size 14, while onCreate and onConfigurationChanged use 16, so a
                  	// searched contact renders smaller until the next orientation redraw.
                  	tv.setText(Html.fromHtml("<b><font size=\"14\" face=\"serif\" color=\"white\" >"
                  			+ v.getResources().getString(R.string.name) + " : " + temp_firstNameToBePosted + "  " + temp_lastNameToBePosted + "<br /><br />"
                    		+ v.getResources().getString(R.string.phone1) + " : " + temp_tel1ToBePosted + "<br />"
                    		+ v.getResources().getString(R.string.phone2) + " : " + temp_tel2ToBePosted + "<br />"
                    		+ v.getResources().getString(R.string.phone3) + " : " + temp_tel3ToBePosted + "<br /><br />"
                    		+ v.getResources().getString(R.string.email) + " : " + temp_eMailToBePosted + "<br /><br />"
                    		+ v.getResources().getString(R.string.company) + " : " + temp_companyToBePosted + "<br />"
                    		+ v.getResources().getString(R.string.job_name) + " : " + temp_jobTitleToBePosted + "<br /><br />"
                    		+ v.getResources().getString(R.string.address) + " : <br />" + temp_streetToBePosted + "<br />"
                    		+ temp_cityToBePosted + "<br />" + temp_stateToBePosted + "<br />" + temp_ZIPToBePosted + "<br /><br />"
                    		+ v.getResources().getString(R.string.remark) + " : <br />" + tempRemarkToBePosted + "</font></b>"));
                  	tv.startAnimation(textAnim);
                       } else { 
                     	  String infoContent;
                     	  // An empty query shows the not_type message. Otherwise the message puts
                     	  // the query in upper case between the contacts and not_found strings:
                     	  // typing "anna" shows the contacts text, then ANNA, then the not_found
                     	  // text.
                     	  if(vFirstName.equals("") || vFirstName == null) infoContent = v.getResources().getString(R.string.not_type);
                     	  else                                          infoContent = v.getResources().getString(R.string.contacts) + " " 
                     			                                                    + vFirstName.toUpperCase() + " " + v.getResources().getString(R.string.not_found);
                            ImageView infoImage  = new ImageView(VslDisplay.this);
                            TextView infoText = new TextView(VslDisplay.this);
                            LinearLayout lay = new LinearLayout(VslDisplay.this);
                            infoText.setText(infoContent);
                            // The toast's own text view is taken out and placed in a horizontal
                            // layout after an icon, so the message shows with an image beside it.
                            Toast toast = Toast.makeText(VslDisplay.this, infoText.getText(), Toast.LENGTH_SHORT);
                            View infoTextView = toast.getView(); 
                            lay.setOrientation(LinearLayout.HORIZONTAL);
                            infoImage.setImageResource(R.drawable.type);
                            lay.addView(infoImage);
                            lay.addView(infoTextView);
                            toast.setView(lay);
                            toast.show();
                          }
                              
                      // Runs on both outcomes: the box is cleared and the keyboard is hidden
                      // whether or not a contact was found.
                      autoCom.setText("");
                      hideKeyboard();
                }
          
        });
        
        autoCom.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            // Called after a dropdown suggestion is picked. By then the box holds the chosen name,
            // so the same case-insensitive lookup as the search button resolves it to a contact.
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                 int vOindex = -1;
                    String vFirstName = autoCom.getText().toString();
                    Iterator<PeopleObject>iter = vslArrayList.iterator();
                     
                    while (iter.hasNext()) {  
                    PeopleObject vO = iter.next();   
                        if(vO.getFirstName().equalsIgnoreCase(vFirstName)) { vOindex = vslArrayList.indexOf(vO); }
                    }
                    
                     if(vOindex > -1){
                    PeopleObject vO = vslArrayList.get(vOindex);   
                    lastName = vO.getLastName();
                    firstName = vO.getFirstName();
                	tel1 = vO.getTel1();
                	tel2 = vO.getTel2();
                	tel3 = vO.getTel3();
                	eMail = vO.getEmail();
                	street = vO.getStreet();
                	city = vO.getCity();
                	state = vO.getState();
                	// Same rule as in the search handler: the last case-insensitive match is the
                	// one shown.
                	ZIP = vO.getZIP().toString();
                	company = vO.getCompany();
                	jobTitle = vO.getJobTitle();
                	remark = vO.getRemark();
    				telSw = vO.getTelSwitch();
    		        tel2Sw = vO.getTel2Switch();
    				tel3Sw = vO.getTel3Switch();
    				blSw1 = vO.getTelBlackListSwitch_1();
    				blSw2 = vO.getTelBlackListSwitch_2();
    				blSw3 = vO.getTelBlackListSwitch_3();
    				
    				temp_lastNameToBePosted = lastName.replace(blankNotShown, "");
    				temp_firstNameToBePosted = firstName.replace(blankNotShown, "");
    				temp_tel1ToBePosted = tel1.replace(blankNotShown, "");
    				temp_tel2ToBePosted = tel2.replace(blankNotShown, "");
    				temp_tel3ToBePosted = tel3.replace(blankNotShown, "");
    				temp_eMailToBePosted = eMail.replace(blankNotShown, "");
    				temp_streetToBePosted = street.replace(blankNotShown, "");
    				temp_cityToBePosted = city.replace(blankNotShown, "");
    				temp_stateToBePosted = state.replace(blankNotShown, "");
    				temp_ZIPToBePosted = ZIP.replace(blankNotShown, "");
    				temp_companyToBePosted = company.replace(blankNotShown, "");
    				temp_jobTitleToBePosted = jobTitle.replace(blankNotShown, "");
    				tempRemarkToBePosted = remark.replace(newNextLineNotShown,"\n");
    				tempRemarkToBePosted = tempRemarkToBePosted.replace(blankNotShown, "");
    				
    				if(blSw1.equals(ON)) temp_tel1ToBePosted += " < Blacklist >";
    				if(blSw2.equals(ON)) temp_tel2ToBePosted += " < Blacklist >";
    				if(blSw3.equals(ON)) temp_tel3ToBePosted += " < Blacklist >";
                	
                	// Same rendering as the search handler, at font size 14.
                	tv.setText(Html.fromHtml("<b><font size=\"14\" face=\"serif\" color=\"white\" >"
                			+ v.getResources().getString(R.string.name) + " : " + temp_firstNameToBePosted + "  " + temp_lastNameToBePosted + "<br /><br />"
                  		+ v.getResources().getString(R.string.phone1) + " : " + temp_tel1ToBePosted + "<br />"
                  		+ v.getResources().getString(R.string.phone2) + " : " + temp_tel2ToBePosted + "<br />"
                  		+ v.getResources().getString(R.string.phone3) + " : " + temp_tel3ToBePosted + "<br /><br />"
                  		+ v.getResources().getString(R.string.email) + " : " + temp_eMailToBePosted + "<br /><br />"
                  		+ v.getResources().getString(R.string.company) + " : " + temp_companyToBePosted + "<br />"
                  		+ v.getResources().getString(R.string.job_name) + " : " + temp_jobTitleToBePosted + "<br /><br />"
                  		+ v.getResources().getString(R.string.address) + " : <br />" + temp_streetToBePosted + "<br />"
                  		+ temp_cityToBePosted + "<br />" + temp_stateToBePosted + "<br />" + temp_ZIPToBePosted + "<br /><br />"
                  		+ v.getResources().getString(R.string.remark) + " : <br />" + tempRemarkToBePosted + "</font></b>"));
                	tv.startAnimation(textAnim);
                     } else { 
                   	  String infoContent;
                   	  if(vFirstName.equals("") || vFirstName == null) infoContent = v.getResources().getString(R.string.not_type);
                   	  else                                          infoContent = v.getResources().getString(R.string.contacts) + " " 
                   			                                                    + vFirstName.toUpperCase() + " " + v.getResources().getString(R.string.not_found);
                          ImageView infoImage  = new ImageView(VslDisplay.this);
                          TextView infoText = new TextView(VslDisplay.this);
                          LinearLayout lay = new LinearLayout(VslDisplay.this);
                          infoText.setText(infoContent);
                          Toast toast = Toast.makeText(VslDisplay.this, infoText.getText(), Toast.LENGTH_SHORT);
                          View infoTextView = toast.getView(); 
                          lay.setOrientation(LinearLayout.HORIZONTAL);
                          infoImage.setImageResource(R.drawable.type);
                          lay.addView(infoImage);
                          lay.addView(infoTextView);
                          toast.setView(lay);
                          toast.show();
                        }
                            
                    // Clears the box so the next suggestion search starts empty.
                    autoCom.setText("");
                    hideKeyboard();
               
            }}            
        );
  
	
	    ImageButton emailButton = (ImageButton) findViewById(R.id.mailButton); 
	    emailButton.setOnClickListener(new View.OnClickListener(){
	    	
        public void onClick(View v) {
              // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mailto. A
              // contact whose email is the blank marker gets a bare "mailto:" with no recipient.
              Intent i = new Intent(Intent.ACTION_SENDTO);
              if(eMail.equals(blankNotShown) || eMail == null) i.setData(Uri.parse("mailto:"));
              else i.setData(Uri.parse("mailto:" + eMail));
                   try {
            	   startActivity(Intent.createChooser(i, v.getResources().getString(R.string.send_mail)));
                   } 
                   catch (ActivityNotFoundException ex) {
                    Toast.makeText(tv.getContext(), v.getResources().getString(R.string.no_mail_svc), Toast.LENGTH_SHORT).show();
                   }
        }
       }
);
	    // Loads the saved prefix. A missing key yields null, which becomes "" so the string joins
	    // elsewhere never produce "null".
	    spPrefix = getPreferences(Activity.MODE_PRIVATE);
	    String prefixResult = spPrefix.getString(PREFIX_TEXT, null);
        if(prefixResult != null) prefixDialDigit = prefixResult;
        else                     prefixDialDigit = "";

	    // Registration lets onClick open the menu with openContextMenu, and also lets a long press
	    // open it directly.
	    registerForContextMenu(dialButton);						
		registerForContextMenu(keyPadButton);
		registerForContextMenu(smsButton);
				
		// A banner ad view is built in code and placed into the AdViewLinearLayout container.
		// onDestroy removes it and destroys it.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		layoutxx = (LinearLayout)findViewById(R.id.AdViewLinearLayout);
		layoutxx.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 
	    
	    // Applies the saved background color at start. onActivityResult applies it again after the
	    // preferences screen closes.
	    getColorOptionValue();
		 
	}
	
	/**
     * Rebuilds the contact list from the tab-separated file written by writeFileData().
     */
    private void readDeviceReCreatedFile(){
        // result stays "" if the file cannot be opened or read, and the parse below then yields an
        // empty list.
        ArrayList<PeopleObject> tempVslArrayList = new ArrayList<PeopleObject>();        
        String result = "";
            
        int lengthx;
        try{
                FileInputStream xfin = openFileInput(deviceReCreatedFileName);                
                // The whole file is read in one call into a buffer sized by available().
                lengthx = xfin.available();
                byte[] buffer = new byte[lengthx]; 
                xfin.read(buffer);
                result = EncodingUtils.getString(buffer, ENCODING);
                xfin.close();            
        } catch (Exception e) {
               e.printStackTrace();
        }
        // Each line is one contact, and field positions 0 to 18 follow the order written by
        // writeFileData. vslArrayList and arrayFirstName are replaced only after every line has
        // been parsed. A missing or empty file holds no contacts.
        String[] oLine = result.isEmpty() ? new String[0] : result.split("\n");
        for(int res = 0; res < oLine.length; res ++){
              // String.split drops trailing empty strings, so a line reaches index 18 only if its
              // last field is non-empty. A tab or newline inside any field would shift every later
              // position.
              String[] vslt = oLine[res].split("\t");
              PeopleObject vo = new PeopleObject(vslt[0], vslt[1], vslt[2], vslt[3], vslt[4], vslt[5], vslt[6], vslt[7], vslt[8], vslt[9], 
          	        vslt[10], vslt[11], vslt[12], vslt[13], vslt[14], vslt[15], vslt[16], vslt[17], vslt[18]);
              tempVslArrayList.add(vo);
        }
          vslArrayList = tempVslArrayList;
          arrayFirstName = new String[vslArrayList.size()];
    }
	
	/**
	 * MODE_PRIVATE replaces the file's previous contents. Each line holds 19 fields in the same
	 * order the PeopleObject constructor in readDeviceReCreatedFile expects.
	 */
	private void writeFileData(){  // one contact per line, fields separated by tabs
          String delimiter = "\t";
          String nextLine = "\n";
          StringBuilder fileDataAcc = new StringBuilder("");
              try {
              FileOutputStream prWrit = openFileOutput(deviceReCreatedFileName, Activity.MODE_PRIVATE);
                       Iterator<PeopleObject> iter = vslArrayList.iterator();
                       while(iter.hasNext()){
                            PeopleObject vo = iter.next();    
                            fileDataAcc.append(vo.getLastName()+ delimiter +
                                               vo.getFirstName() + delimiter +
                                               vo.getTel1() + delimiter +
                                               vo.getTel2() + delimiter +
                                               vo.getTel3() + delimiter +
                                               vo.getEmail() + delimiter +
                                               vo.getStreet() + delimiter +
                                               vo.getCity() + delimiter +
                                               vo.getState() + delimiter +
                                               vo.getZIP() + delimiter +
                                               vo.getCompany() + delimiter +
                                               vo.getJobTitle() + delimiter +
                                               vo.getRemark() + delimiter +
                                               vo.getTelSwitch() + delimiter +
                                               vo.getTel2Switch() + delimiter +
                                               vo.getTel3Switch() + delimiter + 
                                               vo.getTelBlackListSwitch_1() + delimiter +
                                               vo.getTelBlackListSwitch_2() + delimiter +
                                               vo.getTelBlackListSwitch_3() + nextLine);
                       }                                    
                  // getBytes() here uses the platform default charset, while the reader decodes
                  // with ENCODING.
                  byte[] bytes = fileDataAcc.toString().getBytes();                                                                    
                  prWrit.write(bytes);
                  prWrit.flush();
                  prWrit.close();
          } catch (IOException ex) {
              ex.printStackTrace();
          }
    }
	
	@Override
	public void onClick(View v) {	
		// Saved before any branch runs, so setPhoneNoToDialPrefix, whether called directly or
		// later from the menu, knows which button started the action.
		buttonDialOrKeyId = v.getId();
		if(tel1.equals(blankNotShown) && tel2.equals(blankNotShown) && tel3.equals(blankNotShown) ){
            // All three numbers are the blank marker, so there is nothing to act on.
            Toast.makeText(this, " " + v.getResources().getString(R.string.no_phone_found), Toast.LENGTH_SHORT).show(); 
 
		} else if(!tel1.equals(blankNotShown) && telSw.equals(OFF) 
				&& tel2.equals(blankNotShown) && tel3.equals(blankNotShown)){
			setPhoneNoToDialPrefix(tel1);

		} else if(!tel1.equals(blankNotShown) && telSw.equals(ON)
				&& tel2.equals(blankNotShown) && tel3.equals(blankNotShown)){
			setPhoneNoToDialPrefix(prefixDialDigit + tel1);

		} else if(!tel2.equals(blankNotShown) && tel2Sw.equals(OFF)
				&& tel1.equals(blankNotShown) && tel3.equals(blankNotShown)){
			setPhoneNoToDialPrefix(tel2);

		} else if(!tel2.equals(blankNotShown) && tel2Sw.equals(ON)
				&& tel1.equals(blankNotShown) && tel3.equals(blankNotShown)){
			setPhoneNoToDialPrefix(prefixDialDigit + tel2);

		} else if(!tel3.equals(blankNotShown) && tel3Sw.equals(OFF)
				&& tel1.equals(blankNotShown) && tel2.equals(blankNotShown)){
			setPhoneNoToDialPrefix(tel3);

		} else if(!tel3.equals(blankNotShown) && tel3Sw.equals(ON)
				&& tel1.equals(blankNotShown) && tel2.equals(blankNotShown)){
			setPhoneNoToDialPrefix(prefixDialDigit + tel3);

		} else {
			openContextMenu(v);
		}
		
		
}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// Item ids 205, 206 and 207 stand for tel1, tel2 and tel3, and onContextItemSelected
		// relies on these exact ids. A blank number gets no item. A long press opens this menu
		// without onClick, so the button is taken from here too.
		buttonDialOrKeyId = v.getId();
		// All items share group 201. Each item's order equals its id, so the menu always lists the
		// numbers in tel1, tel2, tel3 order.
		int contextBase = 201;
		menu.setHeaderTitle(getResources().getString(R.string.choose_Phone));
		// The item title shows the number exactly as it will be used, with the prefix when that
		// number's switch is ON.
		if (!tel1.equals(blankNotShown) && telSw.equals(OFF)){
			menu.add(contextBase, 205, 205, "" + tel1);
		} else 
		if (!tel1.equals(blankNotShown) && telSw.equals(ON)){
			menu.add(contextBase, 205, 205, prefixDialDigit + tel1);
		}
		if (!tel2.equals(blankNotShown) && tel2Sw.equals(OFF)){
			menu.add(contextBase, 206, 206, "" + tel2);
		} else 
		if (!tel2.equals(blankNotShown) && tel2Sw.equals(ON)){
			menu.add(contextBase, 206, 206, prefixDialDigit + tel2);
		}
		if (!tel3.equals(blankNotShown) && tel3Sw.equals(OFF)){
			menu.add(contextBase, 207, 207, "" + tel3);
		} else
		if (!tel3.equals(blankNotShown) && tel3Sw.equals(ON)){
			menu.add(contextBase, 207, 207, prefixDialDigit + tel3);
		}		
		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// The number is rebuilt from the current fields and switches rather than read from the
		// item title. Any switch value other than OFF gets the prefix. True is returned for every
		// item, so the selection counts as handled.
		if(item.getItemId() == 205){
			if(telSw.equals(OFF))  setPhoneNoToDialPrefix(tel1);
			else                   setPhoneNoToDialPrefix(prefixDialDigit + tel1);

		} else if(item.getItemId() == 206){
			if(tel2Sw.equals(OFF))  setPhoneNoToDialPrefix(tel2);
			else                    setPhoneNoToDialPrefix(prefixDialDigit + tel2);
			
		} else if(item.getItemId() == 207){
			if(tel3Sw.equals(OFF))  setPhoneNoToDialPrefix(tel3);
			else                    setPhoneNoToDialPrefix(prefixDialDigit + tel3);
		
		}
		return true;
		}

	/*
	Intent.ACTION_CALL start call out and show call result while
	Intent.ACTION_DIAL start to add number and press call to call out
	*/
	private void setPhoneNoToDialPrefix(String tel){	
		// The pattern only needs to find a letter at the very start of the text. "abc123" is
		// rejected with the telephone_invalid toast, while "+1 555" and "555a" are accepted.
		Pattern patDigits = Pattern.compile("(^[a-zA-Z])+");
        Matcher matDigits = patDigits.matcher(tel);
        if(!matDigits.find()){
		switch(buttonDialOrKeyId){
		case R.id.dialButton :
			// ACTION_CALL starts the call at once. Uri.encode escapes characters outside the
			// URI-safe set before the number is put into the tel: URI.
			Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", Uri.encode(tel))));
        	try{startActivity(intentDial);
        	} catch(ActivityNotFoundException ex){
            Toast.makeText(tv.getContext(), getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();}
			break;

		case R.id.keyButton :
			// ACTION_DIAL only opens the dialer with the number filled in. The user still presses
			// call.
			Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", Uri.encode(tel))));
        	try{startActivity(intentCall);
        	} catch(ActivityNotFoundException ex){
            Toast.makeText(tv.getContext(), getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();}
			break;

		case R.id.smsButton :
			// SmsActivity gets the number, with any prefix already added, under the "phoneNo"
			// extra. Button ids other than these three do nothing.
			Intent i;
			i = new Intent();
			i.setClass(VslDisplay.this, SmsActivity.class);
			Bundle bun = new Bundle();
			bun.putString("phoneNo", tel);
			i.putExtras(bun);
			startActivity(i);
			break;
		}
        } else  Toast.makeText(this, " " + getResources().getString(R.string.telephone_invalid), Toast.LENGTH_SHORT).show();
	}
	
	/*
	* Set TextView new bound setting when orientation is changed
	*/
	@Override
	   public void onConfigurationChanged(Configuration newConfig) {
		
		// Android calls this only for configuration changes the activity declares it handles. The
		// cached display copies let the current contact be redrawn at size 16 instead of reverting
		// to the one from the intent.
		tv.setText(Html.fromHtml("<b><font size=\"16\" face=\"serif\" color=\"white\" >"
						+ getResources().getString(R.string.name) + " : " + temp_firstNameToBePosted + "  " + temp_lastNameToBePosted + "<br /><br />"
		               	+ getResources().getString(R.string.phone1) + " : " + temp_tel1ToBePosted + "<br />"
		        		+ getResources().getString(R.string.phone2) + " : " + temp_tel2ToBePosted + "<br />"
		        		+ getResources().getString(R.string.phone3) + " : " + temp_tel3ToBePosted + "<br /><br />"
		        		+ getResources().getString(R.string.email) + " : " + temp_eMailToBePosted + "<br /><br />"
		        		+ getResources().getString(R.string.company) + " : " + temp_companyToBePosted + "<br />"
		        		+ getResources().getString(R.string.job_name) + " : " + temp_jobTitleToBePosted + "<br /><br />"
		        		+ getResources().getString(R.string.address) + " : <br />" + temp_streetToBePosted + "<br />"
		        		+ temp_cityToBePosted + "<br />" + temp_stateToBePosted + "<br />" + temp_ZIPToBePosted + "<br /><br />"
		        		+ getResources().getString(R.string.remark) + " : <br />" + tempRemarkToBePosted + "</font></b>"));
		
		
		// The animation is applied to the whole scroll view, not only to the text.
		Animation roAnim = AnimationUtils.loadAnimation(this, R.anim.ro_change);
		ScrollView sv = (ScrollView) findViewById(R.id.vsl_details_scrollview);
		sv.startAnimation(roAnim);
		
		super.onConfigurationChanged(newConfig);
	}

	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so this works whichever view currently has focus in
		// the window.
		imm.hideSoftInputFromWindow(autoCom.getWindowToken(), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Item ids 1, 2 and 3 are the ones onOptionsItemSelected switches on.
	    MenuItem itemSetting = menu.add(0, 1, 1, getResources().getString(R.string.menu_prefix_setting));
	    MenuItem prefSetting = menu.add(0, 2, 2, getResources().getString(R.string.menu_prefs_title));
	    MenuItem appShareMenuItem = menu.add(0, 3, 3, getResources().getString(R.string.share_app));
	    
	    itemSetting.setIcon(R.drawable.setprefixtel);
	    prefSetting.setIcon(R.drawable.configure);
	    appShareMenuItem.setIcon(R.drawable.mailshare);
	   
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
	   
	    switch(item.getItemId()){
	        case 1 :
	            // Builds the prefix prompt dialog with the current prefix filled in. The same
	            // PromptListener, given the inflated view, handles both the OK and the Cancel
	            // button. onStart builds an identical dialog.
	            View view = LayoutInflater.from(this).inflate(R.layout.prompt_dialog, null);
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(R.string.menu_prefix_setting);
	            builder.setView(view);
	            builder.setIcon(R.drawable.cell);
	            EditText et = (EditText) view.findViewById(R.id.editText_prompt);
	            et.setText(prefixDialDigit);

	            PromptListener pl = new PromptListener(view);
	            builder.setPositiveButton(R.string.ok, pl);
	            builder.setNegativeButton(R.string.cancel, pl);
	            
	            AlertDialog ad = builder.create();
	            ad.show();
	            break;
	            
	        case 2 :	
                Intent intent = new Intent().setClass(this, ContactsPreferenceActivity.class);
                // Request code 0 is not checked. onActivityResult reapplies the color for any
                // result.
                startActivityForResult(intent, 0);
            break;
            
	        case 3 :	
                // Shares the app by mail. The subject and body are fixed text, and the recipient
                // is the shown contact's email unless that field is the blank marker.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                String subject = "Check out \"Phone Book Filter Lite\" ";
                String body =  "https://market.android.com/details?id=free.com.webs.portofcost.reissueapp.phonebookxcontactslite";
                if(eMail.equals(blankNotShown) || eMail == null) i.setData(Uri.parse("mailto:"));
                else i.setData(Uri.parse("mailto:" + eMail));
                     i.putExtra(Intent.EXTRA_SUBJECT, subject);
                     i.putExtra(Intent.EXTRA_TEXT, body);
                     try {
              	      startActivity(Intent.createChooser(i, getResources().getString(R.string.send_mail)));
                     } 
                     catch (ActivityNotFoundException ex) {
                      Toast.makeText(tv.getContext(), getResources().getString(R.string.no_mail_svc), Toast.LENGTH_SHORT).show();
                     }
              break;
	            
	    }
	    // True is returned for every id, including ones not handled above.
	    return true;
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		
	        // Re-reads the color option after any returned activity, so a change made in the
	        // preferences screen shows at once.
	        getColorOptionValue();  
    }
	
	private void getColorOptionValue(){
        // The file name is the package name followed by "_preferences", which is the name
        // PreferenceManager uses for default shared preferences. The key and the default value
        // come from string resources.
        SharedPreferences prefs = getSharedPreferences("free.com.webs.portofcost.reissueapp.phonebookxcontactslite_preferences", MODE_PRIVATE);
        String option = prefs.getString(getResources().getString(R.string.selected_color_option), getResources().getString(R.string.color_default_value));
    
       // The stored option is text that must parse as an integer. Values 0 to 5 set matching
       // backgrounds on both the top table and the scroll view, and any other value leaves the
       // backgrounds unchanged.
       int caseOption = Integer.parseInt(option);
       TableLayout tl = (TableLayout) findViewById(R.id.topcolor);
       switch(caseOption){
       case 0 :
           tl.setBackgroundResource(R.drawable.backgroundblue);
           sv.setBackgroundResource(R.drawable.backgroundblue);
      	   break;
      	   
       case 1 :
           tl.setBackgroundResource(R.drawable.backgroundblack);
           sv.setBackgroundResource(R.drawable.backgroundblack);
    	   break;
    	    	   
       case 2 :
           tl.setBackgroundResource(R.drawable.backgroundbrown);
           sv.setBackgroundResource(R.drawable.backgroundbrown);
    	   break;
    	    	   
       case 3 :
           tl.setBackgroundResource(R.drawable.backgroundgreen);
           sv.setBackgroundResource(R.drawable.backgroundgreen);
    	   break;
    	    	   
       case 4 :
           tl.setBackgroundResource(R.drawable.backgroundpurple);
           sv.setBackgroundResource(R.drawable.backgroundpurple);
    	   break;
    	    	   
       case 5 :
           tl.setBackgroundResource(R.drawable.backgroundred);
           sv.setBackgroundResource(R.drawable.backgroundred);
    	    break;  
       }
       
       }
	
	@Override
	protected void onStart() {
		// When MetaPeopleArray's flag is set, the prefix dialog opens as soon as the activity
		// starts. The flag is then cleared in every case, so the dialog appears only once per
		// request.
		if (MetaPeopleArray.isRemoverSelectedToSetPrefix()){
            View view = LayoutInflater.from(this).inflate(R.layout.prompt_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_prefix_setting);
            builder.setView(view);
            builder.setIcon(R.drawable.cell);
            EditText et = (EditText) view.findViewById(R.id.editText_prompt);
            et.setText(prefixDialDigit);

            PromptListener pl = new PromptListener(view);
            builder.setPositiveButton(R.string.ok, pl);
            builder.setNegativeButton(R.string.cancel, pl);
            
            AlertDialog ad = builder.create();
            ad.show();
		}
		
		MetaPeopleArray.setRemoverSelectedToSetPrefix(false);
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		// commit writes synchronously, so the prefix is saved before the activity can be stopped
		// or killed.
		SharedPreferences.Editor editor = spPrefix.edit();
	     editor.putString(PREFIX_TEXT, prefixDialDigit);
		              editor.commit();
	     super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The ad view is detached from its container before it is destroyed.
		layoutxx.removeView(adView);
		adView.destroy();
		super.onDestroy();
	}
}
