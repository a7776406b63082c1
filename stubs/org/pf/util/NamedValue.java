// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** A name with a value. */
public class NamedValue {

	private final String name;
	private final Object value;

	public NamedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	String name() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
