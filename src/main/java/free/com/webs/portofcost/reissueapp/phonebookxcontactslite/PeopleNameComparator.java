/*
 * Orders contacts by a sort key that is the first name, or the last name when the first name is
 * the blank marker. Keys are compared case-insensitively, and equal keys fall back to comparing
 * last names.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.util.Comparator;

public class PeopleNameComparator implements Comparator<PeopleObject>
{
	@Override
	public int compare(PeopleObject left, PeopleObject right)
	{
		String lhs = "";
		String rhs = "";

		// Fall back to the last name when the first name is the blank marker
		if (!left.getFirstName().equals("|blank_noSpace|"))
			lhs = left.getFirstName();
		else if (!left.getLastName().equals("|blank_noSpace|"))
			lhs = left.getLastName();
		else
			lhs = left.getFirstName();
		
		if (!right.getFirstName().equals("|blank_noSpace|"))
			rhs = right.getFirstName();
		else if (!right.getLastName().equals("|blank_noSpace|"))
			rhs = right.getLastName();
		else
			rhs = right.getFirstName();
		
		// For example "ann" versus "Bob" compares "ANN" to "BOB", which is negative, so Ann sorts
		// first; two named "Ann" are then ordered by their last names.
		int temp = lhs.toUpperCase().compareTo(rhs.toUpperCase());
		if (temp == 0)
			temp = left.getLastName().toUpperCase().compareTo(right.getLastName().toUpperCase());

		return temp;
	}
}
