package biz.landemex.configchecker;

import biz.landemex.configchecker.core.ExecutionEngine;
import biz.landemex.configchecker.core.ICoreConstants;
import biz.landemex.configchecker.global.ConfigCheckerException;
import biz.landemex.configchecker.global.Configuration;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.InitializationException;
import biz.landemex.configchecker.global.InstructionSet;
import biz.landemex.configchecker.spi.AInstructionProvider;

import org.pf.text.CommandLineArguments;
import org.pf.util.SysUtil;

/**
 * ConfigChecker provides a simple set of commands to check system configurations.
 */
public class ConfigChecker {

	// ========================================================================
	// Instance Data
	// ========================================================================

	private static final SysUtil SYSU = SysUtil.current();

	// ========================================================================
	// Methods
	// ========================================================================

	/**
	 * Main method of the ConfigChecker execution unit
	 *
	 * @param args comman line arguments
	 */
	public static void main (String[] args) {
		// show the program signature
		showMessage(ICoreConstants.PROG_SIGNATURE);

		// The instance path is kept free of process exit, so executeWith can be called without
		// ending the JVM; only main calls SYSU.exit.
		ConfigChecker configchecker = new ConfigChecker();
		ExecutionContext executionContext = configchecker.executeWith(args);

		// show execution statistics
		int rc = executionContext.getReturnCode();
		// Counts are printed only for a valid context, but the end message with the return code is
		// printed in every case.
		if (executionContext.isValid()){
			showMessage("\nAssertions: " + executionContext.getAssertionCount() + 
							", Failures: " + executionContext.getFailureCount() +
							", Errors: " + executionContext.getErrorCount());
		}

		// show end message
		showMessage("\n" + ICoreConstants.PROG_SIGNATURE + " finished with rc=" + rc + ".");

		// reset all I/O streams
		System.err.flush();
		// Both streams are flushed before the process is terminated, so buffered output is not
		// lost.
		System.out.flush(); 

		// terminate the program
		SYSU.exit(rc);
	}

	/**
	 * Shows an error message that reflects a fatal error.
	 *
	 * @param msg the error message to be shown
	 */
	protected static void showFatalError(String msg) {
		// Fatal errors go to standard error, while normal messages from showMessage go to standard
		// output.
		System.err.println(msg);
	}

 	/**
	 * Shows the given message.
	 *
	 * @param msg the message to be shown
	 */
   	protected static void showMessage(String msg) {
		System.out.println(msg);
	}

	/**
	 * Executes the program utilizing the given command line arguments.
	 *
	 * @param args the command line arguments to be used
	 * @return the context of program execution
	 */
	public ExecutionContext executeWith(String... args) {
		CommandLineArguments options = new CommandLineArguments(args);
		return execute(options);
	}

	/**
	 * Executes the program utilizing the given command line arguments.
	 *
	 * @param args the command line arguments to be used
	 * @return the return code of program execution
	 */
	public int execute(String... args) {
		// This returns only the return code. Callers that need the assertion, failure or error
		// counts use executeWith instead.
		ExecutionContext executionContext = executeWith(args);
		return executionContext.getReturnCode();
	}

	/**
	 * Executes the program with the given command line arguments.
	 *
	 * @return the execution context of the program
	 */
	public ExecutionContext execute(CommandLineArguments options) {
		// first check, if usage must be shown
		boolean bUsageRequired = false;
		// Usage wins over everything else. With no arguments at all, or when -? or -help appears
		// next to other options, nothing is executed.
		if (options.size() == 0 || options.isOptionSet(Configuration.OP_HELP_1) ||
			options.isOptionSet(Configuration.OP_HELP_2)){
			bUsageRequired = true;
		}

		ExecutionContext executionContext;
		if (bUsageRequired){
			// show the usage and do nothing else
			showUsage();
			// No ExecutionContext is created for the usage path, so no instruction provider is
			// consulted.
			executionContext = ExecutionContext.NOOP;
		}
		else {
			// now create the current execution context
			executionContext = new ExecutionContext(options);
			execute(executionContext);
		}		
		return executionContext;
	}

	/**
	 * Executes the program with the given command line arguments.
	 *
	 * @return the return code of the program
	 */
	public int execute(ExecutionContext executionContext) {
		// An invalid context already holds its return code and last exception, so only the message
		// is printed here.
		if (executionContext.isValid()){
			// get the instruction provider
			AInstructionProvider instructionProvider = executionContext.getInstructionProvider();
			try {
				// start initialization of the execution context and
				// execution of the selected instructions by returning these instructions
				instructionProvider.initialize(executionContext);
				// The provider must be initialized with the context before instructions are
				// fetched.
				InstructionSet instructionSet = instructionProvider.fetchInstructions();
				// The instruction set is reported before execution starts, so it appears in the
				// report even if the run later fails.
				executionContext.getReportManager().reportInstructions(instructionSet);
				
				// execute the instructions and
				// ready with the execution of the program
				execute(executionContext, instructionSet);
			}
			catch (ConfigCheckerException e){
				// return code will be set in catch block
				showFatalError(e.getMessage());
				// The message is printed first, and the context then records the exception. The
				// return code read below reflects this.
				executionContext.fatalErrorOccurred(e);
			}
		}
		else {
			// return code was already set by invalidating the execution context
			showFatalError(executionContext.getLastException().getMessage());
		}

		// This is the same code in all three branches: success, fatal error, or a context that was
		// invalid from the start.
		return executionContext.getReturnCode();
	}

	/**
	 * Executes the given instruction set with the given execution engine and
	 * reports the execution results.
	 *
	 * @param executionContext the current execution context
	 * @param instructionSet the instruction set to be executed
	 */
	protected void execute(ExecutionContext executionContext, InstructionSet instructionSet){
		try {
			// Only the engine constructor declares InitializationException here. If it fails,
			// showStart and finishReporting are never reached.
			ExecutionEngine executionEngine = new ExecutionEngine(executionContext);
			
			executionContext.showStart();
			
			executionEngine.execute(instructionSet);
			// finishReporting runs only after the engine has walked the whole set or stopped
			// because continueExecution returned false.
			executionContext.getReportManager().finishReporting();
			// The progress window closes when the run is over, so an embedding caller is not left
			// with it.
			if (executionContext.getProgressMonitor() != null){
				executionContext.getProgressMonitor().terminate();
			}
		}
		catch (InitializationException e){
			// return code will be set in catch block
			showFatalError(e.getMessage());
			executionContext.fatalErrorOccurred(e);
		}
	}

	/**
	 * Shows the usage message of the program.
	 */
	protected void showUsage(){
		// Descriptions are aligned with tabs. Continuation lines begin with "\n\t\t " so they line
		// up under the description column.
		showMessage("");
		showMessage("Usage: " + ICoreConstants.PROG_NAME + 
						" -i <filename> [options]");
		showMessage("Options");
		showMessage("  -i <filename>" + "\t " +
						"Specifies the file that contains the instructions " +
						"to be executed");
		showMessage("  -o <filename>"+ "\t " +
						"Specifies the file the output must be written to");
		// Several files are separated by the OS path separator, for example
		// "a.properties:b.properties" on Unix.
		showMessage("  -v <filename>"+ "\t " +
						"Specifies the name of one ore more properties files " +
						"that contain initial \n\t\t " +
						"variable definitions. " +
						"Separate multiple files with the OS path separator \n\t\t " +
						"(';' for Windows and ':' for Unix)");
		showMessage("  -var" + "\t\t " +
						"Specifies one ore more variable " +
						"definitions as name/value pairs. " +
						"Name and value \n\t\t " +
						"must be separated by '='. " +
						"Multiple variables must be separated with the " +
						"\n\t\t OS path separator (';' for Windows and ':' for Unix)");
		showMessage("  -q" + "\t\t " +
						"Quiet mode. If set, no progress monitor window will be shown");
		showMessage("  -rm" + "\t\t " +
						"Minimum report. Only the output section will be reported");
		showMessage("  -rd" + "\t\t " +
						"Default report. Only the header and output " +
						"section are reported");
		showMessage("  -re" + "\t\t " +
						"Enhanced report. The header and input and output " +
						"sections are reported");
		showMessage("  -rf" + "\t\t " +
						"Full report. The header and plugin and input and output " +
						"sections are reported");
		showMessage("  -a <filename>" + "\t " +
						"Specifies the name of an XML file that contains autentication data");
		showMessage("  -xsl [<filename>]" + "\n\t\t " +
						"Defines that the report must refer to an XSL stylsheet. " +
						"If the optional filename " +
						"\n\t\t is omitted then " + ICoreConstants.DEFAULT_XSL_STYLESHEET + " is used.");
		showMessage("  -html" + "\t\t " +
						"Create also an HTML version of the report. " +
						"This is only possible if -o" +
						"\n\t\t and -xsl are set too.");
		showMessage("  -no" + "\t\t " +
						"No output. That is, no file with a report will be created.");
	}
}
