package biz.landemex.configchecker.global;

import biz.landemex.configchecker.core.Variables;
import biz.landemex.configchecker.global.model.IInstruction;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import java.util.Map;

import org.pf.six.Element;
import org.pf.text.DefaultMatchRuleParser;
import org.pf.text.MatchRule;
import org.pf.text.MatchRuleChars;
import org.pf.text.MatchRuleParseException;
import org.pf.text.StringUtil;
import org.pf.text.Version;
import org.pf.textx.TextReplacementException;
import org.pf.util.Association;

/**
 * Functions used by different configchecker components.
 */
public class CommonFunctions {

	/**
	 * Checks if the value of the <code>case-sensitive</code> attribute of the specified <i>element</i> is true.
	 * @param element The element to check.
	 * @return <i>true</i> = <code>case-sensitive</code>.
	 */
	public static boolean isCaseSensitive(Element element)
	{
		// An absent attribute means case-sensitive. A set value counts only if it is in OPT_TRUE.
		return boolAttribute(element, IGlobalConstants.ATTRNAME_CASE_SENSITIVE, true);
	}
	
	/**
	 * Checks if the specified command execution data is in global scope.
	 * @param data The command execution data.
	 * @return <i>true</i> if the data or its instruction is in global scope.
	 */
	public static boolean isGlobalScope(ACommandExecutionData data)
	{
		// The flag on the data wins. Otherwise the scope attribute of its instruction decides.
		if (data.inGlobalScope()) return true;
		return isGlobalScope(data.getInstruction());
	}
	
	/**
	 * Checks if the <code>scope</code> attribute of the specified <i>instruction</i> is "global".
	 * @param instruction The instruction to check.
	 * @return <i>true</i> if the <i>instruction</i> has global scope.
	 */
	public static boolean isGlobalScope(IInstruction instruction)
	{
		String scope = instruction.getAttribute(IGlobalConstants.ATTRNAME_VARSCOPE);	// May not be set
		if (scope == null) return false; 	// No scope set
		// Any letter case counts, e.g. "Global". A missing attribute is not global.
		return scope.equalsIgnoreCase(IGlobalConstants.VARSCOPE_GLOBAL);
	}
	
	/**
	 * Returns whether the value of the specified attribute is a true value,
	 * the <i>defaultValue</i> if the attribute is not set.
	 * @param instruction The element to read the attribute from.
	 * @param attrName The name of the attribute.
	 * @param defaultValue The value returned if the attribute is not set.
	 * @return The boolean value of the attribute or <i>defaultValue</i>.
	 */
	public static boolean boolAttribute(Element instruction, String attrName, boolean defaultValue)
	{
		String attrValue = instruction.getAttribute(attrName);
		// Only a missing attribute gives the default. A set value that is not in OPT_TRUE, even an
		// empty or misspelt one, gives false.
		if (attrValue == null) return defaultValue;
		return isTrue(attrValue);
	}
	
	/**
	 * Checks if <i>value</i> is one of the values of <code>IGlobalConstants.OPT_TRUE</code>, ignoring case.
	 * @param value The value to check.
	 * @return <i>true</i> if <i>value</i> is a true value.
	 */
	public static boolean isTrue(String value)
	{
		return str().containsIgnoreCase( IGlobalConstants.OPT_TRUE, value );
	}
	
	/**
	 * Checks if <i>value</i> is one of the values of <code>IGlobalConstants.OPT_FALSE</code>, ignoring case.
	 * @param value The value to check.
	 * @return <i>true</i> if <i>value</i> is a false value.
	 */
	public static boolean isFalse(String value)
	{
		return str().containsIgnoreCase( IGlobalConstants.OPT_FALSE, value );
	}
	
	/**
	 * Checks the value of the instruction attribute <code>paramName</code>.
	 * Returns true if the value is one of the values from <code>IGlobalConstants.OPT_TRUE</code>.
	 * Returns false if the value is one of the values from <code>IGlobalConstants.OPT_FALSE</code>.
	 * Otherwise evaluates the value as an expression and returns the result of this evaluation.
	 * Returns <code>false</code> if the attribute is not set.
	 * @param context The execution context.
	 * @param data The command execution data.
	 * @param paramName The name of the attribute.
	 * @return The result of the check.
	 */
	public static boolean checkAttributeExpression(
			ExecutionContext context, 
			ACommandExecutionData data,
			String paramName)
	{
		// Literal true/false values are tested before parsing, so "true" or "false" is never
		// treated as a rule expression. A missing attribute gives false.
		String attrValue = data.getInstructionAttribute(paramName);
		if (attrValue != null) {
			// see if its a simple true/false
			if (isTrue(attrValue)) {
				return true;
			} else if (isFalse(attrValue)) {
				return false;
			} else {
				return evaluateExpression(context, data, attrValue);
			}
		} 
		return false;
	}
	
	/**
	 * Checks a version-checking attribute (<code>beforeVersion</code> or <code>sinceVersion</code>)
	 * of the instruction. Its value has the form <code>variable:version</code> and the version
	 * stored in the variable is compared with the given version.
	 * @param context The execution context.
	 * @param data The command execution data.
	 * @param attName The name of the attribute.
	 * @return The result of the version comparison, <code>false</code> if it cannot be done.
	 */
	public static boolean checkVersionAttribute(
			ExecutionContext context, 
			ACommandExecutionData data,
			String attName)
	{	
		String sinceOrBefore = attName;
		
		// Only names listed in VERSION_CHECKING_ATTRIBUTES are handled. Any other name, a missing
		// attribute or an invalid expression gives false.
		if (str().contains(IGlobalConstants.VERSION_CHECKING_ATTRIBUTES, sinceOrBefore)) {
			String attrValue = data.getInstructionAttribute(attName);
			
			if (attrValue != null) {
				Association versions = parseVersionExpression(context, data, attrValue);
				if (versions != null) {
					Version version1 = (Version) versions.key();
					Version version2 = (Version) versions.value();
					
					// Example: beforeVersion="jdk:1.5" with variable jdk holding "1.4" compares
					// 1.4 with 1.5 and gives true.
					if (IGlobalConstants.ATTRNAME_BEFORE_VERSION.equals(attName)) {
						return version1.isLessThan(version2);
					} else if (IGlobalConstants.ATTRNAME_SINCE_VERSION.equals(attName)) {
						// sinceVersion includes the boundary: equal versions give true.
						return !version1.isLessThan(version2);
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Evaluates the specified <i>expression</i> using the current variables as parameter.
	 * @param context The execution context.
	 * @param data The instruction objects.
	 * @param expression The expression to evaluate.
	 * @return The evaluation result or <i>false</i> on failure.
	 */
	public static boolean evaluateExpression(
			ExecutionContext context, 
			ACommandExecutionData data, 
			String expression)
	{
		// Create Map for evaluation
		Map variables = context.getVariablesAsMap();

		// Create expression parser
		DefaultMatchRuleParser parser = getExpressionParser();

		// A parse error is reported as SERR022 and counts as a non-match. It is not thrown to the
		// caller.
		try {
			// Create match rule
			MatchRule rule = parser.parse(expression);
			// Evaluate
			return rule.matches(variables);
		} 
		catch (MatchRuleParseException e) 
		{
			context.getReportManager().reportError(
					IGlobalConstants.ERR_INVALID_EXPRESSION, 
					e.getMessage() + " in expression of " + data.getInstructionName() + " command.", 
					data
				);
			return false;
		}
	}
	
	/**
	 * Replaces variable references in the text and the attribute values of the specified instruction.
	 * @param execContext The execution context to use.
	 * @param instruction The instruction to examine.
	 */
	public static void replaceVariables(ExecutionContext execContext, Element instruction)
	{
		// The element is changed in place. Its text and every attribute value are replaced by
		// their substituted forms.
		if (instruction.hasText())
			instruction.setText( replaceVariables(execContext, instruction.getText()) );
		if ( instruction.hasAttributes() ) 
		{
			String[] attrNames = instruction.getAttributeNames();
			for (int i = 0; i < attrNames.length; i++) 
			{
				String value = replaceVariables(execContext, instruction.getAttribute(attrNames[i]));
				instruction.setAttribute(attrNames[i], value);
			}
		}
	}
	
	/**
	 * Wrapper for the variable replacement.
	 * @param execContext The execution context to use.
	 * @param text The text to replace the variable references in.
	 * @return The text with the variable references replaced by the variable values.
	 */
	public static String replaceVariables(ExecutionContext execContext, String text)
	{
		// If substitution fails, SERR003 is reported with no data and the text is returned
		// unchanged.
		try {
			return execContext.replaceVariables(text);
		} catch (TextReplacementException ex) {
			execContext.getReportManager().reportError(IGlobalConstants.ERR_REPLACE_VARIABLE, ex.getMessage(), null);
		}
		return text;
	}
	
	
	/**
	 * Built once when the class loads. Every parser created by getExpressionParser shares these
	 * settings.
	 */
	private static final MatchRuleChars MATCH_RULE_CHARS = createMatchRuleChars();
	private static final String VERSION_SEPARATOR = ":";

	/**
	 * Parses a version expression of the form <code>variable:version</code>.
	 * @param context The execution context.
	 * @param data The command execution data.
	 * @param expression The version expression.
	 * @return The version of the variable as key and the given version as value,
	 * or <i>null</i> if the expression is invalid.
	 */
	private static Association parseVersionExpression(
			ExecutionContext context, 
			ACommandExecutionData data, 
			String expression)
	{
		// A blank expression, a missing version part and an unset variable are all reported as
		// SERR028 and give null.
		if (str().isNullOrBlank(expression)) {
			context.getReportManager().reportError(
					IGlobalConstants.ERR_INVALID_VERSION_EXPRESSION,
					"Invalid version expression in " + data.getInstructionName() + " command.", 
					data
				);
			return null;
		}
		
		// Splits at the first ':', e.g. "jdk:1.5" gives name "jdk" and version "1.5". The left
		// part names a variable; it is not itself a version.
		String[] keyValue = str().splitNameValue(expression, VERSION_SEPARATOR);
		
		if (str().isNullOrEmpty(keyValue[1])) {
			context.getReportManager().reportError(
					IGlobalConstants.ERR_INVALID_VERSION_EXPRESSION,
					"Invalid version expression in " + data.getInstructionName() + " command.", 
					data
				);
			return null;
		}
		
		// The variable's current value is the version to compare, e.g. "1.4".
		String varVersionStr = context.getVariable(keyValue[0]);
		
		if (str().isNullOrBlank(varVersionStr)) {
			context.getReportManager().reportError(
					IGlobalConstants.ERR_INVALID_VERSION_EXPRESSION,
					"Invalid version expression in " + data.getInstructionName() + " command.", 
					data
				);
			return null;
		}
		
		Version version1 = new Version(varVersionStr);
		Version version2 = new Version(keyValue[1]);
		
		// The key is the variable's version and the value is the version from the attribute.
		// checkVersionAttribute relies on this order.
		return new Association(version1, version2);
	}

	/**
	 * @return The expression parser.
	 */
	private static DefaultMatchRuleParser getExpressionParser()
	{
		// A new parser is created for every evaluation.
		return DefaultMatchRuleParser.create(MATCH_RULE_CHARS);
	}
	
	private static StringUtil str() 
	{ 
		return StringUtil.current(); 
	}
	
	/**
	 * Creates the MatchRuleChars object for configuring the match rule parser.
	 * @return The created MatchRuleChars object.
	 */
	private static MatchRuleChars createMatchRuleChars()
	{
		MatchRuleChars chars = new MatchRuleChars();
    	// With these settings an expression such as "os[linux]+arch[x86]" means both conditions,
    	// and '|' joins alternatives.
    	chars.setAndChar('+');
    	chars.setOrChar('|');
    	chars.setValueStartChar('[');
    	chars.setValueEndChar(']');
    	// This lets variable names like "java.version" or "my-var_1" be used in expressions.
    	chars.setSpecialNameCharacters(Variables.SPECIAL_CHARS_IN_VAR_NAMES);		// Allow '.', '-' and '_' in names
    	return chars;
	}

	
	/**
	 * Hide to allow static access only
	 */
	private CommonFunctions()
	{
	}
	
}
