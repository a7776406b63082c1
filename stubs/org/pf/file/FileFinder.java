// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.file;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pf.text.StringPattern;

/**
 * Finds files or directories below a directory whose names match one of several patterns. The
 * patterns are separated by ',', ';' or blanks and may hold '*' and '?' and an optional digit
 * wildcard. The result is sorted by path.
 */
public class FileFinder {

	private static final char NO_DIGIT_WILDCARD = '\0';

	private FileFinder() {
	}

	/** Returns the URL of the resource on the classpath, or null. */
	public static URL locateFileOnClasspath(String filename) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = FileFinder.class.getClassLoader();
		}
		return loader.getResource(filename);
	}

	public static File[] findFiles(String dir, String patterns, boolean recursive) {
		return find(dir, patterns, recursive, NO_DIGIT_WILDCARD, false);
	}

	public static File[] findFiles(String dir, String patterns, boolean recursive, char digitWildcard) {
		return find(dir, patterns, recursive, digitWildcard, false);
	}

	public static File[] findDirectories(String dir, String patterns, boolean recursive) {
		return find(dir, patterns, recursive, NO_DIGIT_WILDCARD, true);
	}

	public static File[] findDirectories(String dir, String patterns, boolean recursive, char digitWildcard) {
		return find(dir, patterns, recursive, digitWildcard, true);
	}

	private static File[] find(String dir, String patterns, boolean recursive, char digitWildcard, boolean directories) {
		List<StringPattern> filters = new ArrayList<StringPattern>();
		for (String pattern : patterns.trim().split("[,;\\s]+")) {
			if (pattern.length() > 0) {
				filters.add(digitWildcard == NO_DIGIT_WILDCARD
						? StringPattern.create(pattern) : StringPattern.create(pattern, digitWildcard));
			}
		}
		List<File> found = new ArrayList<File>();
		collect(new File(dir), filters, recursive, directories, found);
		Collections.sort(found);
		return found.toArray(new File[0]);
	}

	private static void collect(File dir, List<StringPattern> filters, boolean recursive, boolean directories, List<File> found) {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return;
		}
		for (File entry : entries) {
			if (entry.isDirectory() == directories && matchesAny(filters, entry.getName())) {
				found.add(entry);
			}
			if (recursive && entry.isDirectory()) {
				collect(entry, filters, recursive, directories, found);
			}
		}
	}

	private static boolean matchesAny(List<StringPattern> filters, String name) {
		for (StringPattern filter : filters) {
			if (filter.matches(name)) {
				return true;
			}
		}
		return false;
	}
}
