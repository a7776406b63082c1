// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

import java.util.ArrayList;
import java.util.List;

/** A list of {@link NamedValue}s in the order they were added; names may repeat. */
public class NamedValueList {

	private final List<NamedValue> entries = new ArrayList<NamedValue>();

	public NamedValueList() {
	}

	public void add(String name, Object value) {
		entries.add(new NamedValue(name, value));
	}

	/** Returns the first entry with the given name, or null. */
	public NamedValue findNamedValue(String name) {
		for (NamedValue entry : entries) {
			if (entry.name().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/** Returns the value of the first entry with the given name, or null. */
	public Object valueAt(String name) {
		NamedValue entry = findNamedValue(name);
		return entry == null ? null : entry.getValue();
	}
}
