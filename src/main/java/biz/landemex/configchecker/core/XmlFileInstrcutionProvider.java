package biz.landemex.configchecker.core;

import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.InstructionSet;
import biz.landemex.configchecker.spi.AInstructionProvider;
import biz.landemex.configchecker.spi.InstructionProviderException;

import java.io.IOException;

import org.pf.file.FileLocator;
import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.text.StringUtil;

/**
 * This class is responsible for fetching instructions from an XML file.
 */
public class XmlFileInstrcutionProvider extends AInstructionProvider implements ICoreConstants {
  
  /**
   * Name of root element in instruction files.
   */
  private static final String ROOT_TAG = "Instructions";
  
  /**
   * Valid sub tags to top level element.
   */
  private static final String[] VALID_SUB_TAGS = {
    CMD_INCLUDE, CMD_SET_VARIABLE, CMD_SET_FROM_FILE, CMD_REPORT_VARIABLE,
    CMD_FOR_EACH, CMD_FOR_FILES, CMD_REPORT_BLOCK
  };

  /**
   * Name of version attribute in root element.
   */  
  protected static final String ATTR_VERSION = "version";
  

  // Exception Ids 
  protected static final String EXID_PREFIX = "XFIP";
  /**
   * Each id is the prefix plus a three-digit number, e.g. EXID_001 is "XFIP001". Each id marks one
   * distinct failure point below, so keep them unique.
   */
  protected static final String EXID_001 = EXID_PREFIX + "001";
  protected static final String EXID_002 = EXID_PREFIX + "002";
  protected static final String EXID_003 = EXID_PREFIX + "003";
  protected static final String EXID_004 = EXID_PREFIX + "004";
  protected static final String EXID_005 = EXID_PREFIX + "005";
  protected static final String EXID_006 = EXID_PREFIX + "006";

  
  
  /**
   * {@inheritDoc}
   */
  public InstructionSet fetchInstructions() throws InstructionProviderException {
    // The instruction file location comes from the configuration. The overload below reads any
    // other locator the same way.
    FileLocator fileLocator = FileLocator.create(getConfig().getInstructionsLocator());
    return fetchInstructions(fileLocator);
  }


  /**
   * {@inheritDoc}
   */
  public InstructionSet fetchInstructions(FileLocator fileLocator) throws InstructionProviderException {
    // The root has been validated by readXmlData, so InstructionSet only receives a root named
    // Instructions with a supported version.
    Element rootElement = readXmlData(fileLocator);
    return new InstructionSet(rootElement);
  }


  /**
   * {@inheritDoc}
   */
  public String getVendor() {
    return "Sample Vendor Co";
  }


  /**
   * {@inheritDoc}
   */
  public String getVersion() {
    return "1.0";
  }


  /**
   * Opens the instruction file and reads its contents into an Element object.
   * 
   * @param fileLocator
   *          Location of file to be read.
   * 
   * @return Element read from file.
   * 
   * @throws InstructionProviderException
   *           On read error.
   */
  protected Element readXmlData(FileLocator fileLocator) throws InstructionProviderException {
    Element root = this.readFrom(fileLocator);

    // A null root means the stream held no element. An I/O failure never reaches this point
    // because readFrom turns it into EXID_006.
    if (root == null)     {
      throw new InstructionProviderException (EXID_001, "Failed to read instructions from '" 
          + fileLocator.getOriginalFileName() + "'");
    }
      
    validateElements(root, fileLocator);
   
    return root; 
  }
  
  
  /**
   * Validates the top level element of the given element hierarchy.
   * 
   * @param rootElement
   *          Root element to be validated.
   * @param fileLocator
   *          Location of file being validated, used for error reporting purposes.
   * 
   * @throws InstructionProviderException
   *           If an invalid element is found.
   */
  protected void validateElements(Element rootElement, FileLocator fileLocator) throws InstructionProviderException {

    // The checks run in a fixed order: root name, version presence, version value, then child
    // tags. The first problem found is the one reported.
    if (!ROOT_TAG.equals(rootElement.getName())) {
      throw new InstructionProviderException(EXID_002, "Invalid root element '" + rootElement.getName() 
          + "'. Must be '" + ROOT_TAG + "' (File: " + fileLocator.getOriginalFileName() + ")");
    }
    
    String version = rootElement.getAttribute(ATTR_VERSION);
    if (version == null) {
      throw new InstructionProviderException(EXID_003, "No '" + ATTR_VERSION + "' attribute found in root element of file " 
          + fileLocator.getOriginalFileName());
    }
    
    // The version must match an entry in VALID_VERSIONS exactly, unlike child tag names, which
    // ignore case.
    if (!strUtil().contains(IGlobalConstants.VALID_VERSIONS, version)) {
      throw new InstructionProviderException(EXID_004, "Unsupported version='" + version 
          + "' specified in root element of file " + fileLocator.getOriginalFileName());
    }
    
    // A root with no children passes validation and gives an empty instruction set.
    if (!rootElement.hasChildren()) {
      // there are no top level commands which probably make no sense, but that's the user's problem ;-)
      return;
    }
    
    // ensure that only supported top levels commands are used
    Element[] subElements = rootElement.getChildren();
    // Only direct children of the root are checked here, not nested elements. The first invalid
    // child ends the check with EXID_005.
    for (int i = 0; i < subElements.length; i++) {
      if (!isValidSubElement(subElements[i])) {
        throw new InstructionProviderException(EXID_005, "Invalid element '" + subElements[i].getName()
            + "' found in instructions of file " + fileLocator.getOriginalFileName());
      }
    }
  }

  
  /**
   * Open the file specified by the given file locator and reads the instruction xml.
   * 
   *  @param fileLocator
   *           Location of the instruction file to be opened.
   *     
   *  @return Root instruction element or null if no elements found.
   *      
   *  @throws InstructionProviderException
   *          On read error
   */
  protected Element readFrom(FileLocator fileLocator) throws InstructionProviderException {
    try {
      // The IOException is wrapped with the original kept as the cause.
      return XmlStreamReader.readFrom(fileLocator.getInputStream());
    }
    catch(IOException ex) {
      throw new InstructionProviderException(EXID_006, "Failed to load instructions from " 
          + fileLocator.getOriginalFileName(), ex);
    }
  }

  
  /**
   * Determines if the given element is a valid top level element for an instruction file.
   * <p>
   * Valid top level elements are the supported commands and data source adapter commands.
   * 
   * @param element
   *          Element to be tested.
   *          
   * @return True if the element is a valid top level instructions.
   */
  protected boolean isValidSubElement(Element element) {
    // Tag names are compared ignoring case, so "set" and "FOREACH" pass as well as "Set" and
    // "ForEach".
    if (strUtil().containsIgnoreCase(VALID_SUB_TAGS, element.getName())) {
      return true;
    }
    
    // A name that is not in the fixed list is still accepted if the context recognises it as a
    // data source adapter command.
    if (getContext().isDataSourceAdapterCommand(element)) {
      return true;
    }
    
    return false;
  }

  
  /**
   * @return A current StringUtil instance.
   */
  protected StringUtil strUtil() {
    return StringUtil.current();
  }
}
