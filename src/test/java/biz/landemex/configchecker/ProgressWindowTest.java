/*
 * Tests the progress window that appears when a run is not quiet. In the first test a second
 * thread plays the user: it waits for the titled frame, reads its labels and clicks Cancel on the
 * event thread, while the main thread runs slowed-down instructions. The test then checks that the
 * labels showed the instruction file, the settings file and the element, that the run stopped
 * early, and that the window is gone. The quiet test checks that -q opens no window and that all
 * forty assertions run.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.landemex.configchecker.global.ExecutionContext;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The progress window shown while instructions run, and its Cancel button.
 */
public class ProgressWindowTest extends TestSupport {

	private static final String TITLE = "ConfigChecker V2.2.0";

	/** Forty adapter runs with one assertion each, every step slowed by the -delay option. */
	private String slowInstructions() throws Exception {
		String props = write("app.properties", "a=1\n");
		// Forty copies of "x" make the ForEach run its body forty times, and each pass makes one
		// assertion.
		return instructions("<ForEach name=\"n\" values=\"" + String.join(",", java.util.Collections.nCopies(40, "x"))
				+ "\"><SettingsFile name=\"" + props + "\" type=\"properties\">"
				+ "<AssertEquals element=\"a\">1</AssertEquals></SettingsFile></ForEach>");
	}

	@Test
	void windowShowsProgressAndCancelStopsTheRun() throws Exception {
		String file = slowInstructions();
		AtomicReference<List<String>> lines = new AtomicReference<List<String>>();
		Thread user = new Thread(() -> {
			try {
				JFrame frame = (JFrame) waitForWindow(w -> w instanceof JFrame && TITLE.equals(((JFrame) w).getTitle()));
				// The half-second pause gives the run time to fill the labels before they are
				// read.
				Thread.sleep(500);
				// The labels are read and Cancel is clicked on the event dispatch thread.
				// invokeAndWait returns only after both are done.
				SwingUtilities.invokeAndWait(() -> {
					lines.set(find(frame, JLabel.class, l -> true).stream().map(JLabel::getText).toList());
					find(frame, JButton.class, b -> "Cancel".equals(b.getText())).get(0).doClick();
				});
			} catch (Exception e) {
				// If this thread fails, lines stays null and the assertNotNull below fails the
				// test.
				throw new IllegalStateException(e);
			}
		});
		user.start();
		// The 100 ms delay on every step keeps the forty assertions running long enough for Cancel
		// to arrive.
		ExecutionContext context = new ConfigChecker().executeWith("-no", "-delay", "100", "-i", file);
		// The timeout keeps the test from hanging if the user thread never finishes.
		user.join(10000);
		assertNotNull(lines.get(), "no progress window");
		assertEquals(file, lines.get().get(0));
		assertTrue(lines.get().get(1).endsWith("app.properties"), lines.get().toString());
		assertEquals("a", lines.get().get(2));
		assertTrue(context.isCancelled());
		// Cancel stops the run partway, so fewer than half of the forty assertions are counted.
		assertTrue(context.getAssertionCount() > 0 && context.getAssertionCount() < 20, "" + context.getAssertionCount());
		assertFalse(Arrays.stream(Frame.getFrames()).anyMatch(f -> TITLE.equals(f.getTitle()) && f.isShowing()));
	}

	@Test
	void quietRunShowsNoWindow() throws Exception {
		String file = slowInstructions();
		// Frames left over from other tests may still exist, so the count before the run is
		// compared rather than zero.
		long before = Arrays.stream(Frame.getFrames()).filter(f -> TITLE.equals(f.getTitle())).count();
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-i", file);
		assertEquals(40, context.getAssertionCount());
		assertEquals(before, Arrays.stream(Frame.getFrames()).filter(f -> TITLE.equals(f.getTitle())).count());
	}
}
