// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.settings.Settings;
import org.pf.settings.SettingsReader;
import org.pf.settings.impl.GenericSettingsImpl;

/**
 * Reads a JAR manifest with java.util.jar.Manifest: the main attributes go into the default
 * category "", each named section into a category of its name.
 */
public class ManifestReaderWriter implements SettingsReader {

	private final FileLocator fileLocator;

	public ManifestReaderWriter(FileLocator fileLocator) {
		this.fileLocator = fileLocator;
	}

	public Settings loadSettings(Class settingsClass) {
		InputStream stream = null;
		try {
			stream = fileLocator.getInputStream();
			return manifestToSettings(new Manifest(stream), settingsClass);
		} catch (IOException e) {
			return null;
		} finally {
			FileUtil.current().close(stream);
		}
	}

	public static Settings manifestToSettings(Manifest manifest, Class settingsClass) {
		GenericSettingsImpl settings = SettingsReaders.newSettings(settingsClass);
		if (settings != null) {
			addAttributes(settings, "", manifest.getMainAttributes());
			for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
				addAttributes(settings, entry.getKey(), entry.getValue());
			}
		}
		return settings;
	}

	private static void addAttributes(GenericSettingsImpl settings, String category, Attributes attributes) {
		for (Map.Entry<Object, Object> attribute : attributes.entrySet()) {
			settings.setValueOf(category, attribute.getKey().toString(), String.valueOf(attribute.getValue()));
		}
	}
}
