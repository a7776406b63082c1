// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

/** Thrown when a placeholder names a variable that no container knows. */
public class UnknownVariableException extends TextReplacementException {

	private static final long serialVersionUID = 1L;

	public UnknownVariableException(String varName) {
		super("Unknown variable '" + varName + "'");
	}
}
