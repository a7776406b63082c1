// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.osf;

/** The objects a search found, in order. */
public interface ObjectSearchResult {

	int size();

	Object get(int index);
}
