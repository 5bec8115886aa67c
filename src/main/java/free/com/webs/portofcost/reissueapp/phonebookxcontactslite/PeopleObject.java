/*
 * Holds one contact as nineteen strings: name, three phones, email, address, company, job title,
 * remark and six switch values. The constructor sends every argument through its setter, so values
 * given at construction are cleaned exactly like later updates. Name, address, company, title and
 * remark setters turn tabs into spaces; phone, email and ZIP setters drop tabs entirely; switch
 * setters store the value untouched.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

public class PeopleObject
{
	
	/**
	 * Arguments are positional, with last name before first name. Each argument that reaches a
	 * tab-cleaning setter must be non-null or the constructor throws a NullPointerException.
	 */
	public PeopleObject(
			String LastName,
			String FirstName,
			String Tel1,
			String Tel2,
			String Tel3,
			String EMail,
			String Street,
			String City,
			String State,
			String ZIP,
			String Company,
			String JobTitle,
			String Remark,
			String TelSwitch,
			String Tel2Switch,
			String Tel3Switch,
			String TelBlackListSwitch_1,
			String TelBlackListSwitch_2,
			String TelBlackListSwitch_3)
	{
		// Calling the setters instead of assigning fields directly is what applies tab handling to
		// the initial values.
		setLastName(LastName);
		
		setFirstName(FirstName);
		
		setTel1(Tel1);
		
		setTel2(Tel2);
		
		setTel3(Tel3);
		
		setEmail(EMail);
		
		setStreet(Street);
		
		setCity(City);
		
		setState(State);
		
		setZIP(ZIP);
		
		setCompany(Company);
		
		setJobTitle(JobTitle);
		
		setRemark(Remark);
		
		// The six switch values pass through unchanged and may be null, unlike the cleaned fields
		// above.
		setTelSwitch(TelSwitch);
		setTel2Switch(Tel2Switch);
		setTel3Switch(Tel3Switch);
		setTelBlackListSwitch_1(TelBlackListSwitch_1);
		setTelBlackListSwitch_2(TelBlackListSwitch_2);
		setTelBlackListSwitch_3(TelBlackListSwitch_3);
	}
	
	/**
	 * Fields filled by the cleaning setters never hold a tab character once set.
	 */
	private String lastName;
	private String firstName;
	private String tel1;
	private String tel2;
	private String tel3;
	private String eMail;
	private String street;
	private String city;
	private String state;
	private String ZIP;
	private String company;
	private String jobTitle;
	private String remark;
	private String telSwitch;
	private String tel2Switch;
	private String tel3Switch;
	private String telBlackListSwitch_1;
	private String telBlackListSwitch_2;
	private String telBlackListSwitch_3;

	/**
	 * Tabs become spaces so words stay apart, for example "Mary\tAnn" is stored as "Mary Ann".
	 */
	public void setLastName(String LastName){lastName = LastName.replace("\t", " ");}
	public void setFirstName(String FirstName){firstName = FirstName.replace("\t", " ");}
	/**
	 * Tabs are removed without a space so the digits stay joined, for example "555\t0101" is
	 * stored as "5550101".
	 */
	public void setTel1(String Tel1){tel1 = Tel1.replace("\t", "");}
	public void setTel2(String Tel2){tel2 = Tel2.replace("\t", "");}
	public void setTel3(String Tel3){tel3 = Tel3.replace("\t", "");}
	public void setEmail(String EMail){eMail = EMail.replace("\t", "");}
	
	public String getLastName(){return lastName;}
	public String getFirstName(){return firstName;}
	public String getTel1(){return tel1;}
	public String getTel2(){return tel2;}
	public String getTel3(){return tel3;}
	public String getEmail(){return eMail;}
	
	public void setStreet(String Street){street = Street.replace("\t", " ");}
	public String getStreet(){return street;}

	public void setCity(String City){city = City.replace("\t", " ");}
	public String getCity(){return city;}
	
	public void setState(String State){state = State.replace("\t", " ");}
	public String getState(){return state;}
	
	/**
	 * ZIP uses the same no-space removal as phones, so "12\t345" becomes "12345".
	 */
	public void setZIP(String ZIPnew){ZIP = ZIPnew.replace("\t", "");}
	public String getZIP(){return ZIP;}
	
	public void setCompany(String Company){company = Company.replace("\t", " ");}
	public String getCompany(){return company;}
	
	public void setJobTitle(String JobTitle){jobTitle = JobTitle.replace("\t", " ");}
	public String getJobTitle(){return jobTitle;}
	
	public void setRemark(String Remark){this.remark = Remark.replace("\t", " ");}
	public String getRemark(){return remark;}
	
	/**
	 * No cleaning here, so a tab in a switch value is kept as given.
	 */
	public void setTelSwitch(String TelSwitch){this.telSwitch = TelSwitch;}
	public String getTelSwitch(){return telSwitch;}
	
	public void setTel2Switch(String Tel2Switch){this.tel2Switch = Tel2Switch;}
	public String getTel2Switch(){return tel2Switch;}
	
	public void setTel3Switch(String Tel3Switch){this.tel3Switch = Tel3Switch;}
	public String getTel3Switch(){return tel3Switch;}
	
	public void setTelBlackListSwitch_1(String TelBlackListSwitch_1){this.telBlackListSwitch_1 = TelBlackListSwitch_1;}
	public String getTelBlackListSwitch_1(){return telBlackListSwitch_1;}
	
	public void setTelBlackListSwitch_2(String TelBlackListSwitch_2){this.telBlackListSwitch_2 = TelBlackListSwitch_2;}
	public String getTelBlackListSwitch_2(){return telBlackListSwitch_2;}
	
	public void setTelBlackListSwitch_3(String TelBlackListSwitch_3){this.telBlackListSwitch_3 = TelBlackListSwitch_3;}
	public String getTelBlackListSwitch_3(){return telBlackListSwitch_3;}
}
