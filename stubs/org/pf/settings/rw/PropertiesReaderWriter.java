// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.settings.Settings;
import org.pf.settings.SettingsReader;
import org.pf.settings.impl.GenericSettingsImpl;

/**
 * Reads a properties file with java.util.Properties into the default category "", keeping the
 * order of the keys in the file. With setBackslashIsEscapeChar(false) backslashes are kept as they
 * are (e.g. in Windows paths).
 */
public class PropertiesReaderWriter implements SettingsReader {

	private final FileLocator fileLocator;
	private boolean backslashIsEscapeChar = true;

	public PropertiesReaderWriter(FileLocator fileLocator) {
		this.fileLocator = fileLocator;
	}

	public void setBackslashIsEscapeChar(boolean newValue) {
		backslashIsEscapeChar = newValue;
	}

	/** Returns the settings, or null when the file cannot be read. */
	public Settings loadSettings() {
		return loadSettings(GenericSettingsImpl.class);
	}

	public Settings loadSettings(Class settingsClass) {
		return SettingsReaders.read(fileLocator, settingsClass, (stream, settings) -> {
			if (!backslashIsEscapeChar) {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				FileUtil.current().copyStream(stream, content);
				String text = new String(content.toByteArray(), StandardCharsets.ISO_8859_1).replace("\\", "\\\\");
				stream = new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
			}
			new Properties() {
				private static final long serialVersionUID = 1L;

				@Override
				public synchronized Object put(Object key, Object value) {
					settings.setValueOf("", (String) key, (String) value);
					return super.put(key, value);
				}
			}.load(stream);
		});
	}

	/** Returns the settings of the file, or null when it cannot be read. */
	public static Settings loadSettings(FileLocator fileLocator, Class settingsClass) {
		return new PropertiesReaderWriter(fileLocator).loadSettings(settingsClass);
	}

	/** Puts every property into the default category "". */
	public static Settings propertiesToSettings(Properties properties, Class settingsClass) {
		GenericSettingsImpl settings = SettingsReaders.newSettings(settingsClass);
		if (settings != null) {
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				settings.setValueOf("", String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		return settings;
	}
}
