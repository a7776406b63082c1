// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** A name with a text value. */
public class NamedText {

	private final String name;
	private final String text;

	public NamedText(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String name() {
		return name;
	}

	public String text() {
		return text;
	}

	public Object value() {
		return text;
	}
}
