// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.directory.ldif;

import java.io.IOException;
import java.io.InputStream;

import org.pf.directory.ldap.LDAPDirEntry;
import org.pf.osf.ObjectContainer;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFException;

/** Reads the entries of an LDIF stream with UnboundID's LDIF reader. */
public class LDIFReader {

	public static LDIFReader n() {
		return new LDIFReader();
	}

	/** Returns the entries as {@link LDAPDirEntry} objects; closes the stream. */
	public ObjectContainer read(InputStream stream) throws IOException {
		ObjectContainer entries = new ObjectContainer();
		com.unboundid.ldif.LDIFReader reader = new com.unboundid.ldif.LDIFReader(stream);
		try {
			Entry entry;
			while ((entry = reader.readEntry()) != null) {
				entries.add(new LDAPDirEntry(entry));
			}
		} catch (LDIFException e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			reader.close();
		}
		return entries;
	}
}
