/*
 * Handles a button click on the prefix dialog. The positive button takes the trimmed text typed
 * into the dialog, and any other button keeps VslDisplay.prefixDialDigit unchanged. Either way,
 * the chosen value is then written both to VslDisplay.prefixDialDigit and to MetaPeopleArray's
 * common prefix.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class PromptListener implements DialogInterface.OnClickListener
{
	View promptDialogView = null;
	private String localPrefixDigit = "";
	public PromptListener(View promptDialog)
	{
		promptDialogView = promptDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int whichButton)
	{
		if (whichButton == DialogInterface.BUTTON_POSITIVE)
			localPrefixDigit = getPrefixDialDigit();
		else
			localPrefixDigit = VslDisplay.prefixDialDigit;
		
		// Both stores receive the same value, so they match after every click, including a cancel.
		VslDisplay.prefixDialDigit = getPromptReply();
		MetaPeopleArray.setCommonPrefix(getPromptReply());
	}
	
	private String getPrefixDialDigit()
	{
		EditText et = (EditText) promptDialogView.findViewById(R.id.editText_prompt);
		// Trimming drops surrounding spaces, for example " 9 " becomes "9", and a blank entry
		// becomes an empty prefix.
		return et.getText().toString().trim();
	}
	
	public String getPromptReply(){return localPrefixDigit;}
}
