package biz.landemex.configchecker.global;

/**
 * Class <code>InitializationException</code> describes an application 
 * exception during initialization.
 */
public class InitializationException extends ConfigCheckerException {
    
    //
    // P U B L I C  C L A S S   M E T H O D S
    //
    /**
     * Public constructor.
     * 
     * @param exceptionId exception ID
     * @param message textual description of this exception
     */
    public InitializationException(String exceptionId, String message) {
        // Thrown when a plugin registry cannot be loaded. ExecutionContext records it as the last
        // exception and sets RC_NO_EXECUTION.
        super(exceptionId, message);
    }
    /**
     * Public constructor.
     * 
     * @param exceptionId exception ID
     * @param message textual description of this exception
     * @param cause previous exception cause
     */
    public InitializationException(String exceptionId, String message, Throwable cause) {
        super(exceptionId, message, cause);
    }
    /**
     * Public constructor without local message.
     * 
     * @param exceptionId exception ID
     * @param cause previous exception cause
     */
    public InitializationException(String exceptionId, Throwable cause) {
        super(exceptionId, cause);
    }
}
