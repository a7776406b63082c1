// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

/**
 * Replaces placeholders in a text with the values of a {@link VariableContainer}. A placeholder is
 * the start delimiter, a name and the end delimiter; a '$' right before the start delimiter belongs
 * to it. A name is letters, digits, '_' and the special name characters. Text between the
 * delimiters that is no such name stays as it is.
 */
public class TextEngine {

	private final VariableContainer variables;
	private char varStartDelimiter = '{';
	private char varEndDelimiter = '}';
	private String specialNameCharacters = "";

	public TextEngine(VariableContainer variables) {
		this.variables = variables;
	}

	public void setVarStartDelimiter(char newValue) {
		varStartDelimiter = newValue;
	}

	public void setVarEndDelimiter(char newValue) {
		varEndDelimiter = newValue;
	}

	public void setSpecialNameCharacters(String newValue) {
		specialNameCharacters = newValue == null ? "" : newValue;
	}

	/** Returns the text with every placeholder replaced; throws on an unknown name. */
	public String completeText(String text) throws TextReplacementException {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		int pos = 0;
		while (pos < text.length()) {
			int start = text.indexOf(varStartDelimiter, pos);
			int end = start < 0 ? -1 : text.indexOf(varEndDelimiter, start + 1);
			if (end < 0) {
				result.append(text, pos, text.length());
				break;
			}
			String name = text.substring(start + 1, end);
			if (!isName(name)) {
				result.append(text, pos, start + 1);
				pos = start + 1;
				continue;
			}
			int placeholderStart = (start > pos && text.charAt(start - 1) == '$') ? start - 1 : start;
			result.append(text, pos, placeholderStart);
			Object value = variables.getValue(name);
			result.append(value);
			pos = end + 1;
		}
		return result.toString();
	}

	private boolean isName(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (!Character.isLetterOrDigit(ch) && ch != '_' && specialNameCharacters.indexOf(ch) < 0) {
				return false;
			}
		}
		return true;
	}
}
