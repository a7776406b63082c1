// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.rw;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.pf.file.FileLocator;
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
		return SettingsReaders.read(fileLocator, settingsClass, (stream, settings) -> addManifest(settings, new Manifest(stream)));
	}

	public static Settings manifestToSettings(Manifest manifest, Class settingsClass) {
		GenericSettingsImpl settings = SettingsReaders.newSettings(settingsClass);
		if (settings != null) {
			addManifest(settings, manifest);
		}
		return settings;
	}

	private static void addManifest(GenericSettingsImpl settings, Manifest manifest) {
		addAttributes(settings, "", manifest.getMainAttributes());
		for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
			addAttributes(settings, entry.getKey(), entry.getValue());
		}
	}

	private static void addAttributes(GenericSettingsImpl settings, String category, Attributes attributes) {
		for (Map.Entry<Object, Object> attribute : attributes.entrySet()) {
			settings.setValueOf(category, attribute.getKey().toString(), String.valueOf(attribute.getValue()));
		}
	}
}
