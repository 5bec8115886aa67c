/*
 * Holds one call-log entry and turns its raw values into display text, including matching the
 * phone number against the rows of ContactsPhoneLog.vslArrayList to find a contact name. The
 * constructor stores the number, the logged name, the call type, the time and the duration through
 * the setters. That gives a logged name with no contact lookup. setName later runs the lookup,
 * using the static StringBuilders on ContactsPhoneLog as scratch space. It sets name,
 * noBkListName, foundContact and contactIndex from the first row whose number matches.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.provider.CallLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CallLogPeople {
	/**
	 * noBkListName is only assigned by setName, so it stays null until setName has run; unlike
	 * name it never carries the blacklist marker.
	 */
	String name, noBkListName, num, callType, duration;
	long logDate;
	/**
	 * Both fields are written only when setName finds a match; a later setName call that finds
	 * nothing leaves them as they were, and contactIndex is 0 before any match.
	 */
	boolean foundContact = false;
	int contactIndex;

	// Constructor
	CallLogPeople(String num, String name, String callType, long logDate,
			String duration) {

		// setNum runs first because setName reads getNum() and relies on the sentinel texts that
		// setNum puts in place of missing numbers.
		setNum(num);
		tempSetName(name);
		setCallType(callType);
		setLogDate(logDate);
		setDuration(duration);
	}

	public String getNoBkListName() {
		return this.noBkListName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String num) {

		this.duration = num;
	}

	public int getContactIndex() {
		return contactIndex;
	}

	public boolean isFoundContact() {
		return foundContact;
	}

	public String getLogDate() {
		// The stored epoch milliseconds are formatted in the default time zone and locale as
		// abbreviated month, day of month and 24-hour time.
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
		// A callType that is not an integer makes parseInt throw NumberFormatException; any
		// integer other than the three listed types leaves callType as an empty string.
		switch (Integer.parseInt(callType)) {
		case CallLog.Calls.INCOMING_TYPE: // 1
			tempCallType = "Incoming";
			break;
		case CallLog.Calls.OUTGOING_TYPE: // 2
			tempCallType = "Outgoing";
			break;
		case CallLog.Calls.MISSED_TYPE: // 3

			tempCallType = "Missed";
			break;
		default:
			break;
		}
		this.callType = tempCallType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only falls back to "Unknown Name" for null and does no contact matching, so the constructor
	 * is cheap; setName does the full lookup.
	 */
	public void tempSetName(String name) {
		String tempContactName = "Unknown Name";

		if (name != null)
			tempContactName = name;

		this.name = tempContactName;
	}

	/**
	 * Builds the display name in temporaries and writes name and noBkListName together at the end,
	 * so a break out of the row loop still commits the matched name.
	 */
	public void setName(String name) {
		String tempContactName = "Unknown Name";
		String tempNoBkListName = "Unknown Name";
		String tempNumToBeMatched;
		// tempPhoneBuilder is static and shared, so it is emptied before reuse to drop text left
		// by an earlier call.
		StringReplaceTool.deleteAll(ContactsPhoneLog.tempPhoneBuilder);
		// The sentinel texts from setNum are compared as they are, since stripping characters
		// would turn them into text that no longer equals the sentinel checked below.
		if(getNum().equals("Unknown Phone Number") || getNum().equals("Private Phone Number")){
			tempNumToBeMatched = getNum();
		}else{
			ContactsPhoneLog.tempPhoneBuilder.append(getNum());
			// Removes formatting characters one by one, and only uppercase 'N' among letters; for
			// example "+1 (555) 123-4567" becomes "15551234567".
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '+');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '-');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '*');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '(');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, ')');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '.');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '#');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '/');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, ',');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, 'N');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, ';');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, ' ');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '\\');
			StringReplaceTool.delete(ContactsPhoneLog.tempPhoneBuilder, '\"');
	
			tempNumToBeMatched = ContactsPhoneLog.tempPhoneBuilder.toString();
		}
		
		// A real logged name is the default, so an unmatched number still shows the name the call
		// log gave.
		if (name != null && !name.equals("Unknown Name")) {
			tempContactName = name;
			tempNoBkListName = name;
		}

		// Sentinel numbers skip matching entirely; with the blacklist option on, only the display
		// name gets the marker, while noBkListName keeps the value set above.
		if (tempNumToBeMatched.equals("Unknown Phone Number")
				|| tempNumToBeMatched.equals("Private Phone Number")
				|| tempNumToBeMatched == null) {
			if (ContactsPhoneLog.blacklistOption)
				tempContactName = "Unknown Name<br>< Blacklist >";
			else
				tempContactName = "Unknown Name";
		} else
			for (int vslRow = 0; vslRow < ContactsPhoneLog.vslArrayList.size(); vslRow++) {
				
				// Each row is tried on tel1, then tel2, then tel3, skipping slots that hold the
				// blank placeholder; every match ends with break, so the first matching row and
				// slot wins.
				if (!ContactsPhoneLog.vslArrayList.get(vslRow).getTel1().equals("|blank_noSpace|")) {
					StringReplaceTool.deleteAll(ContactsPhoneLog.tempBuilder);
					ContactsPhoneLog.tempBuilder.append(ContactsPhoneLog.vslArrayList.get(vslRow).getTel1()
							.toCharArray());
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '+');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '-');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '*');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '(');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ')');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '.');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '#');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '/');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ',');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, 'N');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ';');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ' ');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\\');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\"');
					
					String tel1Temp = ContactsPhoneLog.tempBuilder.toString();
					
					// A difference of zero means equal lengths, and then a find anchored with $
					// can only succeed when the two strings are identical, which lets short
					// numbers match exactly.
					int countResult1 = tel1Temp.length() - tempNumToBeMatched.length();
					Pattern ptNum;
					Matcher mtDotTel;
					int compareLen;
					boolean isFound;
					// The shorter number is quoted as the pattern and searched for at the end of
					// the longer one. For example, log "15551234567" and contact "5551234567" give
					// a find at index 1 ending at 11, which equals the longer length, so the suffix
					// is accepted.
					if (tel1Temp.length() < tempNumToBeMatched.length()) {
						ptNum = Pattern.compile(Pattern.quote(tel1Temp) + "$");
						mtDotTel = ptNum.matcher(tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					} else {
						ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher(tel1Temp);
						compareLen = tel1Temp.length();
					}
					
					// A slot that normalizes to an empty string quotes to a pattern matching the
					// end of any number, but its length of 0 fails the length guard, so it only
					// matches a logged number that is also empty.
					isFound = mtDotTel.find();
					
					// Suffix matches require more than 3 digits on both sides
					if ((isFound && countResult1 == 0)
							|| (isFound && mtDotTel.end()==compareLen
							&& tempNumToBeMatched.length() > 3 && tel1Temp.length() > 3)) {
						// contactIndex records the row in vslArrayList so callers can reach the
						// matched contact through isFoundContact and getContactIndex.
						foundContact = true;
						contactIndex = vslRow;

						String tempFirst = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getFirstName();
						String tempLast = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getLastName();
						// The blacklist flag is read from the switch for this number slot, not for
						// the whole contact, so a contact can be blacklisted on one number only.
						boolean blacklistBoolean1 = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getTelBlackListSwitch_1()
								.equals("|SwitchedOn|");

						// A row with neither first nor last name gives no name of its own, so the
						// logged name is kept when it is real.
						if (tempFirst.equals("|blank_noSpace|")
								&& tempLast.equals("|blank_noSpace|")) {
							if (name != null && !name.equals("Unknown Name")) {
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

							// Blank parts become empty strings before joining, so first name
							// "John" with a blank last name gives "John " with a trailing space.
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						if (blacklistBoolean1) {
							// The marker uses an HTML line break and is added only to name, so
							// noBkListName stays plain for uses that need the bare name.
							tempContactName += "<br>< Blacklist >";
						}
						// Leaves the row loop, so tel2 and tel3 of this row and all later rows are
						// not checked.
						break;
					}
				}
				
				// Repeats the tel1 normalization and match rules for the second number slot,
				// reading getTelBlackListSwitch_2 for the marker.
				if (!ContactsPhoneLog.vslArrayList.get(vslRow).getTel2().equals("|blank_noSpace|")) {
					StringReplaceTool.deleteAll(ContactsPhoneLog.tempBuilder); 
					ContactsPhoneLog.tempBuilder.append(ContactsPhoneLog.vslArrayList.get(vslRow).getTel2()
							.toCharArray());
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '+');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '-');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '*');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '(');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ')');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '.');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '#');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '/');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ',');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, 'N');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ';');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ' ');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\\');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\"');

					String tel2Temp = ContactsPhoneLog.tempBuilder.toString();
					
					int countResult2 = tel2Temp.length() - tempNumToBeMatched.length();
					Pattern ptNum2;
					Matcher mtDotTel2;
					int compareLen2;
					boolean isFound2;
					if (tel2Temp.length() < tempNumToBeMatched.length()) {
						ptNum2 = Pattern.compile(Pattern.quote(tel2Temp) + "$");
						mtDotTel2 = ptNum2.matcher(tempNumToBeMatched);
						compareLen2 = tempNumToBeMatched.length();
					} else {
						ptNum2 = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel2 = ptNum2.matcher(tel2Temp);
						compareLen2 = tel2Temp.length();
					}
					
					isFound2 = mtDotTel2.find();
					
					// Suffix matches require more than 3 digits on both sides
					if ((isFound2 && countResult2 == 0)
							|| (isFound2 && mtDotTel2.end() == compareLen2 
							&& tempNumToBeMatched.length() > 3 && tel2Temp.length() > 3)) {
						foundContact = true;
						contactIndex = vslRow;

						String tempFirst = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getFirstName();
						String tempLast = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getLastName();
						boolean blacklistBoolean2 = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getTelBlackListSwitch_2()
								.equals("|SwitchedOn|");

						if (tempFirst.equals("|blank_noSpace|")
								&& tempLast.equals("|blank_noSpace|")) {
							if (name != null && !name.equals("Unknown Name")) {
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
							tempContactName += "<br>< Blacklist >";
						}
						break;
					}
				}

				// Same rules again for the third slot, with getTelBlackListSwitch_3 deciding the
				// marker.
				if (!ContactsPhoneLog.vslArrayList.get(vslRow).getTel3()
						.equals("|blank_noSpace|")) {
					StringReplaceTool.deleteAll(ContactsPhoneLog.tempBuilder);
					ContactsPhoneLog.tempBuilder.append(ContactsPhoneLog.vslArrayList.get(vslRow).getTel3()
							.toCharArray());
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '+');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '-');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '*');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '(');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ')');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '.');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '#');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '/');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ',');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, 'N');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ';');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, ' ');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\\');
					StringReplaceTool.delete(ContactsPhoneLog.tempBuilder, '\"');
					
					String tel3Temp = ContactsPhoneLog.tempBuilder.toString();
					
					int countResult3 = tel3Temp.length() - tempNumToBeMatched.length();
					Pattern ptNum3;
					Matcher mtDotTel3;
					int compareLen3;
					boolean isFound3;
					if (tel3Temp.length() < tempNumToBeMatched.length()) {
						ptNum3 = Pattern.compile(Pattern.quote(tel3Temp) + "$");
						mtDotTel3 = ptNum3.matcher(tempNumToBeMatched);
						compareLen3 = tempNumToBeMatched.length();
					} else {
						ptNum3 = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");
						mtDotTel3 = ptNum3.matcher(tel3Temp);
						compareLen3 = tel3Temp.length();
					}

					isFound3 = mtDotTel3.find();
					
					// Suffix matches require more than 3 digits on both sides
					if ((isFound3 && countResult3 == 0)
							|| (isFound3 && mtDotTel3.end() == compareLen3
							&& tempNumToBeMatched.length() > 3 && tel3Temp.length() > 3)) {
						foundContact = true;
						contactIndex = vslRow;

						String tempFirst = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getFirstName();
						String tempLast = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getLastName();
						boolean blacklistBoolean3 = ContactsPhoneLog.vslArrayList.get(vslRow)
								.getTelBlackListSwitch_3()
								.equals("|SwitchedOn|");

						if (tempFirst.equals("|blank_noSpace|")
								&& tempLast.equals("|blank_noSpace|")) {
							if (name != null && !name.equals("Unknown Name")) {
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
							tempContactName += "<br>< Blacklist >";
						}
						break;
					}
				}
			}

		// When no row matches and the number is not a sentinel, these end up as the logged name or
		// "Unknown Name".
		this.name = tempContactName;
		this.noBkListName = tempNoBkListName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		String tempNum = num;

		// Null, "-1" and the empty string become "Unknown Phone Number", and "-2" becomes "Private
		// Phone Number"; setName checks for exactly these texts to skip matching.
		if (tempNum == null || tempNum.equals("-1") || tempNum.equals(""))
			tempNum = "Unknown Phone Number";
		else if (tempNum.equals("-2")) {
			tempNum = "Private Phone Number";
		}

		this.num = tempNum;
	}
}
