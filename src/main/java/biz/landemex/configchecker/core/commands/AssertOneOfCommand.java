/*
 * Supplies plain string equality as the matching rule for AOneOfCommand, so a data value passes
 * only when it equals one allowed value taken from the instruction's Value and ValueList children.
 * The instruction's case sensitivity selects the hook, and the base class calls reportFailureFound
 * rather than reportFailureNotFound when the not attribute reverses the result.
 */
package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;

/**
 * Asserts that a value is equal to one of the specified enumeration values.
 */
public class AssertOneOfCommand extends AOneOfCommand {

  public AssertOneOfCommand() {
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
    return "1.4";
  }

  @Override
  protected boolean matchCaseSensitive(String allowedValue, String foundValue) {
    // An empty Value or ValueList arrives here as "", which equals only an empty data value.
    return allowedValue.equals(foundValue);
  }

  @Override
  protected boolean matchCaseInsensitive(String allowedValue, String foundValue) {
    return allowedValue.equalsIgnoreCase(foundValue);
  }

  @Override
  protected void reportFailureNotFound(DataSourceAdapterExecutionData data) {
    reportAssertionFailure(
        IGlobalConstants.FAILURE_NOT_IN_ENUM,
        "Value of '<elementName>' is not equal to any of the specified enumeration values",
        data);
  }

  @Override
  protected void reportFailureFound(DataSourceAdapterExecutionData data) {
    reportAssertionFailure(
        IGlobalConstants.FAILURE_IN_ENUM,
        "Value of '<elementName>' is equal to one of the specified enumeration values",
        data);
  }
}
