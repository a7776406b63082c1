// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** A list of {@link NamedText}s; duplicate names are kept. */
public class NamedTextList {

	private final List<NamedText> entries = new ArrayList<NamedText>();

	public NamedTextList() {
	}

	public void add(String name, String text) {
		entries.add(new NamedText(name, text));
	}

	public void addAll(NamedText[] namedTexts) {
		entries.addAll(Arrays.asList(namedTexts));
	}

	/** Sorts the entries by name. */
	public void sort() {
		entries.sort(Comparator.comparing(NamedText::name));
	}

	public NamedText[] namedTextArray() {
		return entries.toArray(new NamedText[0]);
	}
}
