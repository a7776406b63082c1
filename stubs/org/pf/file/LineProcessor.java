// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.file;

/** Receives the lines of a text one by one. */
public interface LineProcessor {

	/** Processes one line (numbered from 1); returns false to stop reading. */
	boolean processLine(String line, int lineNo);
}
