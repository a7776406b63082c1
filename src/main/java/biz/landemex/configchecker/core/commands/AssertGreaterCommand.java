package biz.landemex.configchecker.core.commands;

/**
 * Asserts that a value is greater than the expected value.
 */
public class AssertGreaterCommand extends AComparisonCommand {

  public AssertGreaterCommand() {
    super();
  }

  @Override
  protected int getCompareOperation() {
    // Passes when a config value is greater than the expected value.
    return COMPARE_GREATER;
  }

}
