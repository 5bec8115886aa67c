/*
 * Runs the dialog that adds, edits or copies a contact. The constructor fills the dialog's text
 * fields and toggle buttons from draft values held on the shared LiteAddressFree activity, and it
 * seeds that draft only once per mode, chosen by the dialog title and a per-mode flag. Toggle
 * clicks write switch strings straight into the draft. On the positive button, onClick copies the
 * fields into the draft and checks the three phone numbers. A bad number shows a warning that
 * reopens the same dialog with the draft kept; otherwise a PeopleObject is added to or replaced in
 * both lists, the list is redrawn and repositioned, and the flags are cleared.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One listener is built per dialog showing, and the dialog's button presses go to the onClick
 * below; all persistent input lives on liteAddress, not here.
 */
class NewVslListener implements DialogInterface.OnClickListener {
	/**
	 * Inflated dialog layout that every field and toggle is looked up from; its context also hosts
	 * the toasts and the warning dialog.
	 */
	View nameView = null;
	LiteAddressFree liteAddress;
	/**
	 * Both lists receive every added object and every edited replacement, so they are kept in step
	 * by index.
	 */
	ArrayList<PeopleObject> vslList;
	ArrayList<PeopleObject> vslList2;
	PeopleObject vslObj;
	/**
	 * Static, so it is shared by all instances; the warning dialog's OK handler reads it to pick
	 * which dialog to reopen.
	 */
	static String titleText;
	
	EditText edTextLastName;
	EditText edTextFirstName;
	EditText edText_tel1;
	EditText edText_tel2;
	EditText edText_tel3;
	EditText edText_eMail;
	EditText edText_street;
	EditText edText_city;
	EditText edText_state;
	EditText edText_ZIP;
	EditText edText_company;
	EditText edText_jobTitle;
	EditText edText_remark;
	
	ToggleButton telTogBtn;
	ToggleButton tel2TogBtn2;
	ToggleButton tel3TogBtn3;
	ToggleButton blackTogBtn1;
	ToggleButton blackTogBtn2;
	ToggleButton blackTogBtn3;
	
	/**
	 * Character class of letters and symbols that mark a phone entry invalid; it does not contain
	 * '-', '+', '(', ')', '*', '#' or space, so those pass.
	 */
	final String nonDigit = "[A-Za-z\\~`!@$%\\^\\&\\\\_\\=\\}{\\[\\]\\?/':<>\\|]";
	final String dot = "\\.";
	final String digit = "([\\d])+([\\.])?([\\d])*";
	/**
	 * One or more digits; onClick uses find() with it, so a phone entry only needs some run of
	 * digits somewhere to satisfy this part.
	 */
	final String digitOnly = "([\\d])+";    
	
	/**
	 * Seeds the draft on liteAddress before any field is shown, so the setText calls at the end
	 * always read values that are already set for the current mode.
	 */
	public NewVslListener(View dialogView, LiteAddressFree liteAdr, String titleStr){
		nameView = dialogView;
		liteAddress = liteAdr;
		titleText = titleStr;
		vslList = liteAddress.getArrL();
		vslList2 = liteAddress.getArrL2();
		
		edTextLastName = (EditText)nameView.findViewById(R.id.editText_last_Name);
		edTextFirstName = (EditText)nameView.findViewById(R.id.editText_first_Name);
		edText_tel1 = (EditText)nameView.findViewById(R.id.editText_tel1);
		edText_tel2 = (EditText)nameView.findViewById(R.id.editText_tel2);
		edText_tel3 = (EditText)nameView.findViewById(R.id.editText_tel3);
		edText_eMail = (EditText)nameView.findViewById(R.id.editText_Email);
		edText_street = (EditText) nameView.findViewById(R.id.editText_street);
		edText_city = (EditText) nameView.findViewById(R.id.editText_city);
		edText_state = (EditText) nameView.findViewById(R.id.editText_state);
		edText_ZIP = (EditText) nameView.findViewById(R.id.editText_ZIP);
		edText_company = (EditText) nameView.findViewById(R.id.editText_company);
		edText_jobTitle = (EditText) nameView.findViewById(R.id.editText_jobTitle);
		edText_remark = (EditText) nameView.findViewById(R.id.editText_remark);
		
		telTogBtn = (ToggleButton)nameView.findViewById(R.id.tel_toggle_btn);
		tel2TogBtn2 = (ToggleButton)nameView.findViewById(R.id.tel2_toggle_btn2);
		tel3TogBtn3 = (ToggleButton)nameView.findViewById(R.id.tel3_toggle_btn3);	
		blackTogBtn1 = (ToggleButton)nameView.findViewById(R.id.blacklist1_toggle_btn);
		blackTogBtn2 = (ToggleButton)nameView.findViewById(R.id.blacklist2_toggle_btn);
		blackTogBtn3 = (ToggleButton)nameView.findViewById(R.id.blacklist3_toggle_btn);		
		
		// Each toggle writes "|SwitchedOn|" or "|SwitchedOff|" into the draft at once, so its
		// state survives a reopen after a failed validation even though onClick never reads the
		// toggles.
		telTogBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(telTogBtn.isChecked()){
					liteAddress.telSwitch = "|SwitchedOn|";
				}else{
					liteAddress.telSwitch = "|SwitchedOff|";
			}
			}
		});
		
		tel2TogBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(tel2TogBtn2.isChecked()){
					liteAddress.tel2Switch = "|SwitchedOn|";
				}else{
					liteAddress.tel2Switch = "|SwitchedOff|";
			}
			}
		});
		
		tel3TogBtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(tel3TogBtn3.isChecked()){
					liteAddress.tel3Switch = "|SwitchedOn|";
				}else{
					liteAddress.tel3Switch = "|SwitchedOff|";
			}
			}
		});
		
		blackTogBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(blackTogBtn1.isChecked()){
					liteAddress.telBlackListSwitch_1 = "|SwitchedOn|";
				}else{
					liteAddress.telBlackListSwitch_1 = "|SwitchedOff|";
			}
			}
		});
		
		blackTogBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(blackTogBtn2.isChecked()){
					liteAddress.telBlackListSwitch_2 = "|SwitchedOn|";
				}else{
					liteAddress.telBlackListSwitch_2 = "|SwitchedOff|";
			}
			}
		});
		
		blackTogBtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(blackTogBtn3.isChecked()){
					liteAddress.telBlackListSwitch_3 = "|SwitchedOn|";
				}else{
					liteAddress.telBlackListSwitch_3 = "|SwitchedOff|";
			}
			}
		});

		// Seeding happens only while the mode's flag is false; after a failed phone check the
		// dialog is rebuilt with the flag still true, so the user's typed values, which onClick
		// saved into the draft, are shown again instead of being reset.
		if(titleText.equals(liteAddress.getResources().getString(R.string.add_new_people)) && !liteAddress.isNewValueGiven){
			 liteAddress.lastName = "";
			 liteAddress.firstName = "";
			 liteAddress.tel1 = "";
			 liteAddress.tel2 = "";
			 liteAddress.tel3 = "";
			 liteAddress.eMail = "";
			 liteAddress.street = "";
			 liteAddress.city = "";
			 liteAddress.state = "";
			 liteAddress.ZIP = "";
			 liteAddress.company = "";
			 liteAddress.jobTitle = "";
			 liteAddress.remark = "";
			 liteAddress.telSwitch = "|SwitchedOff|";
			 liteAddress.tel2Switch = "|SwitchedOff|";
			 liteAddress.tel3Switch = "|SwitchedOff|";
			 liteAddress.telBlackListSwitch_1 = "|SwitchedOff|";
			 liteAddress.telBlackListSwitch_2 = "|SwitchedOff|";
			 liteAddress.telBlackListSwitch_3 = "|SwitchedOff|";
			 liteAddress.isNewValueGiven = true;
		}else if(titleText.equals(liteAddress.getResources().getString(R.string.edit_people)) && !liteAddress.isEditTextValueGiven){
			PeopleObject selectedVsl = vslList.get(liteAddress.idNo);
			liteAddress.lastName = selectedVsl.getLastName();
			liteAddress.firstName = selectedVsl.getFirstName();
			liteAddress.tel1 = selectedVsl.getTel1();
			liteAddress.tel2 = selectedVsl.getTel2();
			liteAddress.tel3 = selectedVsl.getTel3();
			liteAddress.eMail = selectedVsl.getEmail();
			liteAddress.street = selectedVsl.getStreet();
			liteAddress.city = selectedVsl.getCity();
			liteAddress.state = selectedVsl.getState();
			liteAddress.ZIP = selectedVsl.getZIP();
			liteAddress.company = selectedVsl.getCompany();
			liteAddress.jobTitle = selectedVsl.getJobTitle();
			liteAddress.remark = selectedVsl.getRemark();
			liteAddress.telSwitch = selectedVsl.getTelSwitch();
			liteAddress.tel2Switch = selectedVsl.getTel2Switch();
			liteAddress.tel3Switch = selectedVsl.getTel3Switch();
			liteAddress.telBlackListSwitch_1 = selectedVsl.getTelBlackListSwitch_1();
			liteAddress.telBlackListSwitch_2 = selectedVsl.getTelBlackListSwitch_2();
			liteAddress.telBlackListSwitch_3 = selectedVsl.getTelBlackListSwitch_3();		
			liteAddress.isEditTextValueGiven = true;
		}else{
			// Copy mode loads the same way as edit, but under its own flag, so a copy and an edit
			// do not share the once-only seeding.
			boolean copyPeopleMatch = titleText.equals(liteAddress.getResources().getString(R.string.copy_people));
			if(!liteAddress.isCopyEditTextValueGiven & copyPeopleMatch){
				PeopleObject selectedVsl = vslList.get(liteAddress.idNo);
				liteAddress.lastName = selectedVsl.getLastName();
				liteAddress.firstName = selectedVsl.getFirstName();
				liteAddress.tel1 = selectedVsl.getTel1();
				liteAddress.tel2 = selectedVsl.getTel2();
				liteAddress.tel3 = selectedVsl.getTel3();
				liteAddress.eMail = selectedVsl.getEmail();
				liteAddress.street = selectedVsl.getStreet();
				liteAddress.city = selectedVsl.getCity();
				liteAddress.state = selectedVsl.getState();
				liteAddress.ZIP = selectedVsl.getZIP();
				liteAddress.company = selectedVsl.getCompany();
				liteAddress.jobTitle = selectedVsl.getJobTitle();
				liteAddress.remark = selectedVsl.getRemark();
				liteAddress.telSwitch = selectedVsl.getTelSwitch();
				liteAddress.tel2Switch = selectedVsl.getTel2Switch();
				liteAddress.tel3Switch = selectedVsl.getTel3Switch();
				liteAddress.telBlackListSwitch_1 = selectedVsl.getTelBlackListSwitch_1();
				liteAddress.telBlackListSwitch_2 = selectedVsl.getTelBlackListSwitch_2();
				liteAddress.telBlackListSwitch_3 = selectedVsl.getTelBlackListSwitch_3();	
				liteAddress.isCopyEditTextValueGiven = true;
			}else{
				// Single-copy mode clears only the last name and turns every switch off; all other
				// draft fields keep whatever liteAddress already holds.
				boolean copySingleMatch = titleText.equals(liteAddress.getResources().getString(R.string.copy_single));
				if(!liteAddress.isSingleCopyEditTextValueGiven & copySingleMatch){
					 liteAddress.lastName = "";// only need to clear the last name here, not other info yet
					 liteAddress.telSwitch = "|SwitchedOff|";
					 liteAddress.tel2Switch = "|SwitchedOff|";
					 liteAddress.tel3Switch = "|SwitchedOff|";
					 liteAddress.telBlackListSwitch_1 = "|SwitchedOff|";
					 liteAddress.telBlackListSwitch_2 = "|SwitchedOff|";
					 liteAddress.telBlackListSwitch_3 = "|SwitchedOff|";
					 liteAddress.isSingleCopyEditTextValueGiven = true;
				}else{
					// Call-log mode clears every field except firstName and tel1, which are left
					// as they are, and turns all switches off. A title that matches no mode leaves
					// the draft untouched.
					boolean callLogMatch = titleText.equals(liteAddress.getResources().getString(R.string.add_phone_fm_log));	
					if(!liteAddress.isCallLogEditTextValueGiven & callLogMatch){
						 
						 liteAddress.lastName = "";
						 liteAddress.tel2 = "";
						 liteAddress.tel3 = "";
						 liteAddress.eMail = "";
						 liteAddress.street = "";
						 liteAddress.city = "";
						 liteAddress.state = "";
						 liteAddress.ZIP = "";
						 liteAddress.company = "";
						 liteAddress.jobTitle = "";
						 liteAddress.remark = "";
						 liteAddress.telSwitch = "|SwitchedOff|";
						 liteAddress.tel2Switch = "|SwitchedOff|";
						 liteAddress.tel3Switch = "|SwitchedOff|";
						 liteAddress.telBlackListSwitch_1 = "|SwitchedOff|";
						 liteAddress.telBlackListSwitch_2 = "|SwitchedOff|";
						 liteAddress.telBlackListSwitch_3 = "|SwitchedOff|";
						 liteAddress.isCallLogEditTextValueGiven = true;
					}
				}
			}
		}
		
		// Storage uses "|blank_noSpace|" for an empty field, so the marker is stripped before
		// display; a blank field shows as an empty box.
		edTextLastName.setText(liteAddress.lastName.replace("|blank_noSpace|", ""));
		edTextFirstName.setText(liteAddress.firstName.replace("|blank_noSpace|", ""));
		edText_tel1.setText(liteAddress.tel1.replace("|blank_noSpace|", ""));
		edText_tel2.setText(liteAddress.tel2.replace("|blank_noSpace|", ""));
		edText_tel3.setText(liteAddress.tel3.replace("|blank_noSpace|", ""));
		edText_eMail.setText(liteAddress.eMail.replace("|blank_noSpace|", ""));
		edText_street.setText(liteAddress.street.replace("|blank_noSpace|", ""));
		edText_city.setText(liteAddress.city.replace("|blank_noSpace|", ""));
		edText_state.setText(liteAddress.state.replace("|blank_noSpace|", ""));
		edText_ZIP.setText(liteAddress.ZIP.replace("|blank_noSpace|", ""));
		edText_company.setText(liteAddress.company.replace("|blank_noSpace|", ""));
		edText_jobTitle.setText(liteAddress.jobTitle.replace("|blank_noSpace|", ""));
		
		// Stored remarks encode line breaks as "|nl|"; they are turned back into real newlines for
		// the multi-line box, which getRemark reverses when saving.
		String tempRemarkToBeSet = liteAddress.remark.replace("|nl|", "\n").replace("|blank_noSpace|", "");
		edText_remark.setText(tempRemarkToBeSet);
		
		// Any switch value other than exactly "|SwitchedOn|" shows the toggle as off.
		if(liteAddress.telSwitch.equals("|SwitchedOn|")){
			telTogBtn.setChecked(true);
		}else{
			telTogBtn.setChecked(false);
		}
		if(liteAddress.tel2Switch.equals("|SwitchedOn|")){
			tel2TogBtn2.setChecked(true);
		}else{
			tel2TogBtn2.setChecked(false);
		}
		if(liteAddress.tel3Switch.equals("|SwitchedOn|")){
			tel3TogBtn3.setChecked(true);
		}else{
			tel3TogBtn3.setChecked(false);
		}
		if(liteAddress.telBlackListSwitch_1.equals("|SwitchedOn|")){
			blackTogBtn1.setChecked(true);
		}else{
			blackTogBtn1.setChecked(false);
		}
		if(liteAddress.telBlackListSwitch_2.equals("|SwitchedOn|")){
			blackTogBtn2.setChecked(true);
		}else{
			blackTogBtn2.setChecked(false);
		}
		if(liteAddress.telBlackListSwitch_3.equals("|SwitchedOn|")){
			blackTogBtn3.setChecked(true);
		}else{
			blackTogBtn3.setChecked(false);
		}
	}
	
	/**
	 * btId tells which dialog button was pressed; only BUTTON_POSITIVE saves, and any other button
	 * only clears the seeding flags so the next opening seeds fresh.
	 */
	public void onClick(DialogInterface dialog, int btId){
		int telDotCount = 0;
		int tel2DotCount = 0;
		int tel3DotCount = 0;
		// Leading space separates the warning text from the phone number it is appended to.
		String warnMsgAbtDigits = " " + liteAddress.getResources().getString(R.string.invalid_digit);
		if (btId == DialogInterface.BUTTON_POSITIVE){
			// The draft is overwritten before validation so that, if a number is rejected, the
			// reopened dialog shows what was just typed.
			liteAddress.lastName = getLastName();
			liteAddress.firstName = getFirstName();
			liteAddress.tel1 = getTel1();
			liteAddress.tel2 = getTel2();
			liteAddress.tel3 = getTel3();
			liteAddress.eMail = getEmail();
			liteAddress.street = getStreet();
			liteAddress.city = getCity();
			liteAddress.state = getState();
			liteAddress.ZIP = getZIP();
			liteAddress.company = getCompany();
			liteAddress.jobTitle = getJobTitle();
			liteAddress.remark = getRemark();
			
			//Check For tel1
			Pattern ptDotTel = Pattern.compile(dot);
			// Counts every '.' in tel1; a single dot is enough to reject the number below.
			Matcher mtDotTel = ptDotTel.matcher(liteAddress.tel1);
			while (mtDotTel.find()) {
				telDotCount++;
				}

			Pattern ptNonDigitTel = Pattern.compile(nonDigit);
			Matcher mtNonDigitTel = ptNonDigitTel.matcher(liteAddress.tel1);
			Pattern ptIsDigitOnlyTel = Pattern.compile(digitOnly);
			Matcher mtIsDigitOnlyTel = ptIsDigitOnlyTel.matcher(liteAddress.tel1);
			//Check For tel2
			Pattern ptDotTel2 = Pattern.compile(dot);
			Matcher mtDotTel2 = ptDotTel2.matcher(liteAddress.tel2);
			while (mtDotTel2.find()) {
				tel2DotCount++;
				}
			Pattern ptNonDigitTel2 = Pattern.compile(nonDigit);
			Matcher mtNonDigitTel2 = ptNonDigitTel2.matcher(liteAddress.tel2);
			Pattern ptIsDigitOnlyTel2 = Pattern.compile(digitOnly);
			Matcher mtIsDigitOnlyTel2 = ptIsDigitOnlyTel2.matcher(liteAddress.tel2);
			//Check For tel3
			Pattern ptDotTel3 = Pattern.compile(dot);
			Matcher mtDotTel3 = ptDotTel3.matcher(liteAddress.tel3);
			while (mtDotTel3.find()) {
				tel3DotCount++;
				}
			Pattern ptNonDigitTel3 = Pattern.compile(nonDigit);
			Matcher mtNonDigitTel3 = ptNonDigitTel3.matcher(liteAddress.tel3);
			Pattern ptIsDigitOnlyTel3 = Pattern.compile(digitOnly);
			Matcher mtIsDigitOnlyTel3 = ptIsDigitOnlyTel3.matcher(liteAddress.tel3);
		
			// A phone is rejected if it has a character from nonDigit, any dot, or no digit at
			// all. For example "555-1234" passes, "12.5" fails on the dot, "abc" fails on letters
			// and "--" fails for lacking digits. A blank field, which the getter turns into the
			// marker, skips the check. Only the first failing phone, in order 1, 2, 3, is
			// reported.
			if(liteAddress.tel1!="|blank_noSpace|"
					&& (mtNonDigitTel.find() || telDotCount > 0 || !mtIsDigitOnlyTel.find())){
				openProDialog(liteAddress.getResources().getString(R.string.phone1) + " :  " +
						liteAddress.tel1 + warnMsgAbtDigits);
			}else if(liteAddress.tel2!="|blank_noSpace|"
					&& (mtNonDigitTel2.find() || tel2DotCount > 0 || !mtIsDigitOnlyTel2.find())){
					openProDialog(liteAddress.getResources().getString(R.string.phone2) + " :  " +
							liteAddress.tel2 + warnMsgAbtDigits);
			}else if(liteAddress.tel3!="|blank_noSpace|"
					&& (mtNonDigitTel3.find() || tel3DotCount > 0 || !mtIsDigitOnlyTel3.find())){
					openProDialog(liteAddress.getResources().getString(R.string.phone3) + " :  " +
							liteAddress.tel3 + warnMsgAbtDigits);
			
			}else{

			// All phones passed, so the mode chosen by the title decides whether a new object is
			// appended or an existing one replaced.
			if(titleText.equals(liteAddress.getResources().getString(R.string.add_new_people))){
				vslObj = getVojb();
				vslList.add(vslObj);
				vslList2.add(vslObj);
				
				Toast.makeText(nameView.getContext(), " " +
				liteAddress.getResources().getString(R.string.one_added_success), Toast.LENGTH_SHORT).show();          
			}else if(titleText.equals(liteAddress.getResources().getString(R.string.edit_people))){
				// Lists are redeployed first, and the replacement at idNo happens only when both
				// lists hold the same first name there; otherwise nothing is replaced and no toast
				// appears.
				liteAddress.reDepoly(LiteAddressFree.sortWhat);
				
				String editedName = vslList.get(liteAddress.idNo).getFirstName();
				String editedName2 = vslList2.get(liteAddress.idNo).getFirstName();
			
				if(editedName.equals(editedName2)){
					// getVojb is called twice, so each list gets its own PeopleObject built from
					// the same draft.
					vslList.set(liteAddress.idNo,getVojb());	
					vslList2.set(liteAddress.idNo,getVojb());
					
					Toast.makeText(nameView.getContext(), liteAddress.getComment() + " " +
						liteAddress.getResources().getString(R.string.revision_made), Toast.LENGTH_LONG).show();

				}
			} else if(titleText.equals(liteAddress.getResources().getString(R.string.copy_people))){
				// A copy is appended as a new object built from the draft; the source contact at
				// idNo stays unchanged.
				vslObj = getVojb();
				vslList.add(vslObj);
				vslList2.add(vslObj);
			
				Toast.makeText(nameView.getContext(), liteAddress.getComment() + " " +
				liteAddress.getResources().getString(R.string.copied_successfully), Toast.LENGTH_LONG).show();
			}else if(titleText.equals(liteAddress.getResources().getString(R.string.copy_single))){
				// The toast names the contact by the draft's firstName, which was just read from
				// the dialog.
				vslObj = getVojb();
				vslList.add(vslObj);
				vslList2.add(vslObj);
				
				Toast.makeText(nameView.getContext(), liteAddress.firstName + " " +
				liteAddress.getResources().getString(R.string.contact_details_copied_successfully), Toast.LENGTH_LONG).show();
				
			}else if(titleText.equals(liteAddress.getResources().getString(R.string.add_phone_fm_log))){
				// Call-log entries are appended like a new contact, with a different toast.
				vslObj = getVojb();
				vslList.add(vslObj);
				vslList2.add(vslObj);
			
				Toast.makeText(nameView.getContext(), liteAddress.getResources().getString(R.string.contact_details_from_log),
				Toast.LENGTH_LONG).show();
			}
		     
		    // Resizes the activity's array to the new list size before reDepoly uses it.
		    liteAddress.array = new String[vslList.size()];
		    liteAddress.reDepoly(LiteAddressFree.sortWhat);
		
			//Location index of the newly edited item, keeping its offset within the visible range
			String addedName =LiteAddressFree.firstName;
			// Finds the saved contact's new index by first name after redeploy, then keeps its old
			// distance from the top of the visible range. Example: idNo 10 and viewRangePosition 7
			// give an offset of 3; if the new index is 15, the list scrolls to 12, so the row
			// again sits 3 below the top.
			int newIdNo = liteAddress.getIndexOfVslArrayList2(addedName, vslList);
			int theFocusPos = newIdNo - (liteAddress.idNo - liteAddress.viewRangePosition);
			LiteAddressFree.viewRangePosition = theFocusPos;
			liteAddress.myListView.setSelection(liteAddress.viewRangePosition);
	
			//All go back to false
			LiteAddressFree.isEditTextValueGiven = false;
			// All mode flags are cleared so that the next dialog of any kind seeds its draft
			// again.
			LiteAddressFree.isNewValueGiven = false;
			LiteAddressFree.isCopyEditTextValueGiven = false;
			LiteAddressFree.isSingleCopyEditTextValueGiven = false;
			LiteAddressFree.isCallLogEditTextValueGiven = false;
			// Marks the four contact list views as needing a refresh after this change.
			MetaPeopleArray.setContactsListUpdated(true);
			MetaPeopleArray.setContactsListMissingUpdated(true);
			MetaPeopleArray.setContactsListIncomingUpdated(true);
			MetaPeopleArray.setContactsListOutingUpdated(true);
			liteAddress.cancelCharThread();
			}
		// The contact file is written on every positive press, after either the warning branch or
		// the save branch.
		liteAddress.writeFileData("deviceExtraContactsPro.txt");
		
		} else{
			// Cancel or any non-positive button clears the flags, dropping the draft for the next
			// opening.
			LiteAddressFree.isEditTextValueGiven = false;            
			LiteAddressFree.isNewValueGiven = false;
			LiteAddressFree.isCopyEditTextValueGiven = false;
			LiteAddressFree.isSingleCopyEditTextValueGiven = false;
			LiteAddressFree.isCallLogEditTextValueGiven = false;
		}
	}
	/**
	 * Each getter trims its field and returns "|blank_noSpace|" when the result is empty, so no
	 * saved field is ever an empty string.
	 */
	private String getLastName(){
		String temp = edTextLastName.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;
	}	
	private String getFirstName(){
		String temp = edTextFirstName.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;
	}
	private String getTel1(){
		String temp = edText_tel1.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;	
	}
	private String getTel2(){
		String temp = edText_tel2.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;	
	}
	private String getTel3(){
		String temp = edText_tel3.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;	
	}
	private String getEmail(){
		String temp = edText_eMail.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}// Ensure the delimitation when string is empty
		return temp;	
	}
	private String getStreet(){
		String temp = edText_street.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}// Ensure the delimitation when string is empty
		return temp;	
	}
	private String getCity(){
		String temp = edText_city.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}// Ensure the delimitation when string is empty
		return temp;	
	}	
	private String getState(){
		String temp = edText_state.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}// Ensure the delimitation when string is empty
		return temp;	
	}
	private String getZIP(){
		String temp = edText_ZIP.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;	
	}
	private String getCompany(){
		String temp = edText_company.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}
		return temp;	
	}
	private String getJobTitle(){
		String temp = edText_jobTitle.getText().toString().trim();
		if((temp==null) || temp.equals("")){temp = "|blank_noSpace|";}// Ensure the delimitation when string is empty
		return temp;	
	}
	/**
	 * Uses the same blank marker as the other getters, and also turns every newline in a non-empty
	 * remark into "|nl|".
	 */
	private String getRemark(){
		String tempRemarkText = edText_remark.getText().toString().trim();
		// Line breaks are stored as |nl|
		if((tempRemarkText!=null)&(!tempRemarkText.equals(""))){
		tempRemarkText = tempRemarkText.replace("\n", "|nl|");
		
		}else{
			tempRemarkText = "|blank_noSpace|";
		}
		return tempRemarkText;	
	}
	/**
	 * Builds the object purely from the draft on liteAddress, not from the widgets, so onClick
	 * must copy the fields into the draft before calling it.
	 */
	private PeopleObject getVojb(){
		PeopleObject newVsl = new PeopleObject(liteAddress.lastName, liteAddress.firstName, liteAddress.tel1, liteAddress.tel2, liteAddress.tel3, liteAddress.eMail, liteAddress.street, liteAddress.city, liteAddress.state, liteAddress.ZIP, liteAddress.company, liteAddress.jobTitle, liteAddress.remark, liteAddress.telSwitch, liteAddress.tel2Switch, liteAddress.tel3Switch, liteAddress.telBlackListSwitch_1, liteAddress.telBlackListSwitch_2, liteAddress.telBlackListSwitch_3);
		return newVsl;
	}
	
	// Shows the input problem, then reopens the dialog that produced it
	private void openProDialog(String proMsg){
		// Modal warning whose only action, OK, sends the user back to the dialog matching
		// titleText; because the seeding flags are still set, the reopened dialog keeps the
		// rejected values for correction.
		new AlertDialog.Builder(nameView.getContext())
   		.setTitle(liteAddress.getResources().getString(R.string.data_input_problems))
   		.setIcon(R.drawable.info)
   		.setMessage(proMsg)
   		.setPositiveButton(liteAddress.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	   		// Add, edit and copy reopen through the activity's context-menu handler with the
	   		// stored menu item, while single-copy and call-log reopen through
	   		// reCallShowDataBaseDialog; an unmatched title reopens nothing.
	   		public void onClick(DialogInterface dialog, int id) {
	   		// Depend on context, go back to the corresponding dialog
	   				if(titleText.equals(liteAddress.getResources().getString(R.string.add_new_people))){
	   					// Add new contact
	   					liteAddress.onContextItemSelected(liteAddress.addItem);
						}else if(titleText.equals(liteAddress.getResources().getString(R.string.edit_people))){
							// Edit contact
		   					liteAddress.onContextItemSelected(liteAddress.editItem);
						}else if(titleText.equals(liteAddress.getResources().getString(R.string.copy_people))){
							// Copy contact
							liteAddress.onContextItemSelected(liteAddress.copyItem);
						}else if(titleText.equals(liteAddress.getResources().getString(R.string.copy_single))){
							// Copy single contact
							liteAddress.reCallShowDataBaseDialog(liteAddress.getResources().getString(R.string.copy_single));
						}else if(titleText.equals(liteAddress.getResources().getString(R.string.add_phone_fm_log))){
							// Add contact from phone log
							liteAddress.reCallShowDataBaseDialog(liteAddress.getResources().getString(R.string.add_phone_fm_log));
						}
	   			}
   		}).show();
	}

}
