package biz.landemex.configchecker.global;

import biz.landemex.configchecker.core.ICoreConstants;
import biz.landemex.configchecker.core.security.AuthenticationManager;
import biz.landemex.configchecker.spi.AReportHandler;
import biz.landemex.configchecker.util.ExtendedFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pf.text.CommandLineArguments;
import org.pf.text.StringUtil;
import org.pf.util.ExceptionIgnorer;

/**
 * Holds global configuration data provided as program parameters.
 */
public class Configuration extends ExceptionIgnorer
{
	/**
	 * A single file utility shared by every Configuration instance.
	 */
	private static final ExtendedFileUtil FU = new ExtendedFileUtil();
	
	// Program options
	private static final String OP_PREFIX = "-";
	private static final String OP_REPORT = OP_PREFIX + "r";
	public static final String OP_INSTRUCTIONS = OP_PREFIX + "i";
	public static final String OP_SILENT = OP_PREFIX + "q";
	public static final String OP_OUTPUT = OP_PREFIX + "o";
	public static final String OP_HELP_1 = OP_PREFIX + "?";
	public static final String OP_HELP_2 = OP_PREFIX + "help";
	/**
	 * The report options share the "-r" prefix: "-rm", "-rd", "-re", "-rf" and "-rt". "-rt" names
	 * a report handler class, not a mode.
	 */
	public static final String OP_REPORT_MINIMUM = OP_REPORT + "m";
	public static final String OP_REPORT_DEFAULT = OP_REPORT + "d";
	public static final String OP_REPORT_EXTENDED = OP_REPORT + "e";
	public static final String OP_REPORT_FULL = OP_REPORT + "f";
	public static final String OP_REPORT_TEST = OP_REPORT + "t";
	public static final String OP_AUTH_FILE = OP_PREFIX + "a";
	public static final String OP_SUPPRESS_OUTPUT = OP_PREFIX + "no";
	public static final String OP_VAR_FILES = OP_PREFIX + "v";
	public static final String OP_VAR = OP_PREFIX + "var";
	public static final String OP_XSL_FILE = OP_PREFIX + "xsl";
	public static final String OP_DELAY = OP_PREFIX + "delay";
	public static final String OP_HTML_FILE = OP_PREFIX + "html";
	
	/** Report modes. */
	public static final byte REPORT_MODE_MINIMUM		= 0;
	/**
	 * The mode values are only ever compared for equality, so exactly one report mode is active at
	 * a time.
	 */
	public static final byte REPORT_MODE_DEFAULT		= 1;
	public static final byte REPORT_MODE_EXTENDED		= 2;
	public static final byte REPORT_MODE_FULL			= 3;		// Report everything

	// Exception identifiers
	protected static final String EXID_PREFIX = "CONF";
	protected static final String EXID_001 = EXID_PREFIX + "001";
    protected static final String EXID_002 = EXID_PREFIX + "002";

	// Setup properties -----------------------------------------------------------------------------
	/** Command line options. */
	private CommandLineArguments externalOptions = null;
	public CommandLineArguments getExternalOptions() { return externalOptions; }
	protected void setExternalOptions(CommandLineArguments newValue) { externalOptions = newValue; }
	
    private String instructionsLocator = null;
    public String getInstructionsLocator() { return instructionsLocator; }
    protected void setInstructionsLocator(String newValue) { instructionsLocator = newValue; }
    
	/** Report mode: one of: MINIMUM, DEFAULT, EXTENDED, FULL. */
	private byte reportMode = REPORT_MODE_DEFAULT;
	public byte getReportMode() { return reportMode; }
	public void setReportMode(byte mode) { reportMode = mode; }
	
    /** Report handler for writing report data. */
    private AReportHandler reportHandler = null;
    public AReportHandler getReportHandler() { return reportHandler; }
    public void setReportHandler(AReportHandler newValue) { reportHandler = newValue; }

    /** Don't print out information. */
    private boolean isSilent = false;
    public boolean isSilent() { return isSilent; }
    public void setIsSilent(boolean newValue) { isSilent = newValue; }

    /** Name of the output file. */
	private String outputFilename = null;
	public String getOutputFilename() { return outputFilename; }
	public void setOutputFilename(String newValue) { outputFilename = newValue; }
	
	/** Suppress report output to standard output: If set use only error file. */
	private boolean suppressReportOutput = false;
	public boolean suppressReportOutput() { return suppressReportOutput; }
	public void setSuppressReportOutput(boolean newValue) { suppressReportOutput = newValue; }
	
	/** Files with user-defined variables. */
	private final List<File> variableFiles = new ArrayList<File>();
	public List<File> getVariableFiles() { return variableFiles; }
	
	/** Predefined variables. */
	private final Map<String, String> presetVariables = new HashMap<String, String>();
	public Map<String, String> getPresetVariables() { return presetVariables; }
	
	/** XSL stylesheet filename. */
	private String xslFilename = null;
	public String getXslFilename() { return xslFilename; }
	protected void setXslFilename(String newValue) { xslFilename = newValue; }
	
	private long progressDelay = 0;
	public long getProgressDelay() { return progressDelay; }
	/**
	 * Negative delays are ignored and the previous value is kept. The default is 0.
	 */
	public void setProgressDelay(long newValue) { if (newValue >= 0) progressDelay = newValue; }
	
	private boolean isHtmlReportOn = false;
	protected boolean isHtmlReportOn() { return isHtmlReportOn; }
	protected void setHtmlReportOn(boolean isHtmlReportOn) {
		this.isHtmlReportOn = isHtmlReportOn; }
	
	/**
	 * Creates a new, empty runtime configuration object.
	 */
	public Configuration()
	{
		// Initialize an empty CommandLineArguments object
		setExternalOptions( new CommandLineArguments(StringUtil.EMPTY_STRING_ARRAY) );
	}

	/**
	 * @param options The parsed CommandLineArguments containing the parameters used started the current application.
	 * @throws ConfigurationException on startup errors.
	 */
	public Configuration(CommandLineArguments options) throws ConfigurationException
	{
		// The no-arg constructor runs first, so the external options are never null before
		// initialize replaces them.
		this();
		initialize(options);
	}


	/**
	 * Shortcut for query of standard global configuration data.
	 * @return <i>true</i> if all problems shall be reported.
	 */
    public boolean isFullReport() 
    { 
    	if (REPORT_MODE_FULL == getReportMode()) return true; 
    	return false; 
    }

    /**
     * Returns <i>true</i> if an extended report should be created.
     *
     * @return <i>true</i> if an extended report should be created.
     */
    public boolean isExtendedReport() 
    { 
    	if (REPORT_MODE_EXTENDED == getReportMode()) return true; 
    	return false; 
    }
    
    /**
     * Returns <i>true</i> if a minimum report should be created.
     *
     * @return <i>true</i> if a minimum report should be created.
     */
    public boolean isMinimumReport() 
    { 
    	if (getReportMode() == REPORT_MODE_MINIMUM) return true; 
    	return false; 
    }
    
    /**
     * Returns <i>true</i> if a default report should be created.
     *
     * @return <i>true</i> if a default report should be created.
     */
    public boolean isDefaultReport() 
    { 
    	if (REPORT_MODE_DEFAULT == getReportMode()) return true; 
    	return false; 
    }

    /**
     * Returns <i>true</i> if user specified an XSL stylesheet to process the
     * XML data into some other data.
     *
     * @return <i>true</i> if user specified an XSL stylesheet to process the
     * XML data into some other data.
     */
    public boolean useXslStylesheet() 
    { 
    	if (getXslFilename() != null) return true; 
    	return false; 
    }
    
    /**
     * Returns <i>true</i> if the XML output should be written as HTML output.
     * @return <i>true</i> if the XML output should be written as HTML.
     */
    public boolean shouldCreateHtmlReport()
    {
    	return isHtmlReportOn();
    }
    
    // ------------------------------------------------------------------------------------------------------------


    /**
     * Read program options and check for validity of parameters.
     *
     * @param options The program options.
     * @throws ConfigurationException Something went wrong on init.
     */
    protected void initialize(CommandLineArguments options) throws ConfigurationException
    {
    	setExternalOptions(options);
    	String strValue = null;		// To reduce object creation
		
    	// Parse options
        strValue = options.getArgumentValue(OP_INSTRUCTIONS);
        // The instructions locator is mandatory. Without it construction fails with CONF001.
        if ( str().isNullOrBlank(strValue) ) 
			throw new ConfigurationException(EXID_001, "No instructions => See option " + OP_INSTRUCTIONS);
    	setInstructionsLocator(strValue);
		

		strValue = options.getArgumentValue(OP_OUTPUT);
		if ( ! str().isNullOrBlank(strValue) ) 
			setOutputFilename(strValue);
		
		// Handle user-defined files with variables. May contain paths.
		strValue = options.getArgumentValue(OP_VAR_FILES);
		// Files are appended to the list, never replacing entries added earlier.
		if ( (str().notNullOrBlank(strValue)) ) {
			getVariableFiles().addAll( futil().parseFileNamesToList(strValue) );
		}
		
		// Handle preset/predefined variables.
		strValue = options.getArgumentValue(OP_VAR);
		if ( (str().notNullOrBlank(strValue)) ) {
			// Variables must not contain the system's path separator (':' or ';')
			getPresetVariables().putAll(
					str().asMap(strValue, File.pathSeparator)
				);
		}
		
    	// Do not report to standard output and user -> no user interactions
        if  ( options.isOptionSet(OP_SILENT) ) 
        	setIsSilent(true);
        
        // Set default report configuration
		if ( options.isOptionSet(OP_REPORT_MINIMUM) )
			setReportMode( REPORT_MODE_MINIMUM );
		// These checks run in order and the last one set wins, e.g. "-rm -rf" gives FULL.
		if ( options.isOptionSet(OP_REPORT_DEFAULT) )
			setReportMode( REPORT_MODE_DEFAULT );
		if ( options.isOptionSet(OP_REPORT_EXTENDED) )
			setReportMode( REPORT_MODE_EXTENDED );
		if ( options.isOptionSet(OP_REPORT_FULL) )
			setReportMode( REPORT_MODE_FULL );
		
		// Init the report handler, if set
		strValue = options.getArgumentValue(OP_REPORT_TEST);
		// A class name given with "-rt" that cannot be loaded, created or cast fails with CONF002.
		if ( ! str().isNullOrBlank(strValue) )
			initReportHandler(strValue);
		
    	// Create filename to get authentication data from and call the authentication handler
		strValue = options.getArgumentValue(OP_AUTH_FILE);

		// An authentication file failure is handed to exceptionOccurred instead of being thrown,
		// so the remaining options are still read.
		if ( ! str().isNullOrBlank(strValue) ) {
			try {
				AuthenticationManager.initFromFile(strValue);
			} catch (ConfigCheckerException e) {
				exceptionOccurred(e);
			}
		}
		
		//
		// Pick stylesheet filename to apply the report data to
		//
		if ( options.isOptionSet(OP_XSL_FILE) )
		{
			strValue = options.getArgumentValue(OP_XSL_FILE);

			// "-xsl" without a value selects "cocheck_default.xsl". A given name is converted by
			// javaFilename.
			if ( str().isNullOrBlank(strValue) ) 
				setXslFilename( ICoreConstants.DEFAULT_XSL_STYLESHEET );
			else
				setXslFilename( futil().javaFilename(strValue) );
		}
		
		// Should a HTML report be created
		if (options.isOptionSet(OP_HTML_FILE)) {
			setHtmlReportOn(true);
		}

        // Suppress report output to standard output -> use only erros file
		if  ( options.isOptionSet(OP_SUPPRESS_OUTPUT) )
        	setSuppressReportOutput(true);
		
        // Get progress delay
		strValue = options.getArgumentValue(OP_DELAY);		// May be null
        // A non-numeric delay is ignored and the delay keeps its previous value. Negative numbers
        // are ignored by setProgressDelay.
        if ( ! str().isNullOrBlank(strValue) )
			try {
				long val = Long.parseLong(strValue);
				setProgressDelay(val);
			} catch (NumberFormatException e) {	// Ignore invalid number value
			}
        
    } // End initialize(...)

    
	/**
	 * Init report handler from the specified class name.
	 * @param className The class name of the report handler implementation.
	 * @throws ConfigurationException The specified class could not be created.
	 */
	protected void initReportHandler(String className) throws ConfigurationException
	{
		try 
		{
			// The class needs an accessible no-arg constructor. Any failure, including a
			// ClassCastException, is wrapped as CONF002.
			Class clazz = Class.forName(className);
			setReportHandler( (AReportHandler) clazz.newInstance() );
		} 
		catch (Exception e) 
		{
			throw new ConfigurationException(EXID_002, e);
		} 
	}
    
    /** Access to the global file management instance. */
    protected ExtendedFileUtil futil() { return FU; }
    
    /** Get access to the global string utils instance. */
    protected StringUtil str() { return StringUtil.current(); }
    
} // End class Configuration
