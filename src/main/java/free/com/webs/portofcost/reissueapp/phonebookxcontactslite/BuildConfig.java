package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
