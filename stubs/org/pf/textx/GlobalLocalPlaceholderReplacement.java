// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

import java.util.HashSet;
import java.util.Set;

/**
 * Replaces placeholders with the values of a local and a global {@link VariableContainer}; the local
 * one is looked up first. Replacement goes through {@link #getValue(String)} and
 * {@link #isKnownVariable(String)}, so subclasses can add further sources.
 */
public class GlobalLocalPlaceholderReplacement {

	private final VariableContainer globalVars = new BasicVariableContainer();
	private VariableContainer localVars = new BasicVariableContainer();
	private final TextEngine textEngine;

	public GlobalLocalPlaceholderReplacement() {
		textEngine = new TextEngine(new VariableContainer() {
			public Object getValue(String varName) throws UnknownVariableException {
				return GlobalLocalPlaceholderReplacement.this.getValue(varName);
			}

			public boolean isKnownVariable(String varName) {
				return GlobalLocalPlaceholderReplacement.this.isKnownVariable(varName);
			}

			public Set knownVariableNames() {
				return GlobalLocalPlaceholderReplacement.this.knownVariableNames();
			}

			public void setValue(String varName, Object value) {
				getLocalVars().setValue(varName, value);
			}
		});
	}

	protected TextEngine getTextEngine() {
		return textEngine;
	}

	protected VariableContainer getGlobalVars() {
		return globalVars;
	}

	protected VariableContainer getLocalVars() {
		return localVars;
	}

	protected void newLocalContext(VariableContainer container) {
		localVars = container;
	}

	protected String replace(String text) throws TextReplacementException {
		return getTextEngine().completeText(text);
	}

	/** Returns the names of the local and the global variables. */
	public Set knownVariableNames() {
		Set names = new HashSet(getLocalVars().knownVariableNames());
		names.addAll(getGlobalVars().knownVariableNames());
		return names;
	}

	public Object getValue(String varName) throws UnknownVariableException {
		if (getLocalVars().isKnownVariable(varName)) {
			return getLocalVars().getValue(varName);
		}
		return getGlobalVars().getValue(varName);
	}

	public boolean isKnownVariable(String varName) {
		return getLocalVars().isKnownVariable(varName) || getGlobalVars().isKnownVariable(varName);
	}
}
