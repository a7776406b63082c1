package biz.landemex.configchecker.global;

import biz.landemex.configchecker.core.XmlReportHandler;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.AReportHandler;
import biz.landemex.configchecker.spi.ReportingException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.pf.file.FileUtil;
import org.pf.text.StringUtil;

/**
 * Distributes all report events to the registered report handlers and keeps
 * the assertion, failure and error counters.
 */
public class ReportManager {
	private static final FileUtil FU = FileUtil.current();
	/***** exception IDs ********************************************************************************/
	protected static final String EXID_PREFIX = "RMGR";
	protected static final String EXID_INSTANTIATE_REPORT_HANDLER =  EXID_PREFIX+"001";
	/**
	 * The configuration object of this {@link ReportManager}
	 */
	private Configuration _config;
	/**
	 * The repository of all ReportHandler objects
	 */
	private AReportHandler _allReportHandler[] = null;
	/**
	 * Global assertion counter
	 */
	private final AtomicInteger assertionCounter = new AtomicInteger(0);
	/**
	 * Global failure counter
	 */
	private final AtomicInteger failureCounter = new AtomicInteger(0);
	/**
	 * Global error counter
	 */
	private final AtomicInteger errorCounter = new AtomicInteger(0);
	/**
	 * Class constructor
	 * 
	 * @throws InitializationException
	 */
	public ReportManager(ExecutionContext executionContext) throws InitializationException {
		super();
		// Runs inside the constructor; until it has run the handler array is null, and every
		// report method indexes it directly.
		initialize(executionContext);
	}
	/**
	 * Reports the given {@link InstructionSet} - should be called exactly ONCE after parsing is finished
	 * @param instructionSet
	 */
	public void reportInstructions(InstructionSet instructionSet) {
		// Each handler call has its own try block, so a ReportingException from one is only logged
		// and never stops the other handlers or reaches the caller.
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportInstructions(instructionSet);
			} catch (ReportingException e) {
				logException(e);
			}
		}
	}
	/**
	 * Reports a negative result for an assertion
	 * @param msgId
	 * @param msg
	 * @param commandData
	 */
	public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// The counter rises before any handler is called, so a failure is counted even when every
		// handler throws.
		incFailureCounter();
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportAssertionFailure(msgId, msg, commandData, params);
			} catch (ReportingException e) {
				logException(e);
			}
		}
	}
	/**
	 * Reports an error
	 * @param msgId
	 * @param msg
	 * @param commandData
	 */
	public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// Counted before dispatch, as with failures.
		incErrorCounter();
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportError(msgId, msg, commandData, params);
			} catch (ReportingException e) {
				logException(e);
			}
		}
	}
	/**
	 * Reports a positive result for an assertion
	 * @param commandData
	 */
	public void reportAssertion(ACommandExecutionData commandData) {
		// Incremented first, so the first assertion gets number 1 and the third gets ASS followed
		// by 3 left-padded to five characters.
		int assertionNumber = incAssertionCounter();
		// create a message ID as we instantly know the assertion number
		String msgId = "ASS" + str().leftPad(assertionNumber, 5);
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportAssertion(msgId, "Assertion executed", commandData, null);
			} catch (ReportingException e) {
				logException(e);
			}
		}
	}
	/**
	 * Reports the content of a variable
	 * @param varName
	 * @param varValue
	 * @param commandData
	 */
	public void reportVariable(String varName, String varValue, ACommandExecutionData commandData) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportVariable(varName, varValue, commandData);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Reports the element values
	 * @param commandData
	 * @param values
	 */
	public void reportElementValues(ACommandExecutionData commandData, String values[]) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportElementValues(commandData, values);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Reports the start of an instruction block
	 * @param commandData
	 */
	public void reportBlockStart(ACommandExecutionData commandData) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportBlockStart(commandData);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Reports the end of an instruction block
	 * @param commandData
	 */
	public void reportBlockEnd(ACommandExecutionData commandData) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportBlockEnd(commandData);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Reports the start of a data source adapter
	 * @param commandData
	 */
	public void reportDataSourceAdapterStart(ACommandExecutionData commandData) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportDataSourceAdapterStart(commandData);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Reports the end of a data source adapter
	 * @param commandData
	 */
	public void reportDataSourceAdapterEnd(ACommandExecutionData commandData) {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].reportDataSourceAdapterEnd(commandData);
			} catch (ReportingException e) {
				logException(e);
			}
		}		
	}
	/**
	 * Finishes the report in all handlers and creates the HTML report if wanted
	 */
	public void finishReporting() {
		for (int i = 0; i < _allReportHandler.length; i++) {
			try {
				_allReportHandler[i].finishReporting();
			} catch (ReportingException e) {
				logException(e);
			}
		}
		// HTML generation runs only after every handler has finished, since it reads the XML
		// output file; if it fails, the failure is logged like a handler failure.
		if (isHtmlReportWanted()) {
			try {
				generateHTMLReport();
			} catch (ReportingException e) {
				logException(e);
			}
		}
	}
	/**
	 * disposes the ReportManager and all its resources, i.e. ReportHandler
	 */
	public void dispose() {
		for (int i = 0; i < _allReportHandler.length; i++) {
			_allReportHandler[i].dispose();
		}
		// After this, every report method and a second dispose throw NullPointerException.
		_allReportHandler = null;

	}
	/**
	 * Returns the number of assertions
	 * @return
	 */
	public int getAssertionCount() {
		return getAssertionCounter().get();
	}
	/**
	 * Returns the error count.
	 * @return
	 */
	public int getErrorCount() {
		return getErrorCounter().get();
	}
	/**
	 * Returns the number of failed assertions
	 * @return
	 */
	public int getFailureCount() {
		return getFailureCounter().get();
	}
	/**
	 * Initializes the {@link ReportManager}
	 * @throws InitializationException
	 */
	protected void initialize(ExecutionContext executionContext) throws InitializationException {
		setConfig(executionContext.getConfig());
		// Exactly one handler is ever used: the configured one, or an XmlReportHandler when the
		// configuration gives none.
		AReportHandler reportHandler = executionContext.getConfig().getReportHandler();
		if (reportHandler == null) {
			reportHandler = new XmlReportHandler();
		}
		_allReportHandler = new AReportHandler[1];
		_allReportHandler[0] = reportHandler;
		
		// initialize all report handler
		for (int i = 0; i < _allReportHandler.length; i++) {
			_allReportHandler[i].initialize(executionContext);
		}
	}
	
	/**
	 * Increments the assertion counter and returns its new value
	 * @return
	 */
	protected int incAssertionCounter() {
		return getAssertionCounter().incrementAndGet();
	}

	/**
	 * Increments the failure counter and returns its new value
	 * @return
	 */
	protected int incFailureCounter() {
		return getFailureCounter().incrementAndGet();
	}
	
	/**
	 * Increments the error counter and returns its new value
	 * @return
	 */
	protected int incErrorCounter() {
		return getErrorCounter().incrementAndGet();
	}
	/**
	 * Creates an HTML report on the basis of the XSL stylesheet - if possible
	 * @throws ReportingException
	 */
	protected void generateHTMLReport() throws ReportingException {
		FileOutputStream fileOut = null;

		File xslFile = new File(getConfig().getXslFilename());
		File xmlFile = new File(getConfig().getOutputFilename());
		
		// A relative XSL name is resolved against the XML output file's directory, not the working
		// directory; e.g. output out/report.xml with style.xsl gives out/style.xsl. If the output
		// file has no parent, the name is used as given.
		if (!xslFile.isAbsolute()) {
			xslFile = new File(xmlFile.getParentFile(), getConfig().getXslFilename());
		}
		
		String xmlFileName = xmlFile.getAbsolutePath();
		// The HTML file name is derived from the absolute XML path by replacing the extension of its
		// file name with .html; a file name without one gets .html added. Folder names stay as they
		// are.
		String extension = "." + str().cutHead(xmlFile.getName(), ".");
		String htmlFileName = xmlFileName.endsWith(extension)
				? xmlFileName.substring(0, xmlFileName.length() - extension.length()) + ".html" : xmlFileName + ".html";
		
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = tFactory.newTransformer(new StreamSource(xslFile));
			fileOut = new FileOutputStream(htmlFileName);
			transformer.transform(new StreamSource(xmlFileName), new StreamResult(fileOut));
		} catch(Exception e) {
			// Any failure, such as a missing XSL or XML file, surfaces as one ReportingException
			// naming the HTML target.
			throw new ReportingException("Failed to create html report file: " + htmlFileName, e);
		} finally {
			// Runs on both success and failure, so an opened output stream is closed either way.
			FU.close(fileOut);
		}
	}

	/**
	 * Returns true if report output is not suppressed, an output file and an XSL stylesheet
	 * are used and an HTML report shall be created
	 * @return
	 */
	protected boolean isHtmlReportWanted() {
		if (getConfig().suppressReportOutput()) {
			return false;
		}
		// Required because generateHTMLReport builds a File from this name.
		if (getConfig().getOutputFilename() == null) {
			return false;
		}
		
		if (!getConfig().useXslStylesheet()) {
			return false;
		}
		
		return getConfig().shouldCreateHtmlReport();
	}
	/**
	 * Logs an exception -- may be tailored to use other logging systems.
	 * @param ex
	 */
	protected void logException(Exception ex) {
		// Prints to standard error; override to send exceptions elsewhere.
		ex.printStackTrace();
	}
	/**
	 * Returns the {@link Configuration}-object
	 * @return
	 */
	protected Configuration getConfig() {
		return _config;
	}
	/**
	 * Sets the {@link Configuration}-object
	 * @param config
	 */
	protected void setConfig(Configuration config) {
		_config = config;
	}
	/**
	 * Returns the live counter, not a snapshot; changing it changes the counts reported by the
	 * get...Count methods.
	 */
	public AtomicInteger getAssertionCounter() {
		return assertionCounter;
	}
	public AtomicInteger getFailureCounter() {
		return failureCounter;
	}
	public AtomicInteger getErrorCounter() {
		return errorCounter;
	}
	protected StringUtil str() {
		return StringUtil.current();
	}
}
