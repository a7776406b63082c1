package biz.landemex.configchecker.global;

/**
 * Problem with the program configuration.
 */
public class ConfigurationException extends ConfigCheckerException 
{
	
    /**
     * @param exceptionId The exception id.
	 * @param message A message.
     */
    public ConfigurationException(String exceptionId, String message) 
    {
        // Ids used with this class are CONF001 and CONF002 from Configuration.
        super(exceptionId, message);
    }
    
    /**
     * @param exceptionId The exception id.
	 * @param message A message.
	 * @param cause The exception that caused the exception instance to be created.
     */
    public ConfigurationException(String exceptionId, String message, Throwable cause) 
    {
        super(exceptionId, message, cause);
    }
    
    /**
     * @param exceptionId The exception id.
	 * @param cause The exception that caused the exception instance to be created.
     */
    public ConfigurationException(String exceptionId, Throwable cause) 
    {
        // With no message given, the message becomes the cause's toString().
        super(exceptionId, cause);
    }
    
    
} // End class ConfigurationException
