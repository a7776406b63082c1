/*
 * Declares the shared string and boolean constants that the rest of the program reads: error and
 * failure IDs, the words accepted for boolean options, default values, attribute names and allowed
 * values for instruction XML elements, macro placeholders and predefined command tags. All fields
 * are implicitly public, static and final because they are declared in an interface, so
 * implementing or referencing classes use them without qualification or instances. Several IDs and
 * strings are built by concatenation, so changing a prefix or delimiter changes every constant
 * derived from it.
 */
package biz.landemex.configchecker.global;

/**
 * Interface <code>IGlobalConstants</code> declares global constants, such as
 * error IDs, failure IDs and instruction attribute names.
 */
public interface IGlobalConstants {
    //
    // CONSTANTS
    //

    // Standard Error (group SERR)
    /** Prefix of standard error IDs. */
    String STANDARD_ERR_PREFIX  = "SERR";
    /**
     * Each error ID joins the prefix with a three-digit suffix, for example "SERR" + "001" gives
     * "SERR001"; the suffixes run from 001 to 029 without gaps, so a new ID must take an unused
     * number to stay distinct.
     */
    String ERR_MISSING_ATTRIBUTE = STANDARD_ERR_PREFIX + "001";
    String ERR_VARIABLE_NOT_FOUND = STANDARD_ERR_PREFIX + "002";
    String ERR_REPLACE_VARIABLE = STANDARD_ERR_PREFIX + "003";
    String ERR_UNKNOWN_COMMAND = STANDARD_ERR_PREFIX + "004";
    String ERR_INVALID_ATTR_VALUE = STANDARD_ERR_PREFIX + "005";
    String ERR_INVALID_DATA_CONTAINER = STANDARD_ERR_PREFIX + "006";
    String ERR_NESTED_DATA_SOURCE = STANDARD_ERR_PREFIX + "007";
    String ERR_UNKNOWN_DSA  = STANDARD_ERR_PREFIX + "008";
    String ERR_DATA_IDENTIFICATION = STANDARD_ERR_PREFIX + "009";
    String ERR_NOT_INSIDE_DSA =  STANDARD_ERR_PREFIX + "010";
    String ERR_INVALID_DATA_TYPE =  STANDARD_ERR_PREFIX + "011";
    String ERR_NO_ENUM_VALUE = STANDARD_ERR_PREFIX + "012";
    String ERR_FETCHING_DATA = STANDARD_ERR_PREFIX + "013";
    String ERR_ELEMENT_NOT_FOUND = STANDARD_ERR_PREFIX + "014";
    String ERR_FILE_NOT_FOUND = STANDARD_ERR_PREFIX + "015";
    String ERR_INVALID_SYNTAX = STANDARD_ERR_PREFIX + "016";
    String ERR_NO_FILENAME = STANDARD_ERR_PREFIX + "017";
    String ERR_FETCH_INSTRUCTIONS = STANDARD_ERR_PREFIX + "018";
    String ERR_CANNOT_CONNECT = STANDARD_ERR_PREFIX + "019";
    String ERR_MISSING_EXPECTED_VALUE = STANDARD_ERR_PREFIX + "020";
    String ERR_INVALID_OBJECT_TYPE = STANDARD_ERR_PREFIX + "021";
    String ERR_INVALID_EXPRESSION = STANDARD_ERR_PREFIX + "022";
    String ERR_MISSING_FILTER = STANDARD_ERR_PREFIX + "023";
    String ERR_PARSING_RULE = STANDARD_ERR_PREFIX + "024";
    String ERR_INVALID_RULE_ATTR = STANDARD_ERR_PREFIX + "025";
    String ERR_VAR_FILE_NOT_FOUND = STANDARD_ERR_PREFIX + "026";
    String ERR_CANNOT_DISCONNECT = STANDARD_ERR_PREFIX + "027";
    String ERR_INVALID_VERSION_EXPRESSION = STANDARD_ERR_PREFIX + "028";
    String ERR_NO_PATTERN_VALUE = STANDARD_ERR_PREFIX + "029";
    // Standard Failure (group FAIL)
    /** Prefix of standard failure IDs. */
    String STANDARD_FAILURE_PREFIX = "FAIL";
    /**
     * Failure IDs use a four-digit suffix rather than the three digits of error IDs, so
     * FAILURE_NOT_EQUAL is "FAIL0001", and the two groups can never produce the same string.
     */
    String FAILURE_NOT_EQUAL = STANDARD_FAILURE_PREFIX + "0001";
    String FAILURE_NOT_LESS = STANDARD_FAILURE_PREFIX + "0002";
    String FAILURE_NOT_GREATER = STANDARD_FAILURE_PREFIX + "0003";
    String FAILURE_NOT_LESS_OR_EQUAL = STANDARD_FAILURE_PREFIX + "0004";
    String FAILURE_NOT_GREATER_OR_EQUAL = STANDARD_FAILURE_PREFIX + "0005";
    String FAILURE_ELEMENT_NOT_FOUND = STANDARD_FAILURE_PREFIX + "0006";
    String FAILURE_ELEMENT_EXISTS = STANDARD_FAILURE_PREFIX + "0007";
    String FAILURE_NOT_MATCHING = STANDARD_FAILURE_PREFIX + "0008";
    String FAILURE_NOT_IN_LIST = STANDARD_FAILURE_PREFIX + "0009";
    String FAILURE_NOT_IN_ENUM = STANDARD_FAILURE_PREFIX + "0010";
    String FAILURE_INVALID_NEWLINE = STANDARD_FAILURE_PREFIX + "0011";
    String FAILURE_MATCHING = STANDARD_FAILURE_PREFIX + "0012";
    String FAILURE_IN_LIST = STANDARD_FAILURE_PREFIX + "0013";
    String FAILURE_IN_ENUM = STANDARD_FAILURE_PREFIX + "0014";
    String FAILURE_MATCHES_SOME = STANDARD_FAILURE_PREFIX + "0015";
    String FAILURE_MATCHES_NOT_ALL = STANDARD_FAILURE_PREFIX + "0016";
    String FAILURE_IN_ENUM_PATTERNS = STANDARD_FAILURE_PREFIX + "0017";
    String FAILURE_NOT_IN_ENUM_PATTERNS = STANDARD_FAILURE_PREFIX + "0018";
    
    //
    // Instructions method parameter attributes
    //
    
    // options
    String[]      OPT_TRUE = {
                                "true",
                                "yes",
                                "on",
                                "1"
                            };
    
    /**
     * OPT_TRUE and OPT_FALSE list the spellings recognised for boolean option values; each word
     * appears in only one of the two arrays, and the pairs line up: "true"/"false", "yes"/"no",
     * "on"/"off", "1"/"0".
     */
    String[]      OPT_FALSE = {
                                "false",
                                "no",
                                "off",
                                "0"
                            };

    // other default values
    boolean DEFAULT_CASE_SENSITIVE = true;
    /**
     * A single comma, used wherever a list value has no explicit separator attribute.
     */
    String DEFAULT_VALUE_SEPARATOR = ",";
        

    // instruction root element
    String CCI_ROOT_TAG = "Instructions";
    // attributes
    String ATTRNAME_VERSION   = "version";
    String ATTRNAME_INSTRUCTION_ID = "id";
    // specific attributes 
    String ATTRNAME_VARNAME   = "name";
    String ATTRNAME_VARVALUE  = "value";
    String ATTRNAME_VARSCOPE  = "scope";
    String ATTRNAME_FILE_NAME = "file";
    String ATTRNAME_SEPARATOR = "separator";
    String ATTRNAME_DEFAULT_ONLY = "asDefault";
    /**
     * ATTRNAME_DSA_NAME and ATTRNAME_CONTAINER_NAME hold the same string "name" as
     * ATTRNAME_VARNAME, so the attribute value alone does not say which kind of name is meant; the
     * element it sits on does.
     */
    String ATTRNAME_DSA_NAME  = "name";
    String ATTRNAME_CONTAINER_NAME = "name";
    String ATTRNAME_DATA_TYPE = "type";
    String ATTRNAME_CASE_SENSITIVE = "case-sensitive";
    String ATTRNAME_ELEMENT_NAME = "element";
    String ATTRNAME_VARIABLE  = "variable";
    String ATTRNAME_DISPLAY_NAME = "label";
    String ATTRNAME_NOT       = "not";
    String ATTRNAME_EMPTY_EXISTS = "emptyExists";
    String ATTRNAME_FORMAT_PATTERN = "format";
    String ATTRNAME_OPTIONAL  = "optional";
    String ATTRNAME_DEFAULT   = "default";
    String ATTRNAME_OBJECT    = "object";
    String ATTRNAME_IF        = "if";
    String ATTRNAME_IF_NOT    = "ifNot";
    String ATTRNAME_RANGE     = "range";
    /**
     * Both version attributes are also gathered in VERSION_CHECKING_ATTRIBUTES, in the order
     * beforeVersion then sinceVersion.
     */
    String ATTRNAME_SINCE_VERSION = "sinceVersion";
    String ATTRNAME_BEFORE_VERSION = "beforeVersion";
    String ATTRNAME_RESULT_VARIABLE = "resultVar";
    String ATTRNAME_SKIP_REPORTING = "skipReporting";

    // values for ATTRNAME_VARSCOPE
    String VARSCOPE_GLOBAL = "global";
    /**
     * VARSCOPE_GLOBAL and VARSCOPE_LOCAL are the two values defined for the "scope" attribute.
     */
    String VARSCOPE_LOCAL = "local";
    
    // values for ATTRNAME_RANGE
    String RANGE_ALL = "all";
    /**
     * RANGE_ALL, RANGE_FIRST and RANGE_LAST are the three values defined for the "range"
     * attribute.
     */
    String RANGE_FIRST = "first";
    String RANGE_LAST = "last";

    // values for ATTRNAME_SKIP_REPORTING
    String REPORTING_ALL = "all";
    /**
     * REPORTING_ALL has the same text "all" as RANGE_ALL, so the two are told apart only by the
     * attribute they belong to.
     */
    String REPORTING_FAILURE = "failure";
    String REPORTING_ERROR = "error";

    // data container types
    String CONTAINER_TYPE_FILE  = "file";

    // client versions
    String CURRENT_INSTRUCTIONS_VERSION = "1";
    /**
     * The array holds exactly one entry, the current version "1", so an instruction version is
     * valid only if it equals that string.
     */
    String VALID_VERSIONS[] = { CURRENT_INSTRUCTIONS_VERSION };
    
    // special variables
    String VARIABLE_NAME_PREFIX = "^";

    // macro phrases
    // macro placeholders for variable elements
    String MPN_ELEMENT_NAME = "elementName";
    String MP_START_DELIMITER = "<";
    String MP_END_DELIMITER = ">";
    /**
     * The placeholder is the delimiters wrapped around the name, giving "<elementName>".
     */
    String MPH_ELEMENT_NAME = MP_START_DELIMITER + MPN_ELEMENT_NAME + MP_END_DELIMITER;
    
    // predefined command tags
    String PCT_ASSERTION = "AssertionCommand";
    /**
     * PCT_ASSERTION, PCT_REPORT, PCT_CONTROL and PCT_DATA_SOURCE_ADAPTER are the four predefined
     * command tags.
     */
    String PCT_REPORT = "ReportCommand";
    String PCT_CONTROL = "ControlCommand";
    String PCT_DATA_SOURCE_ADAPTER = "DataSourceAdapter";
    
    // version checking attributes
    String[]   VERSION_CHECKING_ATTRIBUTES = {ATTRNAME_BEFORE_VERSION, ATTRNAME_SINCE_VERSION};
}
