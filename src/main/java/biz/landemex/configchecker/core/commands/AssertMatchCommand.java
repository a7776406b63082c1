/*
 * Checks the data values found for an instruction against one pattern taken from the instruction's
 * expected value text, in which '#' stands for a digit. executeAssertion builds the pattern once,
 * tries each value until one matches, then applies the not attribute and reports a failure whose
 * message names the pattern.
 */
package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

import org.pf.text.StringPattern;

/**
 * Check whether element value(s) match with the pattern string. In the pattern string the
 * digit wildcard '#' stands for a digit.
 */
public class AssertMatchCommand extends AAssertionCommand {
  protected static final char DEFAULT_DIGIT_WILDCARD = '#';

  public AssertMatchCommand() {
    super();
  }

  @Override
  public String getVendor() {
    return "Example Software Co.";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    boolean success = false;

    boolean caseSensitive = isCaseSensitive(data);

    if (data.hasDataValues()) {
      // The pattern is built only when values exist; it ignores case when the instruction is not
      // case-sensitive.
      StringPattern pattern = StringPattern.create(data.getExpectedValue(), DEFAULT_DIGIT_WILDCARD);
      pattern.setIgnoreCase(!caseSensitive);
      String[] values = data.getDataValues();

      for (int i = 0; !success && i < values.length; i++) {
        success = pattern.matches(values[i]);
      }
    }

    // With no data values success stays false, so a negated match passes and a plain one fails.
    boolean negate = isNot(data);
    if (negate) {
      // Reverse the outcome
      success = !success;
    }

    if (!success) {
      if (negate) {
        reportAssertionFailure(IGlobalConstants.FAILURE_MATCHING, "Element '<elementName>' matches pattern '" +
            data.getExpectedValue() + "'", data);
      } else {
        reportAssertionFailure(IGlobalConstants.FAILURE_NOT_MATCHING, "Element '<elementName>' does not match pattern '" +
            data.getExpectedValue() + "'", data);
      }
    }

    return success;
  }

  @Override
  protected boolean needsTextAsExpectedValue() {
    return true;
  }
}
