package biz.landemex.configchecker.core;

import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.InitializationException;
import biz.landemex.configchecker.global.InstructionSet;
import biz.landemex.configchecker.global.ReportManager;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.AReportHandler;
import biz.landemex.configchecker.spi.IPluginImplementation;
import biz.landemex.configchecker.spi.ReportingException;
import biz.landemex.configchecker.util.ExtendedFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

import org.pf.plugin.ClassRegistry;
import org.pf.six.Element;
import org.pf.six.XmlStreamWriter;
import org.pf.text.StringUtil;
import org.pf.textx.BasicVariableContainer;
import org.pf.textx.TextEngine;
import org.pf.textx.TextReplacementException;
import org.pf.textx.VariableContainer;
import org.pf.util.NamedText;
import org.pf.util.NamedTextList;

/**
 * Handles the creation of an XML report that can be used with an external XSL style sheet.
 */
public class XmlReportHandler extends AReportHandler {

  /**
   * Utility instance used for various tasks
   */
  private static final ExtendedFileUtil fileUtil = new ExtendedFileUtil();
  
  
  /**
   * Name of main report root element tag.
   */
  protected static final String REPORT_ROOT_TAG = "ConfigurationReport";
  
  /**
   * Name of main report root element version attribute.
   */
  protected static final String REPORT_VERSION_ATTR = "version";
  
  /**
   * Value of the report root element version attribute.
   */
  protected static final String REPORT_VERSION = "1";
  
  /**
   * Name of report header tag.
   */
  protected static final String REPORT_HEADER_TAG = "Header";
  
  /**
   * Name of report input tag.
   */
  protected static final String REPORT_INPUT_TAG = "Input";

  /**
   * Name of report output tag.
   */  
  protected static final String REPORT_OUTPUT_TAG = "Output";

  /**
   * Name of error tag.
   */  
  protected static final String ERROR_TAG = "Error";

  /**
   * Name of failure tag.
   */    
  protected static final String FAILURE_TAG = "Failure";
  
  
  /**
   * Name of current values tag
   */
  protected static final String CURRENT_VALUES_TAG = "CurrentValues";
  
  /**
   * Name of value tag, used to report a field value.
   */
  protected static final String VALUE_TAG = "Value";
  
  /**
   * Name of container tag, used to report a field container.
   */
  protected static final String CONTAINER_TAG = "Container";
  
  /**
   * Name of block tag.
   */
  protected static final String BLOCK_TAG = "Block";
  

  /**
   * Name of report variable tag used to report variables created or assigned at runtime.
   */
  protected static final String VARIABLE_TAG = "Variable";
  
  
  /**
   * Name of section tag used to report nested file data source adapter sections.
   */
  protected static final String DSA_SECTION_TAG = "Section";
  
  
  /**
   * Name of variables tag.
   */
  protected static final String OUT_TAG_VARIABLES = "Variables";
  
  /**
   * Name of system properties tag.
   */  
  protected static final String OUT_TAG_SYSVARS = "SystemProperties";
  
  /**
   * Name of variable tag found in variable groups.
   */  
  protected static final String OUT_TAG_VARIABLE = "Variable";
  
  /**
   * Name of version tag in header.
   */
  protected static final String OUT_TAG_VERSION = "Version";
  
  /**
   * Name of program tag in header.
   */  
  protected static final String OUT_TAG_PROGRAM = "Program";

  /**
   * Name of copyright tag in header.
   */  
  protected static final String OUT_TAG_COPYRIGHT = "Copyright";

  /**
   * Name of arguments tag in header.
   */  
  protected static final String OUT_TAG_ARGUMENTS = "Arguments";
  
  /**
   * Name of execution date tag in header.
   */  
  protected static final String OUT_TAG_EXEC_DATE = "ExecutionDate";
  
  /**
   * Name data source adapters tag in plugins.
   */  
  protected static final String OUT_TAG_ADAPTERS = "DataSourceAdapters";

  /**
   * Name data source adapter tag in plugin list.
   */  
  protected static final String OUT_TAG_DSA = "DataSourceAdapter";
  
  /**
   * Name of vendor tag
   */  
  protected static final String OUT_TAG_VENDOR = "Vendor";

  /**
   * Name of class tag
   */  
  protected static final String OUT_TAG_CLASS = "Class";
  
  
  /**
   * Name of plugins tag.
   */  
  protected static final String OUT_TAG_PLUGINS = "Plugins";
  
  /**
   * Name of plugin tag.
   */  
  protected static final String OUT_TAG_PLUGIN = "Plugin";
    
  /**
   * Name of commands tag.
   */  
  protected static final String OUT_TAG_COMMANDS = "Commands";
  
  
  
  /**
   * Attribute for message id, a unique id for the message being reported.
   */
  private static final String ATTR_MSG_ID = "msgid";

  /**
   * Attribute for element id of condition or field that caused the report.
   */
  private static final String ATTR_ID = "id";
  
  /**
   * Attribute for element name, the name of the instruction that caused the report.
   */
  private static final String ATTR_ELEMENT = "element";

  /**
   * Attribute for display name.
   */
  private static final String ATTR_DISPLAY_NAME = "label";
  
  /**
   * Attribute for file data source adapter name.
   */  
  private static final String ATTR_ADAPTER = "adapter";
  
  /**
   * Attribute for number of assertions executed, included in report output
   */
  private static final String ATTR_ASSERTIONS = "assertions";

  /**
   * Attribute for number of assertion failures raised, included in report output
   */
  private static final String ATTR_FAILURES = "failures";
  
  /**
   * Attribute for number of errors raised, included in report output.
   */
  private static final String ATTR_ERRORS = "errors";

  /**
   * Name attribute
   */
  private static final String ATTR_VARNAME = "name";
  
  
  
  /**
   * Default encoding to use with the generated XML.
   */
  private static final String DEFAULT_ENCODING = "ISO-8859-1";

  
  /**
   * List of attributes to copy from instruction element tags to the corresponding report tags.
   */
  private static final String[] ADD_ELEMENT_ATTRIBUTES = {
    ATTR_ID, 
    ATTR_ELEMENT,
    ATTR_DISPLAY_NAME
  };

  
  
  // Log Id's 
  /**
   * Log id used when reporting a variable replacement failure.
   */
  private static final String LOG_VAR_REPLACEMENT = "XRH001";

  /**
   * Log id used when reporting errors that occur while attempting to copy a stylesheet to
   * the reporting output folder.
   */
  private static final String LOG_STYLESHEET_COPY = "XRH002";
 
  
  
  /**
   * The root of the report, the first xml element tag.
   */
  private Element reportRoot = null;
  
  /**
   * @return The reportRoot.
   */
  protected Element getReportRoot() {
    return reportRoot;
  }

  /**
   * @param newValue The reportRoot to set.
   */
  protected void setReportRoot(Element newValue) {
    this.reportRoot = newValue;
  }

  
  /**
   * Root element for plugin list
   */
  private Element pluginsElement = null;

  /**
   * @return The pluginsElement.
   */
  protected Element getPluginsElement() {
    return pluginsElement;
  }

  /**
   * @param newValue The pluginsElement to set.
   */
  protected void setPluginsElement(Element newValue) {
    this.pluginsElement = newValue;
  }


  /**
   * All input related elements are created under this reporting element.
   */
  private Element inputElement = null;

  /**
   * @return The inputElement.
   */
  protected Element getInputElement() {
    return inputElement;
  }

  /**
   * @param newValue The inputElement to set.
   */
  protected void setInputElement(Element newValue) {
    this.inputElement = newValue;
  }


  /**
   * All output related elements are created under this reporting element.
   */
  private Element outputElement = null;

  /**
   * @return The outputElement.
   */
  protected Element getOutputElement() {
    return outputElement;
  }

  /**
   * @param newValue The outputElement to set.
   */
  protected void setOutputElement(Element newValue) {
    this.outputElement = newValue;
  }

  
  /**
   * Holds the element currently being used to add reporting commands to.
   */
  private Element currentElement = null;
  
  /**
   * @return The currentElement.
   */
  protected Element getCurrentElement() {
    return currentElement;
  }

  /**
   * @param newValue The currentElement to set.
   */
  protected void setCurrentElement(Element newValue) {
    this.currentElement = newValue;
  }


  /**
   * Used to nest current elements in the case of block commands.
   */
  private Stack elementStack = new Stack();

  /**
   * @return The elementStack.
   */
  protected Stack elementStack() {
    return elementStack;
  }

  /**
   * @param newValue The elementStack to set.
   */
  protected void elementStack(Stack newValue) {
    this.elementStack = newValue;
  }
  
  
  /**
   * The element representation of all loaded instructions. This is copied straight into input section of the report.
   */
  private Element instructions = null;
  
  /**
   * @return The instructions.
   */
  protected Element getInstructions() {
    return instructions;
  }

  /**
   * @param newValue The instructions to set.
   */
  protected void setInstructions(Element newValue) {
    this.instructions = newValue;
  }


  /**
   * Contains variables that an be used to replace string in reported messages.
   * <ul>
   * <li>elementName - Name of command element as found in the input file.
   * </ul>
   */
  private VariableContainer messageVariables = new BasicVariableContainer();


  /**
   * @return The messageVariables.
   */
  protected VariableContainer getMessageVariables() {
    return messageVariables;
  }

  /**
   * @param newValue The messageVariables to set.
   */
  protected void setMessageVariables(VariableContainer newValue) {
    this.messageVariables = newValue;
  }

  
  /**
   * Used to do variable substitution in reporting messages.
   */
  private TextEngine messageTextEngine = null;
  
  /**
   * @return The messageTextEngine.
   */
  protected TextEngine getMessageTextEngine() {
    return messageTextEngine;
  }

  /**
   * @param newValue The messageTextEngine to set.
   */
  protected void setMessageTextEngine(TextEngine newValue) {
    this.messageTextEngine = newValue;
  }


  /**
   * Default constructor.
   */
  public XmlReportHandler() {
    // Message variables are written between angle brackets. With a label of Port, "Check of
    // <elementName> failed" becomes "Check of Port failed". The engine reads the same container
    // that completeMessage fills.
    TextEngine textEngine = new TextEngine(getMessageVariables()); 
    textEngine.setVarStartDelimiter(IGlobalConstants.MP_START_DELIMITER.charAt(0));
    textEngine.setVarEndDelimiter(IGlobalConstants.MP_END_DELIMITER.charAt(0));
    
    setMessageTextEngine(textEngine);
  }
  
  /**
   * {@inheritDoc}
   */
  public void initialize(ExecutionContext executionContext) throws InitializationException {
    super.initialize(executionContext);
    
    // The order children are added here is their order in the written report: Header, Plugins,
    // Input, then Output. Plugins and Input stay empty until finishReporting fills them.
    setReportRoot(new Element(REPORT_ROOT_TAG));
    getReportRoot().setAttribute(REPORT_VERSION_ATTR, REPORT_VERSION);

    if (isHeaderIncluded()) {
      getReportRoot().addChild(createReportHeader());
    }
 
    if (arePluginsIncluded()) {
      setPluginsElement(createPluginsElement());
      getReportRoot().addChild(getPluginsElement());
    }

    if (isInputIncluded()) {
      setInputElement(new Element(REPORT_INPUT_TAG));
      getReportRoot().addChild(getInputElement());
    }

    setOutputElement(new Element(REPORT_OUTPUT_TAG));
    getReportRoot().addChild(getOutputElement());
    
    // Reports go under Output until a block or adapter start moves the current element.
    setCurrentElement(getOutputElement());
  }

  /**
   * {@inheritDoc}
   * Completes plugin list and writes XML output to file.
   */
  public void finishReporting() throws ReportingException {    
    if (arePluginsIncluded()) {
      reportPlugins();
    }
    
    // The input section is filled at the end of reporting
    if (isInputIncluded()) {
      getInputElement().addChild(systemPropertiesAsElements());
      getInputElement().addChild(variablesAsElements());
      getInputElement().addChild(getInstructions());
    }
   
    // update the assertions, failures and errors count attributes
    String countStr = Integer.toString(getReportManager().getAssertionCount());
    // Counts are taken once, at the end, e.g. 12 assertions with 2 failures give assertions="12"
    // and failures="2".
    getOutputElement().setAttribute(ATTR_ASSERTIONS, countStr);
    
    countStr = Integer.toString(getReportManager().getFailureCount());
    getOutputElement().setAttribute(ATTR_FAILURES, countStr);

    countStr = Integer.toString(getReportManager().getErrorCount());
    getOutputElement().setAttribute(ATTR_ERRORS, countStr);
    
    // Add the generated report to the configuration
    getContext().setXmlReport(getReportRoot());

    if (!getConfig().suppressReportOutput()) {
      writeReport();

      // The stylesheet is only copied when a report file was actually written.
      if (getConfig().useXslStylesheet() && getFilename() != null) {
        ensureStylesheetIsWithReport();
      }
    }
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
   * {@inheritDoc}
   */
  public void reportInstructions(InstructionSet instructionSet) throws ReportingException {
    // Instructions are kept only for full reports, and the Input section is the only place they
    // are added.
    if (getConfig().isFullReport()) {
      setInstructions(instructionSet.getRootElement());
    }
  }

  
  /**
   * {@inheritDoc}
   */
  public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
      throws ReportingException {
    String message = completeMessage(msg, commandData);
    Element failureTag = new Element(FAILURE_TAG, message);
    // Failures and errors receive only id, element and label. Values, blocks and sections receive
    // every attribute.
    copyAttributes(commandData.getInstructionElement(), failureTag, ADD_ELEMENT_ATTRIBUTES);
    failureTag.setAttribute(ATTR_MSG_ID, msgId);
    getCurrentElement().addChild(failureTag);
  }


  /**
   * {@inheritDoc}
   */  
  public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
      throws ReportingException {
    String message = completeMessage(msg, commandData);
    Element errorTag = new Element(ERROR_TAG, message);
    
    if (commandData != null) {
      copyAttributes(commandData.getInstructionElement(), errorTag, ADD_ELEMENT_ATTRIBUTES);
    }
    
    errorTag.setAttribute(ATTR_MSG_ID, msgId);
    getCurrentElement().addChild(errorTag);
  }


  /**
   * {@inheritDoc}
   */  
  public void reportVariable(String varName, String varValue, ACommandExecutionData commandData) throws ReportingException {
    // A variable carries no instruction attributes, only its name and value.
    Element variableTag = new Element(VARIABLE_TAG, varValue);
    variableTag.setAttribute(ATTR_VARNAME, varName);
    getCurrentElement().addChild(variableTag);
  }


  /**
   * {@inheritDoc}
   */  
  public void reportElementValues(ACommandExecutionData commandData, String[] values) throws ReportingException {
    Element currentValueTag = new Element(CURRENT_VALUES_TAG);
    copyAttributes(commandData.getInstructionElement(), currentValueTag);
    
    getCurrentElement().addChild(currentValueTag);
    
    // Each entry becomes one Value child, in the given order. An empty array yields an empty
    // CurrentValues element.
    for (int i=0; i < values.length; i++) {
      Element valueTag = new Element(VALUE_TAG, values[i]);
      currentValueTag.addChild(valueTag);
    }
  }


  /**
   * {@inheritDoc}
   */  
  public void reportBlockStart(ACommandExecutionData commandData) throws ReportingException {
    Element block = new Element(BLOCK_TAG);
    copyAttributes(commandData.getInstructionElement(), block);
    getCurrentElement().addChild(block);
    pushCurrentElementAndSet(block);
  }


  /**
   * {@inheritDoc}
   */  
  public void reportBlockEnd(ACommandExecutionData commandData) throws ReportingException {
    popCurrentElementFromStack();
  }


  /**
   * {@inheritDoc}
   */  
  public void reportDataSourceAdapterStart(ACommandExecutionData commandData) throws ReportingException {
    Element section = new Element(DSA_SECTION_TAG);
    // Passing null copies every attribute of the instruction, not only id, element and label.
    copyAttributes(commandData.getInstructionElement(), section, null);
    section.setAttribute(ATTR_ADAPTER, commandData.getInstructionName());
    
    getCurrentElement().addChild(section);
    // Blocks and adapter sections share one stack, so their ends must arrive in the reverse order
    // of their starts.
    pushCurrentElementAndSet(section);
  }


  /**
   * {@inheritDoc}
   */  
  public void reportDataSourceAdapterEnd(ACommandExecutionData commandData) throws ReportingException {
    popCurrentElementFromStack();
  }
  
  protected void popCurrentElementFromStack() {
    // This pops the element saved by the matching push. Starts and ends must be balanced: an end
    // without a start pops an empty java.util.Stack, which throws EmptyStackException.
    Element element = (Element) elementStack().pop();
    setCurrentElement(element);
  }
  
  protected void pushCurrentElementAndSet(Element element) {
    // The current parent is saved so the matching end call can restore it. Everything reported in
    // between is nested under the new element.
    elementStack().push(getCurrentElement());
    setCurrentElement(element);
  }
  
  
  /**
   * Copies any attributes from the given element to the given report element.
   * 
   * @param fromTag
   *          The element containing the attributes to be copied.
   * @param toTag
   *          The element to copy the attributes to.
   */
  protected void copyAttributes(Element fromTag, Element toTag) {
    copyAttributes(fromTag, toTag, null);
  }
  
  /**
   * Copies any attributes from the given element to the given report element.
   * 
   * @param fromTag
   *          The element containing the attributes to be copied.
   * @param toTag
   *          The element to copy the attributes to.
   * @param attrsToCopy
   *          List of attributes to copy, if null, all attributes will be copied.
   */
  protected void copyAttributes(Element fromTag, Element toTag, String[] attrsToCopy) {
    // When attrsToCopy is null, copy stays true and every attribute is copied. Otherwise each name
    // is tested against the list.
    boolean copy = true;
    
    if (fromTag.hasAttributes()) {
      String[] attrNames = fromTag.getAttributeNames();

      for (int i = 0; i < attrNames.length; i++) {
        if (attrsToCopy != null) {
          copy = str().contains(attrsToCopy, attrNames[i]); 
        }
        
        if (copy) {
          String attrValue = fromTag.getAttribute(attrNames[i]);
          toTag.setAttribute(attrNames[i], attrValue);
        }
      }
      
    }
  }
  

  /**
   * Indicated whether plugin details are to be included in generated reports.
   * <p> 
   * The default implementation includes plugin data in full reports.
   * 
   * @return True if plugins are to be included.
   */
  protected boolean arePluginsIncluded() {
    return getConfig().isFullReport();
  }


  /**
   * Indicates whether input data, variables, elements, command instructions, etc, should
   * be written to the report.
   * <p>
   * The default implementation includes input for extended and full reports.
   * 
   * @return Indicates whether input data is to be included in a report.
   */
  protected boolean isInputIncluded() {
    // Input appears in extended and full reports. The header also appears in default reports, and
    // plugins appear only in full reports.
    if (getConfig().isExtendedReport() || getConfig().isFullReport()) {
      return true;
    }
    
    return false;
  }

  /**
   * Indicates whether a report header should be included in the output.
   * <p>
   * The default implementation includes the header for default, extended and full reports.
   * 
   * @return Returns true if the header should be included in the generated report.
   */
  protected boolean isHeaderIncluded() {
    if (getConfig().isDefaultReport() || getConfig().isExtendedReport() || getConfig().isFullReport()) {
      return true;
    }
    
    return false;
  }


  /**
   * Writes the report to the output file.
   * 
   * @throws ReportingException
   *          On I/O write error.
   */
  protected void writeReport() throws ReportingException {
    boolean isStdOut = false;
    XmlStreamWriter streamWriter = XmlStreamWriter.n();
    Writer writer;

    // When no output filename is set, the report goes to standard output.
    if (getFilename() == null) {
      writer = new PrintWriter(new OutputStreamWriter(System.out, Charset.forName(DEFAULT_ENCODING)));
      isStdOut = true;
      }
    else {
      try {
        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getFilename()), Charset.forName(DEFAULT_ENCODING)));
      }
      catch(IOException ex) {
        throw new ReportingException("Failed to open file '" + getFilename() + "' for writing report", ex);
      }      
    }
    
    // The declaration names ISO-8859-1, the encoding both writers use. The stylesheet processing
    // instruction is written after the declaration and before the root element, as XML requires.
    streamWriter.appendDocumentStart(writer, DEFAULT_ENCODING);
    
    if (getConfig().useXslStylesheet()) {
      streamWriter.appendXslStylesheetPI(writer, getConfig().getXslFilename());
    }
    
    streamWriter.appendSIXElement(getReportRoot(), writer);
    
    // Standard output is left open so later output to System.out still works.
    if (!isStdOut) {
      futil().close(writer);
    }
  }

  
  /**
   * Creates the report header. Header includes program version, copyright and any external
   * arguments.
   * 
   * @return Element structure representing the report header.
   */
  protected Element createReportHeader() {
    Element header, element;
    SimpleDateFormat dateFormatter;
    
    header = new Element(REPORT_HEADER_TAG);
    
    element = new Element(OUT_TAG_PROGRAM);
    element.setText(ICoreConstants.PROG_NAME);
    header.addChild(element);

    element = new Element(OUT_TAG_VERSION);
    element.setText(ICoreConstants.PROG_VERSION);
    header.addChild(element);
    
    element = new Element(OUT_TAG_COPYRIGHT);
    element.setText("Copyright (c) 2005-2014 by Sample Vendor Co. All rights reserved.");
    header.addChild(element);
    
    element = new Element(OUT_TAG_ARGUMENTS);
    element.setText(getConfig().getExternalOptions().toString());
    header.addChild(element);
    
    // Minute precision, in the default time zone and locale.
    dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    element = new Element(OUT_TAG_EXEC_DATE);
    element.setText(dateFormatter.format(new Date()));
    header.addChild(element);
 
    return header;
  }

  
  /**
   * Reports all registered plugins, commands and data source adapters.
   */
  protected void reportPlugins() {
    Element pluginCategory = new Element(OUT_TAG_COMMANDS);
    getPluginsElement().addChild(pluginCategory);
    addPlugins(pluginCategory, getContext().getCommandRegistry());
    
    pluginCategory = new Element(OUT_TAG_ADAPTERS);
    getPluginsElement().addChild(pluginCategory);
    addPlugins(pluginCategory, getContext().getDataSourceAdpterRegistry());
  }
  
  
  /**
   * Adds all the plugins in the given registry to the given parent element.
   * 
   * @param parent
   *          Parent element to add plugins to.
   * @param registry
   *          Registry containing plugins to query.
   */
  protected void addPlugins(Element parent, ClassRegistry registry) {
    // Each registered plugin is instantiated only to read its type, version and vendor. Names
    // whose instance is null are left out of the report.
    String[] pluginNames = registry.keys();

    for (int i=0; i < pluginNames.length; i++) {
      IPluginImplementation plugin = (IPluginImplementation) registry.newInstance(pluginNames[i]);

      if (plugin != null) {
        Element pluginElement = new Element(OUT_TAG_PLUGIN);
        pluginElement.setAttribute("name", pluginNames[i]);
        pluginElement.setAttribute("type", plugin.getType());
        parent.addChild(pluginElement);
        
        Element detail = new Element(OUT_TAG_CLASS, plugin.getClass().getName());
        pluginElement.addChild(detail);

        detail = new Element(OUT_TAG_VERSION, plugin.getVersion());
        pluginElement.addChild(detail);
        
        detail = new Element(OUT_TAG_VENDOR, plugin.getVendor());
        pluginElement.addChild(detail);
      }
    }
    
  }
    
  
  /**
   * Creates and returns an element to be used as the parent of plugin list elements.
   * 
   * @return Parent plugin list element.
   */
  protected Element createPluginsElement() {
    return new Element(OUT_TAG_PLUGINS);
  }
  
  
  /**
   * Places all system properties into an xml element structure that can be included in the
   * generated report.
   * 
   * @return System properties in xml element format.
   */
  protected Element systemPropertiesAsElements() {
    return variablesAsElements(OUT_TAG_SYSVARS, getContext().getVariables().systemNameValuePairs());
  }
  
  
  /**
   * Places all registered variables (and parameters) into an xml element structure
   * that can be included in the generated report.
   * 
   * @return Variables and parameters in an xml element format.
   */
  protected Element variablesAsElements() {
    return variablesAsElements(OUT_TAG_VARIABLES, getContext().getVariables().variableNameValuePairs());
  }
  
  
  /**
   * Represents the given array of name/value pairs in an element hierarchy that can be included
   * in a report.
   * 
   * @param variableGroupName
   *          Name to give variable group, will be used as the root element name.
   * @param nameValuePairs
   *          Array of variables objects to be reported.
   *          
   * @return element structure representing the given variables.
   */
  protected Element variablesAsElements(String variableGroupName, NamedText[] nameValuePairs) {
    // Sort the variables by name before reporting them
    NamedTextList namedTextList = new NamedTextList();
    // Sorting by name gives the report a stable order, whatever order the variables were stored
    // in.
    namedTextList.addAll(nameValuePairs);
    namedTextList.sort();
    NamedText[] namedText = namedTextList.namedTextArray();
    
    Element variables = new Element(variableGroupName);

    for (int i = 0; i < nameValuePairs.length; i++) {
      Element variable = new Element(OUT_TAG_VARIABLE);
      variable.setAttribute(ATTR_VARNAME, namedText[i].name());
      variable.setText(namedText[i].text());
      variables.addChild(variable);
    }

    return variables;
  }
      

  /**
   * Replaces supported variables in the message texts.
   * 
   * @param msg
   *          The message to be filtered.
   * @param commandData
   *          The execution data , used for variable substitution values.
   * 
   * @return The filtered message text.
   */
  protected String completeMessage(String msg, ACommandExecutionData commandData) {
    // Without command data there is nothing to substitute, so any placeholders stay as written.
    if (commandData == null) {
      return msg;
    }
    
    Element instruction = commandData.getInstructionElement();
    // The label attribute takes precedence. The qualified command name is used only when the label
    // is missing or empty.
    String elementName = instruction.getAttribute(ATTR_DISPLAY_NAME);

    if (str().isNullOrEmpty(elementName)) {
      elementName = commandData.getQualifiedName();
    }
    
    // The shared container is overwritten on every call, so it only ever holds the latest element
    // name.
    getMessageVariables().setValue(IGlobalConstants.MPN_ELEMENT_NAME, elementName);
    
    String message;
    
    try {
      message = getMessageTextEngine().completeText(msg);
    }
    catch(TextReplacementException e) {
      // A replacement failure is logged and the message is reported unchanged instead of aborting
      // the report.
      log(LOG_VAR_REPLACEMENT, e.getMessage());
      message = msg;
    }
    
    return message;
  }
  
  
  /**
   * Checks if the XSL stylesheet defined in the configuration is available in the output
   * folder, if not a copy is made from the classpath.
   * <p>
   * Copy errors are reported but are not considered fatal.
   * <p>
   * If the get reported XSL is an absolute file it is not copied.
   */
  protected void ensureStylesheetIsWithReport() {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    
    File xslFile = new File(getConfig().getXslFilename());
    
    // An absolute stylesheet path is referenced as is and never copied.
    if (xslFile.isAbsolute()) {
      return;
    }
    
    File xmlFile = new File(getConfig().getOutputFilename());
    File targetFolder = xmlFile.getParentFile();
    // The stylesheet path is resolved against the report's folder, e.g. "out/report.xml" with
    // "xsl/r.xsl" gives "out/xsl/r.xsl". With a bare report filename the parent is null, and the
    // path is taken relative to the working directory.
    File targetXslFile = new File(targetFolder, xslFile.getPath());
    
    // An existing stylesheet is never overwritten, so a customised copy in the output folder is
    // kept.
    if (!targetXslFile.exists()) {
      targetFolder = targetXslFile.getParentFile();
      
      if (targetFolder != null && !targetFolder.exists()) {
        targetFolder.mkdirs();
      }
      
      try {
        // The source is looked up on the classpath under the same relative path.
        inputStream = fileUtil.openFile(ExtendedFileUtil.CLASSPATH_PREFIX + xslFile.getPath());
        outputStream = new FileOutputStream(targetXslFile);
        fileUtil.copyStream(inputStream, outputStream);
      }
      catch(IOException ex) {
        // A copy failure is only logged, because the report itself has already been written.
        log(LOG_STYLESHEET_COPY, "Failed to create stylesheet " + targetXslFile.getAbsolutePath());
      }
      finally {
        // Both streams are closed on success and on failure.
        futil().close(inputStream);
        futil().close(outputStream);
      }
    }
  }
  
  /**
   * Reports all errors and failures to stderr.
   * 
   * @param logId
   *          Id of item to be logged.
   * @param logMsg
   *          Message to be logged.
   */
  protected void log(String logId, String logMsg) {
    // Written to stderr so it does not mix with a report written to standard output.
    System.err.println(logId + ": " + logMsg);
  }
  
  
  /**
   * @return The filename to write the report output to.
   */
  protected String getFilename() {
    return getConfig().getOutputFilename();
  }
  
  /**
   * @return The report manager associated with this report handler.
   */
  protected ReportManager getReportManager() {
    return this.getContext().getReportManager();
  }
  
  /**
   * @return A shared file utility instance.
   */
  protected ExtendedFileUtil futil() {
    return fileUtil;
  }

  /**
   * @return A current StringUtil instance.
   */
  protected StringUtil str() {
    return StringUtil.current();
  }
}
