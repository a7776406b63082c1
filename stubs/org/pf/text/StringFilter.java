// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/** Decides whether a string is accepted. */
public interface StringFilter {
	boolean matches(String text);
}
