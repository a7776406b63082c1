package biz.landemex.configchecker.global;

import biz.landemex.configchecker.core.ICoreConstants;
import biz.landemex.configchecker.core.InstructionSourceStack;
import biz.landemex.configchecker.core.ProgressDialog;
import biz.landemex.configchecker.core.ProgressMonitor;
import biz.landemex.configchecker.core.Variables;
import biz.landemex.configchecker.core.XmlFileInstrcutionProvider;
import biz.landemex.configchecker.spi.ACommand;
import biz.landemex.configchecker.spi.ADataSourceAdapter;
import biz.landemex.configchecker.spi.AInstructionProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.plugin.ClassRegistry;
import org.pf.plugin.PluginCollector;
import org.pf.settings.Settings;
import org.pf.settings.impl.GenericSettingsImpl;
import org.pf.settings.rw.PropertiesReaderWriter;
import org.pf.six.Element;
import org.pf.text.CommandLineArguments;
import org.pf.text.StringPattern;
import org.pf.text.StringUtil;
import org.pf.textx.TextReplacementException;
import org.pf.util.NamedText;
import org.pf.util.SysUtil;

/**
 * Class <code>ExecutionContext</code> controls the execution of any ConfigChecker instruction. 
 * All information necessary for the execution of instructions is kept in this object. Only this 
 * object is passed as an argument for the execution method.
 * <p>
 * Classes that implement an instruction step should use the methods of this class.
 * <p>
 * Example:
 * <pre>
 * ExecutionContext context = new ExecutionContext(args);
 * if (context.isValid()) {
 *     InstructionPerformer performer = new InstructionPerformer(context);
 *     performer.run();
 *     System.exit(context.getReturnCode());
 * }
 * else
 *     System.exit(RC_NO_EXECUTION);
 * </pre>
 * <p>
 * The ExecutionContext controls the global <code>ReportManager</code>.
 */
public class ExecutionContext {
    /**
     * SU, FU and URL_PATTERN must stay declared above NOOP. Static fields initialize in textual
     * order, and building NOOP runs initialize(), which uses all three.
     */
    private static final StringUtil SU = StringUtil.current();
    private static final FileUtil FU = FileUtil.current();
    // 
    // CONSTANTS
    // 
    /** Return code: instructions not yet performed - not a valid return code.*/
    public static final int RC_UNINITIALIZED = -1;
    /** Return code: execution successfully finished. */
    public static final int RC_OK = 0;
    /** Return code: one or more assertions failed. */
    public static final int RC_FAILURE = 1;
    /** Return code: an error occurred. */
    public static final int RC_ERROR = 2;
    /** Return code: no execution was done, a severe error occurred. */
    public static final int RC_NO_EXECUTION = 3;
    /** Directory for mapping files. */
    protected static final String MAPPING_FILES_DIR = "META-INF/";
    /** Name of the configuration file for the command classes. */
    public static final String COMMAND_MAPPING_FILENAME = MAPPING_FILES_DIR + "command.mapping";
    /** Name of the configuration file for the data source adapters. */
    public static final String DSA_MAPPING_FILENAME = MAPPING_FILES_DIR + "dsa.mapping";
    // Exception IDs prefix
    protected static final String EXID_PREFIX    = "CTXT";
    // Exception IDs
    protected static final String EXID_001    = EXID_PREFIX + "001";
    // URL pattern
    private static final StringPattern URL_PATTERN = StringPattern.create("*://*.*/*");
    /** Context instance used whenever a fatal error occurs during initialisation of ExecutionContext. */
    public static final ExecutionContext NOOP = new ExecutionContext(RC_NO_EXECUTION);
    //
    // MEMBERS
    //
    private Configuration configuration = null;
    /**
     * Get the application configuration.
     * 
     * @return application configuration
     */
    protected Configuration getConfiguration() {
        return configuration;
    }
    /**
     * Set the application configuration.
     * 
     * @param newValue application configuration
     */
    protected void setConfiguration(Configuration newValue) {
        configuration = newValue;
    }
    // report manager
    private ReportManager   reportManager = null;
    /**
     * Set the report manager for this context.
     * 
     * @param newValue new report manager
     */
    protected void setReportManager(ReportManager  newValue) {
        reportManager = newValue;
    }
    // execution code
    private int             executionCode = RC_UNINITIALIZED;
    /**
     * Get last execution code from instruction execution.
     * 
     * @return last execution code
     */
    protected int getExecutionCode() {
        return executionCode;
    }
    /**
     * Set current execution code.
     * 
     * @param newValue execution code
     */
    protected void setExecutionCode(int newValue) {
        executionCode = newValue;
    }
    // progress monitor
    private ProgressMonitor progressMonitor = null;
    /**
     * Get the progress monitor associated with the context.
     * 
     * @return progress monitor for context
     */
    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }
    /**
     * Set progress monitor.
     * 
     * @param newValue progress monitor
     */
    protected void setProgressMonitor(ProgressMonitor newValue) {
        progressMonitor = newValue;
    }
    private ConfigCheckerException lastException = null;
    private Variables       variables = null;
    private boolean         cancelled = false;
    private AInstructionProvider instructionProvider = null;
    /**
     * Set instruction provider within context.
     * 
     * @param newValue instruction provider
     */
    public void setInstructionProvider(AInstructionProvider newValue) {
        instructionProvider = newValue;
    }
    // command registry
    private ClassRegistry commandRegistry = null;
    /**
     * Get the registry for command implementations.
     * 
     * @return command registry
     */
    public ClassRegistry getCommandRegistry() {
        return commandRegistry;
    }
    /**
     * Set the registry for command implementations.
     * 
     * @param newValue the command registry; this is the information that has been read from the mapping file
     */
    protected void setCommandRegistry(ClassRegistry newValue) {
        commandRegistry = newValue;
    }
    // data source adapter registry
    private ClassRegistry dataSourceAdpterRegistry = null;
    /**
     * Get the registry for data source adapter implementations.
     * 
     * @return data source adapter registry
     */
    public ClassRegistry getDataSourceAdpterRegistry() {
        return dataSourceAdpterRegistry;
    }
    /**
     * Set the registry for data source adapter implementations.
     * 
     * @param newValue the data source adapter registry; this is the information that has been read from the mapping file
     */
    protected void setDataSourceAdpterRegistry(ClassRegistry newValue) {
        dataSourceAdpterRegistry = newValue;
    }
    // objects
    private Map             objects = new HashMap();
    /**
     * Get the current objects, needed by commands.
     * <p> 
     * The objects are stored in a map with the objects name as key. These objects
     * are valid from the time they were created up to the end of their lifetime.
     * For example, a connection to a data source remains valid within a test case.
     * When another test case is entered the 'old' objects must be removed. 
     * 
     * @return map with current objects
     */
    protected Map getObjects() {
        return objects;
    }
    /**
     * Set the objects map. The argument must not be null.
     * 
     * @param newValue map of objects
     */
    protected void setObjects(Map newValue) {
        objects = newValue;
    }
    // XML report
    private Element xmlReport = null;
    /**
     * Get the element to which report elements can be added.
     * 
     * @return report element
     */
    public Element getXmlReport() {
        return xmlReport;
    }
    /**
     * Set the element for report elements.
     * 
     * @param newValue report element
     */
    public void setXmlReport(Element newValue) {
        xmlReport = newValue;
    }
    // instructions stack
    private InstructionSourceStack instructionsStack = null;
    /**
     * Get the instruction stack of this context. This can be used 
     * to find the 'current' instruction set.
     * 
     * @return instruction stack
     */
    public InstructionSourceStack getInstructionsStack() {
        return instructionsStack;
    }
    /**
     * Set the instruction stack of this context. The argument 
     * must not be null.
     * 
     * @param newValue instruction stack
     */
    protected void setInstructionsStack(InstructionSourceStack newValue) {
        instructionsStack = newValue;
    }
    // progress
    private int progressPercentage = 0;
    /**
     * Direction of the progress sweep, either +1 or -1.
     */
    private int progressDelta = 1;
    //
    //  P U B L I C   c l a s s   M E T H O D S
    //
    /**
     * ExecutionContext constructor.
     * 
     * @param options command line arguments
     */
    public ExecutionContext(CommandLineArguments options) {
        // A ConfigurationException here sets RC_NO_EXECUTION, so the following initialize() skips
        // all setup. Configuration, variables and report manager then stay null, and isValid()
        // returns false.
        initialize(options);
        initialize();
    }
    /**
     * Simplified ExecutionContext constructor.
     * 
     * @param config ConfigChecker configuration
     */
    public ExecutionContext(Configuration config) {
        setConfiguration(config);
        initialize();
    }
    /**
     * Create a context with a default configuration and the given return code,
     * e.g. for severe initialization errors.
     * 
     * @param rc return code to be used
     */
    private ExecutionContext(int rc) {
        // NOOP is built with the default configuration and still runs the full initialize(),
        // including loading both plugin registries.
        setConfiguration(new Configuration());
        initialize();
        // Applied after initialize(), which ends with RC_OK on success. Overwriting it keeps
        // isValid() false for RC_NO_EXECUTION.
        setReturnCode(rc);
    }
    /**
     * Get current configuration.
     * 
     * @return configuration 
     */
    public Configuration getConfig() {
        return getConfiguration();
    }
    /**
     * Get report manager.
     * 
     * @return report manager
     */
    public ReportManager getReportManager() {
        return reportManager;
    }
    /**
     * Check if context is in valid state for continuing execution.
     * 
     * @return true if execution can be started, otherwise false
     */
    public boolean isValid() {
        // Failures and errors leave the context valid; only RC_UNINITIALIZED and RC_NO_EXECUTION
        // stop execution. Calling getReturnCode() may raise the stored code as a side effect.
        int rc = getReturnCode();
        if (rc != RC_OK && rc != RC_FAILURE && rc != RC_ERROR)
            return false;
        return true;
    }
    /**
     * Check if execution has been cancelled.
     * 
     * @return true if cancelled, otherwise false
     */
    public boolean isCancelled() {
        return cancelled;
    }
    /**
     * Check if whole execution can be continued.
     * 
     * @return true if it is allowed to continue execution if not cancelled before
     */
    public boolean continueExecution() {
        return !isCancelled();
    }
    /**
     * Cancel current execution including all others above the current one.
     * All current and parent executions must be terminated when this method has
     * been called.
     * 
     * @param cancel true to cancel, otherwise false
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
    /**
     * Get last ConfigCheckerException that occurred
     * 
     * @return last exceptio
     */
    public ConfigCheckerException getLastException() {
        return lastException;
    }
    /**
     * Set last occurred exception in context.
     * 
     * @param exception last occurred exception
     */
    public void setLastException(ConfigCheckerException exception) {
        lastException = exception;
    }
    /**
     * Add new local context to variable map. All initially stored
     * variables in this local context are inherited from the parent context. 
     * Any new local variables may be recognized only in this context and have
     * no impact on global variables.
     */
    public void newLocalContext() {
        getVariables().newLocalContext();
    }
    /**
     * To be called when a fatal error occurred.
     */
    public void fatalErrorOccurred() {
        // RC_NO_EXECUTION is the highest code, so correctExecutionCode() never lowers it
        // afterwards.
        setReturnCode(RC_NO_EXECUTION);
        setCancelled(true);
    }
    /**
     * To be called when a fatal error occurred.
     * 
     * @param exception exception that occurred
     */
    public void fatalErrorOccurred(ConfigCheckerException exception) {
        fatalErrorOccurred();
        setLastException(exception);
    }
    /**
     * Get the value of a variable.
     * <p>
     * Use this method carefully. Remember, that variables can occur both as
     * global and local. This method returns the value of the first variable as 
     * <b>variableName</b> was (globally or locally) defined. This may not be the value 
     * you need.
     * 
     * @param varName name of variable
     * @return value of variable or null if no variable with the given name exists
     */
    public String getVariable(String varName) {
        try {
            // Any exception, including a value that is not a String, yields null. A missing
            // variable and a non-String one therefore look the same.
            return (String) getVariables().getValue(varName);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Check if variable is known.
     * 
     * @param varName name of variable
     * @return true if variable is known, otherwise false
     */
    public boolean isKnownVariable(String varName) {
        return getVariables().isKnownVariable(varName);
    }
    /**
     * Set the value for a variable.
     * 
     * @param varName name of variable. If one already exists with the given name, its value is overwritten
     * @param value value of variable
     * @param global true if the variable can be used outside of the parent context; 
     * false if the variable is defined in local context only
     */
    public void setVariable(String varName, String value, boolean global) {
        getVariables().setValue(varName, value, global);
    }
    /**
     * Set the value for a global variable.
     * 
     * @param varName name of variable. If one already exists with the given name, its value is overwritten
     * @param value value of variable
     */
    public void setGlobalVariable(String varName, String value) {
        setVariable(varName, value, true);
    }
    /**
     * Set the value for a local variable.
     * 
     * @param varName name of variable. If one already exists with the given name, its value is overwritten
     * @param value value of variable
     */
    public void setLocalVariable(String varName, String value) {
        setVariable(varName, value, false);
    }
    /**
     * Replace all contained variable in text.
     * 
     * @param text text to be found in
     * @return text with replaced variables
     * @exception TextReplacementException if an error occurs
     */
    public String replaceVariables(String text) throws TextReplacementException {
        return getVariables().replaceVariables(text);
    }
    /**
     * Get instruction provider that has been set in the context.
     * 
     * @return instruction provider
     */
    public AInstructionProvider getInstructionProvider() {
        // Created on first request and then kept; setInstructionProvider() replaces it at any
        // time.
        if (instructionProvider == null)
            // if no instruction provider has been defined, the default is used
            instructionProvider = new XmlFileInstrcutionProvider();
        return instructionProvider;
    }
    /**
     * Notify context that instruction execution has been started.
     */
    public void showStart() {
        // Needs the instructions stack, which initialize() creates only when both registries
        // loaded.
        getInstructionsStack().startInstructions(getConfig().getInstructionsLocator());
    }
    /**
     * Notify progress at level 1 to progress monitor.
     * 
     * @param subject subject
     */
    public void showProgressLevel_1(String subject) {
        showProgress(subject,1);
    }
    /**
     * Notify progress at level 2 to progress monitor.
     * 
     * @param subject subject
     */
    public void showProgressLevel_2(String subject) {
        showProgress(subject,2);
    }
    /**
     * Notify progress at level 3 to progress monitor.
     * 
     * @param subject subject
     */
    public void showProgressLevel_3(String subject) {
        showProgress(subject,3);
    }
    /**
     * Get variables.
     * 
     * @return variables
     */
    public Variables getVariables() {
        return variables;
    }
    /**
     * Get all current variables and their values as Map.
     * 
     * @return variables and values
     */
    public Map getVariablesAsMap() {
        // If a name occurs in more than one pair, the last pair wins in the map.
        NamedText[] vars = getVariables().allNameValuePairs();
        Map map = new HashMap(vars.length);
        for (int i=0; i < vars.length; i++) {
            map.put(vars[i].name(), vars[i].value());
        }
        return map;
    }
    /**
     * Check if a variable is defined.
     * 
     * @param varName name of variable 
     * @return true if variable is known, otherwise false
     */
    public boolean hasVariable(String varName) {
        // Unlike isKnownVariable(), this is false for a variable whose value is null or not a
        // String.
        if (getVariable(varName) != null)
            return true;
        return false;
    }
    /**
     * Check if the name of the given instruction is data source adapter instruction.
     * 
     * @param instruction the instruction
     * @return true if data source adapter, otherwise false
     */
    public boolean isDataSourceAdapterCommand(Element instruction) {
        // Compares the element's tag name with the registry keys. The registry is set only after
        // initialization succeeded.
        return SU.contains(getDataSourceAdpterRegistry().keys(), instruction.getName());
    }
    /**
     * Put an object to the current object container.
     * 
     * @param key key of object
     * @param object object
     */
    public void putObject(String key, Object object) {
        // Null objects are rejected, so for objects added here a null from getObject() means
        // nothing is stored under the key.
        if (SU.isNullOrBlank(key))
            throw new java.lang.IllegalArgumentException("Argument 'key' is null or blank");
        if (object == null)
            throw new java.lang.IllegalArgumentException("Argument 'object' must not be null");
        getObjects().put(key, object);
    }
    /**
     * Get an object from the current object container.
     * 
     * @param key key to object
     * @return the object (if found)
     */
    public Object getObject(String key) {
        if (SU.isNullOrBlank(key))
            throw new java.lang.IllegalArgumentException("Argument 'key' must not be null or blank");
        return getObjects().get(key);
    }
    //
    //   I n f o r m a t i o n   m e t h o d s
    //
    /**
     * Get assertion count.
     * 
     * @return assertion count
     */
    public int getAssertionCount() {
        // The counts are 0 while there is no report manager. That is the case in initialize()
        // before it is created, and after a failed configuration.
        if (getReportManager() == null)
            return 0;
        else
            return getReportManager().getAssertionCount();
    }
    /**
     * Get error count.
     * 
     * @return error count
     */
    public int getErrorCount() {
        if (getReportManager() == null)
            return 0;
        else
            return getReportManager().getErrorCount();
    }
    /**
     * Get failure count.
     * 
     * @return failure count
     */
    public int getFailureCount() {
        if (getReportManager() == null)
            return 0;
        else
            return getReportManager().getFailureCount();
    }
    /**
     * Get current execution code.
     * 
     * @return execution code
     */
    public int getReturnCode() {
        // Escalates the stored code and keeps it. Codes are ordered by severity (0 < 1 < 2 < 3)
        // and are only raised here. Example: RC_OK with 2 failures and 1 error becomes 1, then 2,
        // so RC_ERROR is returned.
        correctExecutionCode(RC_FAILURE, getFailureCount() > 0);
        correctExecutionCode(RC_ERROR,   getErrorCount()   > 0);
        return getExecutionCode();
    }
    /**
     * To be called be an assertion whenever it has done its work.
     * 
     * @param success true if the assertion was successful, otherwise false
     */
    public void setLastAssertionResult(boolean success) {
        // Stored globally as "true" or "false", so it is visible outside local contexts.
        setGlobalVariable(ICoreConstants.VAR_ASSERTION_RESULT, Boolean.toString(success));
    }
    //
    //  P R O T E C T E D   i n s t a n c e   M E T H O D S
    // 
    /**
     * Initialize the context.
     */
    protected void initialize() {
        // Setup runs only once, while the code is still RC_UNINITIALIZED. A failed configuration
        // has already set RC_NO_EXECUTION and so skips it.
        if (getReturnCode() == RC_UNINITIALIZED) {
            // Variables must exist before any setGlobalVariable() call below.
            setVariables         (new Variables());
            initConfigCheckerVersion();
            initOsFamily();
            
            // Files are loaded before preset variables, so presets override file values of the
            // same name.
            loadInitialVariables (getConfig().getVariableFiles());
            setInitialVariables  (getConfig().getPresetVariables());
            // Set after the variable files, so a LAST_ASSERTION_RESULT entry in them is
            // overwritten with "true".
            setLastAssertionResult(true);
            try {
                // The report manager receives this context before registries, monitor and stack
                // are set.
                setReportManager     (new ReportManager(this));
                // overload initialization
                // can be overloaded in subclasses
                initCommandRegistry();
                initDataSourceAdapterRegistry();
            } catch (InitializationException e1) {
                // Returns before the progress monitor, INSTRUCTION_DIR and instructions stack are
                // set; they stay unset.
                setLastException(e1);
                setReturnCode(RC_NO_EXECUTION);
                return;
            }
            // overload initialization (cont'd)
            initProgressMonitor();
            initInstructionDir();
            setInstructionsStack(new InstructionSourceStack(this));

            // Reached only when every step above succeeded.
            setReturnCode(RC_OK);
        }
    }
    /**
     * Initialize the progress monitor.
     */
    protected void initProgressMonitor() {
    	// In silent mode no monitor exists, so showProgress() never cancels execution.
    	if (!getConfig().isSilent()) {
	        ProgressDialog monitor = new ProgressDialog(ICoreConstants.PROG_SIGNATURE);
	        setProgressMonitor(monitor);
	        monitor.setDelayMs(getConfig().getProgressDelay());
    	}
    }
    /**
     * Initialize variable for OS family.
     */
    protected void initOsFamily() {
        setGlobalVariable(ICoreConstants.VAR_OS_FAMILY, SysUtil.current().getOsFamily());
    }
    /**
     * Initialize variable for ConfigChecker version.
     */
    protected void initConfigCheckerVersion() {
        setGlobalVariable(ICoreConstants.VAR_CONFIGCHECKER_VERSION, ICoreConstants.PROG_VERSION);
    }
    /**
     * Initialize directory variable of the instruction set.
     */
    protected void initInstructionDir() {
        String filename = null;
        String value = getConfig().getInstructionsLocator();
        if (value != null) {
            if (URL_PATTERN.matches(value)) {
                // direct access to instructions
                filename = SU.cutTail(value, "/"); 
            } else {
                // access to instructions as local file
                File file = new File(value);
                // getParent() is null for a root path; the blank check below then falls back to
                // the working directory.
                filename = file.getAbsoluteFile().getParent();            
                // Normalized to Java file name form, as is the working directory below.
                filename = FU.javaFilename(filename);
            }
        }
        if (SU.isNullOrBlank(filename)) {
            // use current working directory
            filename = System.getProperty("user.dir");
            filename = FU.javaFilename(filename);
        }
        setGlobalVariable(ICoreConstants.VAR_INSTRUCTION_DIR, filename);

    }
    /**
     * Initialize instance.
     * This is an alternative constructor for subclasses, to be called
     * to do the main part of initialization.
     * 
     * @param options command line arguments
     */
    protected void initialize(CommandLineArguments options) {
        try {
            Configuration config = new Configuration(options);
            setConfiguration(config);
        } catch (ConfigurationException e) {
            setLastException(e);
            setReturnCode(ExecutionContext.RC_NO_EXECUTION);
            return;
        }
    }
    /**
     * Set new variable. This method can be overloaded in any subclasses
     * to control access to variables.
     * 
     * @param newValue variables
     */
    protected void setVariables(Variables newValue) {
        variables = newValue;
    }

    /**
     * Show current progress to progress monitor.
     * 
     * @param subject subject to be shown
     * @param level progress level; must be within 1..3
     */
    protected void showProgress(String subject, int level) {
        // A level outside 1..3 calls no monitor and leaves goOn true, so it never cancels.
        boolean goOn = true;
        // The percentage bounces between 0 and 100 instead of measuring real progress: 1, 2 … 100,
        // 99 … 0, 1 … It advances even without a monitor.
        if (progressPercentage >= 100)
            progressDelta = -1;
        if (progressPercentage <= 0)
            progressDelta = 1;
        progressPercentage += progressDelta;
        if (getProgressMonitor() != null) {
            switch (level) {
                case 1: goOn = getProgressMonitor().showProgress(subject, null, null, progressPercentage);
                        break;                                                                                                           
                case 2: goOn = getProgressMonitor().showProgress(null, subject, null, progressPercentage);
                        break;                                                                                                           
                case 3: goOn = getProgressMonitor().showProgress(null, null, subject, progressPercentage);
                        break;                                                                                                           
            }
            if (!goOn)  // execution cancelled by the monitor, so terminate
                setCancelled(true);
        }
    }
    /**
     * Load variables from configuration into global context.
     * 
     * @param varDefinitions definition of variables separated by '='
     */
    protected void setInitialVariables(Map<String, String> varDefinitions) {
        for (Map.Entry<String,String> entry : varDefinitions.entrySet()) {
	    // Entries with a null or blank key or value are ignored.
	    if (SU.isNoneNullOrBlank(new String[] {entry.getKey(), entry.getValue()})) {
                    setGlobalVariable(entry.getKey(), entry.getValue());
                }
        }
    }
    /**
     * Load initial variables from files that have been specified
     * in command line.
     */
    protected void loadInitialVariables(List<File> files) {
        // Files are read in list order; for the same name a later file overrides an earlier one.
        for (File file : files) {
	    loadInitialVariables(file);
        }
    }
    /**
     * Load from properties or text file structured by lines with KEY=value format.
     * 
     * @param file
     */
    protected void loadInitialVariables(File file) {
        FileLocator locator = FileLocator.create(file);
        // An unreadable file yields null and is skipped without error. Only keys of the default
        // category are used.
        Settings settings = PropertiesReaderWriter.loadSettings(locator, GenericSettingsImpl.class);
        if (settings != null) {
            String[] varNames = settings.getKeyNamesOfDefaultCategory();
            for (int i=0; i < varNames.length; i++) {
                String value = settings.getValueOf(varNames[i]);
                // Empty values are kept here, unlike preset variables, which must be non-blank.
                if (value != null)
                    setGlobalVariable(varNames[i], value);
            }
        }
    }
    /**
     * Initialize data source adapter registry. This registry associates the implementing data source adapter
     * classes with there names, known as DataContainer types.     
     * 
     * @exception InitializationException if a fatal error occurs
     */
    protected void initDataSourceAdapterRegistry() throws InitializationException {
        ClassRegistry registry = new ClassRegistry(ADataSourceAdapter.class);
        PluginCollector pluginCollector = new PluginCollector(registry);
        // the method below will create a new registry that contains the loaded mappings
        registry = pluginCollector.loadPlugins(DSA_MAPPING_FILENAME);
        // A null registry means the mapping could not be loaded. initialize() turns this into
        // RC_NO_EXECUTION.
        if (registry == null)
            throw new InitializationException(EXID_PREFIX, "Failed to initialize data source adapter registry (" + DSA_MAPPING_FILENAME + ")");
        setDataSourceAdpterRegistry(registry);
    }

    /**
     * Initialize command registry. This registry associates the implementing commands
     * classes with there names, known as instruction names.     
     * 
     * @exception InitializationException if a fatal error occurs
     */
    protected void initCommandRegistry() throws InitializationException {
        ClassRegistry registry = new ClassRegistry(ACommand.class);
        PluginCollector pluginCollector = new PluginCollector(registry);
        // the method below will create a new registry that contains the loaded mappings
        registry = pluginCollector.loadPlugins(COMMAND_MAPPING_FILENAME);
        if (registry == null)
            throw new InitializationException(EXID_PREFIX, "Failed to initialize command registry (" + COMMAND_MAPPING_FILENAME + ")");
        // Must run on the loaded registry before it is stored. It instantiates every command once
        // to ask isEmptyInstruction().
        initEmptyInstructions(registry);
        setCommandRegistry(registry);
    }
    /**
     * Initialize empty instructions. Empty instructions must be known
     * by data source adapter instructions to allow processing of instructions,
     * such as LOOP, without opening any data source. This is needed for
     * some data sources, where the open operation usually is done on set of 
     * instructions.
     * 
     * @param registry command registry 
     */
    protected void initEmptyInstructions(ClassRegistry registry) {
        String[] instructionNames = registry.keys();
        List commands = new ArrayList(instructionNames.length);
        for (int i=0; i < instructionNames.length; i++) {
            // Commands that cannot be instantiated yield null and are left out.
            ACommand cmd = (ACommand)registry.newInstance(instructionNames[i]);
            if (cmd != null && cmd.isEmptyInstruction())
                commands.add(instructionNames[i]);
        }
        // This is static state in ADataSourceAdapter, so the last context initialized sets it for
        // all contexts.
        ADataSourceAdapter.setEmptyInstructionTags(SU.asStrings(commands));
    }
    /**
     * Set new execution code.
     * 
     * @param newValue new execution code
     */
    protected void setReturnCode(int newValue) {
        // Overwrites unconditionally, also with a lower code, unlike correctExecutionCode().
        setExecutionCode(newValue);
    }
    /**
     * Set new execution code. 
     * 
     * @param rc execution code to be set
     * @param condition determines whether execution code will be set
     */
    protected void correctExecutionCode(int rc, boolean condition) {
        // Ignored while uninitialized, so the start check in initialize() still sees
        // RC_UNINITIALIZED.
        if (getExecutionCode() != ExecutionContext.RC_UNINITIALIZED) {
            if (condition) {
                // Only raises the code; a more severe code is never replaced by a lesser one.
                if (rc > getExecutionCode()) {
                    setExecutionCode(rc);
                }
            }
        }                  
    }
}
