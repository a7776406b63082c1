// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/**
 * A pattern that matches whole strings: '*' stands for any number of characters, '?' for exactly
 * one, and an optional digit wildcard character for exactly one digit.
 */
public class StringPattern implements StringFilter {

	private static final char NO_DIGIT_WILDCARD = '\0';

	private final String pattern;
	private final char digitWildcard;
	private boolean ignoreCase = false;

	protected StringPattern(String pattern, boolean ignoreCase, char digitWildcard) {
		this.pattern = pattern;
		this.ignoreCase = ignoreCase;
		this.digitWildcard = digitWildcard;
	}

	public static StringPattern create(String pattern) {
		return new StringPattern(pattern, false, NO_DIGIT_WILDCARD);
	}

	public static StringPattern create(String pattern, boolean ignoreCase) {
		return new StringPattern(pattern, ignoreCase, NO_DIGIT_WILDCARD);
	}

	public static StringPattern create(String pattern, char digitWildcard) {
		return new StringPattern(pattern, false, digitWildcard);
	}

	public void setIgnoreCase(boolean newValue) {
		ignoreCase = newValue;
	}

	/** A null pattern matches nothing. */
	public boolean matches(String text) {
		return pattern != null && text != null && matches(pattern, text, ignoreCase, true, digitWildcard);
	}

	@Override
	public String toString() {
		return pattern;
	}

	/**
	 * Matches the whole text against the pattern. When starMatchesEmpty is false a '*' must stand
	 * for at least one character.
	 */
	static boolean matches(String pattern, String text, boolean ignoreCase, boolean starMatchesEmpty, char digitWildcard) {
		if (ignoreCase) {
			pattern = pattern.toLowerCase();
			text = text.toLowerCase();
		}
		return matchFrom(pattern, 0, text, 0, starMatchesEmpty, digitWildcard);
	}

	private static boolean matchFrom(String pattern, int p, String text, int t, boolean starMatchesEmpty, char digitWildcard) {
		while (p < pattern.length()) {
			char ch = pattern.charAt(p);
			if (ch == '*') {
				while (p + 1 < pattern.length() && pattern.charAt(p + 1) == '*') {
					p++;
				}
				int first = starMatchesEmpty ? t : t + 1;
				for (int i = first; i <= text.length(); i++) {
					if (matchFrom(pattern, p + 1, text, i, starMatchesEmpty, digitWildcard)) {
						return true;
					}
				}
				return false;
			}
			if (t >= text.length()) {
				return false;
			}
			char tc = text.charAt(t);
			boolean ok;
			if (ch == '?') {
				ok = true;
			} else if (digitWildcard != NO_DIGIT_WILDCARD && ch == digitWildcard) {
				ok = Character.isDigit(tc);
			} else {
				ok = ch == tc;
			}
			if (!ok) {
				return false;
			}
			p++;
			t++;
		}
		return t == text.length();
	}
}
