// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/** Thrown when a match rule has a syntax error. */
public class MatchRuleParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatchRuleParseException(String message) {
		super(message);
	}
}
