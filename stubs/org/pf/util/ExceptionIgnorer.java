// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** Base for classes that hand exceptions to a method that ignores them. */
public class ExceptionIgnorer {

	public ExceptionIgnorer() {
	}

	/** Ignores the exception. */
	protected void exceptionOccurred(Exception exception) {
	}
}
