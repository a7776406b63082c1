// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** Decides whether an object is accepted. */
public interface ObjectFilter {
	boolean matches(Object object);
}
