package biz.landemex.configchecker.core;

import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.global.InitializationException;
import biz.landemex.configchecker.global.InstructionSet;
import biz.landemex.configchecker.global.InternalExecutionData;
import biz.landemex.configchecker.global.ReportManager;
import biz.landemex.configchecker.spi.ACommand;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;
import biz.landemex.configchecker.spi.AInstructionExecutor;

import org.pf.plugin.ClassRegistry;
import org.pf.six.Element;
import org.pf.text.StringUtil;
import org.pf.textx.TextReplacementException;

/**
 * The execution engine sequentially executes each instruction contained in an instruction set.
 * The results of the execution of a command are stored in the command execution data and
 * passed to the report manager for further processing.
 */
public class ExecutionEngine extends AInstructionExecutor {

	// ========================================================================
	// Instance Data
	// ========================================================================

	private ExecutionContext context = null;
	protected ExecutionContext getContext(){
		return context;
	}
	protected void setContext(ExecutionContext newValue){
		context = newValue;
	}

	/**
	 * A non-null adapter means a data source adapter command is active. It decides the nesting
	 * check, whether adapter-only commands are allowed, and local scope.
	 */
	private ADataSourceAdapter dataSourceAdpter = null;
    public ADataSourceAdapter getDataSourceAdpter(){
		return dataSourceAdpter;
	}
	public void setDataSourceAdpter(ADataSourceAdapter dsa){
		dataSourceAdpter = dsa;
	}

	// ========================================================================
	// Constructors
	// ========================================================================

	/**
	 * Creates a new execution engine with the given context.
	 *
	 * @param executionContext the context to be used for the instruction execution
	 * @exception InitializationException if the creation of the execution engine fails
	 */
	public ExecutionEngine(ExecutionContext executionContext) throws InitializationException {
        // The context must be set before initialize() runs, so overriding initializers can read
        // it.
        setContext(executionContext);
		initialize();
	}

	// ========================================================================
	// "Abstract" Methods
	// ========================================================================

	/**
	 * Setup the execution engine.
	 *
	 * @exception InitializationException if the initialization fails
	 */
	protected void initialize() throws InitializationException {
	}

	// ========================================================================
	// Methods
	// ========================================================================

	protected ClassRegistry getCommandRegistry(){
		return getContext().getCommandRegistry();
	}

	protected ClassRegistry getDataSourceAdpterRegistry(){
		return getContext().getDataSourceAdpterRegistry();
	}

	protected ReportManager getReportManager(){
		return getContext().getReportManager();
	}

	protected StringUtil str(){
		return StringUtil.current();
	}

	/**
	 * Executes the instructions contained in the given instruction set.
	 *
	 * @param instructionSet the set of instructions to be executed
	 */
	public void execute(InstructionSet instructionSet){
		// The engine's boolean result is discarded here. Stopping early is not passed on to the
		// caller.
		execute(instructionSet.getInstructions());
	}

	/**
	 * Executes the instructions contained in the list of instructions.
	 *
	 * @param instructions the instructions to be executed
	 * @return true, if all instructions have been executed, false otherwise
	 */
	public boolean execute(Element[] instructions){
		return executeInstructions(instructions);
	}

	/**
	 * Executes the instructions contained in the list of instructions.
	 *
	 * @param instructions the instructions to be executed
	 * @return true, if all instructions have been executed, false otherwise
	 */
	protected boolean executeInstructions(Element[] instructions){
		// The stop check runs after each instruction, so the first instruction always runs. A null
		// or empty array returns true without running anything.
		int instructionIndex = 0;
		boolean goOn = true;

		if (instructions != null){
			while (goOn && (instructionIndex < instructions.length)){
				// prepare the command data and execute the current instruction
				ACommandExecutionData executionData = prepareExecutionData(instructions[instructionIndex]);
				// Instructions that could not be prepared or that fail the nesting check are
				// skipped. They do not end the loop; only continueExecution does.
				if (executionData != null && checkDataSourceAdapter(executionData)) {
					executeCommand(executionData);
				}

				// move on to the next instruction
				instructionIndex++;

				// check, if we should go on
				goOn = continueExecution();
			}
		}
		return goOn;
	}

	/**
	 * Rule: ordinary commands always pass. An adapter command is rejected with SERR007 while
	 * another adapter is active.
	 */
	protected boolean checkDataSourceAdapter(ACommandExecutionData data){
		if (!isDataSourceAdapterCommand(data.getInstructionElement())){
			return true;
		}

		if (getDataSourceAdpter() != null){
			reportError(IGlobalConstants.ERR_NESTED_DATA_SOURCE, "Data source adapter commands cannot be nested", data, null);
			return false;
		}
		else {
			return true;
		}
	}

	protected boolean isDataSourceAdapterCommand(Element instruction){
		return getContext().isDataSourceAdapterCommand(instruction);
	}

	/**
	 * Prepare the execution of a single instruction. The following actions will happen: <br>
	 * <ol>
	 *   <li>The name of the instruction will be used to find the corresponding command
	 *       handler from the command registry</li>
	 *   <li>A new data object will be created, that will hold all data necessary to
	 *       execute the command. The data object will be initialized with the current
	 *       instruction (as passed to this method).</li>
	 * </ol>
	 *
	 * @return the execution data or null if no data could be prepared
	 */
	protected ACommandExecutionData prepareExecutionData(Element instruction){
		// first of all: replace all placeholders with values
		replaceVariables(instruction);

		// locate the command class that supports this instruction
		ACommand command = newCommand(instruction);
		// The null case has already been reported by newCommand with SERR008 or SERR004.
		if (command == null){
			return null;
		}

		ACommandExecutionData executionData;
		// Commands that need an adapter are valid only inside an active adapter command. SERR010
		// has no execution data to attach, so it passes null.
		if (command.needsDataSourceAdapter()){
			if (!hasDataSourceAdapter()){
				reportError(IGlobalConstants.ERR_NOT_INSIDE_DSA, "This command (" + 
					instruction.getName() +
					") is only allowed inside a data source adapter command", null, null);
				return null;
			}

			// create the execution data
            executionData = getDataSourceAdpter().createExecutionDataOn(instruction);
		}
		else {
			// Data created outside an adapter has global scope; data created inside one has local
			// scope.
			executionData = new InternalExecutionData(instruction, isLocalScope());
		}

		// set current command at execution data
		executionData.setCommand(command);
		return executionData;
	}

	/**
	 * Returns a new command object to be used to execute the given instruction.
	 *
	 * @param instruction the instruction to be executed with the returned command
	 * @return a new command object to be used to execute the given instruction
	 */
	protected ACommand newCommand(Element instruction){
		String name = instruction.getName();
		ACommand command = null;
		// Adapter commands are looked up in the adapter registry and all others in the command
		// registry, both by the element name.
		if (isDataSourceAdapterCommand(instruction)){
			command = newDataSourceAdapter(name);
			if (command == null){
			reportError(IGlobalConstants.ERR_UNKNOWN_DSA, "Unknown data source adapter: " + name, null, null);
				return null;
			}
		}
		else {
			command = newCommand(name);
			if (command == null){
				reportError(IGlobalConstants.ERR_UNKNOWN_COMMAND, "Unknown command: " + instruction.getName(), null, null);
				return null;
			}
		}
		return command;
	}

	/**
	 * Executes an instruction by using the command associated with the instruction.
	 * The actual implementation of the command will be run, that will afterwards
	 * store the retrieved information at the attached data object.
	 *
	 * @param executionData the data object of the instruction to be executed
	 */
	protected void executeCommand(ACommandExecutionData executionData){
		// execute the command associated with the execution data
		ACommand command = executionData.getCommand();
        // The cast relies on prepareExecutionData, which creates adapter data for every command
        // that needs an adapter. Identification must succeed before fetching.
        if (command.needsDataSourceAdapter()){
            DataSourceAdapterExecutionData dsaData = (DataSourceAdapterExecutionData)executionData;
			// If identification or fetching fails, the command is neither reported as an assertion
			// nor executed.
			if (!identifyData(dsaData)){
				return;
			}

			if (!fetchData(dsaData)){
				return;
			}
		}

		// The assertion is reported before the command runs, so it is recorded even if execution
		// produces no result.
		if (command.isAssertion()){
			getReportManager().reportAssertion(executionData);
		}

		command.execute(executionData);
	}

	/**
	 * Identifies the element to be processed with an assertion.
	 */
	protected boolean identifyData(DataSourceAdapterExecutionData executionData){
		// Identification failures are thrown and turned into SERR009 with the execution data
		// attached.
		try {
			getDataSourceAdpter().identifyData(executionData);
			return true;
		}
		catch (DataIdentificationException e){
			reportError(IGlobalConstants.ERR_DATA_IDENTIFICATION, "Failed to identify element: " + e.getMessage(), executionData, null);
			return false;
		}
	}

	/**
	 * Fetches the data of the element to be processed from the data source.
	 * In case of an exception the method returns 'false' otherwise 'true'.
	 */
	protected boolean fetchData(DataSourceAdapterExecutionData executionData){
		// Fetch failures are not thrown. The adapter stores them in the execution data, and they
		// are checked afterwards.
		getDataSourceAdpter().fetchData(executionData);
		if (executionData.hasException()){
			reportError(IGlobalConstants.ERR_FETCHING_DATA, "Failed to fetch data for: <elementName> ; " + 
							executionData.getException().getMessage(), executionData, null);
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Decides, if processing of additional instructions make sense or not.
	 * If the return value is false, then the execution will be stopped.
	 *
	 * @return true, if processing of additional instruction make sense, false otherwise
	 */
	protected boolean continueExecution(){
		return getContext().continueExecution();
	}

	protected boolean hasDataSourceAdapter(){
		if (getDataSourceAdpter() != null){
			return true;
		}
		else {
			return false;
		}
	}

	protected boolean isLocalScope(){
		// Scope follows the adapter: inside an adapter command, variables are local.
		return hasDataSourceAdapter();
	}

	/**
	 * Replaces textual representations of placeholders in the instruction or entry
	 * with values of the variables they represent. If a placeholder can be replaces
	 * with several values, then this should be modeled as different entries.
	 */
	protected void replaceVariables(Element instruction){
         // replace all placeholders in the text of the instruction
		if (instruction.hasText()){
			// Only the text and attribute values are substituted, never the element name, so
			// command lookup always uses the literal name.
			instruction.setText(replaceVariables(instruction.getText()));
		}

		// replace all placeholders in the attributes of the instruction
		if (instruction.hasAttributes()){
			String[] attrNames = instruction.getAttributeNames();
			for (int i = 0 ; i < attrNames.length; i++){
				// Each attribute is replaced independently. A failed replacement keeps the
				// original value and does not stop the others.
				String value = replaceVariables(instruction.getAttribute(attrNames[i]));
				instruction.setAttribute(attrNames[i], value);
			}
		}
	}

	/**
	 * Replaces all placeholders in the text and returns the resulting text.
	 *
	 * @param text the text to be replaces
	 * @return the replace text or the unreplaced text, if the replacement failed
	 */
	protected String replaceVariables(String text){
		try {
			return getContext().replaceVariables(text);
		}
		catch (TextReplacementException ex){
			// show error message
			reportError(IGlobalConstants.ERR_REPLACE_VARIABLE, ex.getMessage(), null, null);
			// The unreplaced text is returned, so the instruction still runs with its raw
			// placeholders after SERR003 is reported.
			return text;
		}
	}

	/**
	 * Returns a new command object to be used to execute the instruction with the given name.
	 *
	 * @param name the name of the instruction that will be run with the command
	 * @return a new ACommand command object
	 */
	protected ACommand newCommand(String name){
		// An unregistered name gives null. The command is initialized with the context before the
		// engine is attached as its executor.
		ACommand command = (ACommand)getCommandRegistry().newInstance(name);
		if (command != null){
			command.initialize(getContext());
			command.setInstructionExecutor(this);
		}
		return command;
	}

	protected ADataSourceAdapter newDataSourceAdapter(String type){
        // This is the same order as for commands: initialize first, then set the executor.
        ADataSourceAdapter dsa = (ADataSourceAdapter)getDataSourceAdpterRegistry().newInstance(type);
		if (dsa != null){
			dsa.initialize(getContext());
			dsa.setInstructionExecutor(this);
		}
		return dsa;
	}

	protected void reportError(String msgId, String msg, ACommandExecutionData commandData, Object[] params){
		getReportManager().reportError(msgId, msg, commandData, params);
	}
}
