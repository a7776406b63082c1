// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/** Maps names to classes of a common base type and creates instances of them. */
public class ClassRegistry {

	private final Class baseType;
	private final Map<String, Class> classes = new LinkedHashMap<String, Class>();

	public ClassRegistry(Class baseType) {
		this.baseType = baseType;
	}

	Class getBaseType() {
		return baseType;
	}

	/** Registers the class under the key; returns false when it is not of the base type. */
	boolean register(String key, Class clazz) {
		if (!baseType.isAssignableFrom(clazz)) {
			return false;
		}
		classes.put(key, clazz);
		return true;
	}

	/** Returns the registered names in the order they were registered. */
	public String[] keys() {
		return classes.keySet().toArray(new String[0]);
	}

	/** Returns a new instance of the class registered under the key, or null. */
	public Object newInstance(String key) {
		Class clazz = key == null ? null : classes.get(key);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}
}
