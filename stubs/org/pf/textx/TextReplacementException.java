// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

/** Thrown when placeholders in a text cannot be replaced. */
public class TextReplacementException extends Exception {

	private static final long serialVersionUID = 1L;

	public TextReplacementException(String message) {
		super(message);
	}
}
