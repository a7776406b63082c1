package biz.landemex.configchecker.core;

/**
 * Can be used to show the progress of a currently processed task.
 */
public interface ProgressMonitor {

	// ========================================================================
	// Abstract Methods
	// ========================================================================

	/**
	 * Starts the progress monitoring.
	 */
	public void start();

	/**
	 * Terminates the progress monitoring.
	 */
	public void terminate();

	/**
	 * Show the current progress state with the three status lines and the progress bar.
	 * If text for a status line is <code>null</code>, then the texts will not be changed.
	 * Progress state must be in the range of 0 .. 100.
	 *
	 * @param subject1 status text 1 (first level) 
	 * @param subject2 status text 2 (second level)
	 * @param subject3 status text 3 (third level)
	 * @param percentage the progress state in percent (0 .. 100)
     * @return true, if the progress can continue, false otherwise
	 */
	public boolean showProgress(String subject1, String subject2, String subject3, int percentage);
}
