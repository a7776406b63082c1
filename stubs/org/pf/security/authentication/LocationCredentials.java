// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.security.authentication;

import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.pf.text.StringPattern;
import org.pf.text.StringUtil;

/**
 * A user id and password for a realm, optionally limited to URLs that match one of its patterns
 * ('*' and '?' wildcards).
 */
public class LocationCredentials {

	private final String realm;
	private String userId;
	private char[] password;
	private final List<StringPattern> urlPatterns = new ArrayList<StringPattern>();

	public LocationCredentials(String userId, String password) {
		this(null, userId, password);
	}

	public LocationCredentials(String realm, String userId, String password) {
		this.realm = realm;
		this.userId = userId;
		this.password = password == null ? null : password.toCharArray();
	}

	public String getUserId() {
		return userId;
	}

	public String getRealm() {
		return realm;
	}

	protected void setCredentials(PasswordAuthentication credentials) {
		userId = credentials.getUserName();
		password = credentials.getPassword();
	}

	public void addPattern(String urlPattern) {
		urlPatterns.add(StringPattern.create(urlPattern.trim()));
	}

	/** Hook for credentials without a password; this class does nothing here. */
	protected void fillCredentials() {
	}

	protected StringUtil str() {
		return StringUtil.current();
	}

	/** True for the realm (none set matches any) and a URL that fits the patterns, if there are any. */
	boolean appliesTo(String requestRealm, URL url) {
		if (realm != null && !realm.equals(requestRealm)) {
			return false;
		}
		if (urlPatterns.isEmpty()) {
			return true;
		}
		String location = url == null ? "" : url.toString();
		for (StringPattern pattern : urlPatterns) {
			if (pattern.matches(location)) {
				return true;
			}
		}
		return false;
	}

	/** Returns the credentials, asking for them first when the password is missing; null if still incomplete. */
	PasswordAuthentication getPasswordAuthentication() {
		if (password == null) {
			fillCredentials();
		}
		if (password == null || userId == null) {
			return null;
		}
		return new PasswordAuthentication(userId, password.clone());
	}
}
