// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.reflect;

/** Gives read access to named attributes of an object. */
public interface AttributeReadAccess {

	/** Returns the attribute's value; throws when the object has no such attribute. */
	Object getAttributeValue(String name) throws NoSuchFieldException;

	String[] getAttributeNames();
}
