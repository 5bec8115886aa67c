/*
 * Models one call-log entry and resolves its display name against the shared contact list. The
 * constructor stores the values it is given as readable text: it maps sentinel numbers to fixed
 * labels, maps the numeric call type to a word, and falls back to a default name. It does not look
 * anything up. A later call to setName strips punctuation from the number and scans vslArrayList
 * for the first contact whose Tel1, Tel2 or Tel3 matches by suffix. It then records the contact's
 * row and adds a blacklist marker if that phone slot's switch is on. The static scratch builders
 * and flags imported from ContactsPhoneLogIncoming are shared by every instance.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import static free.com.webs.portofcost.reissueapp.phonebookxcontactslite.ContactsPhoneLogIncoming.blacklistOption;
import static free.com.webs.portofcost.reissueapp.phonebookxcontactslite.ContactsPhoneLogIncoming.tempBuilder;
import static free.com.webs.portofcost.reissueapp.phonebookxcontactslite.ContactsPhoneLogIncoming.tempPhoneBuilder;
import static free.com.webs.portofcost.reissueapp.phonebookxcontactslite.ContactsPhoneLogIncoming.vslArrayList;

import android.provider.CallLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CallLogPeopleIncoming {
	String name;
	/**
	 * Same name as name but never carries the blacklist marker; only setName assigns it, so it is
	 * null until setName runs.
	 */
	String noBkListName;
	String num;
	String callType;
	/**
	 * Raw epoch milliseconds; getLogDate formats it on each call rather than storing text.
	 */
	long logDate;
	String duration;
	/**
	 * Row in vslArrayList of the matched contact; it stays 0 when nothing matches, so read it only
	 * when foundContact is true.
	 */
	int contactIndex;
	boolean foundContact = false;
	
	/**
	 * setNum runs first so the number is already normalized to its sentinel labels before any
	 * later setName call compares it.
	 */
	CallLogPeopleIncoming (String num, String name,
			String callType, long logDate, String duration) {
		setNum(num);
		tempSetName(name);
		setCallType(callType);
		setLogDate(logDate);
		setDuration(duration);
	}
	
	public String getNoBkListName() {
		return noBkListName;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getContactIndex() {
		return contactIndex;
	}
	
	public boolean isFoundContact() {
		return foundContact;
	}

	/**
	 * Formats as abbreviated month, day and 24-hour time using the default locale and time zone;
	 * no year is shown.
	 */
	public String getLogDate() {
		Date tempLogDate = new Date(logDate);
		SimpleDateFormat df = new SimpleDateFormat("MMM d, HH:mm");
		return df.format(tempLogDate);
	}

	public void setLogDate(long logDate) {
		this.logDate = logDate;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		String tempCallType = "";
		
		// Integer.parseInt throws NumberFormatException for a null or non-numeric type, and any
		// call type other than these three leaves an empty string.
		switch (Integer.parseInt(callType)) {
		case CallLog.Calls.OUTGOING_TYPE:
			tempCallType = "Outgoing";
			break;
		case CallLog.Calls.INCOMING_TYPE:
			tempCallType = "Incoming";
			break;
		case CallLog.Calls.MISSED_TYPE:
			tempCallType = "Missed";
			break;
		}
		
		this.callType = tempCallType;
	}

	public String getName() {
		return name;
	}

	//tempSetName do not set the noBkListName
	public void tempSetName(String name) {
		String tempContactName = "Unknown Name";
		
		if (name != null)
			tempContactName = name;
		
		this.name = tempContactName;
	}
	
	/**
	 * Calls tempSetName-style defaults, then tries to replace the name with a contact's first and
	 * last name; the number must already be set, since every comparison uses getNum().
	 */
	public void setName(String name) {
		
		String tempContactName = "Unknown Name";
		String tempNoBkListName = "Unknown Name";
		String tempNumToBeMatched;
		
		// tempPhoneBuilder is a static buffer reused by every entry, so it must be emptied before
		// appending or text from the previous call would leak in.
		StringReplaceTool.deleteAll(tempPhoneBuilder);
		
		// The two sentinel labels skip stripping, because deleting 'N' and spaces would turn them
		// into other text.
		if (getNum().equals("Unknown Phone Number") ||
				getNum().equals("Private Phone Number")) {
			tempNumToBeMatched = getNum();
		} else {
			// Example: "+1 (555) 123-4567" becomes "15551234567" once these symbols, spaces and
			// uppercase N are removed.
			tempPhoneBuilder.append(getNum());
			StringReplaceTool.delete(tempPhoneBuilder, '+');
			StringReplaceTool.delete(tempPhoneBuilder, '-');
			StringReplaceTool.delete(tempPhoneBuilder, '*');
			StringReplaceTool.delete(tempPhoneBuilder, '(');
			StringReplaceTool.delete(tempPhoneBuilder, ')');
			StringReplaceTool.delete(tempPhoneBuilder, '.');
			StringReplaceTool.delete(tempPhoneBuilder, '#');
			StringReplaceTool.delete(tempPhoneBuilder, '/');
			StringReplaceTool.delete(tempPhoneBuilder, ',');
			StringReplaceTool.delete(tempPhoneBuilder, 'N');
			StringReplaceTool.delete(tempPhoneBuilder, ';');
			StringReplaceTool.delete(tempPhoneBuilder, ' ');
			StringReplaceTool.delete(tempPhoneBuilder, '\\');
			StringReplaceTool.delete(tempPhoneBuilder, '\"');
			tempNumToBeMatched = tempPhoneBuilder.toString();
		}
		
		// The call-log name is kept as the fallback result when no contact row matches.
		if (name != null && ! name.equals("Unknown Name")) {
			tempContactName = name;
			tempNoBkListName = name;
		}

		if (! tempNumToBeMatched.equals("Unknown Phone Number") &&
				! tempNumToBeMatched.equals("Private Phone Number") && tempNumToBeMatched != null) {
			
			// Rows are scanned in list order and, within a row, Tel1 then Tel2 then Tel3; the
			// labeled break stops at the first match, so earlier rows win over later duplicates.
			search:
			for (int vslRow = 0; vslRow < vslArrayList.size(); vslRow++) {
				//firstly inspect Tel1 in each row
				//if contact's Tel1 is not blank, then NumToBeMatched should be compared with this Tel1.
				if (! vslArrayList.get(vslRow).getTel1().equals("|blank_noSpace|")) {
					
					// The contact number gets exactly the same stripping as the call number, so
					// formatting differences cannot prevent a match.
					StringReplaceTool.deleteAll(tempBuilder);
					tempBuilder.append(vslArrayList.get(vslRow).getTel1().toCharArray());
					StringReplaceTool.delete(tempBuilder, '+');
					StringReplaceTool.delete(tempBuilder, '-');
					StringReplaceTool.delete(tempBuilder, '*');
					StringReplaceTool.delete(tempBuilder, '(');
					StringReplaceTool.delete(tempBuilder, ')');
					StringReplaceTool.delete(tempBuilder, '.');
					StringReplaceTool.delete(tempBuilder, '#');
					StringReplaceTool.delete(tempBuilder, '/');
					StringReplaceTool.delete(tempBuilder, ',');
					StringReplaceTool.delete(tempBuilder, 'N');
					StringReplaceTool.delete(tempBuilder, ';');
					StringReplaceTool.delete(tempBuilder, ' ');
					StringReplaceTool.delete(tempBuilder, '\\');
					StringReplaceTool.delete(tempBuilder, '\"');
					String tel1Temp = tempBuilder.toString();
					// Zero here means equal lengths, which together with a suffix hit means the
					// two strings are identical.
					int countResult1 = tel1Temp.length() - tempNumToBeMatched.length();
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int compareLen;
						
					// The shorter number is quoted as a literal and searched for at the end of the
					// longer one.
					if (tel1Temp.length() < tempNumToBeMatched.length()) {
						ptNum = Pattern.compile(Pattern.quote(tel1Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
						isFound = mtDotTel.find();
					} else {
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel1Temp);
						compareLen = tel1Temp.length();
						isFound = mtDotTel.find();
					}
					
					// Either the numbers are equal, or one is a suffix of the other and both are
					// longer than 3 characters. Example: "15551234567" against "5551234567"
					// matches, but "123" against "99123" fails because the shorter side has only 3
					// characters.
					if (   (  isFound     &&    countResult1 == 0    )
							|| 
							(  isFound     &&     mtDotTel.end() == compareLen  &&
								tempNumToBeMatched.length() > 3  &&
							    tel1Temp.length() > 3  )    ) {
						
						// Only set on a match and never cleared here, so a default of false means
						// no row matched.
						foundContact = true;
						contactIndex = vslRow;
						
						String tempFirst = vslArrayList.get(vslRow).getFirstName();
						String tempLast = vslArrayList.get(vslRow).getLastName();
						boolean blacklistBoolean1 = vslArrayList.get(vslRow).getTelBlackListSwitch_1()
								.equals("|SwitchedOn|");
						// A contact with neither first nor last name keeps the call-log name, or
						// "Unknown Name" when none was supplied.
						if (tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")) {
							if (name != null && ! name.equals("Unknown Name")) {
								tempContactName = name;
								tempNoBkListName = name;
							} else {
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						} else {
							if (tempFirst.equals("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							// A blank half becomes empty, so first name "Ann" alone gives "Ann "
							// with a trailing space.
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						
						// Only the display name gets the extra "<br>< Blacklist >" line;
						// noBkListName stays plain.
						if (blacklistBoolean1) {
							tempContactName = tempContactName + "<br>< Blacklist >";
						}
						break search;
					}
				}

				//if contact's Tel2 is not blank, then NumToBeMatched should be compared with this Tel2.
				if (! vslArrayList.get(vslRow).getTel2().equals("|blank_noSpace|")) {
					
					StringReplaceTool.deleteAll(tempBuilder);
					tempBuilder.append(vslArrayList.get(vslRow).getTel2().toCharArray());
					StringReplaceTool.delete(tempBuilder, '+');
					StringReplaceTool.delete(tempBuilder, '-');
					StringReplaceTool.delete(tempBuilder, '*');
					StringReplaceTool.delete(tempBuilder, '(');
					StringReplaceTool.delete(tempBuilder, ')');
					StringReplaceTool.delete(tempBuilder, '.');
					StringReplaceTool.delete(tempBuilder, '#');
					StringReplaceTool.delete(tempBuilder, '/');
					StringReplaceTool.delete(tempBuilder, ',');
					StringReplaceTool.delete(tempBuilder, 'N');
					StringReplaceTool.delete(tempBuilder, ';');
					StringReplaceTool.delete(tempBuilder, ' ');
					StringReplaceTool.delete(tempBuilder, '\\');
					StringReplaceTool.delete(tempBuilder, '\"');
					String tel2Temp = tempBuilder.toString();
					int countResult2 = tel2Temp.length() - tempNumToBeMatched.length();
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int compareLen;
					
					if (tel2Temp.length() < tempNumToBeMatched.length()) {
						ptNum = Pattern.compile(Pattern.quote(tel2Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
						isFound = mtDotTel.find();
					} else {
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel2Temp);
						compareLen = tel2Temp.length();
						isFound = mtDotTel.find();
					}
					
					if (   (  isFound     &&    countResult2 == 0   ) 
							|| 
							(  isFound     &&    mtDotTel.end() == compareLen  &&
								tempNumToBeMatched.length() > 3  &&
							    tel2Temp.length() > 3  )    ) {
						
						foundContact = true;
						contactIndex = vslRow;
						
						String tempFirst = vslArrayList.get(vslRow).getFirstName();
						String tempLast = vslArrayList.get(vslRow).getLastName();
						// Each phone slot has its own blacklist switch, so a contact can be marked
						// through Tel2 while Tel1 is not.
						boolean blacklistBoolean2 = vslArrayList.get(vslRow).getTelBlackListSwitch_2()
								.equals("|SwitchedOn|");
						
						if (tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")) {
							if (name != null && ! name.equals("Unknown Name")) {
								tempContactName = name;
								tempNoBkListName = name;
							} else {
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						} else {
							if (tempFirst.equals("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						
						if (blacklistBoolean2) {
							tempContactName = tempContactName + "<br>< Blacklist >";
						}
						break search;
					}
				}

				//if contact's Tel3 is not blank, then NumToBeMatched should be compared with this Tel3.
				if (! vslArrayList.get(vslRow).getTel3().equals("|blank_noSpace|")) {
					
					StringReplaceTool.deleteAll(tempBuilder);
					tempBuilder.append(vslArrayList.get(vslRow).getTel3().toCharArray());
					StringReplaceTool.delete(tempBuilder, '+');
					StringReplaceTool.delete(tempBuilder, '-');
					StringReplaceTool.delete(tempBuilder, '*');
					StringReplaceTool.delete(tempBuilder, '(');
					StringReplaceTool.delete(tempBuilder, ')');
					StringReplaceTool.delete(tempBuilder, '.');
					StringReplaceTool.delete(tempBuilder, '#');
					StringReplaceTool.delete(tempBuilder, '/');
					StringReplaceTool.delete(tempBuilder, ',');
					StringReplaceTool.delete(tempBuilder, 'N');
					StringReplaceTool.delete(tempBuilder, ';');
					StringReplaceTool.delete(tempBuilder, ' ');
					StringReplaceTool.delete(tempBuilder, '\\');
					StringReplaceTool.delete(tempBuilder, '\"');
					String tel3Temp = tempBuilder.toString();
					int countResult3 = tel3Temp.length() - tempNumToBeMatched.length();
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int compareLen;
					
					if (tel3Temp.length() < tempNumToBeMatched.length()) {
						ptNum = Pattern.compile(Pattern.quote(tel3Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
						isFound = mtDotTel.find();
					} else {
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel3Temp);
						compareLen = tel3Temp.length();
						isFound = mtDotTel.find();
					}
					
					if (   (  isFound    &&    countResult3 == 0     ) 
							|| 
							(  isFound    &&    mtDotTel.end() == compareLen  &&
							    tempNumToBeMatched.length() > 3  &&
							    tel3Temp.length() > 3  )    ) {
						
						foundContact = true;
						contactIndex = vslRow;
						
						String tempFirst = vslArrayList.get(vslRow).getFirstName();
						String tempLast = vslArrayList.get(vslRow).getLastName();
						boolean blacklistBoolean3 = vslArrayList.get(vslRow).getTelBlackListSwitch_3()
								.equals("|SwitchedOn|");
						
						if (tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|")) {
							if (name != null && ! name.equals("Unknown Name")) {
								tempContactName = name;
								tempNoBkListName = name;
							} else {
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						} else {
							if (tempFirst.equals("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						
						if (blacklistBoolean3) {
							tempContactName = tempContactName + "<br>< Blacklist >";
						}
						break search;
					}
				}
			}
			
		} else {
			// Unknown and private numbers cannot be matched to a contact, so the marker for them
			// depends only on the global blacklistOption flag.
			if (blacklistOption) {
				tempContactName = "Unknown Name<br>< Blacklist >";
			} else {
				tempContactName = "Unknown Name";
			}
		}
		
		// Both fields are written together so name and noBkListName stay consistent after each
		// lookup.
		this.name = tempContactName;
		this.noBkListName = tempNoBkListName;
	}

	public String getNum() {
		return num;
	}

	/**
	 * Null, empty and "-1" become "Unknown Phone Number" and "-2" becomes "Private Phone Number";
	 * setName relies on exactly these two labels to skip contact matching.
	 */
	public void setNum(String num) {
		String tempNum = num;
		
		if (tempNum == null || tempNum.equals("-1") || tempNum.equals("")) {
			tempNum = "Unknown Phone Number";
		} else if (tempNum.equals("-2")) {
			tempNum = "Private Phone Number";
		}
		
		this.num = tempNum;
	}
}
