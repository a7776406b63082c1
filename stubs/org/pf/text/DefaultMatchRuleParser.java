// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the match rule language with the characters of a {@link MatchRuleChars}:
 * <pre>
 * rule    := and (OR and)*
 * and     := unary (AND unary)*
 * unary   := NOT unary | '(' rule ')' | term
 * term    := name VALUE_START value (SEPARATOR value)* VALUE_END | name '=' value
 * </pre>
 * Values may hold the wildcards '*' and '?'. A name is letters, digits, '_' and the special name
 * characters. Blanks between the parts are ignored.
 */
public class DefaultMatchRuleParser {

	private final MatchRuleChars chars;
	private boolean ignoreCaseInNames = false;
	private boolean ignoreCaseInValues = false;
	private boolean starMatchesEmpty = false;

	private String text;
	private int pos;

	public DefaultMatchRuleParser(MatchRuleChars chars) {
		this.chars = chars;
	}

	public static DefaultMatchRuleParser create(MatchRuleChars chars) {
		return new DefaultMatchRuleParser(chars);
	}

	public void setIgnoreCaseInNames(boolean newValue) {
		ignoreCaseInNames = newValue;
	}

	public void setIgnoreCaseInValues(boolean newValue) {
		ignoreCaseInValues = newValue;
	}

	/** When true a '*' in a value also matches the empty string. */
	public void setMultiCharWildcardMatchesEmptyString(boolean newValue) {
		starMatchesEmpty = newValue;
	}

	public synchronized MatchRule parse(String rule) throws MatchRuleParseException {
		if (rule == null || rule.trim().length() == 0) {
			throw new MatchRuleParseException("Empty match rule");
		}
		text = rule;
		pos = 0;
		MatchRule result = parseOr();
		skipBlanks();
		if (pos < text.length()) {
			throw error("Unexpected character '" + text.charAt(pos) + "'");
		}
		return result;
	}

	private MatchRule parseOr() throws MatchRuleParseException {
		List<MatchRule> operands = new ArrayList<MatchRule>();
		operands.add(parseAnd());
		while (next(chars.orChar)) {
			operands.add(parseAnd());
		}
		return operands.size() == 1 ? operands.get(0) : node(MatchRule.OR, operands);
	}

	private MatchRule parseAnd() throws MatchRuleParseException {
		List<MatchRule> operands = new ArrayList<MatchRule>();
		operands.add(parseUnary());
		while (next(chars.andChar)) {
			operands.add(parseUnary());
		}
		return operands.size() == 1 ? operands.get(0) : node(MatchRule.AND, operands);
	}

	private MatchRule parseUnary() throws MatchRuleParseException {
		if (next(chars.notChar)) {
			List<MatchRule> operands = new ArrayList<MatchRule>();
			operands.add(parseUnary());
			return node(MatchRule.NOT, operands);
		}
		if (next('(')) {
			MatchRule group = parseOr();
			if (!next(')')) {
				throw error("Missing ')'");
			}
			return group;
		}
		return parseTerm();
	}

	private MatchRule parseTerm() throws MatchRuleParseException {
		skipBlanks();
		int start = pos;
		while (pos < text.length() && chars.isNameChar(text.charAt(pos))) {
			pos++;
		}
		if (pos == start) {
			throw error(pos < text.length() ? "Unexpected character '" + text.charAt(pos) + "'" : "Missing name");
		}
		String name = text.substring(start, pos);
		List<String> values = new ArrayList<String>();
		if (next(chars.valueStartChar)) {
			int end = text.indexOf(chars.valueEndChar, pos);
			if (end < 0) {
				throw error("Missing '" + chars.valueEndChar + "'");
			}
			String list = text.substring(pos, end);
			pos = end + 1;
			for (String value : StringUtil.current().trimmedParts(list, String.valueOf(chars.valueSeparatorChar))) {
				values.add(value);
			}
		} else if (next('=')) {
			int valueStart = pos;
			while (pos < text.length() && !isValueEnd(text.charAt(pos))) {
				pos++;
			}
			values.add(text.substring(valueStart, pos).trim());
		} else {
			throw error("Missing value for '" + name + "'");
		}
		return new MatchRule(MatchRule.TERM, null, name, values, ignoreCaseInNames, ignoreCaseInValues, starMatchesEmpty);
	}

	private boolean isValueEnd(char ch) {
		return ch == chars.andChar || ch == chars.orChar || ch == ')';
	}

	private MatchRule node(int kind, List<MatchRule> operands) {
		return new MatchRule(kind, operands, null, null, ignoreCaseInNames, ignoreCaseInValues, starMatchesEmpty);
	}

	private boolean next(char ch) {
		skipBlanks();
		if (pos < text.length() && text.charAt(pos) == ch) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private MatchRuleParseException error(String message) {
		return new MatchRuleParseException(message + " at position " + pos + " in rule: " + text);
	}
}
