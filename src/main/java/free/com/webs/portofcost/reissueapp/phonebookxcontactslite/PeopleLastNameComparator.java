/*
 * Orders contacts by a sort key that is the last name, or the first name when the last name is the
 * blank marker. Keys are compared case-insensitively, and equal keys fall back to comparing first
 * names.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.util.Comparator;

public class PeopleLastNameComparator implements Comparator<PeopleObject>
{

	@Override
	public int compare(PeopleObject left, PeopleObject right)
	{
		String lhs = "";
		String rhs = "";
		
		// Fall back to the first name when the last name is the blank marker
		if (!left.getLastName().equals("|blank_noSpace|"))
			lhs = left.getLastName();
		else if (!left.getFirstName().equals("|blank_noSpace|"))
			lhs = left.getFirstName();
		else
			lhs = left.getLastName();
		
		if (!right.getLastName().equals("|blank_noSpace|"))
			rhs = right.getLastName();
		else if (!right.getFirstName().equals("|blank_noSpace|"))
			rhs = right.getFirstName();
		else
			rhs = right.getLastName();
		
		// Uppercasing first makes the order case-insensitive, for example "smith" versus "Adams"
		// compares "SMITH" to "ADAMS", which is positive, so Adams sorts first.
		int temp = lhs.toUpperCase().compareTo(rhs.toUpperCase());
		if (temp == 0)
			temp = left.getFirstName().toUpperCase().compareTo(right.getFirstName().toUpperCase());
	
		return temp;
	}
}
