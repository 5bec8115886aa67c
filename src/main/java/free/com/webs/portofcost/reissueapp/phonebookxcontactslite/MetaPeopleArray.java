/*
 * Keeps the app's shared contact list and a set of flags in static fields, so every caller reads
 * and writes the same values. giveVslArray stores the caller's list and sorts it in place by last
 * name with PeopleLastNameComparator, and getVslArray then hands back that same sorted list. The
 * remaining members are plain get and set pairs for a common dial prefix, a remover option and
 * paired updated and init flags for the full, missing, incoming and outgoing lists.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import java.util.ArrayList;
import java.util.Collections;

// This is meta-object repository
public class MetaPeopleArray
{

	/**
	 * The one shared list; it stays null until giveVslArray is first called, so getVslArray
	 * returns null before then.
	 */
	private static ArrayList<PeopleObject> VslArrayList;

	/**
	 * Stores the reference rather than a copy, so sorting here reorders the caller's own list, and
	 * later edits through either reference show up in both.
	 */
	public static void giveVslArray(ArrayList<PeopleObject> VslObjArrayList)
	{
		VslArrayList = VslObjArrayList;

		//Set alphabetical Order based on last name
		vslLastNamecomparator = new PeopleLastNameComparator();
		// Sorts by last name, or by first name when the last name is the blank marker, with first
		// name breaking ties; a null list throws here after the field has already been set to
		// null.
		Collections.sort(VslArrayList, vslLastNamecomparator);
	}

	public static ArrayList<PeopleObject> getVslArray(){ return VslArrayList;}

	/**
	 * Assigned only inside giveVslArray, so it is null until the first list is given.
	 */
	private static PeopleLastNameComparator vslLastNamecomparator;

	/**
	 * Starts as null rather than empty; PromptListener writes it on each dialog click, keeping it
	 * equal to the display's prefix digit.
	 */
	private static String commonPrefix= null;
	/**
	 * Every flag below starts false and changes only through its own setter; nothing in this class
	 * sets one flag from another.
	 */
	private static boolean isContactsListUpdated =false;
	private static boolean isLogsInit = false;
	
	private static boolean isContactsListMissingUpdated =false;
	private static boolean isLogsMissingInit = false;
	
	private static boolean isContactsListIncomingUpdated =false;
	private static boolean isLogsIncomingInit = false;
	
	private static boolean isContactsListOutingUpdated =false;
	private static boolean isLogsOutingInit = false;

	private static boolean RemoverSelectedToSetPrefix = false;
	
	public static void setContactsListUpdated(boolean inUpdated){isContactsListUpdated=inUpdated;}
	public static boolean isContactsListUpdated(){return isContactsListUpdated;}

	public static void setLogsInit(boolean inInit){isLogsInit=inInit;}
	public static boolean isLogsInit(){return isLogsInit;}
	
	public static void setCommonPrefix(String prefix){commonPrefix = prefix;}
	public static String getCommonPrefix(){return commonPrefix;}

	public static void setRemoverSelectedToSetPrefix(boolean inRemoverSelectedToSetPrefix){RemoverSelectedToSetPrefix=inRemoverSelectedToSetPrefix;}
	public static boolean isRemoverSelectedToSetPrefix(){return RemoverSelectedToSetPrefix;}
	
	public static void setContactsListMissingUpdated(boolean inUpdated){isContactsListMissingUpdated=inUpdated;}
	public static boolean isContactsListMissingUpdated(){return isContactsListMissingUpdated;}
	public static void setLogsMissingInit(boolean inInit){isLogsMissingInit=inInit;}
	public static boolean isLogsMissingInit(){return isLogsMissingInit;}
	
	
	public static void setContactsListIncomingUpdated(boolean inUpdated){isContactsListIncomingUpdated=inUpdated;}
	public static boolean isContactsListIncomingUpdated(){return isContactsListIncomingUpdated;}
	public static void setLogsIncomingInit(boolean inInit){isLogsIncomingInit=inInit;}
	public static boolean isLogsIncomingInit(){return isLogsIncomingInit;}
	
	public static void setContactsListOutingUpdated(boolean inUpdated){isContactsListOutingUpdated=inUpdated;}
	public static boolean isContactsListOutingUpdated(){return isContactsListOutingUpdated;}
	public static void setLogsOutingInit(boolean inInit){isLogsOutingInit=inInit;}
	public static boolean isLogsOutingInit(){return isLogsOutingInit;}
}
