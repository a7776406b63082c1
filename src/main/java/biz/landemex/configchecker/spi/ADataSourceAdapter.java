package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.DataSourceConnectionException;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.ReportManager;

import org.pf.six.Element;
import org.pf.text.StringUtil;

/**
 * Base for data source adapters. Each run goes activate, connect, run the nested instructions,
 * then disconnect. DLH is the location handle type that subclasses create for identified data.
 */
public abstract class ADataSourceAdapter<DLH extends ADataLocationHandle> extends ACommandContainerCommand implements IPluginImplementation {

    // exception IDs:

    public static final String EXID_PREFIX = "ADSA";

    /**
     * Every ID is EXID_PREFIX plus a three-digit number, so a new ID must take the next unused
     * number.
     */
    public static final String EXID_CONTAINER_NOT_SUPPORTED = "ADSA001";

    public static final String EXID_MISSING_ELEMENT_NAME = "ADSA002";

    public static final String EXID_MISSING_TEXT = "ADSA003";

    public static final String EXID_FILE_NOT_FOUND = "ADSA004";

    public static final String EXID_SYNTAX_ERROR = "ADSA005";

    public static final String EXID_INVALID_TYPE = "ADSA006";

    public static final String EXID_CANNOT_READ_FILE = "ADSA007";

    public static final String EXID_NO_OBJECT_NAME = "ADSA008";

    public static final String EXID_CANNOT_ACCESS_OBJECT = "ADSA009";

    public static final String EXID_MISSING_FILTER = "ADSA010";

    // -------------------------------------------------------------------------
    // -- setEmptyInstructionTags / getEmptyInstructionTags ---------------------
    // -------------------------------------------------------------------------

    private static String[] emptyInstructionTags = StringUtil.EMPTY_STRING_ARRAY;

    // -- getEmptyInstructionTags -----------------------------------------------

    public static String[] getEmptyInstructionTags() {
        // This tag list is static, so one array is shared by every adapter instance.
        return ADataSourceAdapter.emptyInstructionTags;
    }

    // -- setEmptyInstructionTags -----------------------------------------------

    public static void setEmptyInstructionTags(String[] newValue) {
        // Replaces the shared list for all adapters. needsText reads it on every call.
        ADataSourceAdapter.emptyInstructionTags = newValue;
    }

    // -------------------------------------------------------------------------
    // -- setDsaData / getDsaData -----------------------------------------------
    // -------------------------------------------------------------------------

    /** The current command execution data of the data source adapter invocation */
    private ACommandExecutionData dsaData = null;

    // -- getDsaData ------------------------------------------------------------

    public ACommandExecutionData getDsaData() {
        // Null until activate has run for the current execution.
        return dsaData;
    }

    // -- setDsaData ------------------------------------------------------------

    protected void setDsaData(ACommandExecutionData newValue) {
        dsaData = newValue;
    }

    // -------------------------------------------------------------------------
    // -- Life-Cycle functions --------------------------------------------------
    // -------------------------------------------------------------------------

    protected ADataSourceAdapter() {
    }

    /**
     * Adds nothing of its own, so the parent's initialization must stay in place.
     */
    @Override
    public void initialize(ExecutionContext executionContext) {
        super.initialize(executionContext);
    }

    // -- execute ---------------------------------------------------------------

    @Override
    public void execute(ACommandExecutionData data) {
        // A new local context is started on entry and again on exit, so the nested instructions
        // and the ones that follow begin in separate local contexts.
        getContext().newLocalContext();
        Element instructionElement = data.getInstructionElement();
        // Must come before the progress output, because activate sets the qualified name shown
        // there.
        boolean activated = activate(data);
        getContext().showProgressLevel_2(data.getQualifiedName());
        // Start and end reports always come as a pair, even when activation or connect fails and
        // no nested instruction runs.
        getReportManager().reportDataSourceAdapterStart(data);
        // Nested instructions run only after a successful activation and connect. A failure of
        // either skips them and also skips disconnect.
        if (activated && connect() ) {
            try {
                // process sub-instruction list
                if (instructionElement.hasChildren()) {
                    // The executor holds this adapter only while the children run, so nested commands
                    // can reach it. It is set back to null afterwards, even when a child throws.
                    this.getExecutor().setDataSourceAdpter(this);
                    this.getExecutor().execute(instructionElement.getChildren());
                }
            } finally {
                this.getExecutor().setDataSourceAdpter(null);
                // Runs only after a successful connect. A failure here is ignored.
                this.disconnect();
            }
        }
        getReportManager().reportDataSourceAdapterEnd(data);
        getContext().newLocalContext();
    }

    // -- dispose ---------------------------------------------------------------

    @Override
    public void dispose() {
    }

    // -------------------------------------------------------------------------
    // -- DataSourceAdapter interface -------------------------------------------
    // -------------------------------------------------------------------------

    /**
     * Identifies the data location and decodes the filter data in the processed instruction
     *
     * execution sequence:
     * 1) .preIdentifyVariable()
     * 2) .doIdentifyData()
     *
     * @param executionData
     *      the data source adapter execution data for data identification
     */
    public final void identifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException {
        // A variable reference ("^name") is resolved by preIdentifyVariable, and in that case
        // doIdentifyData is skipped.
        if (! this.preIdentifyVariable(executionData)) {
            doIdentifyData(executionData);
        }
    }

    // -- fetchData -------------------------------------------------------------

    /**
     * Fetches the data source object using a data filter.
     *
     * execution sequence:
     * 1) .preFetchVariableData()
     * 2) .doFetchData()
     *
     * @param executionData
     *      the data source adapter execution data for data fetching
     */
    public final void fetchData(DataSourceAdapterExecutionData executionData) {
        // A variable value never touches the data source, and the readiness check below does not
        // apply to it.
        if (this.preFetchVariableData(executionData)) {
            return;
        }
        // When the adapter is not ready, callers get INVALID_RESULT instead of a fetch attempt.
        if (this.isReadyForDataAccess()) {
            try {
                // Any exception from the subclass is wrapped in the FetchResult and not passed on.
                doFetchData(executionData);
            } catch (Exception ex) {
                executionData.setFetchResult(new FetchResult(ex));
            }
        } else {
            executionData.setFetchResult(FetchResult.INVALID_RESULT);
        }
    }

    // -- getType ---------------------------------------------------------------

    @Override
    public String getType() {
        // One of the plugin type names, next to "InstructionProvider" and "ReportHandler".
        return IGlobalConstants.PCT_DATA_SOURCE_ADAPTER;
    }

    // -------------------------------------------------------------------------
    // -- Public helper functions -----------------------------------------------
    // -------------------------------------------------------------------------

    // -- createExecutionDataOn -------------------------------------------------

    public DataSourceAdapterExecutionData<DLH> createExecutionDataOn(Element instruction) {
        // Each call returns a new execution data object for the given instruction.
        return new DataSourceAdapterExecutionData<DLH>(instruction);
    }

    // -- extractRequiredAttribute ----------------------------------------------

    public String extractRequiredAttribute(ACommandExecutionData executionData, String attrName) {
        // Returns null or blank when the attribute is missing or empty.
        String value = executionData.getInstructionElement().getAttribute(attrName);

        // The error is reported but the value is still returned, so callers must handle null or
        // blank themselves.
        if (str().isNullOrBlank(value)) {
            this.reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, "Attribute '" + attrName + "' missing", executionData);
        }

        return value;
    }

    // -- getter functions ------------------------------------------------------

    public String getName() {
        // Gives "" before activation has stored the execution data.
        if (this.getDsaData() == null) {
            return "";
        } else {
            return this.getDsaData().getInstructionName();
        }
    }

    /**
     * Must not be called before activation, because the execution data is only set there.
     */
    public Element getDsaInstruction() {
        return this.getDsaData().getInstructionElement();
    }

    // -- reportError -----------------------------------------------------------

    @Override
    public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object... params) {
        // With no report manager the error is silently dropped.
        ReportManager reportManager = getReportManager();
        if (reportManager != null) {
            reportManager.reportError(msgId, msg, commandData, params);
        }
    }

    // -------------------------------------------------------------------------
    // -- Protected functions ---------------------------------------------------
    // -------------------------------------------------------------------------

    // -- activate --------------------------------------------------------------

    /**
     * Activates the data source adapter connection
     *
     * @param data
     *      the data source adapter execution data for the activation phase
     */
    protected final boolean activate(ACommandExecutionData data) {
        // Stores the execution data before doActivate, so subclasses can read it through
        // getDsaData.
        this.setDsaData(data);

        Element instruction = data.getInstructionElement();
        // The qualified name comes from the instruction's "name" attribute and is the one later
        // shown in progress output.
        data.setQualifiedName(instruction.getAttribute(IGlobalConstants.ATTRNAME_DSA_NAME));

        try {
            // Only DataSourceActivationException is turned into false. Other exceptions pass
            // through.
            this.doActivate(data);
            return true;
        } catch (DataSourceActivationException ex) {
            return false;
        }
    }

    // -- connect ---------------------------------------------------------------

    /**
     * Connects to the data source
     *
     * @return
     *      true if connection established, false if a connection error occurred.
     */
    protected final boolean connect() {
        // Only DataSourceConnectionException is turned into false. Other exceptions pass through.
        try {
            this.doConnect();
            return true;
        } catch (DataSourceConnectionException ex) {
            return false;
        }
    }

    // -- disconnect ------------------------------------------------------------

    /**
     * Disconnects from the data source.
     */
    protected final boolean disconnect() {
        // Only DataSourceConnectionException is turned into false. The default doDisconnect does
        // nothing.
        try {
            this.doDisconnect();
            return true;
        } catch (DataSourceConnectionException ex) {
            return false;
        }
    }

    // -- createDataLocationHandle ----------------------------------------------

    /**
     * Creates a new data location handle of the expected type DLH
     *
     * @return
     *      a new data location handle of DLH type
     */
    protected abstract DLH createDataLocationHandle();

    // -- doActivate ------------------------------------------------------------

    /**
     * Activates the data source adapter connection
     *
     * @param data
     *      the data source adapter execution data for the activation phase
     */
    protected abstract void doActivate(ACommandExecutionData data)
        throws DataSourceActivationException;

    // -- doConnect -------------------------------------------------------------

    /**
     * Connects to the data source
     */
    protected abstract void doConnect()
        throws DataSourceConnectionException;

    // -- doDisconnect ----------------------------------------------------------

    /**
     * Disconnects from the data source
     */
    protected void doDisconnect()
        throws DataSourceConnectionException {
    }

    // -- doIdentifyData --------------------------------------------------------

    /**
     * Identifies the data object that is treated. Decodes the filterData, if any.
     *
     * @param executionData
     *      the data source adapter execution data for data identification
     */
    protected abstract void doIdentifyData(DataSourceAdapterExecutionData executionData)
        throws DataIdentificationException;

    // -- doFetchData -----------------------------------------------------------

    /**
     * Fetches the data source object using a data filter.
     *
     * @param executionData
     *      the data source adapter execution data for data fetching
     */
    protected abstract void doFetchData(DataSourceAdapterExecutionData executionData);

    // -- preIdentifyVariable ---------------------------------------------------

    /**
     * Prepares the query for a variable.
     *
     * @param executionData
     *      the data source adapter execution data for data identification
     * @return
     *      true if a variable query is operating, false otherwise
     */
    protected boolean preIdentifyVariable(DataSourceAdapterExecutionData executionData) {
        // An "element" attribute starting with "^" names a variable and not a data source object.
        String elementName = executionData.getInstructionAttribute(IGlobalConstants.ATTRNAME_ELEMENT_NAME);
        if (!str().isNullOrBlank(elementName)
        && elementName.startsWith(IGlobalConstants.VARIABLE_NAME_PREFIX)) {
            // The name is the text after the caret, trimmed. For example "^ count " gives "count".
            String varName = str().suffix(elementName, IGlobalConstants.VARIABLE_NAME_PREFIX);
            varName = varName.trim();
            // The handle carries only the variable name, so preFetchVariableData later recognizes
            // it and reads the variable.
            DLH locationHandle = createDataLocationHandle();
            locationHandle.setVariableName(varName);
            executionData.setLocationHandle(locationHandle);
            // For a variable, the qualified name is the raw attribute including the caret.
            executionData.setQualifiedName(elementName);
            return true;
        } else {
            return false;
        }
    }

    // -- preFetchVariableData --------------------------------------------------

    /**
     * Prepares the fetching of a variable value.
     *
     * @param executionData
     *      the data source adapter execution data for data identification
     * @return
     *      true if the variable value is provided, false otherwise
     */
    protected boolean preFetchVariableData(DataSourceAdapterExecutionData executionData) {
        // This assumes identifyData has already set a location handle.
        ADataLocationHandle locationHandle = executionData.getLocationHandle();
        // Handles that carry a variable name are served from the context and never reach
        // doFetchData.
        if (locationHandle.hasVariableName()) {
            FetchResult result = new FetchResult();
            String varValue = this.getContext().getVariable(locationHandle.getVariableName());
            // An undefined variable still produces a result, only without a found value, and the
            // fetch counts as handled.
            if (varValue != null) {
                result.setFoundValue(varValue);
            }
            executionData.setFetchResult(result);
            return true;
        } else {
            return false;
        }
    }

    // -- isReadyForDataAccess --------------------------------------------------

    /**
     * Returns the state of the data source adapter, if data access operations can be executed.
     * If this returns false, the data fetch operations will not be executed.
     * Default implementation returns always true.
     *
     * @return
     *          data access ready : true / false
     */
    protected boolean isReadyForDataAccess() {
        // Subclasses return false to block every fetch, in which case fetchData yields
        // INVALID_RESULT.
        return true;
    }

    // -- needsText -------------------------------------------------------------

    /**
     * Decides if a text is necessary for a fetch operation.
     *
     * @param executionData
     *      the data source adapter execution data for data identification
     * @return
     *      true if text is necessary, false otherwise
     */
    protected boolean needsText(DataSourceAdapterExecutionData executionData) {
        // Text is needed unless the instruction name is one of the shared empty-instruction tags.
        // With the default empty list this is always true.
        return ! str().contains(getEmptyInstructionTags(), executionData.getInstructionName());
    }

    // -- str -------------------------------------------------------------------

    @Override
    protected StringUtil str() {
        return StringUtil.current();
    }

}
