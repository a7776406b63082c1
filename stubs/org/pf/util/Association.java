// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** A key and its value. */
public class Association {

	private final Object key;
	private final Object value;

	public Association(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object key() {
		return key;
	}

	public Object value() {
		return value;
	}
}
