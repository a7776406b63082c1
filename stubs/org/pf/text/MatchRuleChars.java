// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/**
 * The characters of the match rule language. Defaults: and '&amp;', or '|', not '!', values
 * between '{' and '}', separated by ','.
 */
public class MatchRuleChars {

	char andChar = '&';
	char orChar = '|';
	char notChar = '!';
	char valueStartChar = '{';
	char valueEndChar = '}';
	char valueSeparatorChar = ',';
	String specialNameCharacters = "";

	public MatchRuleChars() {
	}

	public void setAndChar(char newValue) {
		andChar = newValue;
	}

	public void setOrChar(char newValue) {
		orChar = newValue;
	}

	public void setValueSeparatorChar(char newValue) {
		valueSeparatorChar = newValue;
	}

	public void setValueStartChar(char newValue) {
		valueStartChar = newValue;
	}

	public void setValueEndChar(char newValue) {
		valueEndChar = newValue;
	}

	/** Characters that may appear in names beside letters, digits and '_'. */
	public void setSpecialNameCharacters(String newValue) {
		specialNameCharacters = newValue == null ? "" : newValue;
	}

	boolean isNameChar(char ch) {
		return Character.isLetterOrDigit(ch) || ch == '_' || specialNameCharacters.indexOf(ch) >= 0;
	}
}
