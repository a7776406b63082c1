package biz.landemex.configchecker.global;

/**
 * Problem on data source connection handling.
 */
public class DataSourceConnectionException extends ConfigCheckerException 
{
	
    /**
     * @param message A message.
     */
    public DataSourceConnectionException(String id, String message) 
    {
        // The id comes first, as in all ConfigCheckerException subclasses. Callers that catch
        // ConfigCheckerException also catch this one.
        super(id, message);
    }
    
    /**
     * @param message A message.
	 * @param cause The exception that caused the exception instance to be created.
     */
    public DataSourceConnectionException(String id, String message, Throwable cause) 
    {
        super(id, message, cause);
    }
    
    /**
	 * @param cause The exception that caused the exception instance to be created.
     */
    public DataSourceConnectionException(String id, Throwable cause) 
    {
        super(id, cause);
    }
    
    
} // End class DataSourceConnectionException
