package biz.landemex.configchecker.global;

/**
 * Class <code>FetchResult</code> describes the result of a fetch operation, 
 * typically the transfer of data from a data source.
 * 
 */
public class FetchResult {
    // 
    // CONSTANTS
    // 
    
    public static final FetchResult INVALID_RESULT = new FetchResult(true);
    
    // Array of no values with size zero
    private static final Object[] EMPTY_ARRAY = new Object[0];
    //
    // MEMBERS
    //
    // found values
    private Object[]    foundValues = EMPTY_ARRAY;
    /**
     * Get found values.
     * 
     * @return found values
     */
    public Object[] getFoundValues() {
        return foundValues;
    }
    /**
     * Set new found value.
     * 
     * @param newValue the new value to be set
     */
    public void setFoundValues(Object[]  newValue) {
        // Null is accepted; hasFoundData() treats it like an empty array.
        foundValues = newValue;
    }
    /**
     * Set value as found.
     * 
     * @param value value to be set
     */
    public void setFoundValue(Object value) {
        // Always a one-element array, so even a null value counts as found data.
        setFoundValues(new Object[] {value});
    }
    // error occurred
    private boolean     errorOccurred = false;
    /**
     * Check if error has occurred during fetch operation.
     * 
     * @return true if error occurred, otherwise false
     */
    public boolean getErrorOccurred() {
        return errorOccurred;
    }
    /**
     * Set occurrence of an error during fetch operation .
     * 
     * @param newValue the error indicator to be set
     */
    public void setErrorOccurred(boolean  newValue) {
        errorOccurred = newValue;
    }
    // exception
    private Exception exception = null;
    /**
     * Get the exception that occurred during fetch operation.
     * 
     * @return exception or null if no exception has been set
     */
    public Exception getException() {
        return exception;
    }
    /**
     * Set exception that occurred during fetch operation.
     * 
     * @param newValue the exception to be set
     */
    public void setException(Exception newValue) {
        exception = newValue;
    }
    /**
     * Check for occurrence of exception during fetch operation.
     * 
     * @return true if an exception has occurred, otherwise false
     */
    public boolean hasException() {
        if (getException() != null)
            return true;
        return false;
    }
    
    //
    //  P U B L I C   c l a s s   M E T H O D S
    //
    /**
     * Public constructor.
     */
    public FetchResult() {
        // nothing here
    }
    /**
     * Public constructor with exception.
     * 
     * @param exception exception
     */
    public FetchResult(Exception exception) {
        setException(exception);
    }
    /**
     * Private constructor to set validity state.
     * 
     * @param invalid true if invalid result, otherwise false
     */
    private FetchResult(boolean invalid) {
        // Used only for INVALID_RESULT, a shared instance with the error flag set and no found
        // values.
        setErrorOccurred(invalid);
    }
    /**
     * Check if data have been found during fetch operation.
     * 
     * @return true if data have been found, otherwise false
     */
    public boolean hasFoundData() {
        // Found data and validity are independent: a valid result may be empty, and an invalid one
        // may still hold values.
        if (getFoundValues() != null
        &&  getFoundValues().length > 0) 
            return true;
        return false;
    }
    /**
     * Check if the fetch result is valid. To be valid no errors and
     * exceptions are allowed. Note, that a valid result does not necessarily
     * contain any data. A count operation can either be successful and return
     * 0 as number of rows consider as number of elements. A file operation does 
     * not require any data to consider it valid. A simple XPath expression 
     * can also return an empty set when it is successfully applied to the top
     * node in document.
     * 
     * @return true if valid, otherwise false
     */
    public boolean isValid() {
        // Either an exception or the error flag makes a result invalid. FetchResult(null) stays
        // valid.
        if (!hasException() && !getErrorOccurred())
            return true;
        return false;
    }
}
