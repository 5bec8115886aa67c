/*
 * Same ordering as the first-name variant, except that the last name comes before the first name,
 * both as the fallback key and as the tie-breaker.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.util.Comparator;

public class CompanyLastNameComparator implements Comparator<PeopleObject>{
	  public int compare(PeopleObject one, PeopleObject two) {
		 	String tempOne = "", tempTwo = "";
		 	
		 	// With every field "|blank_noSpace|", the key is the marker text itself, so fully
		 	// blank entries all compare equal on the key.
		 	if (!one.getCompany().equals("|blank_noSpace|"))
		 		tempOne = one.getCompany();
			else if (!one.getLastName().equals("|blank_noSpace|"))
				tempOne = one.getLastName();
			else if (!one.getFirstName().equals("|blank_noSpace|"))
				tempOne = one.getFirstName();
			else
				tempOne = one.getCompany();
		 	
		 	if (!two.getCompany().equals("|blank_noSpace|"))
		 		tempTwo = two.getCompany();
			else if (!two.getLastName().equals("|blank_noSpace|"))
				tempTwo = two.getLastName();
			else if (!two.getFirstName().equals("|blank_noSpace|"))
				tempTwo = two.getFirstName();
			else
				tempTwo = two.getCompany();
		 
		 	// Ties on the key fall through to the last name, then the first name, ignoring case.
		 	int temp = tempOne.toUpperCase().compareTo(tempTwo.toUpperCase());
	    	if(temp==0) temp = one.getLastName().toUpperCase().compareTo(two.getLastName().toUpperCase());
	    	if(temp==0) temp = one.getFirstName().toUpperCase().compareTo(two.getFirstName().toUpperCase());
	    	return temp;
	  }
}
