package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.landemex.configchecker.global.ExecutionContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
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
				JFrame frame = waitForWindow();
				Thread.sleep(500);
				SwingUtilities.invokeAndWait(() -> {
					lines.set(labels(frame));
					find(frame, "Cancel").doClick();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		user.start();
		ExecutionContext context = new ConfigChecker().executeWith("-no", "-delay", "100", "-i", file);
		user.join(10000);
		assertNotNull(lines.get(), "no progress window");
		assertEquals(file, lines.get().get(0));
		assertTrue(lines.get().get(1).endsWith("app.properties"), lines.get().toString());
		assertEquals("a", lines.get().get(2));
		assertTrue(context.isCancelled());
		assertTrue(context.getAssertionCount() > 0 && context.getAssertionCount() < 20, "" + context.getAssertionCount());
		assertFalse(Arrays.stream(Frame.getFrames()).anyMatch(f -> TITLE.equals(f.getTitle()) && f.isShowing()));
	}

	@Test
	void quietRunShowsNoWindow() throws Exception {
		String file = slowInstructions();
		long before = Arrays.stream(Frame.getFrames()).filter(f -> TITLE.equals(f.getTitle())).count();
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-i", file);
		assertEquals(40, context.getAssertionCount());
		assertEquals(before, Arrays.stream(Frame.getFrames()).filter(f -> TITLE.equals(f.getTitle())).count());
	}

	private static JFrame waitForWindow() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (TITLE.equals(frame.getTitle()) && frame.isShowing()) {
					return (JFrame) frame;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no progress window");
	}

	private static List<String> labels(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel) {
				texts.add(((JLabel) component).getText());
			} else if (component instanceof Container) {
				texts.addAll(labels((Container) component));
			}
		}
		return texts;
	}

	private static JButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			if (component instanceof Container) {
				JButton found = find((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
