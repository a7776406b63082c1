// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

import java.util.Arrays;
import java.util.List;

/** The command line arguments of a program, read as options and their values. */
public class CommandLineArguments {

	private final List<String> arguments;

	public CommandLineArguments(String[] args) {
		arguments = Arrays.asList(args == null ? new String[0] : args.clone());
	}

	public int size() {
		return arguments.size();
	}

	/** Returns true when the exact token is among the arguments. */
	public boolean isOptionSet(String option) {
		return arguments.contains(option);
	}

	/**
	 * Returns the token after the option, or null when the option is missing, is the last token or
	 * is followed by another option (a token starting with '-').
	 */
	public String getArgumentValue(String option) {
		int index = arguments.indexOf(option);
		if (index < 0 || index + 1 >= arguments.size()) {
			return null;
		}
		String value = arguments.get(index + 1);
		return value.startsWith("-") ? null : value;
	}

	@Override
	public String toString() {
		return String.join(" ", arguments);
	}
}
