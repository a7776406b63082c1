// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings;

/** Reads settings from a source. */
public interface SettingsReader {

	/** Returns the settings as an instance of the given class, or null on failure. */
	Settings loadSettings(Class settingsClass);
}
