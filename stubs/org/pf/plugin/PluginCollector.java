// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Loads plugin classes named in classpath resources. Each resource is a properties file of
 * lines "name=fully.qualified.ClassName".
 */
public class PluginCollector {

	private final ClassRegistry registry;

	public PluginCollector(ClassRegistry registry) {
		this.registry = registry;
	}

	/**
	 * Reads every classpath resource of the given name and registers each class of the registry's
	 * base type in a new registry. Returns null when nothing could be loaded.
	 */
	public ClassRegistry loadPlugins(String resourceName) {
		ClassRegistry result = new ClassRegistry(registry.getBaseType());
		ClassLoader loader = PluginCollector.class.getClassLoader();
		try {
			Enumeration<URL> resources = loader.getResources(resourceName);
			while (resources.hasMoreElements()) {
				Properties mapping = new Properties();
				InputStream stream = resources.nextElement().openStream();
				try {
					mapping.load(stream);
				} finally {
					stream.close();
				}
				for (String name : new TreeSet<String>(mapping.stringPropertyNames())) {
					try {
						result.register(name.trim(), Class.forName(mapping.getProperty(name).trim(), false, loader));
					} catch (ClassNotFoundException e) {
						// a mapping to a missing class is skipped
					} catch (LinkageError e) {
						// a class that cannot be linked is skipped
					}
				}
			}
		} catch (IOException e) {
			return null;
		}
		return result.keys().length == 0 ? null : result;
	}
}
