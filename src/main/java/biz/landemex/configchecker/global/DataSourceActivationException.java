package biz.landemex.configchecker.global;

/**
 * Checked exception tagged with an id. Callers that catch ConfigCheckerException also catch this
 * one.
 */
public class DataSourceActivationException extends ConfigCheckerException 
{
	
    /**
     * @param message A message.
     */
    public DataSourceActivationException(String id, String message) 
    {
        super(id, message);
    }
    
    /**
     * @param message A message.
	 * @param cause The exception that caused the exception instance to be created.
     */
    public DataSourceActivationException(String id, String message, Throwable cause) 
    {
        super(id, message, cause);
    }
    
    /**
	 * @param cause The exception that caused the exception instance to be created.
     */
    public DataSourceActivationException(String id, Throwable cause) 
    {
        super(id, cause);
    }
    
    
} // End class DataSourceActivationException
