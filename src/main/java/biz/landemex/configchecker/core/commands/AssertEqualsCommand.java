package biz.landemex.configchecker.core.commands;

/**
 * Executes element value compare. The value must be equal to the expected value.
 */
public class AssertEqualsCommand extends AComparisonCommand {
  public AssertEqualsCommand() {
    super();
  }

  @Override
  protected int getCompareOperation() {
    // Numeric equality when the expected value parses as a long, otherwise string equality.
    return COMPARE_EQUAL;
  }
}
