package biz.landemex.configchecker.core;

/**
 * Defines core constants used throughout the program.
 */
public interface ICoreConstants {

	// ========================================================================
	// Core Constants
	// ========================================================================

	/**
	 * The name of the program.
	 */
	public static final String PROG_NAME = "ConfigChecker";

	/**
	 * The short name of the program.
	 */
	public static final String PROG_SHORTNAME = "cocheck";

	/**
	 * The version number.
	 */
    public static final String PROG_VERSION = "2.2.0";
		
	/**
	 * The program signature.
	 */
   	public static final String PROG_SIGNATURE = PROG_NAME + " V" + PROG_VERSION;
	
	/**
	 * The vendor of the program.
	 */
	public static final String VENDOR = "Sample Software Co.";
	
	/**
	 * The copyright.
	 */
    public static final String COPYRIGHT = "Copyright (c) 2005-2014 by Sample Software Co. All rights reserved.";

	// ========================================================================
	// Command Names
	// ========================================================================

	/**
	 * The <code>CMD_INCLUDE</code> constant defines the name of the include
	 * command where more instructions are taken at the specified location.
	 */
	public static final String CMD_INCLUDE = "Include";

	/**
	 * The <code>CMD_SET_VARIABLE</code> constant defines the name of the
	 * assignment command.
	 */
	public static final String CMD_SET_VARIABLE = "Set";

	/**
	 * The <code>CMD_SET_VARIABLE_FROM</code> constant defines the name of the
	 * assignment command. This command assigns a variable to a value that is
	 * taken from another variable.
	 */
	public static final String CMD_SET_VARIABLE_FROM = "SetFrom";

  	/**
	 * The <code>CMD_SET_FROM_FILE</code> constant defines the name of the
	 * assignment command. This command assigns a variable to a value that is
	 * the content of a file.
	 */
	public static final String CMD_SET_FROM_FILE = "SetFromFile";

	/**
	 * The <code>CMD_REPORT_VARIABLE</code> constant defines the name of the
	 * command that adds variable and its value definitions to the report.
	 */
	public static final String CMD_REPORT_VARIABLE = "ReportVariable";

	/**
	 * The name of the loop command that is used to iterate over a set of values.
	 */
	public static final String CMD_FOR_EACH = "ForEach";

	/**
	 * The name of the loop command that is used to iterate files.
	 */
	public static final String CMD_FOR_FILES = "ForFiles";

 	/**
	 * The <code>CMD_REPORT_BLOCK</code> constant defines the nameof a command
	 * that can be used to add text blocks of arbitrary content into the report.
	 */
	public static final String CMD_REPORT_BLOCK = "ReportBlock";

	// ========================================================================
	// Variable Names
	// ========================================================================

	/**
	 * The <code>VAR_ASSERTION_RESULT</code> constant defines the name of
	 * the variable containing the summarized value of an assertion.
	 */
	public static final String VAR_ASSERTION_RESULT = "LAST_ASSERTION_RESULT";

 	/**
	 * The <code>VAR_INSTRUCTION_DIR</code> constant defines the name of
	 * the variable containing the full directory path of the current instruction file.
	 */
	public static final String VAR_INSTRUCTION_DIR = "INSTRUCTION_DIR";

 	/**
	 * The <code>VAR_OS_FAMILY</code> constant defines the name of the variable
	 * containing the current operating system family name.
	 */
	public static final String VAR_OS_FAMILY = "OS_FAMILY";

	/**
	 * The <code>VAR_CONFIGCHECKER_VERSION</code> constant defines the name of the variable
	 * containing the version number of ConfigChecker.
	 */
	public static final String VAR_CONFIGCHECKER_VERSION = "CONFIGCHECKER_VERSION";

	// ========================================================================
	// Constants
	// ========================================================================
	
	/**
	 * The name of the default xsl stylesheet.
	 */
	public static final String DEFAULT_XSL_STYLESHEET = "cocheck_default.xsl";
}
