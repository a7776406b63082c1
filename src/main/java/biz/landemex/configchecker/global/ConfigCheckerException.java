package biz.landemex.configchecker.global;

/**
 * Checked exception that carries an id string, e.g. "AUTH001", along with the message.
 */
public class ConfigCheckerException extends Exception 
{
	// Exception id
	private String id = null;
	public String getId() { return id; }
	/**
	 * Protected, so only subclasses can replace the id after construction.
	 */
	protected void setId(String newValue) { id = newValue; }
	
	
	/**
	 * @param exceptionId The exception id.
	 * @param message A message.
	 */
	public ConfigCheckerException(String exceptionId, String message) 
	{
		super(message);
		setId(exceptionId);
	}
	
	/**
	 * @param exceptionId The exception id.
	 * @param message A message.
	 * @param cause The exception that caused the exception instance to be created.
	 */
	public ConfigCheckerException(String exceptionId, String message, Throwable cause) 
	{
		super(message, cause);
		setId(exceptionId);
	}
	
	/**
	 * @param exceptionId The exception id.
	 * @param cause The exception that caused the exception instance to be created.
	 */
	public ConfigCheckerException(String exceptionId, Throwable cause) 
	{
		// With no message given, the message becomes the cause's toString(), or null if the cause
		// is null.
		super(cause);
		setId(exceptionId);
	}
	

} // End class ConfigCheckerException
