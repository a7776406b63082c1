// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.pf.file.FileLocator;
import org.pf.settings.Settings;
import org.pf.settings.SettingsReader;

/**
 * Reads an INI file with ini4j: each [section] becomes a category of its name, keys before the
 * first section go into the default category "". Keys keep the order of the file.
 */
public class IniReaderWriter implements SettingsReader {

	private static final String GLOBAL_SECTION = "?";

	private final FileLocator fileLocator;

	public IniReaderWriter(FileLocator fileLocator) {
		this.fileLocator = fileLocator;
	}

	public Settings loadSettings(Class settingsClass) {
		return SettingsReaders.read(fileLocator, settingsClass, (stream, settings) -> {
			Config config = new Config();
			config.setGlobalSection(true);
			config.setGlobalSectionName(GLOBAL_SECTION);
			config.setEscape(false);
			Ini ini = new Ini();
			ini.setConfig(config);
			ini.load(stream);
			for (String name : ini.keySet()) {
				String category = GLOBAL_SECTION.equals(name) ? "" : name;
				for (Profile.Section section : ini.getAll(name)) {
					for (String key : section.keySet()) {
						String value = section.get(key);
						settings.setValueOf(category, key, value == null ? "" : value);
					}
				}
			}
		});
	}
}
