// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings;

/** Named values grouped in categories; the default category is named "". */
public interface Settings {

	String[] getCategoryNames();

	/** Returns the key names of the category, an empty array if the category is unknown. */
	String[] getKeyNamesOf(String category);

	String[] getKeyNamesOfDefaultCategory();

	/** Returns the value of the key in the default category, or null. */
	String getValueOf(String key);

	String getValueOf(String category, String key);
}
