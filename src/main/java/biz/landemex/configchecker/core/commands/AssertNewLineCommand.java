package biz.landemex.configchecker.core.commands;

import biz.landemex.configchecker.core.dsa.text.FileTextLine;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.AAssertionCommand;

import org.pf.six.Element;

/**
 * Asserts that all end-of-line markers found are of the expected kind.
 */
public class AssertNewLineCommand extends AAssertionCommand {
  private static final String ATTRNAME_VALUE = "value";


  public AssertNewLineCommand() {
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
  protected boolean executeAssertion(DataSourceAdapterExecutionData data) {
    boolean success = false;

    /**
     * Extract from the attribute value the expected EOL. If it is invalid an error has
     * already been reported and the instruction is aborted.
     */
    String expected = extractExpectedEOL(data);
    
    // A null result means SERR005 was already reported; the instruction fails without an assertion
    // failure.
    if (expected != null) {
      //
      // If we find any values, make sure they are all EOF or equal to "expected"
      //
      if (data.hasDataValues()) {
        //
        // Assume success, prove it otherwise
        //
        success = true;

        String[] values = data.getDataValues();
        
        // "EOF" markers are always accepted; every other value must equal the expected name. For
        // example, values "CRLF" and "EOF" pass when value="crlf".
        for (int i = 0; i < values.length && success; i++) {
          if (!values[i].equals(FileTextLine.EOF) && !values[i].equals(expected)) {
            success = false;
          }
        }
      }

      // Having no data values also leads to FAIL0011.
      if (!success) {
        reportAssertionFailure(IGlobalConstants.FAILURE_INVALID_NEWLINE, "Invalid end-of-line characters found.", data);
      }
    }

    return success;
  } 
  
  
  protected String extractExpectedEOL(DataSourceAdapterExecutionData data) {
    String eol = null;

    Element instruction   = data.getInstructionElement();
    String expected = instruction.getAttribute(ATTRNAME_VALUE);

    // The attribute is matched case-insensitively and normalized to CRLF, CR, LF or LFCR. Anything
    // else, including a blank value, is an error.
    if (!str().isNullOrBlank(expected)) {
      if (FileTextLine.CRLF.equalsIgnoreCase(expected)) {
        eol = FileTextLine.CRLF;
      } else if (FileTextLine.CR.equalsIgnoreCase(expected)) {
        eol = FileTextLine.CR;
      } else if (FileTextLine.LF.equalsIgnoreCase(expected)) {
        eol = FileTextLine.LF;
      } else if (FileTextLine.LFCR.equalsIgnoreCase(expected)) {
        eol = FileTextLine.LFCR;
      }
    }

    if (eol == null) {
      reportError(IGlobalConstants.ERR_INVALID_ATTR_VALUE, "Invalid value specified for attribute "+ATTRNAME_VALUE, data);
    }

    return eol;
  }
}
