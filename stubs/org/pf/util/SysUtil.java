// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.util;

/** System helpers, reached through the shared instance {@link #current()}. */
public class SysUtil {

	private static final SysUtil SOLE_INSTANCE = new SysUtil();

	public static SysUtil current() {
		return SOLE_INSTANCE;
	}

	/** Ends the Java virtual machine with the given code. */
	public void exit(int returnCode) {
		System.exit(returnCode);
	}

	/** Returns "windows", "mac" or "unix" after the os.name system property. */
	public String getOsFamily() {
		String osName = System.getProperty("os.name", "").toLowerCase();
		if (osName.startsWith("windows")) {
			return "windows";
		}
		if (osName.startsWith("mac")) {
			return "mac";
		}
		return "unix";
	}
}
