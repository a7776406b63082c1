package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

/**
 * "If an entry contains a comma-separated list you can find out whether a certain entry is
 * included in the list or not."
 */
public class AssertContainsCommand extends AAssertionCommand {
  protected static final String DEFAULT_VALUE_SEPARATOR = ",";

  public AssertContainsCommand() {
  }

  @Override
  public String getVendor() {
    return "Example Software Co.";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  /**
   * Checks whether the expected value is one of the separated parts of any data value.
   * 
   * @param data
   * @return
   */
  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    // Succeeds when the expected value equals one of the separated parts of any data value, e.g.
    // "a,b,c" contains "b".
    boolean success = false;

    //
    // Sanity check: we need DataValues to perform this instruction...
    //
    if (data.hasDataValues()) {
      //
      // Do the comparison and set the result flag
      //
      boolean caseSensitive = isCaseSensitive(data);

      //
      // Get the separator from either user-defined or the default value
      //
      String separator = getSeparatorFrom(data);

      String[] values = data.getDataValues();

      for (int i = 0; !success && i < values.length; i++) {
        String[] valueElements = str().substrings(values[i], separator);

        if (caseSensitive) {
          success = str().contains(valueElements, data.getExpectedValue());
        } else {
          success = str().containsIgnoreCase(valueElements, data.getExpectedValue());
        }
      }
    }

    // With no data values success stays false, so a negated instruction passes.
    boolean negate = isNot(data);
    if (negate) {
      // Reverse the outcome
      success = !success;
    }

    if (!success) {
      // Under negation a failure means the value was found, hence FAIL0013.
      if (negate) {
        reportAssertionFailure(IGlobalConstants.FAILURE_IN_LIST, "Value '" + data.getExpectedValue() +
            "' found in list", data);
      } else {
        reportAssertionFailure(IGlobalConstants.FAILURE_NOT_IN_LIST, "Value '" + data.getExpectedValue() +
            "' not found in list", data);
      }
    }

    return success;
  }

  protected String getSeparatorFrom(DataSourceAdapterExecutionData data) {
    String separator = data.getInstructionElement().getAttribute(IGlobalConstants.ATTRNAME_SEPARATOR);

    // A missing or empty separator attribute falls back to a comma.
    if (str().isNullOrEmpty(separator)) {
      separator = DEFAULT_VALUE_SEPARATOR;
    }

    return separator;
  }

  @Override
  protected boolean needsTextAsExpectedValue() {
    return true;
  }
}
