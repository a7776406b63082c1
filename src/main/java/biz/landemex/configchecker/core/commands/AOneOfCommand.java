package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

import java.util.ArrayList;
import java.util.List;

import org.pf.six.Element;
import org.pf.text.StringUtil;

/**
 * Assert that an item is a member of the specified set.  The precise definition of 'membership' depends upon the
 * particular implementation. The allowed values are taken from enclosed Value and ValueList elements.
 */
public abstract class AOneOfCommand extends AAssertionCommand {
  public static final String ENUM_VALUE_TAG = "Value";
  public static final String VALUE_LIST_TAG = "ValueList";

  protected static final String DEFAULT_VALUE_SEPARATOR = ",";

  protected AOneOfCommand() {
  }

  @Override
  public boolean isEmptyInstruction() {
    /**
     * The allowed values are enclosed child elements, not text of the instruction itself.
     */
    return true;
  }

  protected abstract boolean matchCaseSensitive(
      String allowedValue,
      String foundValue);

  protected abstract boolean matchCaseInsensitive(
      String allowedValue,
      String foundValue);

  protected abstract void reportFailureNotFound(DataSourceAdapterExecutionData data);

  protected abstract void reportFailureFound(DataSourceAdapterExecutionData data);

  /**
   * Any data value matching any allowed value is enough. Without data values, neither the allowed
   * values nor the SERR012 check are evaluated, and negation turns the false result into success.
   */
  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    boolean success = false;

    //
    // Sanity check: we need DataValues to perform this instruction...
    //
    if (data.hasDataValues()) {
      //
      // Extract the allowed values from the instruction
      //
      String[] allowedValues = getAllowedValues(data);

      //
      // Bail if we have no allowed values, this is an error
      //
      if (str().isNullOrEmpty(allowedValues)) {
        // Returns before negation, so missing allowed values fail even with the not attribute.
        reportError(
            IGlobalConstants.ERR_NO_ENUM_VALUE,
            "No enumeration value(s) for " + data.getInstructionName() + " specified",
            data);
        return false;
      }

      //
      // Do the comparison and set the result flag
      //
      boolean caseSensitive = isCaseSensitive(data);

      String[] values = data.getDataValues();

      for (int i = 0; !success && i < values.length; i++) {
        for (int j = 0; !success && j < allowedValues.length; j++) {
          if (caseSensitive) {
            success = matchCaseSensitive(allowedValues[j], values[i]);
          } else {
            success = matchCaseInsensitive(allowedValues[j], values[i]);
          }
        }
      }
    }

    boolean negate = isNot(data);
    if (negate) {
      // Reverse the outcome
      success = !success;
    }

    // Under negation a failure means some value matched, hence the "found" report.
    if (!success) {
      if (negate) {
        reportFailureFound(data);
      } else {
        reportFailureNotFound(data);
      }
    }

    return success;
  }

  /**
   * Parse the assertion instruction to get the allowed values.
   * 
   * @param data
   * @return
   */
  protected String[] getAllowedValues(DataSourceAdapterExecutionData data) {
    //
    // Get the <Value> and <ValueList> elements from the instruction
    //
    if (data.getInstructionElement().hasChildren()) {
      // Only Value and ValueList children contribute, in document order; other children are
      // skipped.
      Element[] valueElements = data.getInstructionElement().getChildren();

      List valueList = new ArrayList(valueElements.length);

      for (int i = 0; i < valueElements.length; i++) {
        if (ENUM_VALUE_TAG.equals(valueElements[i].getName())) {
          addValueToResult(valueList, valueElements[i]);
        } else if (VALUE_LIST_TAG.equals(valueElements[i].getName())) {
          addValueListToResult(valueList, valueElements[i]);
        }
      }

      return str().asStrings(valueList);
    }

    // Without children this empty array leads to SERR012.
    return StringUtil.EMPTY_STRING_ARRAY;
  }

  /**
   * Variables are replaced on the element before its text is read. A Value without text allows the
   * empty string.
   */
  protected void addValueToResult(List result, Element valueElement) {
    //
    // Handle any variable substitutions the value element contains
    //
    CommonFunctions.replaceVariables(getContext(), valueElement);

    if (valueElement.hasText()) {
      result.add(valueElement.getText());
    } else {
      result.add("");
    }
  }

  protected void addValueListToResult(List result, Element valueListElement) {
    //
    // Handle any variable substitutions the valueList element contains
    //
    CommonFunctions.replaceVariables(getContext(), valueListElement);

    //
    // Retrieve the user defined or a default separator
    //
    String separator = valueListElement.getAttribute(IGlobalConstants.ATTRNAME_SEPARATOR);

    // A missing or empty separator attribute falls back to a comma.
    if (str().isNullOrEmpty(separator)) {
      separator = DEFAULT_VALUE_SEPARATOR;
    }

    //
    // Split the string into the component strings
    //
    if (valueListElement.hasText()) {
      // Each part of the text becomes its own allowed value. A ValueList without text allows only
      // the empty string.
      String[] values = str().trimmedParts(valueListElement.getText(), separator);

      for (int i = 0; i < values.length; i++) {
        result.add(values[i]);
      }
    } else {
      result.add("");
    }
  }
}
