/*
 * Removes characters from a StringBuffer in place, so it changes the caller's own buffer and
 * returns nothing.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

/**
 * Edits the shared number buffers in place before numbers are compared or used in file names.
 */
class StringReplaceTool {

	/**
	 * Empties the buffer.
	 */
	static void deleteAll(StringBuffer buffer) {
		buffer.setLength(0);
	}

	/**
	 * Removes every occurrence of c, so "+1 (555)" without '(' becomes "+1 555)".
	 */
	static void delete(StringBuffer buffer, char c) {
		// Walks from the end, so a deletion never shifts a character that is still to be checked.
		for (int i = buffer.length() - 1; i >= 0; i--) {
			if (buffer.charAt(i) == c) {
				buffer.deleteCharAt(i);
			}
		}
	}
}
