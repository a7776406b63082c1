/*
 * Supplies the matching rule for the shared one-of check in AOneOfCommand: each allowed value from
 * the instruction's Value and ValueList children is read as a pattern, and a data value passes
 * when it matches any of them. The base class chooses the case-sensitive or case-insensitive hook,
 * and the not attribute decides which of the two failure reports runs.
 */
package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;

import org.pf.text.StringPattern;

/**
 * Asserts that a value matches at least one of the specified patterns.
 */
public class AssertMatchOneOfCommand extends AOneOfCommand {

  public AssertMatchOneOfCommand() {
    super();
  }

  /* (non-Javadoc)
   * @see biz.landemex.configchecker.spi.AAssertionCommand#getVendor()
   */
  @Override
  public String getVendor() {
    return "Example Software Co.";
  }

  /* (non-Javadoc)
   * @see biz.landemex.configchecker.spi.AAssertionCommand#getVersion()
   */
  @Override
  public String getVersion() {
    return "1.0";
  }

  /**
   * A new pattern is created on every call, so each allowed value is parsed again for every data
   * value it is tried against; ignoreCase true makes the match case-insensitive.
   */
  protected boolean patternMatch(
      String allowedValue,
      String foundValue,
      boolean ignoreCase) {
    StringPattern pattern = StringPattern.create(allowedValue, ignoreCase);
    return pattern.matches(foundValue);
  }

  @Override
  protected boolean matchCaseSensitive(String allowedValue, String foundValue) {
    return patternMatch(allowedValue, foundValue, false);
  }

  @Override
  protected boolean matchCaseInsensitive(String allowedValue, String foundValue) {
    return patternMatch(allowedValue, foundValue, true);
  }

  @Override
  protected void reportFailureNotFound(DataSourceAdapterExecutionData data) {
    reportAssertionFailure(
        IGlobalConstants.FAILURE_NOT_IN_ENUM_PATTERNS,
        "Value of '<elementName>' does not match any of the specified patterns",
        data);
  }

  @Override
  protected void reportFailureFound(DataSourceAdapterExecutionData data) {
    reportAssertionFailure(
        IGlobalConstants.FAILURE_IN_ENUM_PATTERNS,
        "Value of '<elementName>' matches at least one of the specified patterns",
        data);
  }
}
