// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import java.io.IOException;
import java.io.InputStream;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.settings.impl.GenericSettingsImpl;

/** Creates the settings instances the readers of this package fill, and reads them from files. */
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

	/** Fills settings from an open stream. */
	interface Filler {
		void fill(InputStream stream, GenericSettingsImpl settings) throws IOException;
	}

	/**
	 * Returns a new instance of the class filled from the located file, or null when either the
	 * instance cannot be made or the file cannot be read. The stream is closed in every case.
	 */
	static GenericSettingsImpl read(FileLocator fileLocator, Class settingsClass, Filler filler) {
		GenericSettingsImpl settings = newSettings(settingsClass);
		if (settings == null) {
			return null;
		}
		InputStream stream = null;
		try {
			stream = fileLocator.getInputStream();
			filler.fill(stream, settings);
			return settings;
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.current().close(stream);
		}
	}
}
