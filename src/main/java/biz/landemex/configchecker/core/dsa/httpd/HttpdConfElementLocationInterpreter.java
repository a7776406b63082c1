/*
 * Turns the element-name attribute of a check into an ObjectSpec. The text is an optional section
 * before "::", a command name with an optional bracketed match rule, and an attribute after "/". A
 * missing attribute defaults to "/@1", and the section becomes the category name. The command name
 * and bracketed rule are combined into one match-rule string, which the shared parser turns into a
 * MatchRule. Syntax failures are reported with the HTCE message ids, and every failure returns a
 * null spec, which the adapter turns into an identification error.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import biz.landemex.configchecker.core.dsa.AElementLocationInterpreter;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import org.pf.text.DefaultMatchRuleParser;
import org.pf.text.MatchRule;
import org.pf.text.MatchRuleChars;
import org.pf.text.MatchRuleParseException;
import org.pf.text.StringUtil;

public class HttpdConfElementLocationInterpreter extends AElementLocationInterpreter {
	public static final String HTTPDCONF_ERR_PREFIX = "HTCE";
	public static final String ERR_NO_ATTR_SEPARATOR = "HTCE001";
	public static final String ERR_ELEMENT_RULE_PARSING = "HTCE002";

	protected static final String SECTION_SEPARATOR = "::";
	protected static final String ATTRIBUTE_INDICATOR = "@";
	protected static final String ATTRIBUTE_SEPARATOR = "/";
	protected static final String RULE_START = "[";
	protected static final String RULE_END = "]";
	protected static final String VALUE_ATTR_PREFIX = ATTRIBUTE_SEPARATOR + ATTRIBUTE_INDICATOR;

	private static DefaultMatchRuleParser RULE_PARSER = createMatchRuleParser();

	protected static DefaultMatchRuleParser createMatchRuleParser() {
		MatchRuleChars chars = new MatchRuleChars();
		chars.setSpecialNameCharacters(ATTRIBUTE_INDICATOR);

		DefaultMatchRuleParser parser = new DefaultMatchRuleParser(chars);
		// Multi-character wildcards may also match an empty string.
		parser.setMultiCharWildcardMatchesEmptyString(true);

		return parser;
	}

	public HttpdConfElementLocationInterpreter(ADataSourceAdapter dsa) {
		super(dsa);
	}

	protected ObjectSpec createObjectSpec(DataSourceAdapterExecutionData executionData) {
		ObjectSpec spec = new ObjectSpec();

		String elementRule = getDataSourceAdapter().extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_ELEMENT_NAME);
		if (str().isNullOrBlank(elementRule)) {
			return null;
		}

		// Position 0 also counts as absent; for example "Listen" becomes "Listen/@1".
		if (elementRule.indexOf(VALUE_ATTR_PREFIX) < 1) {
			// Value attribute not specified, so use default value (@1)
			elementRule += VALUE_ATTR_PREFIX + "1";
		}

		// Extract section name.
		if (elementRule.indexOf(SECTION_SEPARATOR) > 0) {
			// For example "VirtualHost *::ServerName/@1" gives category "VirtualHost *" and rule
			// "ServerName/@1".
			String[] sectionAndRule = str().splitNameValue(elementRule, SECTION_SEPARATOR);
			// Two single quotes stand for a double quote, so a section such as Directory "/var"
			// can be written as Directory ''/var''.
			spec.setCategoryName(str().replaceAll(sectionAndRule[0], "''", "\""));
			elementRule = sectionAndRule[1];
		}

		// Extract attribute name.
		String elementDefinition = str().cutTail(elementRule, ATTRIBUTE_SEPARATOR);
		String attrName = str().cutHead(elementRule, ATTRIBUTE_SEPARATOR);
		// The two parts plus the one-character separator add up to the whole text only when the
		// split around "/" is consistent; "ServerName/@1" gives 10 + 2 + 1 = 13.
		if (elementDefinition.length() + attrName.length() + 1 != elementRule.length()) {
			reportError(ERR_NO_ATTR_SEPARATOR,
					"Attribute separator " + ATTRIBUTE_SEPARATOR + " not found in: " + elementDefinition,
					executionData);
			return null;
		} else {
			spec.setAttributeName(attrName);
		}

		// Extract element rule.
		elementRule = prepareRule(executionData, elementDefinition);
		if (elementRule == null) {
			return null;
		}

		try {
			// A rule the parser rejects is reported as HTCE002 with the parser's message.
			spec.setRule(parseRule(elementRule));
		} catch (MatchRuleParseException ex) {
			reportError(ERR_ELEMENT_RULE_PARSING,
					"Element location parsing error: " + ex.getMessage(),
					executionData);
			return null;
		}

		return spec;
	}

	protected String prepareRule(DataSourceAdapterExecutionData executionData, String elementDefinition) {
		String cmdName;
		String ruleStr;

		int index = elementDefinition.indexOf(RULE_START);
		// Only a "[" after at least one character starts a rule; "Listen[@1=80]" gives command
		// "Listen" and rule "@1=80".
		if (index > 0) {
			cmdName = elementDefinition.substring(0, index);
			ruleStr = elementDefinition.substring(index);
			ruleStr = str().getDelimitedSubstring(ruleStr, RULE_START, RULE_END);
		} else {
			cmdName = elementDefinition;
			ruleStr = null;
		}

		return createRule(cmdName, ruleStr);
	}

	protected String createRule(String cmdName, String ruleStr) {
		StringBuffer ruleBuffer = new StringBuffer(50);

		ruleBuffer.append("(");
		ruleBuffer.append(HttpdConfCommand.NAME_ATTRIBUTE);
		ruleBuffer.append("=");
		ruleBuffer.append(cmdName);
		ruleBuffer.append(")");

		if (!str().isNullOrBlank(ruleStr)) {
			ruleBuffer.append("&(");
			ruleBuffer.append(ruleStr);
			ruleBuffer.append(")");
		}

		return ruleBuffer.toString();
	}

	protected void reportError(String msgId, String msg, ACommandExecutionData data) {
		reportError(msgId, msg, data, null);
	}

	protected MatchRule parseRule(String strRule) throws MatchRuleParseException {
		return getRuleParser().parse(strRule);
	}

	protected DefaultMatchRuleParser getRuleParser() {
		return RULE_PARSER;
	}

	protected StringUtil str() {
		return StringUtil.current();
	}
}
