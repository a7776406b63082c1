// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.UIManager;

/** Swing helpers, reached through the shared instance {@link #current()}. */
public class SwingUtil {

	private static final SwingUtil SOLE_INSTANCE = new SwingUtil();

	public static SwingUtil current() {
		return SOLE_INSTANCE;
	}

	/** Switches to the look and feel of the system; a failure keeps the current one. */
	public void setSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// keep the current look and feel
		}
	}

	/** Gives the window the size and places it in the middle of the screen. */
	public void centerFrame(Window window, int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setBounds((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}
}
