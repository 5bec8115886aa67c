/*
 * Holds one caller's phone number and display name, and looks them up in the shared contact list
 * MService1.vslArrayList. setNum first maps missing or special numbers to fixed labels. setName
 * then strips formatting characters from the caller's number and from each contact's tel1 to tel3,
 * and matches them by suffix. A match fills the name, blacklist switch, contact index, company,
 * job and remark. The constructor must call setNum before setName, because setName reads getNum().
 * Every call reuses the static scratch builders MService1.tempPhoneBuilder and
 * MService1.tempBuilder, so each use clears them first.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Callpeople {
	String num;
	/**
	 * bList keeps "|SwitchedOff|" unless a matched phone supplies its own blacklist switch value.
	 */
	String name, bList = "|SwitchedOff|";
	String remark, job, company;
	/**
	 * contactIndex is a row in MService1.vslArrayList and is meaningful only while foundContact is
	 * true.
	 */
	int contactIndex;
	boolean foundContact = false;
	
	/**
	 * setNum runs first so that setName sees the normalized number. tempSetName turns a null name
	 * into "Unknown Name", and setName receives that value as the name to keep if no contact
	 * matches.
	 */
	Callpeople(String num, String name){
		setNum(num);
		tempSetName(name);
		setName(this.name);
	}
	
	public String getRemark(){
		return remark;
	}
	
	public String getJob(){
		return job;
	}
	
	public String getCompany(){
		return company;
	}
	
	public String getbList(){
		return bList;
	}
	
	public int getContactIndex(){
		return contactIndex;
	}
	
	public boolean isFoundContact(){
		return foundContact;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Only replaces null with "Unknown Name"; it does no lookup and leaves the other fields
	 * untouched.
	 */
	public void tempSetName(String name){
		String tempContactName = "Unknown Name";
		if(name!=null) tempContactName = name;
		
		this.name = tempContactName;
	}
	
	/**
	 * Scans contacts in list order and checks tel1, tel2 and tel3 of each row; the first matching
	 * phone wins and ends the scan. The caller's name is kept when nothing matches, and company,
	 * job and remark always end up non-null.
	 */
	public void setName(String name){
		int vslRow = 0;
		
		String tempNumToBeMatched;
		
		StringReplaceTool.deleteAll(MService1.tempPhoneBuilder);
		
		// The two label values skip the stripping so that they still equal their labels and can be
		// recognized below.
		if(getNum().equals("Unknown Phone Number") || getNum().equals("Private Phone Number")){
			tempNumToBeMatched = getNum();
		}else{
			MService1.tempPhoneBuilder.append(getNum());
			
			// Leaves only the characters that matter for comparison, e.g. "+1 (555) 123-4567"
			// becomes "15551234567".
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'+');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'-');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'*');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'(');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,')');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'.');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'#');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'/');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,',');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'N');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,';');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,' ');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'\\');
			StringReplaceTool.delete(MService1.tempPhoneBuilder,'"');
			
			tempNumToBeMatched = MService1.tempPhoneBuilder.toString();
			
		}
		
		String tempContactName = "Unknown Name";
		
		// A real caller-supplied name is the fallback whenever no contact row gives a usable name.
		if(name!=null && !name.equals("Unknown Name")) tempContactName = name;//maybe we have an name but not in our VSL
		
		// Label numbers never enter the loop, so they cannot be matched against stored phone text.
		if(tempNumToBeMatched.equals("Unknown Phone Number") || tempNumToBeMatched.equals("Private Phone Number") || tempNumToBeMatched==null){//don't run through or the loop will match "Unknown Phone Number" which is very wrong
		}else{
			for(vslRow=0; vslRow<MService1.vslArrayList.size(); vslRow++){
				// "|blank_noSpace|" marks an empty phone field, and empty fields are skipped.
				if(!MService1.vslArrayList.get(vslRow).getTel1().equals("|blank_noSpace|")){

					StringReplaceTool.deleteAll(MService1.tempBuilder);
					// The stored phone is cleaned with the same character set as the caller's
					// number, so both sides compare in the same form.
					MService1.tempBuilder.append(MService1.vslArrayList.get(vslRow).getTel1().toCharArray());
					
					StringReplaceTool.delete(MService1.tempBuilder,'+');
					StringReplaceTool.delete(MService1.tempBuilder,'-');
					StringReplaceTool.delete(MService1.tempBuilder,'*');
					StringReplaceTool.delete(MService1.tempBuilder,'(');
					StringReplaceTool.delete(MService1.tempBuilder,')');
					StringReplaceTool.delete(MService1.tempBuilder,'.');
					StringReplaceTool.delete(MService1.tempBuilder,'#');
					StringReplaceTool.delete(MService1.tempBuilder,'/');
					StringReplaceTool.delete(MService1.tempBuilder,',');
					StringReplaceTool.delete(MService1.tempBuilder,'N');
					StringReplaceTool.delete(MService1.tempBuilder,';');
					StringReplaceTool.delete(MService1.tempBuilder,' ');
					StringReplaceTool.delete(MService1.tempBuilder,'\\');
					StringReplaceTool.delete(MService1.tempBuilder,'"');
					
					String tel1Temp = MService1.tempBuilder.toString();
					
					// countResult1 is zero only when both cleaned numbers have the same length;
					// with a successful find this means the two strings are equal.
					int countResult1 = tel1Temp.length() - tempNumToBeMatched.length();
					
					// search the shorter number at the end of the longer one
					Pattern ptNum; Matcher mtDotTel; int compareLen;
					// The shorter number becomes a quoted pattern anchored with "$" and is
					// searched in the longer one. Example: stored "5551234567" against caller
					// "15551234567" compiles the pattern "5551234567$", which finds a match ending
					// at 11, equal to compareLen.
					if(tel1Temp.length() < tempNumToBeMatched.length()){
						ptNum = Pattern.compile(Pattern.quote(tel1Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}else{
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel1Temp);
						compareLen = tel1Temp.length();
					}
					
					boolean isFound = mtDotTel.find();
					
					// exact match, or the longer number ends with the shorter one (both longer than 4 digits)
					if((isFound && countResult1==0) || (isFound && mtDotTel.end()==compareLen && tempNumToBeMatched.length()>4 && tel1Temp.length()>4)){
						foundContact = true;
						contactIndex = vslRow;
						// The blacklist switch comes from the matched phone slot, so each of tel1
						// to tel3 carries its own setting.
						bList = MService1.vslArrayList.get(vslRow).getTelBlackListSwitch_1();
						
						String tempFirst = MService1.vslArrayList.get(vslRow).getFirstName();
						String tempLast = MService1.vslArrayList.get(vslRow).getLastName();
						
						// If the contact has neither first nor last name, the caller-supplied name
						// is used, or "Unknown Name" when there is none.
						if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")){
							tempContactName = "Unknown Name";//can't get any name... then set it back to Unknown
							if(name!=null && !name.equals("Unknown Name")) tempContactName = name;//maybe we have an name but not in our VSL
						}else{
							if(tempFirst.equals("|blank_noSpace|")) tempFirst = "";
							if(tempLast.equals("|blank_noSpace|")) tempLast = "";
							
							// If one part is blank, the joined name keeps the separating space,
							// e.g. first "" and last "Smith" give " Smith".
							tempContactName = tempFirst + " " + tempLast;
						}
						
						// Leaves the whole row loop, not just this phone check, so later rows are
						// never examined.
						break;
					}
				}
				
				// Same cleaning and suffix rule as tel1; this slot is reached only when tel1 is
				// blank or did not match. On a match it takes getTelBlackListSwitch_2.
				if(!MService1.vslArrayList.get(vslRow).getTel2().equals("|blank_noSpace|")){

					StringReplaceTool.deleteAll(MService1.tempBuilder);
					MService1.tempBuilder.append(MService1.vslArrayList.get(vslRow).getTel2().toCharArray());
					
					StringReplaceTool.delete(MService1.tempBuilder,'+');
					StringReplaceTool.delete(MService1.tempBuilder,'-');
					StringReplaceTool.delete(MService1.tempBuilder,'*');
					StringReplaceTool.delete(MService1.tempBuilder,'(');
					StringReplaceTool.delete(MService1.tempBuilder,')');
					StringReplaceTool.delete(MService1.tempBuilder,'.');
					StringReplaceTool.delete(MService1.tempBuilder,'#');
					StringReplaceTool.delete(MService1.tempBuilder,'/');
					StringReplaceTool.delete(MService1.tempBuilder,',');
					StringReplaceTool.delete(MService1.tempBuilder,'N');
					StringReplaceTool.delete(MService1.tempBuilder,';');
					StringReplaceTool.delete(MService1.tempBuilder,' ');
					StringReplaceTool.delete(MService1.tempBuilder,'\\');
					StringReplaceTool.delete(MService1.tempBuilder,'"');
					
					String tel2Temp = MService1.tempBuilder.toString();
					
					int countResult2 = tel2Temp.length() - tempNumToBeMatched.length();
					
					Pattern ptNum; Matcher mtDotTel; int compareLen;
					if(tel2Temp.length() < tempNumToBeMatched.length()){
						ptNum = Pattern.compile(Pattern.quote(tel2Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}else{
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel2Temp);
						compareLen = tel2Temp.length();
					}
					
					boolean isFound = mtDotTel.find();
					
					if((isFound && countResult2==0) || (isFound && mtDotTel.end()==compareLen && tempNumToBeMatched.length()>4 && tel2Temp.length()>4)){
						foundContact = true;
						contactIndex = vslRow;
						bList = MService1.vslArrayList.get(vslRow).getTelBlackListSwitch_2();
						
						String tempFirst = MService1.vslArrayList.get(vslRow).getFirstName();
						String tempLast = MService1.vslArrayList.get(vslRow).getLastName();
						
						if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")){
							tempContactName = "Unknown Name";//can't get any name... then set it back to Unknown
							if(name!=null && !name.equals("Unknown Name")) tempContactName = name;//maybe we have an name but not in our VSL
						}else{
							if(tempFirst.equals("|blank_noSpace|")) tempFirst = "";
							if(tempLast.equals("|blank_noSpace|")) tempLast = "";

							tempContactName = tempFirst + " " + tempLast;
						}
						break;
					}
				}
				
				// Third phone slot with the same rule; a match takes getTelBlackListSwitch_3.
				if(!MService1.vslArrayList.get(vslRow).getTel3().equals("|blank_noSpace|")){

					StringReplaceTool.deleteAll(MService1.tempBuilder);
					MService1.tempBuilder.append(MService1.vslArrayList.get(vslRow).getTel3().toCharArray());
					
					StringReplaceTool.delete(MService1.tempBuilder,'+');
					StringReplaceTool.delete(MService1.tempBuilder,'-');
					StringReplaceTool.delete(MService1.tempBuilder,'*');
					StringReplaceTool.delete(MService1.tempBuilder,'(');
					StringReplaceTool.delete(MService1.tempBuilder,')');
					StringReplaceTool.delete(MService1.tempBuilder,'.');
					StringReplaceTool.delete(MService1.tempBuilder,'#');
					StringReplaceTool.delete(MService1.tempBuilder,'/');
					StringReplaceTool.delete(MService1.tempBuilder,',');
					StringReplaceTool.delete(MService1.tempBuilder,'N');
					StringReplaceTool.delete(MService1.tempBuilder,';');
					StringReplaceTool.delete(MService1.tempBuilder,' ');
					StringReplaceTool.delete(MService1.tempBuilder,'\\');
					StringReplaceTool.delete(MService1.tempBuilder,'"');
					
					String tel3Temp = MService1.tempBuilder.toString();
					
					int countResult3 = tel3Temp.length() - tempNumToBeMatched.length();
					
					Pattern ptNum; Matcher mtDotTel; int compareLen;
					if(tel3Temp.length() < tempNumToBeMatched.length()){
						ptNum = Pattern.compile(Pattern.quote(tel3Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}else{
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel3Temp);
						compareLen = tel3Temp.length();
					}
					
					boolean isFound = mtDotTel.find();
					
					if((isFound && countResult3==0) || (isFound && mtDotTel.end()==compareLen && tempNumToBeMatched.length()>4 && tel3Temp.length()>4)){
						foundContact = true;
						contactIndex = vslRow;
						bList = MService1.vslArrayList.get(vslRow).getTelBlackListSwitch_3();
						
						String tempFirst = MService1.vslArrayList.get(vslRow).getFirstName();
						String tempLast = MService1.vslArrayList.get(vslRow).getLastName();
						
						if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")){
							tempContactName = "Unknown Name";//can't get any name... then set it back to Unknown
							if(name!=null && !name.equals("Unknown Name")) tempContactName = name;//maybe we have an name but not in our VSL
						}else{
							if(tempFirst.equals("|blank_noSpace|")) tempFirst = "";
							if(tempLast.equals("|blank_noSpace|")) tempLast = "";
							
							tempContactName = tempFirst + " " + tempLast;
						}
						break;
					}
				}
			}
		}
		
		// When nothing matched, this is still the fallback worked out before the loop.
		this.name = tempContactName;
		
		// Details are read from the matched row; null or "|blank_noSpace|" values become empty
		// strings.
		if(foundContact){
			String tempCompanyName = MService1.vslArrayList.get(contactIndex).getCompany();
			String tempJob = MService1.vslArrayList.get(contactIndex).getJobTitle();
			String tempRemark = MService1.vslArrayList.get(contactIndex).getRemark();
			
			if(tempCompanyName==null || tempCompanyName.equals("|blank_noSpace|"))
				company = "";
			else
				company = tempCompanyName;
			
			if(tempJob==null || tempJob.equals("|blank_noSpace|"))
				job = "";
			else
				job = tempJob;
				
			if(tempRemark==null || tempRemark.equals("|blank_noSpace|"))
				remark = "";
			else
				remark = tempRemark.replace("|nl|", "\n");
			
		}else{
			// An unmatched caller gets empty strings rather than null, so callers can use these
			// fields directly.
			company="";
			job="";
			remark="";
		}
		
	}
	
	public String getNum(){
		return num;
	}
	
	/**
	 * null, "" and "-1" become "Unknown Phone Number", and "-2" becomes "Private Phone Number";
	 * any other value is stored unchanged.
	 */
	public void setNum(String num){
		String tempNum = num;
		
		if(tempNum == null || tempNum.equals("-1") || tempNum.equals("")){
			tempNum = "Unknown Phone Number";
		}else if(num.equals("-2")){
			tempNum = "Private Phone Number";
		}
		
		this.num = tempNum;
		
	}
}
