// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * String helpers, reached through the shared instance {@link #current()}.
 */
public class StringUtil {

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	private static final StringUtil SOLE_INSTANCE = new StringUtil();

	public static StringUtil current() {
		return SOLE_INSTANCE;
	}

	public boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public boolean notNullOrBlank(String str) {
		return !isNullOrBlank(str);
	}

	public boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public boolean isNullOrEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/** Returns true when no element of the array is null or blank. */
	public boolean isNoneNullOrBlank(String[] strings) {
		if (strings == null) {
			return false;
		}
		for (String s : strings) {
			if (isNullOrBlank(s)) {
				return false;
			}
		}
		return true;
	}

	/** Returns the part after the last separator, or the whole text if there is none; null for null. */
	public String cutHead(String text, String separator) {
		if (text == null) {
			return null;
		}
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(index + separator.length());
	}

	/** Returns the part before the last separator, or the whole text if there is none; null for null. */
	public String cutTail(String text, String separator) {
		if (text == null) {
			return null;
		}
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}

	/** Returns the part after the first separator, or "" if there is none. */
	public String suffix(String text, String separator) {
		int index = text.indexOf(separator);
		return index < 0 ? "" : text.substring(index + separator.length());
	}

	/** Returns the part before the first separator, or the whole text if there is none. */
	public String upTo(String text, String separator) {
		int index = text.indexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}

	/** Returns the text between start and the next end after it, or null if either is missing. */
	public String getDelimitedSubstring(String text, String startDelimiter, String endDelimiter) {
		if (text == null) {
			return null;
		}
		int start = text.indexOf(startDelimiter);
		if (start < 0) {
			return null;
		}
		start += startDelimiter.length();
		int end = text.indexOf(endDelimiter, start);
		return end < 0 ? null : text.substring(start, end);
	}

	/** Splits at the first separator into name and value; the value is "" when there is no separator. */
	public String[] splitNameValue(String text, String separator) {
		int index = text.indexOf(separator);
		if (index < 0) {
			return new String[] { text, "" };
		}
		return new String[] { text.substring(0, index), text.substring(index + separator.length()) };
	}

	/** Replaces every occurrence of the literal old text. */
	public String replaceAll(String text, String oldText, String newText) {
		return text.replace(oldText, newText);
	}

	/**
	 * Splits the text at every character in separators, dropping empty parts. Text between two
	 * quote characters belongs to one part, without the quotes.
	 */
	public String[] parts(String text, String separators, char quote) {
		List<String> result = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		boolean inQuotes = false;
		boolean hasPart = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == quote) {
				inQuotes = !inQuotes;
				hasPart = true;
			} else if (!inQuotes && separators.indexOf(ch) >= 0) {
				if (hasPart) {
					result.add(part.toString());
				}
				part.setLength(0);
				hasPart = false;
			} else {
				part.append(ch);
				hasPart = true;
			}
		}
		if (hasPart) {
			result.add(part.toString());
		}
		return asStrings(result);
	}

	/** Splits the text at every occurrence of the separator. */
	public String[] substrings(String text, String separator) {
		List<String> result = new ArrayList<String>();
		if (text == null) {
			return EMPTY_STRING_ARRAY;
		}
		int start = 0;
		int index;
		while (separator.length() > 0 && (index = text.indexOf(separator, start)) >= 0) {
			result.add(text.substring(start, index));
			start = index + separator.length();
		}
		result.add(text.substring(start));
		return asStrings(result);
	}

	/** Splits the text at every occurrence of the separator and trims each part. */
	public String[] trimmedParts(String text, String separator) {
		String[] parts = substrings(text, separator);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	public String asString(String[] strings, String separator) {
		return String.join(separator, strings);
	}

	public String[] asStrings(Collection collection) {
		String[] result = new String[collection.size()];
		int i = 0;
		for (Object each : collection) {
			result[i++] = each == null ? null : each.toString();
		}
		return result;
	}

	/** Turns "a=1;b=2" (with separator ";") into a map of name to value. */
	public Map asMap(String text, String separator) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : trimmedParts(text, separator)) {
			if (pair.length() > 0) {
				String[] nameValue = splitNameValue(pair, "=");
				map.put(nameValue[0].trim(), nameValue[1].trim());
			}
		}
		return map;
	}

	public boolean contains(String[] strings, String text) {
		for (String s : strings) {
			if (s == null ? text == null : s.equals(text)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsIgnoreCase(String[] strings, String text) {
		for (String s : strings) {
			if (s == null ? text == null : s.equalsIgnoreCase(text)) {
				return true;
			}
		}
		return false;
	}

	/** Returns the strings that the filter accepts. */
	public String[] copy(String[] strings, StringFilter filter) {
		List<String> result = new ArrayList<String>();
		for (String s : strings) {
			if (filter.matches(s)) {
				result.add(s);
			}
		}
		return asStrings(result);
	}

	/** Returns the value as text, padded with leading zeros to the given length. */
	public String leftPad(int value, int length) {
		StringBuilder buffer = new StringBuilder(Integer.toString(value));
		while (buffer.length() < length) {
			buffer.insert(0, '0');
		}
		return buffer.toString();
	}
}
