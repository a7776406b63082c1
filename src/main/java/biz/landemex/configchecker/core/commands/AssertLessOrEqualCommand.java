package biz.landemex.configchecker.core.commands;

/**
 * Asserts that a value is less than or equal to the expected value.
 */
public class AssertLessOrEqualCommand extends AComparisonCommand {

  public AssertLessOrEqualCommand() {
    super();
  }

  @Override
  protected int getCompareOperation() {
    // Passes when a config value is at most the expected value.
    return COMPARE_LESS_OR_EQUAL;
  }

}
