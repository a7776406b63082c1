package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.ReportManager;

import org.pf.six.Element;
import org.pf.text.StringUtil;
import org.pf.util.CollectionUtil;

/**
 * This abstract class is the basic superclass for commands to be executed by
 * the {@link AInstructionExecutor}. It is an abstract class implementing default
 * methods as necessary to override. This way developers may focus on just the
 * implementation concerning their specific instruction.
 */
public abstract class ACommand implements IPluginImplementation {
	/***** static fields *************************************************************************************/
	protected static final String PH_ELEMENT_NAME = "<elementName>";
	/***** non-static fields *********************************************************************************/
	/**
	 * The current {@link ExecutionContext} object used to determine variable values etc.
	 */
	private ExecutionContext context = null;
	/**
	 * Abstract -- empty constructor so it can be extended.
	 */
	protected ACommand() {
		super();
		// allow this to be subclassed elsewhere
	}
	
	/* ===========================================================================================
	 *                                 public methods
	 * =========================================================================================== */
	
	/**
	 * Initializes the command with the given {@link ExecutionContext}.
	 * DO NOT OVERRIDE SETCONTEXT() -> IT MAY LEAD TO UNEXPECTED RESULTS!!!
	 * 
	 * If the derived class's instance overrides this method, it MUST call this
	 * super method
	 */
	@Override
	public void initialize(ExecutionContext executionContext) {
		// Overrides must call this; otherwise getContext stays null and every report call throws.
		setContext(executionContext);
	}

	/**
	 * This is the main method of this class. It gets called for every occurrence of
	 * the command.
	 * 
	 * @param commandData
	 */
	public abstract void execute(ACommandExecutionData commandData);
	
	/**
	 * This methods informs the executor that a datasource adapter must be started
	 * and stopped before executing this instruction. Default is false, so derived classes
	 * which need a DataSourceAdapter instance executed must override this to return true.
	 * @return
	 */
	public boolean needsDataSourceAdapter() {
		return false;
	}
	
    /**
	 * This method notifies the implementation of the {@link AInstructionExecutor}
	 * responsible for the execution of the commands. 
	 * The default implementation does nothing.
	 * @param executor The {@link AInstructionExecutor} to be registered.
	 */
	public void setInstructionExecutor(AInstructionExecutor executor) {
		// here: do nothing
	}
	/**
	 * This method SHOULD be overridden and shall return true only if this
	 * is a command which executes assertions creating positive or negative test
	 * results.
	 * @return
	 */
	public boolean isAssertion() {
		// default is FALSE -> override if necessary
		return false;
	}
	
	/**
	 * Should be overridden in all those {@link ACommand}s which represent (single-line)
	 * instructions without effect.
	 * Default implementation returns false.
	 * @return
	 */
	public boolean isEmptyInstruction() {
		// derived instances would have to override this method
		return false;
	}
	
	/**
	 * Convenience method to get access to global {@link ReportManager}.
	 * Returns null if no context is set.
	 * @return
	 */
	public ReportManager getReportManager() {
		// Null only while no context has been set.
		if (getContext() == null) {
			return null;
		}
		return getContext().getReportManager();
	}
	
	/**
	 * Returns the {@link ExecutionContext} reference of this command instance
	 * @return
	 */
	public ExecutionContext getContext() {
		return context;
	}

	/**
	 * Convenience method to access if a command is negated
	 * @param data
	 * @return
	 */
	public boolean isNot(ACommandExecutionData data) {
		return isNot(data.getInstructionElement());
	}
	/**
	 * Convenience method
	 * @param instruction
	 * @return
	 */
	public boolean isNot(Element instruction) {
		// A missing not attribute means the command is not negated.
		return boolAttribute(instruction, IGlobalConstants.ATTRNAME_NOT, false);
	}

	/**
	 * Convenience method to access if a data is set to case sensitive
	 * @param data
	 * @return
	 */
	public boolean isCaseSensitive(ACommandExecutionData data) {
		return isCaseSensitive(data.getInstructionElement());
	}	

	/**
	 * Convenience method to access if a data is set to case sensitive
	 * @param element
	 * @return
	 */
	public boolean isCaseSensitive(Element element) {
	    return CommonFunctions.isCaseSensitive(element);
	}

	/**
	 * Reports an assertion failure via the {@link ReportManager}
	 */
	public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// Requires a context: without one, getReportManager returns null and this throws
		// NullPointerException.
		getReportManager().reportAssertionFailure(msgId, msg, commandData, params);
	}

	/** 
	 * Reports an error via the {@link ReportManager}
	 */
	public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// Same precondition as reportAssertionFailure.
		getReportManager().reportError(msgId, msg, commandData, params);
	}
	
	/**
	 * This method MUST be overriden in case of non-trivial subclasses. It is used to empty caches, 
	 * release system resources and do other clean-up operations. The super-class implementation is empty.
	 */
	@Override
	public void dispose() {
		// DO NOTHING
		// may be overridden in derived instances
		
	}

	/* ===========================================================================================
	 *                                 protected methods
	 * =========================================================================================== */

	/**
	 * Convenience method
	 * @param instruction
	 * @param attrName
	 * @param defaultValue
	 * @return
	 */
	protected boolean boolAttribute(Element instruction, String attrName, boolean defaultValue) {
	    return CommonFunctions.boolAttribute(instruction, attrName, defaultValue);
	}

	/**
	 * Sets the new {@link ExecutionContext}. DO NOT OVERRIDE THIS METHOD!
	 * @param newValue The context to set.
	 */
	protected void setContext(ExecutionContext newValue) {
		// initialize depends on this to store the context that getContext and getReportManager
		// read.
		this.context = newValue;
	}

	/**
	 * Convenience method delegating to {@link CommonFunctions#isTrue(String)}
	 * 
	 * @param flag
	 * @return
	 */
	protected boolean isTrue(String flag) {
	    return CommonFunctions.isTrue(flag);
	}
	/**
	 * Convenience method delegating to {@link CommonFunctions#isFalse(String)}
	 * 
	 * @param flag
	 * @return
	 */
	protected boolean isFalse(String flag) {
	    return CommonFunctions.isFalse(flag);
	}
	
	protected CollectionUtil coll() {
		return CollectionUtil.current();
	}
	protected StringUtil str() {
		return StringUtil.current();
	}
}
