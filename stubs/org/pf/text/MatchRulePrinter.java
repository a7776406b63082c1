// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.text;

/** Writes a {@link MatchRule} as text in the default syntax of the rule language. */
public class MatchRulePrinter {

	public MatchRulePrinter() {
	}

	/** Kept for the callers; there is one syntax only. */
	public void useNewSyntax(boolean newValue) {
	}

	public String asString(MatchRule rule) {
		if (rule == null) {
			return "";
		}
		switch (rule.kind) {
			case MatchRule.TERM:
				return rule.name + "{" + String.join(",", rule.values) + "}";
			case MatchRule.NOT:
				return "!" + asString(rule.operands.get(0));
			default:
				StringBuilder buffer = new StringBuilder("(");
				for (int i = 0; i < rule.operands.size(); i++) {
					if (i > 0) {
						buffer.append(rule.kind == MatchRule.AND ? " & " : " | ");
					}
					buffer.append(asString(rule.operands.get(i)));
				}
				return buffer.append(")").toString();
		}
	}
}
