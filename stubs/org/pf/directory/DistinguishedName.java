// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.directory;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;

/**
 * An LDAP distinguished name. Two names are equal when UnboundID's DN comparison finds them equal
 * (case and blanks around the separators do not count); a text that is no valid DN is compared as
 * it is, ignoring case.
 */
public class DistinguishedName {

	private final String text;
	private final DN dn;

	public DistinguishedName(String text) {
		this.text = text;
		DN parsed;
		try {
			parsed = new DN(text);
		} catch (LDAPException e) {
			parsed = null;
		}
		this.dn = parsed;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DistinguishedName)) {
			return false;
		}
		DistinguishedName that = (DistinguishedName) other;
		if (dn != null && that.dn != null) {
			return dn.equals(that.dn);
		}
		return text.equalsIgnoreCase(that.text);
	}

	@Override
	public int hashCode() {
		return dn != null ? dn.hashCode() : text.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
