package biz.landemex.configchecker.core.commands;

/**
 * Asserts that a value is greater than or equal to the expected value.
 */
public class AssertGreaterOrEqualCommand extends AComparisonCommand {

  public AssertGreaterOrEqualCommand() {
    super();
  }

  @Override
  protected int getCompareOperation() {
    // Passes when a config value is at least the expected value.
    return COMPARE_GREATER_OR_EQUAL;
  }

}
