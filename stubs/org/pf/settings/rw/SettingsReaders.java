// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import org.pf.settings.impl.GenericSettingsImpl;

/** Creates the settings instances the readers of this package fill. */
final class SettingsReaders {

	private SettingsReaders() {
	}

	/** Returns a new instance of the class, or null when it is no GenericSettingsImpl or cannot be made. */
	static GenericSettingsImpl newSettings(Class settingsClass) {
		try {
			Object settings = settingsClass.getDeclaredConstructor().newInstance();
			return settings instanceof GenericSettingsImpl ? (GenericSettingsImpl) settings : null;
		} catch (Exception e) {
			return null;
		}
	}
}
