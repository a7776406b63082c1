package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

/**
 * Common class for all comparison commands.
 */
public abstract class AComparisonCommand extends AAssertionCommand {
  /**
   * Operation codes read by compare and reportFailedComparison; any other code never succeeds.
   */
  protected static final int COMPARE_EQUAL = 1;
  protected static final int COMPARE_GREATER = 2;
  protected static final int COMPARE_LESS = 3;
  protected static final int COMPARE_GREATER_OR_EQUAL = 4;
  protected static final int COMPARE_LESS_OR_EQUAL = 5;

  /**
   * Case sensitive is default
   */
  private boolean isValueCaseSensitive = true;
  private boolean not = false;


  /**
   * Returns the negation flag taken from the instruction during the last execution.
   * 
   * @return
   */
  protected boolean isNot() {
    return not;
  }

  protected void setNot(boolean newValue) {
    not = newValue;
  }

  @Override
  public String getVendor() {
    return "Example Software Co.";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  abstract int getCompareOperation();

  /**
   * The case flag and negation are stored in fields first because compareStrings and compareValues
   * read them through the getters, not from data.
   */
  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    setIsValueCaseSensitive(isCaseSensitive(data));
    setNot(isNot(data));
    return compareValues(getCompareOperation(), data);
  }

  /**
   * Compares the configuration values found for the instruction with the expected value.
   * The comparison succeeds as soon as one value satisfies it.
   * 
   * @param comparison
   * @param data
   * @return
   */
  protected boolean compareValues(int comparison, DataSourceAdapterExecutionData data) {
    // Succeeds when any one data value satisfies the comparison. With no data values the result
    // stays false, so a negated instruction passes.
    boolean success = false;

    if (data.hasDataValues()) {
      String[] values = data.getDataValues();

      int i = 0;
      while (!success && i < values.length) {
        success = compareValues(comparison, values[i], data.getExpectedValue());
        i++;
      }
    }

    /**
     * If the not attribute of the instruction equals true then negate the assertion result
     */
    if (isNot()) {
      success = !success;
    }

    if (!success) {
      reportFailedComparison(data, comparison);
    }

    return success;
  }

  /**
   * Compares the two values with the given comparison operation. The method decides by the
   * value of the expected value String (can it be converted into a Long?) if it is an integer
   * or a string comparison.
   * 
   * @param comparison
   * @param configValue
   * @param expectedValue
   * @return
   */
  protected boolean compareValues(
      int comparison,
      String configValue,
      String expectedValue) {
    boolean success = false;

    // The expected value alone chooses the mode. Expected "10" against "9" compares numerically (9
    // < 10), whereas as strings "9" sorts after "10".
    if (isIntComparison(expectedValue)) {
      success = compareIntegers(comparison, configValue, expectedValue);
    } else {
      success = compareStrings(comparison, configValue, expectedValue);
    }

    return success;
  }

  /**
   * Any parse failure, including a decimal expected value such as "1.5", selects string
   * comparison.
   */
  protected boolean isIntComparison(String expectedValue) {
    try {
      str2Long(expectedValue);
    } catch (RuntimeException e) {
      return false;
    }
    return true;
  }

  /**
   * A config value that does not parse as a long makes the comparison false before negation is
   * applied.
   */
  protected boolean compareIntegers(int comparison, String configValue, String checkValue) {
    long intConfigValue;
    long intCheckValue;
    try {
      intConfigValue = str2Long(configValue);
      intCheckValue = str2Long(checkValue);
    } catch (RuntimeException e) {
      return false;
    }

    return compare(comparison, intConfigValue, intCheckValue);
  }

  protected boolean compareStrings(
      int comparison,
      String configValue,
      String expectedValue) {
    int result;

    if (isValueCaseSensitive()) {
      result = configValue.compareTo(expectedValue);
    } else {
      result = configValue.compareToIgnoreCase(expectedValue);
    }

    // The sign of compareTo is compared with zero, so "abc" against "abd" gives a negative result
    // and COMPARE_LESS holds.
    return compare(comparison, result, 0L);
  }

  protected boolean compare(int comparison, long value1, long value2) {
    boolean success = false;

    switch (comparison) {
      case COMPARE_EQUAL:
        success = (value1 == value2);
        break;

      case COMPARE_GREATER:
        success = (value1 > value2);
        break;

      case COMPARE_LESS:
        success = (value1 < value2);
        break;

      case COMPARE_GREATER_OR_EQUAL:
        success = (value1 >= value2);
        break;

      case COMPARE_LESS_OR_EQUAL:
        success = (value1 <= value2);
        break;
    }

    return success;
  }

  protected boolean isValueCaseSensitive() {
    return isValueCaseSensitive;
  }

  protected void setIsValueCaseSensitive(boolean bool) {
    isValueCaseSensitive = bool;
  }

  /**
   * Reports a failed comparison
   * 
   * @param data
   * @param comparison
   */
  protected void reportFailedComparison(
      DataSourceAdapterExecutionData data,
      int comparison) {
    String compareMsg = null;
    String msgId = "";

    switch (comparison) {
      case COMPARE_EQUAL:
        compareMsg = "equal to";
        msgId = IGlobalConstants.FAILURE_NOT_EQUAL;
        break;

      case COMPARE_GREATER:
        compareMsg = "greater than";
        msgId = IGlobalConstants.FAILURE_NOT_GREATER;
        break;

      case COMPARE_LESS:
        compareMsg = "less than";
        msgId = IGlobalConstants.FAILURE_NOT_LESS;
        break;

      case COMPARE_GREATER_OR_EQUAL:
        compareMsg = "greater or equal";
        msgId = IGlobalConstants.FAILURE_NOT_GREATER_OR_EQUAL;
        break;

      case COMPARE_LESS_OR_EQUAL:
        compareMsg = "less or equal";
        msgId = IGlobalConstants.FAILURE_NOT_LESS_OR_EQUAL;
        break;
    }

    String notText;

    // A failure without negation means no value satisfied the operation, hence "not". With
    // negation, some value did satisfy it.
    if (isNot(data)) {
      notText = "";
    } else {
      notText = "not ";
    }

    String message = "Value of \"<elementName>\" is " + notText + compareMsg + " " +
        data.getExpectedValue();

    reportAssertionFailure(msgId, message, data);
  }

  protected long str2Long(String longStr) {
    return Long.parseLong(longStr);
  }

  @Override
  protected boolean treatMissingTextAsEmptyString() {
    return true;
  }

  @Override
  protected boolean needsTextAsExpectedValue() {
    return true;
  }

}
