/*
 * Location handle for one lookup: an optional category name, a match rule selecting commands by
 * their attributes, and the attribute whose value is returned. The interpreter fills it, the data
 * finder reads it, and getElementIdentifier renders it back as text.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import biz.landemex.configchecker.spi.ADataLocationHandle;

import org.pf.text.MatchRule;
import org.pf.text.MatchRulePrinter;

class ObjectSpec extends ADataLocationHandle {

	private String categoryName = null;

	protected String getCategoryName() {
		return categoryName;
	}

	protected void setCategoryName(String newValue) {
		categoryName = newValue;
	}

	private String attributeName = null;

	protected String getAttributeName() {
		return attributeName;
	}

	protected void setAttributeName(String newValue) {
		attributeName = newValue;
	}

	private MatchRule rule = null;

	protected MatchRule getRule() {
		return rule;
	}

	protected void setRule(MatchRule newValue) {
		rule = newValue;
	}

	/**
	 * The rule is printed whole, including its name condition, so the text differs from the
	 * element name the user wrote; without a category the "::" prefix is omitted.
	 */
	public String getElementIdentifier() {
		StringBuffer buffer = new StringBuffer(100);

		if (getCategoryName() != null) {
			buffer.append(getCategoryName());
			buffer.append(HttpdConfElementLocationInterpreter.SECTION_SEPARATOR);
		}

		buffer.append(HttpdConfElementLocationInterpreter.RULE_START);
		buffer.append(ruleAsString());
		buffer.append(HttpdConfElementLocationInterpreter.RULE_END);
		buffer.append(HttpdConfElementLocationInterpreter.ATTRIBUTE_SEPARATOR);
		buffer.append(getAttributeName());

		return buffer.toString();
	}

	protected String ruleAsString() {
		MatchRulePrinter printer = new MatchRulePrinter();
		printer.useNewSyntax(true);

		return printer.asString(getRule());
	}
}
