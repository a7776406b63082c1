// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A parsed match rule (see {@link DefaultMatchRuleParser}): a tree of and, or and not nodes over
 * terms that compare a named value with one or more patterns.
 */
public class MatchRule {

	static final int TERM = 0;
	static final int AND = 1;
	static final int OR = 2;
	static final int NOT = 3;

	final int kind;
	final List<MatchRule> operands;
	final String name;
	final List<String> values;
	private final boolean ignoreCaseInNames;
	private final boolean ignoreCaseInValues;
	private final boolean starMatchesEmpty;

	MatchRule(int kind, List<MatchRule> operands, String name, List<String> values,
			boolean ignoreCaseInNames, boolean ignoreCaseInValues, boolean starMatchesEmpty) {
		this.kind = kind;
		this.operands = operands;
		this.name = name;
		this.values = values;
		this.ignoreCaseInNames = ignoreCaseInNames;
		this.ignoreCaseInValues = ignoreCaseInValues;
		this.starMatchesEmpty = starMatchesEmpty;
	}

	/** Evaluates the rule against a map of names to values. */
	public boolean matches(Map dictionary) {
		switch (kind) {
			case AND:
				for (MatchRule operand : operands) {
					if (!operand.matches(dictionary)) {
						return false;
					}
				}
				return true;
			case OR:
				for (MatchRule operand : operands) {
					if (operand.matches(dictionary)) {
						return true;
					}
				}
				return false;
			case NOT:
				return !operands.get(0).matches(dictionary);
			default:
				return termMatches(lookUp(dictionary));
		}
	}

	private Object lookUp(Map dictionary) {
		Object value = dictionary.get(name);
		if (value == null && ignoreCaseInNames) {
			for (Iterator iter = dictionary.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				if (key != null && name.equalsIgnoreCase(key.toString())) {
					return dictionary.get(key);
				}
			}
		}
		return value;
	}

	/** A value that holds several values (array or collection) matches when one of them does. */
	private boolean termMatches(Object value) {
		if (value == null) {
			return false;
		}
		if (value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				if (termMatches(Array.get(value, i))) {
					return true;
				}
			}
			return false;
		}
		if (value instanceof Collection) {
			for (Object each : (Collection) value) {
				if (termMatches(each)) {
					return true;
				}
			}
			return false;
		}
		String text = value.toString();
		for (String pattern : values) {
			if (StringPattern.matches(pattern, text, ignoreCaseInValues, starMatchesEmpty, '\0')) {
				return true;
			}
		}
		return false;
	}
}
