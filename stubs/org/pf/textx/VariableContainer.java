// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

import java.util.Set;

/** Holds named values for placeholder replacement. */
public interface VariableContainer {

	/** Returns the value of the variable; throws when the name is unknown. */
	Object getValue(String varName) throws UnknownVariableException;

	boolean isKnownVariable(String varName);

	/** Returns the names of all variables, as Strings. */
	Set knownVariableNames();

	void setValue(String varName, Object value);
}
