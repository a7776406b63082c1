// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pf.settings.Settings;
import org.pf.text.StringUtil;

/**
 * Settings kept in memory, categories and keys in the order they were added. Names are matched
 * exactly, or ignoring case after setCaseSensitive(false).
 */
public class GenericSettingsImpl implements Settings {

	private static final String DEFAULT_CATEGORY = "";

	private final Map<String, Map<String, String>> categories = new LinkedHashMap<String, Map<String, String>>();
	private boolean caseSensitive = true;

	public GenericSettingsImpl() {
	}

	public void setCaseSensitive(boolean newValue) {
		caseSensitive = newValue;
	}

	/** Sets the value of the key in the category, adding both where needed. */
	public void setValueOf(String category, String key, String value) {
		Map<String, String> keys = categories.get(category);
		if (keys == null) {
			keys = new LinkedHashMap<String, String>();
			categories.put(category, keys);
		}
		keys.put(key, value);
	}

	public String[] getCategoryNames() {
		return categories.keySet().toArray(new String[0]);
	}

	public String[] getKeyNamesOf(String category) {
		Map<String, String> keys = findCategory(category);
		return keys == null ? StringUtil.EMPTY_STRING_ARRAY : keys.keySet().toArray(new String[0]);
	}

	public String[] getKeyNamesOfDefaultCategory() {
		return getKeyNamesOf(DEFAULT_CATEGORY);
	}

	public String getValueOf(String key) {
		return getValueOf(DEFAULT_CATEGORY, key);
	}

	public String getValueOf(String category, String key) {
		Map<String, String> keys = findCategory(category);
		if (keys == null) {
			return null;
		}
		String name = find(keys.keySet().toArray(new String[0]), key);
		return name == null ? null : keys.get(name);
	}

	private Map<String, String> findCategory(String category) {
		String name = find(getCategoryNames(), category);
		return name == null ? null : categories.get(name);
	}

	private String find(String[] names, String name) {
		List<String> candidates = new ArrayList<String>();
		for (String each : names) {
			if (each.equals(name)) {
				return each;
			}
			if (!caseSensitive && each.equalsIgnoreCase(name)) {
				candidates.add(each);
			}
		}
		return candidates.isEmpty() ? null : candidates.get(0);
	}
}
