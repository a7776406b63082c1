// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.six;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: name, attributes in document order, trimmed own text and child elements.
 */
public class Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	private String text = null;

	public Element(String name) {
		this(name, null);
	}

	public Element(String name, String text) {
		this.name = name;
		setText(text);
	}

	public String getName() {
		return name;
	}

	/** Returns the attribute's value, or null when the element has no such attribute. */
	public String getAttribute(String attrName) {
		return attributes.get(attrName);
	}

	public boolean hasAttribute(String attrName) {
		return attributes.containsKey(attrName);
	}

	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}

	public String[] getAttributeNames() {
		return attributes.keySet().toArray(new String[0]);
	}

	public void setAttribute(String attrName, String value) {
		attributes.put(attrName, value);
	}

	/** Returns the element's own text, or null when it has none. */
	public String getText() {
		return text;
	}

	public boolean hasText() {
		return text != null;
	}

	/** Sets the text trimmed; blank text counts as no text. */
	public void setText(String newText) {
		text = (newText == null || newText.trim().length() == 0) ? null : newText.trim();
	}

	public Element[] getChildren() {
		return children.toArray(new Element[0]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** Returns the direct children with the given tag name, never null. */
	public Element[] findChildren(String tagName) {
		List<Element> found = new ArrayList<Element>();
		for (Element child : children) {
			if (child.getName().equals(tagName)) {
				found.add(child);
			}
		}
		return found.toArray(new Element[0]);
	}

	/** Appends the child; a null child adds nothing. */
	public void addChild(Element child) {
		if (child != null) {
			children.add(child);
		}
	}

	public Element deepCopy() {
		Element copy = new Element(name, text);
		copy.attributes.putAll(attributes);
		for (Element child : children) {
			copy.addChild(child.deepCopy());
		}
		return copy;
	}

	@Override
	public String toString() {
		return "<" + name + ">";
	}
}
