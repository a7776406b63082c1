// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list of {@link StringPattern}s. */
public class StringPatternCollection {

	private final List<StringPattern> patterns = new ArrayList<StringPattern>();

	public StringPatternCollection() {
	}

	public void add(StringPattern pattern) {
		patterns.add(pattern);
	}

	public void add(String pattern) {
		add(StringPattern.create(pattern));
	}

	public boolean isEmpty() {
		return patterns.isEmpty();
	}

	/** Returns true when at least one pattern matches the text. */
	public boolean matchesAny(String text) {
		for (StringPattern pattern : patterns) {
			if (pattern.matches(text)) {
				return true;
			}
		}
		return false;
	}

	protected Collection getPatterns() {
		return patterns;
	}
}
