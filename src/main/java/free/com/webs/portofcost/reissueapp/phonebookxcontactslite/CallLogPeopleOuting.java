/*
 * Turns one raw call-log entry (number, name, numeric call type, timestamp, duration) into
 * display-ready values and can resolve its name against the contact list in
 * ContactsPhoneLogOutgoing.vslArrayList. The constructor only normalises the raw values; the
 * contact lookup runs when setName is called, which also sets foundContact, contactIndex and
 * noBkListName. setName strips punctuation from the call number and from each contact's three
 * phone slots in the shared static builders tempPhoneBuilder and tempBuilder, then compares them
 * by suffix. Both builders are static and are cleared at the start of each use.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CallLogPeopleOuting {
	/**
	 * num holds the normalised number from setNum, and callType holds the text label from
	 * setCallType rather than the raw code.
	 */
	String num, name, callType, duration;
	/**
	 * Epoch milliseconds, kept raw and formatted only when getLogDate is called.
	 */
	long logDate;
	/**
	 * foundContact and contactIndex are written only by setName on a match; contactIndex is then
	 * the row in ContactsPhoneLogOutgoing.vslArrayList.
	 */
	boolean foundContact = false;
	int contactIndex;
	/**
	 * The resolved name without the blacklist marker; it stays null until setName runs.
	 */
	String noBkListName;
	
	/**
	 * setName is not called here, so after construction foundContact is false and noBkListName is
	 * null; callType must be a numeric string or Integer.parseInt throws NumberFormatException.
	 */
	CallLogPeopleOuting(String num, String name, String callType, long logDate, String duration) {
		setNum (num);
		tempSetName (name);
		setCallType (callType);
		setLogDate (logDate);
		setDuration (duration);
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
	 * Builds a new formatter on each call, using the default locale and time zone, and leaves out
	 * the year, e.g. "Mar 5, 14:07".
	 */
	public String getLogDate() {
		Date tempLogDate = new Date(logDate);
		SimpleDateFormat df = new SimpleDateFormat("MMM d, HH:mm");
		return df.format (tempLogDate);
	}

	public void setLogDate(long logDate) {
		this.logDate = logDate;
	}

	public String getCallType() {
		return callType;
	}

	/**
	 * Codes 1, 2 and 3 become Incoming, Outgoing and Missed; any other integer leaves an empty
	 * label.
	 */
	public void setCallType(String callType) {
		String tempCallType = "";
		switch (Integer.parseInt(callType)) {
		case 1:tempCallType = "Incoming";
			break;
		case 2: tempCallType = "Outgoing";
			break;
		case 3: tempCallType = "Missed";
		break;
		}
		this.callType = tempCallType;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Plain name assignment without contact lookup: a null name becomes "Unknown Name" and any
	 * other value is kept as given.
	 */
	public void tempSetName (String name)
	{
		String tempContactName = "Unknown Name";
		if (name != null)
		{
			tempContactName = name;
		}
		this.name = tempContactName;
	}

	/**
	 * The result is written to both name and noBkListName; getNum() must be non-null, which the
	 * constructor ensures through setNum.
	 */
	public void setName(String name) 
	{
		String tempContactName = "Unknown Name", tempNumToBeMatched;
		String tempNoBkListName = "Unknown Name";
		
		// tempPhoneBuilder is static and shared, so it must be emptied before the number is
		// appended.
		StringReplaceTool.deleteAll (ContactsPhoneLogOutgoing.tempPhoneBuilder);
		
		// The two placeholder labels from setNum are kept unstripped so the check further down can
		// recognise them and skip the search.
		if (getNum().equals("Unknown Phone Number") || getNum().equals("Private Phone Number"))
			tempNumToBeMatched = getNum();
		else
		{
			// Only the listed characters are removed, e.g. "+1 (555) 123-4567" becomes
			// "15551234567"; letters other than uppercase N and digits stay.
			ContactsPhoneLogOutgoing.tempPhoneBuilder.append (getNum());
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '+');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '-');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '*');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '(');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, ')');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '.');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '#');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '/');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, ',');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, 'N');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, ';');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, ' ');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '\\');
			StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempPhoneBuilder, '"');
			tempNumToBeMatched = ContactsPhoneLogOutgoing.tempPhoneBuilder.toString();
			
		}
			
		// Before any search, a real caller-supplied name is the default result, so it survives
		// when no contact matches.
		if (name != null)
		{
			if (!name.equals("Unknown Name"))
			{
				tempContactName = name;
				tempNoBkListName = name;
			}
		}
		// Placeholder numbers never enter the contact search, so foundContact stays unchanged and
		// the default name is kept.
		if (tempNumToBeMatched.equals("Unknown Phone Number") || tempNumToBeMatched.equals("Private Phone Number") || tempNumToBeMatched == null)
		{
			
		}
		else
		{
			// Rows are scanned in list order and, within a row, tel1 before tel2 before tel3; each
			// break leaves this for loop, so the first matching row and slot decides the name.
			for (int vslRow = 0; vslRow < ContactsPhoneLogOutgoing.vslArrayList.size(); vslRow++)
			{
				// "|blank_noSpace|" marks an empty phone slot, which is skipped.
				if (!ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel1().equals("|blank_noSpace|"))
				{
					StringReplaceTool.deleteAll (ContactsPhoneLogOutgoing.tempBuilder);
					ContactsPhoneLogOutgoing.tempBuilder.append (ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel1().toCharArray());
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '+');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '-');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '*');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '(');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ')');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '.');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '#');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '/');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ',');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, 'N');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ';');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ' ');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '\\');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '"');
					
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int countResult, compareLen;
					
					String tel1Temp = ContactsPhoneLogOutgoing.tempBuilder.toString();
					
					// Search the shorter number at the end of the longer one
					countResult = tel1Temp.length() - tempNumToBeMatched.length();
					// Example: log "15551234567" against contact "5551234567". The contact number
					// is shorter, so it is searched at the end of the log number. The match ends at
					// 11, which equals the length, so this is a suffix match.
					if (tel1Temp.length() < tempNumToBeMatched.length())
					{
						ptNum = Pattern.compile(Pattern.quote (tel1Temp) + "$");
						mtDotTel = ptNum.matcher (tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}
					else
					{
						ptNum = Pattern.compile (Pattern.quote (tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher (tel1Temp);
						compareLen = tel1Temp.length();
					}
					// Example of the length rule: log "1911" against contact "911" is found as a
					// suffix, but the lengths differ and the contact number has only 3 characters,
					// so it is not a match; numbers of 3 characters or fewer only match exactly.
					isFound = mtDotTel.find();

					// Equal numbers, or the longer one ends with the shorter one
					if ((isFound && countResult == 0) || (isFound && (mtDotTel.end() == compareLen) && (tempNumToBeMatched.length() > 3) && (tel1Temp.length() > 3)))
					{
						foundContact = true;
						contactIndex = vslRow;
						String tempFirst = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getFirstName();
						String tempLast = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getLastName();

						// The blacklist flag is read from the switch of the slot that matched,
						// here slot 1.
						boolean blacklistBoolean1 = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getTelBlackListSwitch_1().equals("|SwitchedOn|");
						// A contact with neither first nor last name falls back to the log's own
						// name, or "Unknown Name" when that is null or already "Unknown Name".
						if (tempFirst.equals ("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
						{
							if (name != null)
							{
								if (!name.equals("Unknown Name"))
								{
									tempContactName = name;
									tempNoBkListName = name;
								}
								else
								{
									tempContactName = "Unknown Name";
									tempNoBkListName = "Unknown Name";
								}
							}
							else
							{
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						}
						else
						{
							// Blank parts become empty strings but the space is still added, e.g.
							// first "Ann" and blank last gives "Ann ".
							if (tempFirst.equals ("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						// The marker goes only on the display name; tempNoBkListName keeps the
						// plain form for use without it.
						if (blacklistBoolean1)
							tempContactName = tempContactName + "<br>< Blacklist >";
						break;
					}
					
				}
				// Same normalisation and suffix test as tel1, reached only when tel1 is blank or
				// did not match for this row.
				if (!ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel2().equals("|blank_noSpace|"))
				{
					
					StringReplaceTool.deleteAll (ContactsPhoneLogOutgoing.tempBuilder);
					ContactsPhoneLogOutgoing.tempBuilder.append (ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel2().toCharArray());
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '+');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '-');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '*');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '(');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ')');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '.');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '#');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '/');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ',');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, 'N');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ';');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ' ');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '\\');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '"');

					String tel2 = ContactsPhoneLogOutgoing.tempBuilder.toString();
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int countResult, compareLen;
					
					countResult = tel2.length() - tempNumToBeMatched.length();
					if (tel2.length() < tempNumToBeMatched.length())
					{
						ptNum = Pattern.compile(Pattern.quote (tel2) + "$");
						mtDotTel = ptNum.matcher (tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}
					else
					{
						ptNum = Pattern.compile (Pattern.quote (tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher (tel2);
						compareLen = tel2.length();
					}
					isFound = mtDotTel.find();
					
					if ((isFound && countResult == 0) || (isFound && (mtDotTel.end() == compareLen) && (tempNumToBeMatched.length() > 3) && (tel2.length() > 3)))
					{
						foundContact = true;
						contactIndex = vslRow;
						
						String tempFirst = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getFirstName();
						String tempLast = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getLastName();

						// Slot 2 has its own blacklist switch, so the same contact can be flagged
						// on one number and not another.
						boolean blacklistBoolean2 = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getTelBlackListSwitch_2().equals("|SwitchedOn|");
						if (tempFirst.equals ("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
						{
							if (name != null)
							{
								if (!name.equals("Unknown Name"))
								{
									tempContactName = name;
									tempNoBkListName = name;
								}
								else
								{
									tempContactName = "Unknown Name";
									tempNoBkListName = "Unknown Name";
								}
							}
							else
							{
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						}
						else
						{
							if (tempFirst.equals ("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						if (blacklistBoolean2)
							tempContactName = tempContactName + "<br>< Blacklist >";
						break;
					}
				}
				// Third and last slot per row; if it also misses, the loop moves on to the next
				// contact row.
				if (!ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel3().equals("|blank_noSpace|"))
				{
					
					StringReplaceTool.deleteAll (ContactsPhoneLogOutgoing.tempBuilder);
					ContactsPhoneLogOutgoing.tempBuilder.append (ContactsPhoneLogOutgoing.vslArrayList.get(vslRow).getTel3().toCharArray());
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '+');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '-');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '*');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '(');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ')');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '.');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '#');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '/');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ',');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, 'N');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ';');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, ' ');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '\\');
					StringReplaceTool.delete (ContactsPhoneLogOutgoing.tempBuilder, '"');
						
					String tel3 = ContactsPhoneLogOutgoing.tempBuilder.toString();
					boolean isFound;
					Pattern ptNum;
					Matcher mtDotTel;
					int countResult, compareLen;
					
					countResult = tel3.length() - tempNumToBeMatched.length();
					if (tel3.length() < tempNumToBeMatched.length())
					{
						ptNum = Pattern.compile(Pattern.quote (tel3) + "$");
						mtDotTel = ptNum.matcher (tempNumToBeMatched);
						compareLen = tempNumToBeMatched.length();
					}
					else
					{
						ptNum = Pattern.compile (Pattern.quote (tempNumToBeMatched) + "$");
						mtDotTel = ptNum.matcher (tel3);
						compareLen = tel3.length();
					}
					isFound = mtDotTel.find();
					
					if ((isFound && countResult == 0) || (isFound && (mtDotTel.end() == compareLen) && (tempNumToBeMatched.length() > 3) && (tel3.length() > 3)))
					{
						foundContact = true;
						contactIndex = vslRow;
						String tempFirst = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getFirstName();
						String tempLast = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getLastName();

						// Uses the slot 3 switch, matching the slot that produced the match.
						boolean blacklistBoolean3 = ContactsPhoneLogOutgoing.vslArrayList.get (vslRow).getTelBlackListSwitch_3().equals("|SwitchedOn|");
						if (tempFirst.equals ("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
						{
							if (name != null)
							{
								if (!name.equals("Unknown Name"))
								{
									tempContactName = name;
									tempNoBkListName = name;
								}
								else
								{
									tempContactName = "Unknown Name";
									tempNoBkListName = "Unknown Name";
								}
							}
							else
							{
								tempContactName = "Unknown Name";
								tempNoBkListName = "Unknown Name";
							}
						}
						else
						{
							if (tempFirst.equals ("|blank_noSpace|"))
								tempFirst = "";
							if (tempLast.equals("|blank_noSpace|"))
								tempLast = "";
							tempContactName = tempFirst + " " + tempLast;
							tempNoBkListName = tempFirst + " " + tempLast;
						}
						if (blacklistBoolean3)
							tempContactName = tempContactName + "<br>< Blacklist >";
						break;
					}
				}
			}
		}
		// Both fields are written even when nothing matched, replacing whatever tempSetName stored
		// earlier.
		this.name = tempContactName;
		noBkListName = tempNoBkListName;

	}

	public String getNum() {
		return num;
	}

	/**
	 * null, "" and "-1" become "Unknown Phone Number" and "-2" becomes "Private Phone Number";
	 * setName relies on these exact labels to skip the search.
	 */
	public void setNum(String num) {
		String tempNum = num;
		if (tempNum == null || tempNum.equals("-1") || tempNum.equals(""))
			tempNum = "Unknown Phone Number";
		else if (tempNum.equals("-2"))
			tempNum = "Private Phone Number";
		this.num = tempNum;
	}
}
