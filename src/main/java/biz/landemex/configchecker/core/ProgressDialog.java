package biz.landemex.configchecker.core;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.pf.file.FileFinder;
import org.pf.swing.SwingUtil;

/**
 * A very simple progress dialog with a progress bar and three status lines.
 */
public class ProgressDialog implements ProgressMonitor, ActionListener {

	// ========================================================================
	// Static Data
	// ========================================================================

	private static final int WINDOW_WIDTH = 500;
	/**
	 * The frame is centered with this fixed size in pixels.
	 */
	private static final int WINDOW_HEIGHT = 150;

	/**
	 * Links the Cancel button to actionPerformed through its action command.
	 */
	private static final String ACTION_CANCEL = "actCancel";
	
	/**
	 * A name, that represents the directory where the images are located
	 * a classpath elements.
	 */
	private static final String ICONS_DIR = "biz/landemex/configchecker/images/";

	// ========================================================================
	// Instance Data
	// ========================================================================

	private JFrame frame = null;
	protected JFrame getFrame(){
		return frame;
	}
	protected void setFrame(JFrame newValue){
		frame = newValue;	
	}

	private JLabel label1 = null;
	protected JLabel getLabel1(){
		return label1;
	}
	protected void setLabel1(JLabel newValue){
		label1 = newValue;
	}

	private JLabel label2 = null;
	protected JLabel getLabel2(){
		return label2;
	}
	protected void setLabel2(JLabel newValue){
		label2 = newValue;
	}

	private JLabel label3 = null;
	protected JLabel getLabel3(){
		return label3;
	}
	protected void setLabel3(JLabel newValue){
		label3 = newValue;
	}

	private JProgressBar progressBar = null;
    protected JProgressBar getProgressBar(){
		return progressBar;
	}
	protected void setProgressBar(JProgressBar newValue){
		progressBar = newValue;
	}

	private String level1Text = "";
    protected String getLevel1Text(){
		return level1Text;
	}
	protected void setLevel1Text(String newValue){
		level1Text = newValue;
	}

	private String level2Text = "";
	protected String getLevel2Text(){
		return level2Text;
	}
	protected void setLevel2Text(String newValue){
		level2Text = newValue;
	}

	private String level3Text = "";
	protected String getLevel3Text(){
		return level3Text;
	}
	protected void setLevel3Text(String newValue){
		level3Text = newValue;
	}

   	private int percent = 0;
	protected int getPercent(){
		return percent;
	}
	protected void setPercent(int newValue){
		percent = newValue;	
	}

	/**
	 * The Cancel button sets this on the Swing event thread while showProgress reads it on the
	 * worker thread; volatile makes the change visible there.
	 */
	private volatile boolean continueWork = true;
	protected boolean getContinueWork(){
		return continueWork;
	}
	protected void setContinueWork(boolean newValue){
		continueWork = newValue;
	}

	/**
	 * 0 or less disables the delay. Otherwise each showProgress call sleeps this many
	 * milliseconds.
	 */
	private long delayMs = 0;
   	protected long getDelayMs(){
		return delayMs;
	}
	public void setDelayMs(long newValue){
		delayMs = newValue;
	}

	// ========================================================================
	// Constructors
	// ========================================================================

	public ProgressDialog(String title) {
		buildView(title);
	}

	// ========================================================================
	// Methods
	// ========================================================================

	/**
	 * Starts the progress monitoring.
	 */
	public void start() {
		getFrame().setVisible(true);
	}

	/**
	 * Terminates the progress monitoring.
	 */
    public void terminate() {
		getFrame().dispose();
	}

	/**
	 * Show the current progress state with the three status lines and the progress bar.
	 * If text for a status line is <code>null</code>, then the texts will not be changed.
	 * Progress state must be in the range of 0 .. 100.
	 * If the state is out of the valid range, then the progress bar will not be changed.
	 *
	 * @param subject1 status text 1 (first level) 
	 * @param subject2 status text 2 (second level)
	 * @param subject3 status text 3 (third level)
	 * @param percentage the progress state in percent (0 .. 100)
 	 * @return true, if the progress can continue, false if it has been cancelled
	 */
   	public boolean showProgress(String subject1, String subject2, String subject3, int percentage){
		// The frame is shown lazily on the first progress call if it is not already showing.
		if (!getFrame().isShowing()){
			start();
		}

		// Values outside 0..100, such as -1 or 150, leave the bar unchanged; null texts leave
		// their line unchanged.
		if (percentage >= 0 && percentage <= 100) {
			getProgressBar().setValue(percentage);
		}
        
		if (subject1 != null) {
			getLabel1().setText(subject1);
		}
		if (subject2 != null) {
			getLabel2().setText(subject2);
		}
		if (subject3 != null) {
			getLabel3().setText(subject3);
		}

		// introduce artificial execution delays
		if (delayMs > 0 && getContinueWork()){
			try {
				// No sleep happens after Cancel. An interrupt is swallowed, and Thread.sleep
				// clears the thread's interrupt flag when it throws.
				Thread.sleep(delayMs);
			}
			catch (InterruptedException e){
			}
		}

		// Once Cancel is pressed this stays false; nothing in this class sets it back to true.
		return getContinueWork();
	}

	/**
	 * Receives action events.
	 */
    public void actionPerformed(ActionEvent e){
		// check for source of events
		if (ACTION_CANCEL.equals(e.getActionCommand())){
			// sign that processing should be cancelled
			setContinueWork(false);
		}
	}

	/**
	 * This method initializes the user interface.
	 */
	protected void buildView(String title) {
		// set look and feel of the dialog
		swing().setSystemLookAndFeel();

		// create a new window
		JFrame window = new JFrame(title); 
		this.setFrame(window);
		swing().centerFrame(window, WINDOW_WIDTH, WINDOW_HEIGHT);
		
	   	// set icon at the program window
		ImageIcon icon = createIcon("configchecker.gif");
		// A missing icon file is tolerated, and the window keeps its default icon.
		if (icon != null){
			window.setIconImage(icon.getImage());
		}

		// create and place the progress bar at the top
		JProgressBar	bar = new JProgressBar(0, 100);
		this.setProgressBar(bar);	
		bar.setStringPainted(false); // no percentage text on the bar
		window.getContentPane().add(bar, BorderLayout.NORTH);

		// create and place labels in the center
		JPanel panel = new JPanel(new GridLayout(0, 1));
		// GridLayout(0, 1) stacks the three status labels in a single column, top to bottom in
		// level order.
		JLabel label = new JLabel();
		this.setLabel1(label);
	   	panel.add(label);
		label = new JLabel();
		this.setLabel2(label);
		panel.add(label);
		label = new JLabel();
		this.setLabel3(label);
		panel.add(label);
      	window.getContentPane().add(panel, BorderLayout.CENTER);
		
		// create and place a cancel button at the bottom
		panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton button = new JButton("Cancel");
		button.setSize(100, 20);
		button.setActionCommand(ACTION_CANCEL);
		button.addActionListener(this);
		panel.add(button);
		window.getContentPane().add(panel, BorderLayout.SOUTH);
	}

	/**
	 * Creates an icon from a file.
	 * The file must be located somewhere in the classpath.
	 *
	 * @param filename the name of the image file
	 * @return the icon to used by an object and <code>null</code>, if the image could not be created
	 */
	protected ImageIcon createIcon(String filename) {
		URL	url = null;
		String filePath = null;
		
		// start going down from a fixed directory
		filePath = ICONS_DIR + filename;
		// Null when the image is not found on the classpath; the caller then uses no icon.
		url = FileFinder.locateFileOnClasspath(filePath);
		
		if (url == null) {
			return null;
		}

		return new ImageIcon(url);
	}

	protected SwingUtil swing(){
		return SwingUtil.current();
	}
}
