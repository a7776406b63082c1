// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.settings.impl;

/** The settings class the adapters ask the readers for. */
public class SettingsImpl extends GenericSettingsImpl {

	public SettingsImpl() {
	}
}
