// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/**
 * A version such as "1.9.23", compared component by component: numerically where both components
 * are numbers, else as text. Missing components count as 0.
 */
public class Version {

	private final String[] elements;

	public Version(String version) {
		elements = version.trim().split("[._-]");
	}

	public boolean isLessThan(Version other) {
		return compareTo(other) < 0;
	}

	private int compareTo(Version other) {
		int length = Math.max(elements.length, other.elements.length);
		for (int i = 0; i < length; i++) {
			String mine = i < elements.length ? elements[i] : "0";
			String theirs = i < other.elements.length ? other.elements[i] : "0";
			int result;
			if (mine.matches("\\d+") && theirs.matches("\\d+")) {
				result = new java.math.BigInteger(mine).compareTo(new java.math.BigInteger(theirs));
			} else {
				result = mine.compareTo(theirs);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return String.join(".", elements);
	}
}
