/*
 * Abstract base for report handler plugins. Every reporting hook has an empty default body, so a
 * subclass overrides only the events it wants to output and the rest are silently ignored. Its
 * only state is the execution context stored by initialize, which getConfig reads through. Every
 * hook, finishReporting included, may signal a failure with ReportingException.
 */
package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.Configuration;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.InitializationException;
import biz.landemex.configchecker.global.InstructionSet;

public abstract class AReportHandler implements IPluginImplementation {

    // -------------------------------------------------------------------------
    // -- Members ---------------------------------------------------------------
    // -------------------------------------------------------------------------

    private ExecutionContext context = null;

    // -------------------------------------------------------------------------
    // -- Accessor functions ----------------------------------------------------
    // -------------------------------------------------------------------------

    protected ExecutionContext getContext() {
        return this.context;
    }

    protected void setContext(ExecutionContext newValue) {
        this.context = newValue;
    }

    // -------------------------------------------------------------------------
    // -- Constructors ----------------------------------------------------------
    // -------------------------------------------------------------------------

    protected AReportHandler() {
        super();
    }

    @Override
    public void initialize(ExecutionContext executionContext) throws InitializationException {
        // A subclass overriding initialize must keep this call, because getConfig throws a
        // NullPointerException while the context is null.
        this.setContext(executionContext);
    }

    // -- dispose ---------------------------------------------------------------

    @Override
    public void dispose() {
    }

    // -- Configuration checker related functions -------------------------------

    public void finishReporting() throws ReportingException {
    }

    /**
     * Receives the whole instruction set at once; the default ignores it.
     */
    public void reportInstructions(InstructionSet instructionSet) throws ReportingException {
    }

    /**
     * The assertion failure, error and assertion hooks share one signature: a message ID, the
     * text, the command data the message belongs to and an array of extra params.
     */
    public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
        throws ReportingException {
    }

    public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
        throws ReportingException {
    }

    public void reportAssertion(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
        throws ReportingException {
    }

    public void reportVariable(String varName, String varValue, ACommandExecutionData commandData)
        throws ReportingException {
    }

    /**
     * values is the array of element values reported for that command; the default discards them.
     */
    public void reportElementValues(ACommandExecutionData commandData, String[] values)
        throws ReportingException {
    }

    /**
     * Block hooks come as a start and an end method, each given the command data of the block.
     */
    public void reportBlockStart(ACommandExecutionData commandData)
        throws ReportingException {
    }

    public void reportBlockEnd(ACommandExecutionData commandData)
        throws ReportingException {
    }

    /**
     * Same start and end shape as the block hooks, here for a data source adapter instruction.
     */
    public void reportDataSourceAdapterStart(ACommandExecutionData commandData)
        throws ReportingException {
    }

    public void reportDataSourceAdapterEnd(ACommandExecutionData commandData)
        throws ReportingException {
    }

    // -------------------------------------------------------------------------
    // -- Plugin functions ------------------------------------------------------
    // -------------------------------------------------------------------------

    @Override
    public String getType() {
        return "ReportHandler";
    }

    // -- getConfig -------------------------------------------------------------

    protected Configuration getConfig() {
        return this.getContext().getConfig();
    }
}
