/*
 * Holds one call-log entry and resolves its display name against the contact list kept in static
 * fields of ContactsPhoneLogMiss. The constructor replaces unknown or withheld numbers with
 * placeholder text, turns the numeric call type into a label and keeps the log name, or a
 * fallback, without any lookup. A later call to setName strips formatting from the logged number
 * and from each contact's three phone slots, then matches them by suffix. On a match it replaces
 * the name with the contact's first and last name, adding a blacklist marker when that slot is
 * flagged, and records the result in foundContact and contactIndex.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.provider.CallLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CallLogPeopleMiss
{
    /**
     * Raw call-log number, or one of the two placeholder texts set by setNum; setName tests for
     * those exact strings.
     */
    String num;
    String name;
    /**
     * Readable label built by setCallType; it is empty for any code other than the three handled
     * ones.
     */
    String callType;
    String duration;
    /**
     * Call time in epoch milliseconds, as java.util.Date expects; it is formatted only when read
     * through getLogDate.
     */
    long logDate;
    /**
     * Contact name without the blacklist marker; it stays null until setName runs, because the
     * constructor only sets name.
     */
    String noBkListName;
    
    /**
     * Set to true by setName on a match and never reset by it, so a later call that finds nothing
     * keeps an earlier true value.
     */
    boolean foundContact = false;
    /**
     * Row of the matched contact in ContactsPhoneLogMiss.vslArrayList; it defaults to 0, so it
     * means something only when foundContact is true.
     */
    int contactIndex;
    
    /**
     * setNum runs first so the stored number already carries the placeholder text that a later
     * setName call checks through getNum.
     */
    CallLogPeopleMiss(String num, String name, String callType, long logDate, String duration)
    {
        setNum(num);
        tempSetName(name);
        setCallType(callType);
        setLogDate(logDate);
        setDuration(duration);
    }
    
    public String getNoBkListName()
    {
        return noBkListName;
    }
    
    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public int getContactIndex()
    {
        return contactIndex;
    }
    
    public boolean isFoundContact()
    {
        return foundContact;
    }
    
    /**
     * Builds a new formatter on each call with the default locale and time zone; the pattern gives
     * a short month name, the day without a leading zero and a 24-hour time, with no year.
     */
    public String getLogDate()
    {
        Date tempLogDate = new Date(logDate);
        
        SimpleDateFormat df = new SimpleDateFormat("MMM d, HH:mm");

        return df.format(tempLogDate);
    }

    public void setLogDate(long logDate)
    {
        this.logDate = logDate;
    }

    public String getCallType()
    {
        return callType;
    }

    /**
     * callType must be a decimal integer string, since Integer.parseInt throws
     * NumberFormatException for null or non-numeric text; a code matching none of the cases leaves
     * the label empty.
     */
    public void setCallType(String callType)
    {
        String tempCallType = "";

        switch(Integer.parseInt(callType))
        {
            case CallLog.Calls.INCOMING_TYPE:
                tempCallType = "Incoming";
            break;
            
            case CallLog.Calls.OUTGOING_TYPE:
                tempCallType = "Outgoing";
            break;
            
            case CallLog.Calls.MISSED_TYPE:
                tempCallType = "Missed";
            break;
        }
        
        this.callType = tempCallType;
    }

    public String getName()
    {
        return name;
    }
    
    /**
     * Constructor-time name setter that keeps the log name as is, substituting Unknown Name for
     * null, with no contact lookup and no blacklist marking.
     */
    public void tempSetName(String name)
    {
        String tempContactName = "Unknown Name";
        
        if(name != null)
        {
            tempContactName = name;
        }
        
        this.name = tempContactName;
    }

    /**
     * Looks the number up in the shared contact list and sets both name and noBkListName. It uses
     * the static builders ContactsPhoneLogMiss.tempPhoneBuilder and tempBuilder as scratch space
     * and clears them before each use, so two calls must not run at the same time. The name passed
     * in is the fallback shown when no contact matches, or when the matching contact has neither a
     * first nor a last name.
     */
    public void setName(String name)
    {
        String tempContactName = "Unknown Name";
        
        String tempNoBkListName = "Unknown Name";

        String tempNumToBeMatched;
        
        // Clears whatever the previous call left in the shared builder before this number is
        // appended.
        StringReplaceTool.deleteAll(ContactsPhoneLogMiss.tempPhoneBuilder);

        // Placeholder numbers pass through unchanged, so the check further down can send them to
        // the unknown-caller branch.
        if(!getNum().equals("Unknown Phone Number") && !getNum().equals("Private Phone Number"))
        {
            ContactsPhoneLogMiss.tempPhoneBuilder.append(getNum());

            // Formatting characters are removed one kind at a time, including space, the uppercase
            // letter N, backslash and double quote; for example +1 (555) 123-4567 becomes
            // 15551234567. Contact numbers below go through the same list, so both sides compare
            // in the same form.
            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '+');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '-');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '*');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '(');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, ')');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '.');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '#');
            
            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '/');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, ',');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, 'N');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, ';');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, ' ');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '\\');

            StringReplaceTool.delete(ContactsPhoneLogMiss.tempPhoneBuilder, '"');

            tempNumToBeMatched = ContactsPhoneLogMiss.tempPhoneBuilder.toString();
            
        }else
        {
            tempNumToBeMatched = getNum();
        }
        
        // A real log name becomes the default for both outputs and is replaced only by a contact
        // match or, for placeholder numbers, by the unknown-caller branch.
        if(name != null && !name.equals("Unknown Name"))
        {
            tempContactName = name;
            tempNoBkListName = name;
        }

        // Placeholder numbers fail this test and skip matching entirely.
        if(!tempNumToBeMatched.equals("Unknown Phone Number") && !tempNumToBeMatched.equals("Private Phone Number") && tempNumToBeMatched != null)
        {
            // Rows are scanned in list order and, within a row, the first, second and third phone
            // slots in turn; the first slot that matches ends the whole loop, so later rows are
            // never consulted.
            for(int vslRow = 0; vslRow < ContactsPhoneLogMiss.vslArrayList.size(); vslRow++)
            {
                // The |blank_noSpace| value marks an empty slot, which is skipped instead of
                // normalized.
                if(!(ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel1().equals("|blank_noSpace|")))
                {

                    StringReplaceTool.deleteAll(ContactsPhoneLogMiss.tempBuilder);

                    ContactsPhoneLogMiss.tempBuilder.append(ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel1().toCharArray());

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '+');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '-');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '*');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '(');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ')');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '.');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '#');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '/');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ',');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, 'N');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ';');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ' ');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '\\');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '"');

                    String tel1Temp = ContactsPhoneLogMiss.tempBuilder.toString();
                        
                    // Zero only when both normalized numbers have the same length, which together
                    // with a suffix match means they are identical.
                    int countResult1 = tel1Temp.length() - tempNumToBeMatched.length();
                    
                    Pattern ptNum;
                    
                    Matcher mtDotTel;
                    
                    int compareLen;
                    
                    // The shorter number is quoted as a literal and searched for at the end of the
                    // longer one.
                    if(tel1Temp.length() < tempNumToBeMatched.length())
                    {
                        ptNum = Pattern.compile(Pattern.quote(tel1Temp) + "$");

                        mtDotTel = ptNum.matcher(tempNumToBeMatched);

                        compareLen = tempNumToBeMatched.length();

                    }else
                    {
                        ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");

                        mtDotTel = ptNum.matcher(tel1Temp);

                        compareLen = tel1Temp.length();

                    }
 
                    boolean isFound;
                    
                    // find is used rather than matches because the quoted number only has to sit
                    // at the end of the longer string.
                    isFound = mtDotTel.find();

                    // Accepts an exact match of any length, or a suffix match where both numbers
                    // are longer than three characters. Example: log number 15551234567 against
                    // contact 5551234567 passes the second test. A short code such as 911 matches
                    // only an identical entry, and a slot that normalizes to an empty string finds
                    // an empty match at the end but fails both tests unless the log number is also
                    // empty.
                    if((isFound && (countResult1 == 0)) || (isFound && (mtDotTel.end() == compareLen) && (tempNumToBeMatched.length() > 3) && (tel1Temp.length() > 3)))
                    {
                        foundContact = true;
                        
                        contactIndex = vslRow;
                        
                        // First and last name come from the row that matched, with |blank_noSpace|
                        // marking an absent part.
                        String tempFirst = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getFirstName();

                        String tempLast = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getLastName();

                        boolean blacklistBoolean1 = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTelBlackListSwitch_1().equals("|SwitchedOn|");
                        
                        // With both name parts blank, the log's own name is kept rather than an
                        // empty contact name.
                        if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
                        {
                            if(name != null && !name.equals("Unknown Name"))
                            {
                                tempContactName = name;
                                tempNoBkListName = name;
                            }else
                            {
                                tempContactName = "Unknown Name";
                                tempNoBkListName = "Unknown Name";
                            }
                            
                        }else
                        {
                            // A single blank part becomes empty, so the joined name keeps a
                            // leading or trailing space, for example "Ann " when only the first
                            // name is set.
                            if(tempFirst.equals("|blank_noSpace|"))
                            {
                                tempFirst = "";
                            }

                            if(tempLast.equals("|blank_noSpace|"))
                            {
                                tempLast = "";
                            }
                            
                            tempContactName = tempFirst + " " + tempLast;
                            
                            tempNoBkListName = tempFirst + " " + tempLast;
                        }
                        
                        // The marker goes only on the displayed name, not on noBkListName. Each
                        // slot has its own switch, so only the flag of the number that matched
                        // counts.
                        if(blacklistBoolean1)
                        {
                            tempContactName += "<br>< Blacklist >";
                        }
                        
                        // Leaves the row loop, not just this slot check, so the second and third
                        // slots of this row are not examined either.
                        break;
                    }
                }

                // Second slot: the same normalization and matching as the first, but reading the
                // second number and its own blacklist switch.
                if(!(ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel2().equals("|blank_noSpace|")))
                {
                    
                    StringReplaceTool.deleteAll(ContactsPhoneLogMiss.tempBuilder);

                    ContactsPhoneLogMiss.tempBuilder.append((ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel2()).toCharArray());
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '+');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '-');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '*');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '(');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ')');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '.');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '#');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '/');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ',');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, 'N');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ';');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ' ');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '\\');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '"');


                    String tel2Temp = ContactsPhoneLogMiss.tempBuilder.toString();
                    
                    int countResult2 = tel2Temp.length() - tempNumToBeMatched.length();
                    
                    Pattern ptNum;
                    
                    Matcher mtDotTel2;
                    
                    int compareLen2;

                    if(tel2Temp.length() < tempNumToBeMatched.length())
                    {
                        ptNum = Pattern.compile(Pattern.quote(tel2Temp) + "$");

                        mtDotTel2 = ptNum.matcher(tempNumToBeMatched);

                        compareLen2 = tempNumToBeMatched.length();

                    }else
                    {
                        ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");

                        mtDotTel2 = ptNum.matcher(tel2Temp);

                        compareLen2 =  tel2Temp.length();
                    }
                    
                    boolean isFound2 = mtDotTel2.find();

                    if((isFound2 && (countResult2 == 0)) || (isFound2 && (mtDotTel2.end() == compareLen2) && (tempNumToBeMatched.length() > 3) && (tel2Temp.length() > 3)))
                    {
                        foundContact = true;
                        
                        contactIndex = vslRow;
                        
                        String tempFirst = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getFirstName();

                        String tempLast = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getLastName();

                        boolean blacklistBoolean2 = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTelBlackListSwitch_2().equals("|SwitchedOn|");

                        if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
                        {
                            if(name != null && !name.equals("Unknown Name"))
                            {
                                tempContactName = name;
                                tempNoBkListName = name;
                            }else
                            {
                                tempContactName = "Unknown Name";
                                tempNoBkListName = "Unknown Name";
                            }
                            
                        }else
                        {
                            if(tempFirst.equals("|blank_noSpace|"))
                            {
                                tempFirst = "";
                            }

                            if(tempLast.equals("|blank_noSpace|"))
                            {
                                tempLast = "";
                            }
                            
                            tempContactName = tempFirst + " " + tempLast;
                            
                            tempNoBkListName = tempFirst + " " + tempLast;
                        }
                        
                        if(blacklistBoolean2)
                        {
                            tempContactName += "<br>< Blacklist >";
                        }
                        
                        break;
                    }
                }

                // Third slot, handled the same way; if it also fails, the loop moves on to the
                // next row.
                if(!(ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel3().equals("|blank_noSpace|")))
                {

                    StringReplaceTool.deleteAll(ContactsPhoneLogMiss.tempBuilder);

                    ContactsPhoneLogMiss.tempBuilder.append(ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTel3().toCharArray());

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '+');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '-');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '*');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '(');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ')');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '.');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '#');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '/');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ',');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, 'N');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ';');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, ' ');
                    
                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '\\');

                    StringReplaceTool.delete(ContactsPhoneLogMiss.tempBuilder, '"');

                    String tel3Temp = ContactsPhoneLogMiss.tempBuilder.toString();

                    int countResult3 = tel3Temp.length() - tempNumToBeMatched.length();
                    
                    Pattern ptNum;
                    
                    Matcher mtDotTel3;
                    
                    int compareLen3;

                    if(tel3Temp.length() < tempNumToBeMatched.length())
                    {
                        ptNum = Pattern.compile(Pattern.quote(tel3Temp) + "$");

                        mtDotTel3 = ptNum.matcher(tempNumToBeMatched);

                        compareLen3 = tempNumToBeMatched.length();
                        

                    }else
                    {
                        ptNum = Pattern.compile(Pattern.quote(tempNumToBeMatched) + "$");

                        mtDotTel3 = ptNum.matcher(tel3Temp);

                        compareLen3 = tel3Temp.length();
                    }
                    
                    boolean isFound3 = mtDotTel3.find();

                    if((isFound3 && (countResult3 == 0)) || (isFound3 && (mtDotTel3.end() == compareLen3) && (tempNumToBeMatched.length() > 3) && (tel3Temp.length() > 3)))
                    {
                        foundContact = true;
                        
                        contactIndex = vslRow;
                        
                        String tempFirst = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getFirstName();

                        String tempLast = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getLastName();

                        boolean blacklistBoolean3 = ContactsPhoneLogMiss.vslArrayList.get(vslRow).getTelBlackListSwitch_3().equals("|SwitchedOn|");
                        
                        if(tempFirst.equals("|blank_noSpace|") && tempLast.equals("|blank_noSpace|"))
                        {
                            if(name != null && !name.equals("Unknown Name"))
                            {
                                tempContactName = name;
                                tempNoBkListName = name;
                            }else
                            {
                                tempContactName = "Unknown Name";
                                tempNoBkListName = "Unknown Name";
                            }
                            
                        }else
                        {
                            if(tempFirst.equals("|blank_noSpace|"))
                            {
                                tempFirst = "";
                            }

                            if(tempLast.equals("|blank_noSpace|"))
                            {
                                tempLast = "";
                            }

                            tempContactName = tempFirst + " " + tempLast;
                            
                            tempNoBkListName = tempFirst + " " + tempLast;
                        }
                        
                        if(blacklistBoolean3)
                        {
                            tempContactName += "<br>< Blacklist >";
                        }
                        
                        break;
                    }
                }
            }

        }else
        {
            // Reached only for unknown or withheld callers. The displayed name ignores any log
            // name and carries the marker when the global ContactsPhoneLogMiss.blacklistOption is
            // set, while noBkListName keeps the log name or Unknown Name chosen above.
            if(ContactsPhoneLogMiss.blacklistOption)
            {
                tempContactName = "Unknown Name<br>< Blacklist >";
                
            }else
            {
                tempContactName = "Unknown Name";
            }
        }

        // When nothing in the loop matched, both fields end up with the log name or the Unknown
        // Name fallback, and foundContact and contactIndex keep their earlier values.
        this.name = tempContactName;
        
        this.noBkListName = tempNoBkListName;
    }

    public String getNum()
    {
        return num;
    }

    /**
     * An empty string is treated like a missing number, and any other value is stored exactly as
     * given; formatting is stripped only during matching in setName.
     */
    public void setNum(String num)
    {
        String tempNum = num;
        
        // the call log reports "-1" for an unknown number and "-2" for a withheld one
        if(tempNum == null || tempNum.equals("-1") || tempNum.equals(""))
        {
            tempNum = "Unknown Phone Number";
            
        }else if(tempNum.equals("-2"))
        {
            tempNum = "Private Phone Number";
        }
        
        this.num = tempNum;
    }
}
