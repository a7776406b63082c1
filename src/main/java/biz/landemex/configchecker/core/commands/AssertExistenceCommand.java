package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

import org.pf.six.Element;

/**
 * Asserts that an element exists, or with the not attribute that it does not exist.
 */
public class AssertExistenceCommand extends AAssertionCommand {

  public AssertExistenceCommand() {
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
  
  @Override
  public boolean isEmptyInstruction() {
    // Notice the instruction does not have enclosing tag inside
    return true;
  }

  @Override
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    boolean found = false;
    boolean success = false;

    boolean negate = isNot(data);

    // The not attribute flips the found result, so a negated instruction passes only when nothing
    // counts as found.
    found = foundData(data);

    success = (negate ? !found : found);
    
    if (!success) {
      if (negate) {
        // Reported under negation because the element was found.
        reportAssertionFailure(IGlobalConstants.FAILURE_ELEMENT_EXISTS, "Element '<elementName>' must not exist", data);
      } else {
        reportAssertionFailure(IGlobalConstants.FAILURE_ELEMENT_NOT_FOUND, "Element '<elementName>' not found", data);
      }
    }

    return success;


  }

  /**
   * This method checks whether data values exist for the instruction. If the attribute
   * emptyExists is false, only values that are not blank count as found.
   * 
   * @param data
   * @return
   */
  protected boolean foundData(DataSourceAdapterExecutionData data) {
    //
    // Start with: we found it unless proven otherwise
    //
    boolean found = data.hasDataValues();

    //
    // Do we have more checking to do?
    //
    if (found && !boolAttribute(data.getInstructionElement(), IGlobalConstants.ATTRNAME_EMPTY_EXISTS, true)) {
      // With emptyExists false, at least one non-blank value is required; values "" and "  " alone
      // count as not found.
      String[] values = data.getDataValues();

      for (int i = 0; i < values.length; i++) {
        if (!str().isNullOrBlank(values[i])) {
          return true;
        }
      }

      //
      // If we've reached here, we didn't find it; all values are empty/blank.
      //
      found = false;
    }

    // emptyExists defaults to true, so any data value, even a blank one, counts as found.
    return found;
  }

  protected boolean isOptional(Element instruction) {
    return false;
  }
}
