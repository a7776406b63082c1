// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.directory.ldap;

import org.pf.directory.DistinguishedName;
import org.pf.reflect.AttributeReadAccess;

import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

/**
 * An entry of an LDAP directory. Attribute names are matched ignoring case; an attribute with one
 * value gives a String, one with several values a String array.
 */
public class LDAPDirEntry implements AttributeReadAccess {

	private final Entry entry;

	public LDAPDirEntry(Entry entry) {
		this.entry = entry;
	}

	public DistinguishedName getDistinguishedName() {
		return new DistinguishedName(entry.getDN());
	}

	public Object getAttributeValue(String name) throws NoSuchFieldException {
		Attribute attribute = entry.getAttribute(name);
		if (attribute == null) {
			throw new NoSuchFieldException(name);
		}
		String[] values = attribute.getValues();
		return values.length == 1 ? values[0] : values;
	}

	public String[] getAttributeNames() {
		String[] names = new String[entry.getAttributes().size()];
		int i = 0;
		for (Attribute attribute : entry.getAttributes()) {
			names[i++] = attribute.getName();
		}
		return names;
	}

	@Override
	public String toString() {
		return entry.getDN();
	}
}
