package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import biz.landemex.configchecker.global.ExecutionContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.io.TempDir;
import org.pf.six.Element;

/**
 * Writes input files into a temporary folder and runs the program on them the way a caller of
 * ConfigChecker does.
 */
public abstract class TestSupport {

	@TempDir
	protected Path dir;

	/** Writes the file below the temporary folder and returns its absolute path. */
	protected String write(String name, String content) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, content.getBytes(StandardCharsets.ISO_8859_1));
		return file.toString();
	}

	/** Returns the absolute path of a file below the temporary folder, with '/' separators. */
	protected String path(String name) {
		return dir.resolve(name).toString().replace(File.separatorChar, '/');
	}

	/** Writes an instruction file with the given body inside its root element. */
	protected String instructions(String body) throws IOException {
		return write("instructions.xml", "<Instructions version=\"1\">\n" + body + "\n</Instructions>\n");
	}

	/** Runs the instructions quietly, without writing a report, and returns the context. */
	protected ExecutionContext run(String body, String... moreArgs) throws IOException {
		String file = instructions(body);
		List<String> args = new ArrayList<String>(List.of("-q", "-no", "-i", file));
		args.addAll(List.of(moreArgs));
		ExecutionContext context = new ConfigChecker().executeWith(args.toArray(new String[0]));
		assertNotNull(context.getXmlReport(), "no report for: " + body);
		return context;
	}

	/** Returns the Output element of the report. */
	protected static Element output(ExecutionContext context) {
		return context.getXmlReport().findChildren("Output")[0];
	}

	/** Returns all elements with the tag below the given one, in document order. */
	protected static List<Element> all(Element root, String tag) {
		List<Element> found = new ArrayList<Element>();
		for (Element child : root.getChildren()) {
			if (child.getName().equals(tag)) {
				found.add(child);
			}
			found.addAll(all(child, tag));
		}
		return found;
	}

	/** Returns the texts of all elements with the tag below the Output element. */
	protected static List<String> texts(ExecutionContext context, String tag) {
		List<String> texts = new ArrayList<String>();
		for (Element element : all(output(context), tag)) {
			texts.add(element.getText());
		}
		return texts;
	}

	/** Returns the msgid attributes of the Error (or Failure) elements of the report. */
	protected static List<String> ids(ExecutionContext context, String tag) {
		List<String> ids = new ArrayList<String>();
		for (Element element : all(output(context), tag)) {
			ids.add(element.getAttribute("msgid"));
		}
		return ids;
	}

	/** Returns the values of the n-th CurrentValues element of the report. */
	protected static List<String> values(ExecutionContext context, int index) {
		List<String> values = new ArrayList<String>();
		for (Element value : all(output(context), "CurrentValues").get(index).getChildren()) {
			values.add(value.getText());
		}
		return values;
	}

	/** Returns the text of the report's Variable element with the name, or null. */
	protected static String variable(ExecutionContext context, String name) {
		for (Element element : all(output(context), "Variable")) {
			if (name.equals(element.getAttribute("name"))) {
				return element.getText();
			}
		}
		return null;
	}

	/** Waits up to ten seconds for a showing window that the test accepts. */
	protected static Window waitForWindow(Predicate<Window> test) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && test.test(window)) {
					return window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no such window");
	}

	/** Returns the components of the type below the container that the test accepts, in order. */
	protected static <T extends Component> List<T> find(Container container, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) {
				found.add(type.cast(component));
			} else if (component instanceof Container) {
				found.addAll(find((Container) component, type, test));
			}
		}
		return found;
	}
}
