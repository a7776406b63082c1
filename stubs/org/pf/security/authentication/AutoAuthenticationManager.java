// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.security.authentication;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default java.net.Authenticator of the process: it answers a server's request with the
 * registered credentials whose realm equals the server's realm and whose URL patterns, if any,
 * match the requested URL.
 */
public class AutoAuthenticationManager extends Authenticator {

	private static AutoAuthenticationManager installed = null;

	private final Map<String, LocationCredentials> credentials = new LinkedHashMap<String, LocationCredentials>();

	protected AutoAuthenticationManager() {
	}

	/** Installs the manager as the default authenticator (once) and returns it. */
	public static synchronized AutoAuthenticationManager install() {
		if (installed == null) {
			installed = new AutoAuthenticationManager();
		}
		Authenticator.setDefault(installed);
		return installed;
	}

	public synchronized void register(String key, LocationCredentials newCredentials) {
		credentials.put(key, newCredentials);
	}

	@Override
	protected synchronized PasswordAuthentication getPasswordAuthentication() {
		for (LocationCredentials each : credentials.values()) {
			if (each.appliesTo(getRequestingPrompt(), getRequestingURL())) {
				return each.getPasswordAuthentication();
			}
		}
		return null;
	}
}
