package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.model.IInstruction;

/**
 * This class serves as root class for all {@link ACommand} objects which act
 * as assertions - those derived classes must only implement the
 * executeAssertion method.
 */
public abstract class AAssertionCommand
	extends ADataSourceAdapterBasedCommand
	implements IPluginImplementation {

	/* ===========================================================================================
	 *                                 public methods
	 * =========================================================================================== */

	/**
	 * Returns the permanent string 'AssertionCommand'
	 * @return
	 */
	@Override
	public String getType() {
		return IGlobalConstants.PCT_ASSERTION;
	}

	/**
	 * Returns true as this is a assertion command
	 * @return
	 */
	@Override
	public boolean isAssertion() {
		return true;
	}

	/**
	 * Reports an assertion failure unless the instruction's skipReporting attribute suppresses it
	 * @param msgId
	 * @param msg
	 * @param commandData
	 * @param params
	 */
	@Override
	public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// Suppressed when skipReporting is all or failure. Skipped failures never reach the
		// ReportManager, so they are missing from its failure count too.
		if (mustSkipFailureReporting(commandData.getInstruction())) {
			return;
		}
		super.reportAssertionFailure(msgId, msg, commandData, params);
	}

	/**
	 * Reports an error unless the instruction's skipReporting attribute suppresses it
	 * @param msgId
	 * @param msg
	 * @param commandData
	 * @param params
	 */
	@Override
	public void reportError(String msgId, String msg, ACommandExecutionData commandData, Object ... params) {
		// Suppressed when skipReporting is all or error, and then not counted by the ReportManager
		// either.
		if (mustSkipErrorReporting(commandData.getInstruction())) {
			return;
		}
		super.reportError(msgId, msg, commandData, params);
	}

	/* ===========================================================================================
	 *                              template method pattern methods
	 * =========================================================================================== */
	/**
	 * This method MUST be overriden in derived instances and contains the actual assertion
	 * code for the given entry.
	 * 
	 * @param data
	 * @return
	 */
	protected abstract boolean executeAssertion(DataSourceAdapterExecutionData data);
	
	/* ===========================================================================================
	 *                                 protected / private methods
	 * =========================================================================================== */	
	/**
	 * Executes the assertion if the data is valid and stores the result via
	 * <code>setAssertionResult()</code>. An optional assertion without data values
	 * is not executed and results in false.
	 * @param data
	 */
	@Override
	protected void executeWithData(DataSourceAdapterExecutionData data) {
		// Stays false for invalid data and for an optional assertion without values; the result is
		// recorded in every case.
		boolean success = false;

		IInstruction instruction = data.getInstruction();
		
		getContext().showProgressLevel_3(data.getQualifiedName());

		if (data.isValid()) {
			// if we need to have text as expected value and we do not yet have such a value
			//    => retrieve and set it
			if (needsTextAsExpectedValue() && (data.getExpectedValue() == null)) {
				// Only used when no expected value is set, so a value supplied earlier wins. It
				// may be null after SERR020 has been reported.
				data.setExpectedValue(getInstructionText(data));
			}
			
			// executeAssertion is not called here, so nothing it would report gets reported.
			if (!data.hasDataValues() && isOptional(instruction)) {
				// no result for an optional assertion does not necessarily mean an error
				success = false;
			} else {
				success = executeAssertion(data);
			}
		}
		setAssertionResult(instruction, success);
	}

	/**
	 * A wrong data type records a failed result without reporting anything here.
	 */
	@Override
	protected void handleWrongDataType(ACommandExecutionData data) {
		setAssertionResult(data.getInstruction(), false);  
	}
	
	/**
	 * This method sets the assertion result which may be retrieved
	 * later via the &lt;checkTrueVar&gt; command
	 * @param success
	 */
	protected void setAssertionResult(IInstruction instruction, boolean success) {
		// Always updated, so checkTrueVar sees this command's outcome. A non-empty resultVar also
		// receives "true" or "false" in global or local scope.
		getContext().setLastAssertionResult(success);
		
		// optionally store this result in an explicitly named var
		String varName = instruction.getAttribute(IGlobalConstants.ATTRNAME_RESULT_VARIABLE);
		if (!str().isNullOrEmpty(varName)) {
			boolean isGlobalScope = CommonFunctions.isGlobalScope(instruction);
			if (isGlobalScope) {
				getContext().setGlobalVariable(varName, Boolean.toString(success));
			} else {
				getContext().setLocalVariable(varName, Boolean.toString(success));
			}
		}
	}
	/**
	 * Returns the instruction's text if present, reports an error and
	 * returns null if not.
	 * @param executionData
	 * @return
	 */
	protected String getInstructionText(ACommandExecutionData executionData) {
		if (executionData.getInstructionElement().hasText()) {
			return executionData.getInstructionElement().getText();
		}
		// Subclasses returning true get "" instead of an error.
		if (treatMissingTextAsEmptyString()) {
			return "";
		}
		// Returns null after reporting; this error obeys skipReporting like any other.
		reportError(IGlobalConstants.ERR_MISSING_EXPECTED_VALUE, 
				"Command '" + executionData.getInstructionName() + "' has no text value", executionData);
		return null;
	}
	/**
	 * Provides switch to define if missing text should be regarded as empty string if missing
	 * @return
	 */
	protected boolean treatMissingTextAsEmptyString() {
		return false;
	}

	
	/**
	 * Returns true if the assertion needs the instruction's text as expected
	 * value, false otherwise.<br>
	 * default is: returns false
	 * @return
	 */
	protected boolean needsTextAsExpectedValue() {
		return false;
	}
	
	/**
	 * Determines if this commands is "optional" i.e. does not return
	 * an error if reference data is missing
	 */
	protected boolean isOptional(IInstruction instruction) {
		// determine the optional attribute
		return instruction.getBoolAttribute(IGlobalConstants.ATTRNAME_OPTIONAL, false);
	}	
	
	/**
	 * Returns true if failure reporting shall be skipped
	 * @param instruction
	 * @return
	 */
	protected boolean mustSkipFailureReporting(IInstruction instruction) {
		// Matches any listed value, so "all" suppresses both failures and errors.
		return instruction.attributeEquals(IGlobalConstants.ATTRNAME_SKIP_REPORTING,
				IGlobalConstants.REPORTING_ALL, IGlobalConstants.REPORTING_FAILURE);
	}
	
	/**
	 * Returns true if error reporting shall be skipped
	 * @param instruction
	 * @return
	 */
	protected boolean mustSkipErrorReporting(IInstruction instruction) {
		return instruction.attributeEquals(IGlobalConstants.ATTRNAME_SKIP_REPORTING,
				IGlobalConstants.REPORTING_ALL, IGlobalConstants.REPORTING_ERROR);
	}

}
