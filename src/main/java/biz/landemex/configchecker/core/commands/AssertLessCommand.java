package biz.landemex.configchecker.core.commands;

/**
 * Asserts that a value is less than the expected value.
 */
public class AssertLessCommand extends AComparisonCommand {

  public AssertLessCommand() {
    super();
  }

  @Override
  protected int getCompareOperation() {
    // Passes when a config value is below the expected value.
    return COMPARE_LESS;
  }

}
