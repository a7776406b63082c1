package biz.landemex.configchecker.core.dsa;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.ReportManager;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.six.Element;
import org.pf.text.DefaultMatchRuleParser;
import org.pf.text.MatchRule;
import org.pf.text.MatchRuleChars;
import org.pf.text.MatchRuleParseException;
import org.pf.text.StringUtil;
import org.pf.util.NamedText;

/**
 * This basic implementation of an element location interpreter is able
 * to process the element attribute of an instruction for object collections.
 * <br>The implementation uses a <code>DefaultMatchRuleParser</code> to process
 * match rules. The rule parser may be changed by overriding initMatchRuleParser(). 
 * 
 *
 */
public class ObjectLocationInterpreter {

    // ------------------- Class data ----------------
    /** The open delimiter String for a rule within the element string. */
    protected static final String RULE_START_DELIMITER = "[";
    /** The close delimiter String for a rule within the element string. */
    protected static final String RULE_END_DELIMITER = "]";
    /** 
     * The separator between the selector and the attribute name in the element string. 
     */
    protected static final String RULE_ATTR_SEPARATOR = "/";
    /** 
     * The prefix for an attribute name in the element string. 
     */
    protected static final String ATTR_NAME_PREFIX = "@";


    // ------------------ Properties -----------------

    /**
     * <b>Denotes property:</b> 'rule parser'.
     * <br>Holds a reference to the parser instance for the processing of match rules
     * that are cut out from the element string.
     * <br><b>Info:</b> All code must utilize the getter to access the property, 
     * even for internal use. This ensures that the parser is initialized lazily.
     */
    private DefaultMatchRuleParser ruleParser = null;
    /**
     * Sets the value of property 'rule parser'.
     * <br>When a derived implementation overrides initMatchRuleParser(),
     * then use this setter in the overridden method to initialize the property.
     */
    protected void setRuleParser(DefaultMatchRuleParser newValue) {
        // The parser set here is reconfigured by parseMatchRule(), which overwrites its
        // ignore-case-in-values flag on every call.
        this.ruleParser = newValue;
    }

    /**
     * <b>Denotes property:</b> 'context'.
     * <br>Holds a reference to the ExecutionContext object, which provides the 
     * ReportManager used for error reporting.
     */
    private ExecutionContext context = null;
    /**
     * Returns the value of property 'context'.
     * 
     */
    protected ExecutionContext getContext() {
        return this.context;
    }
    /**
     * Sets the value of property 'context'.
     * 
     */
    protected void setContext(ExecutionContext newValue) {
        this.context = newValue;
    }


    /**
     * Constructs this ObjectLocationInterpreter for the specified context.
     *
     * @param executionContext the ExecutionContext.
     */
    public ObjectLocationInterpreter(ExecutionContext executionContext) {
        // The context supplies the ReportManager; a null context makes every reportError call
        // throw NullPointerException.
        setContext(executionContext);
    }


    /**
     * Fills a ObjectLocationHandle instance with the data that is specified in the 
     * element attribute of the ACommandExecutionData's instruction element.
     * The attribute value is parsed, determining the selector and an optional 
     * attribute name.
     * @param data the command's execution data, holding the instruction, which contains the location info
     * @param locationHandle the location handle that has to be filled by this method
     */
    public void fillLocationHandle(ACommandExecutionData data, ObjectLocationHandle locationHandle) {
        
        // A null result means the selector was missing and SERR025 has already been reported, so
        // the handle is left untouched.
        NamedText selectorAndAttr = splitSelectorAndAttribute(data);
        
        if (selectorAndAttr != null) {
            fillLocationHandle(data, locationHandle, selectorAndAttr);
        }
        
    }

    /**
     * Fills a ObjectLocationHandle instance with the two data items, that are 
     * contained in the specified selectorAndAttr parameter.
     * The name of the NamedText instance is the selector value, and the text 
     * contains the optional attribute name.
     * <br>If the selector is a match-rule enclosed in square brackets, it is 
     * extracted for parsing and the resulting MatchRule instance is used as the 
     * rule in the handle.
     * <br>The handle's attribute name is set to the text of the selectorAndAttr
     * parameter. No conversion or parsing is done here.
     * 
     * @param data the command's execution data, holding the instruction, which contains the location info
     * @param locationHandle the location handle that has to be filled by this method
     * @param selectorAndAttr the selector and the attribute name
     */
    protected void fillLocationHandle(ACommandExecutionData data, 
                                      ObjectLocationHandle locationHandle, 
                                      NamedText selectorAndAttr) {

        // The attribute name is stored in every case. A selector that is not enclosed in brackets
        // is not stored anywhere in the handle, and the match rule stays null.
        locationHandle.setAttrName(selectorAndAttr.text());
        
        if (isRule(selectorAndAttr.name())) {
            String ruleStr = str().getDelimitedSubstring(selectorAndAttr.name(), 
                                                         RULE_START_DELIMITER, 
                                                         RULE_END_DELIMITER);
            // parseMatchRule() returns null after reporting a parse error, so a bracketed selector
            // can still leave the handle without a rule.
            MatchRule rule = parseMatchRule(data, ruleStr);
            locationHandle.setMatchRule(rule);
        }

    }


    /**
     * Returns whether the str parameter contains a rule, i.e. it starts
     * with the RULE_START_DELIMITER string and ends with the RULE_END_DELIMITER 
     * string. 
     * @param str the string to check
     * @return true if the string is recognized as a rule
     */
    protected boolean isRule(String str) {

        // Only the first and last characters are tested. str must not be null;
        // splitSelectorAndAttribute() supplies a trimmed, non-empty selector.
        if (str.startsWith(RULE_START_DELIMITER) && str.endsWith(RULE_END_DELIMITER)) {
            return true;
        }
        
        return false;
    }

    /**
     * This method splits the element attribute into the selector and the 
     * attribute name, separated by RULE_ATTR_SEPARATOR.
     * A leading ATTR_NAME_PREFIX of the attribute name is removed.
     * <br>If the selector is null or empty, then an error 
     * is reported and null is returned.
     * @param data the command's execution data, holding the instruction, which contains the location info
     * @return the selector and the attribute name in a NamedText instance, or null
     *         if the selector is missing.
     */
    protected NamedText splitSelectorAndAttribute(ACommandExecutionData data) {
        
      Element instruction = data.getInstructionElement();
        
      String str = instruction.getAttribute(IGlobalConstants.ATTRNAME_ELEMENT_NAME);
      String selector = str().cutTail(str, RULE_ATTR_SEPARATOR);
      String attrId = str().cutHead(str, RULE_ATTR_SEPARATOR);
      // Equal parts are taken to mean that no separator was present: the whole string becomes the
      // selector and the attribute name becomes empty. A missing element gives a null selector,
      // which the check below reports.
      if (selector != null && selector.equals(attrId)) {
        attrId = "";
      }

      // Tested before trimming. An empty selector is reported and null returned, and callers treat
      // null as nothing to fill.
      if (str().isNullOrEmpty(selector)) {
        reportError(IGlobalConstants.ERR_INVALID_RULE_ATTR, "Invalid element identification: \"" + str + "\"", data, null);
        return null;
      }

      // Only one leading '@' is removed, and this happens before trimming, so " @name" keeps its
      // '@'.
      if (attrId.startsWith(ATTR_NAME_PREFIX)) {
        attrId = attrId.substring(1);
      }

      // For the element "[rule]/@size" the result has the name "[rule]" and the text "size".
      return new NamedText(selector.trim(), attrId.trim());
    }
    
    /**
     * This is a convenience method to parse a match rule in the strRule parameter's String.
     * If the rule cannot correctly be parsed, then an error message is reported 
     * and null is returned.
     * @param data the command's execution data, holding the instruction, which contains the location info
     * @param strRule the rule that shall be parsed
     * @return the MatchRule instance that has been parsed
     */
    protected MatchRule parseMatchRule(ACommandExecutionData data, String strRule) {
        
      Element instruction = data.getInstructionElement();
        
      try {
        DefaultMatchRuleParser parser = getRuleParser();
        // Case sensitivity of values is read from each instruction, so the shared parser is
        // switched per parse. Names keep the parser's own setting.
        boolean caseSensitive = CommonFunctions.isCaseSensitive(instruction);
        parser.setIgnoreCaseInValues(!caseSensitive);
        
        return getRuleParser().parse(strRule);
        
      } catch (MatchRuleParseException e) {
          reportError(IGlobalConstants.ERR_PARSING_RULE, "Failed to parse match-rule \"" + strRule + "\". Error: " + e.getMessage(), 
                      data, null);
      }

      // Reached only after SERR024 has been reported for a rule that could not be parsed.
      return null;
    }
    
    /**
     * Returns the DefaultMatchRuleParser instance that is used to parse the match rules.
     * The parser is initialized by the initMatchRuleParser() method, if the property 
     * is still null. 
     * @return the DefaultMatchRuleParser instance
     */
    protected DefaultMatchRuleParser getRuleParser() {
        // Lazy creation lets a subclass override initMatchRuleParser(). The override must call
        // setRuleParser(), otherwise this returns null and parsing throws NullPointerException.
        if (this.ruleParser == null) {
            initMatchRuleParser();
        }
        return this.ruleParser;
    }
    
    /**
     * This method initializes the ruleParser property.
     * The default implementation creates a DefaultMatchRuleParser that uses '+' as 
     * AND character and '|' as OR and value separator character, ignores case in 
     * names but not in values, and lets the multi-char wildcard match empty strings.
     */
    protected void initMatchRuleParser() {
        char andChar = '+';
        char orChar = '|';
        // The same '|' character serves both as the OR operator and as the value separator.
        char valueSeparator = '|';
        MatchRuleChars charset = new MatchRuleChars();
        charset.setAndChar(andChar);
        charset.setOrChar(orChar);
        charset.setValueSeparatorChar(valueSeparator);
        DefaultMatchRuleParser parser = new DefaultMatchRuleParser(charset);
        parser.setIgnoreCaseInNames(true);
        // This is only the initial value; parseMatchRule() resets it from the instruction before
        // each parse.
        parser.setIgnoreCaseInValues(false);
        parser.setMultiCharWildcardMatchesEmptyString(true);
        setRuleParser(parser);
    }


    /**
     * Report an error to the results collector.
     * <br>This is a convenience method for error reporting. It is equivalent to 
     * calling getContext().getReportManager().reportError(msgId, msg, commandData, params).
     * @param msgId the message ID
     * @param msg the message text
     * @param commandData the command data, i.e. the context object of the issued command
     * @param params the parameters that were used to format the message
     */
    protected void reportError(String msgId, String msg, ACommandExecutionData commandData, 
                               Object[] params) {
        getReportManager().reportError(msgId, msg, commandData, params);
    }
    /**
     * A convenience method that returns the result of calling 
     * <code>getContext().getReportManager()</code>.
     * @return the current context's ReportManager instance
     */
    protected ReportManager getReportManager() {
        return getContext().getReportManager();
    }

    /**
     * Returns the StringUtil instance.
     * <p>In effect this method has the same result as <code>StringUtil.current()</code>.
     * @return the StringUtil instance
     */
    protected StringUtil str() {
        return StringUtil.current();
    }

}
