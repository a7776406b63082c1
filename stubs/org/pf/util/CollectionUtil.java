// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Collection helpers, reached through the shared instance {@link #current()}. */
public class CollectionUtil {

	private static final CollectionUtil SOLE_INSTANCE = new CollectionUtil();

	public static CollectionUtil current() {
		return SOLE_INSTANCE;
	}

	public boolean isNullOrEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public Object[] toArray(Collection collection) {
		return collection.toArray();
	}

	public List toList(Object[] array) {
		return new ArrayList(Arrays.asList(array));
	}
}
