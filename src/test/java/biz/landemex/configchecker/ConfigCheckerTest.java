/*
 * Drives ConfigChecker through its entry points: executeWith returns the ExecutionContext, execute
 * returns the return code, and main runs in a separate JVM. The tests check return codes, stop
 * ids, report contents and the files written beside the report. PASSING_AND_FAILING is a shared
 * SettingsFile block with one passing and one failing assertion, filled in with a properties path.
 * captureOut and captureErr redirect a standard stream around a call so that a test can read or
 * silence what the run prints; AuthenticationTest uses captureErr too.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.landemex.configchecker.global.ExecutionContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pf.six.Element;
import org.pf.six.XmlStreamReader;

/**
 * The command line options and the program's own jobs, run as a user or an embedding caller runs
 * them.
 */
public class ConfigCheckerTest extends TestSupport {

	/**
	 * Format template: %s takes a properties path, and with port=8080 the first AssertEquals
	 * passes and the second fails.
	 */
	private static final String PASSING_AND_FAILING = "<SettingsFile name=\"%s\" type=\"properties\">"
			+ "<AssertEquals element=\"port\">8080</AssertEquals>"
			+ "<AssertEquals element=\"port\">80</AssertEquals></SettingsFile>";

	@Test
	void exampleRunsWithItsCounts() {
		// examples/example.xml is expected to give five passing assertions, no errors, and port
		// reported as 8080.
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-i", "examples/example.xml");
		assertEquals(5, context.getAssertionCount());
		assertEquals(0, context.getFailureCount());
		assertEquals(0, context.getErrorCount());
		assertEquals(ExecutionContext.RC_OK, context.getReturnCode());
		assertEquals("8080", variable(context, "port"));
	}

	@Test
	void usageIsShownAndNothingRuns() {
		// No arguments, -?, and -help placed after other valid options each show the usage.
		String[][] calls = { {}, { "-?" }, { "-q", "-i", "x.xml", "-help" } };
		for (String[] args : calls) {
			String out = captureOut(() -> {
				// executeWith returns the shared NOOP context and execute gives RC_NO_EXECUTION,
				// so no instructions are run.
				assertSame(ExecutionContext.NOOP, new ConfigChecker().executeWith(args));
				assertEquals(ExecutionContext.RC_NO_EXECUTION, new ConfigChecker().execute(args));
			});
			assertTrue(out.contains("Usage: ConfigChecker -i <filename> [options]"), out);
		}
	}

	@Test
	void mainPrintsTheCountsAndExitsWithTheReturnCode() throws Exception {
		String file = instructions(String.format(PASSING_AND_FAILING, write("app.properties", "port=8080\n")));
		// main runs in its own process, started with this JVM's java binary and class path,
		// because its exit code carries the return code; redirectErrorStream merges both output
		// streams into out.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ConfigChecker.class.getName(), "-q", "-i", file)
				.redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		// Exit value 1 matches one failed assertion and no errors.
		assertEquals(1, process.waitFor(), out);
		assertTrue(out.contains("<Output assertions=\"2\" failures=\"1\" errors=\"0\">"), out);
		assertTrue(out.contains("Assertions: 2, Failures: 1, Errors: 0"), out);
		assertTrue(out.contains("ConfigChecker V2.2.0 finished with rc=1."), out);
	}

	@Test
	void returnCodeFollowsFailuresAndErrors() throws Exception {
		String props = write("app.properties", "port=8080\n");
		assertEquals(ExecutionContext.RC_OK, run("<SettingsFile name=\"" + props
				+ "\" type=\"properties\"><AssertEquals element=\"port\">8080</AssertEquals></SettingsFile>").getReturnCode());
		ExecutionContext failed = run(String.format(PASSING_AND_FAILING, props));
		assertEquals(ExecutionContext.RC_FAILURE, failed.getReturnCode());
		Element out = output(failed);
		assertEquals("2", out.getAttribute("assertions"));
		assertEquals("1", out.getAttribute("failures"));
		assertEquals("0", out.getAttribute("errors"));
		// A ReportVariable for an unknown name adds an error, and the return code becomes RC_ERROR
		// even though a failure is present too.
		assertEquals(ExecutionContext.RC_ERROR, run(String.format(PASSING_AND_FAILING, props)
				+ "<ReportVariable name=\"unknown\"/>").getReturnCode());
	}

	@Test
	void harmlessMistakesStopTheRunWithTheirIds() throws Exception {
		// Each call leaves out or spoils one part: no -i gives CONF001, a missing file XFIP006,
		// unclosed XML XFIP001, a wrong root XFIP002, no version XFIP003, version 2 XFIP004, and
		// the unknown command Echo XFIP005.
		assertStopsWith("CONF001", "-q");
		assertStopsWith("XFIP006", "-q", "-i", path("missing.xml"));
		assertStopsWith("XFIP001", "-q", "-i", write("broken.xml", "<Instructions version=\"1\">"));
		assertStopsWith("XFIP002", "-q", "-i", write("root.xml", "<Checks version=\"1\"/>"));
		assertStopsWith("XFIP003", "-q", "-i", write("noversion.xml", "<Instructions/>"));
		assertStopsWith("XFIP004", "-q", "-i", write("version.xml", "<Instructions version=\"2\"/>"));
		assertStopsWith("XFIP005", "-q", "-i", write("unknown.xml", "<Instructions version=\"1\"><Echo/></Instructions>"));
	}

	private void assertStopsWith(String id, String... args) {
		// A one-element array lets the lambda hand back the context, and the stop message goes to
		// the captured standard error.
		ExecutionContext[] context = new ExecutionContext[1];
		captureErr(() -> context[0] = new ConfigChecker().executeWith(args));
		assertEquals(ExecutionContext.RC_NO_EXECUTION, context[0].getReturnCode(), id);
		assertEquals(id, context[0].getLastException().getId());
		// A run stopped this way leaves the context invalid.
		assertFalse(context[0].isValid());
	}

	@Test
	void reportGoesToTheOutputFileOrNowhere() throws Exception {
		String file = instructions("<Set name=\"a\">1</Set><ReportVariable name=\"a\"/>");
		String report = path("report.xml");
		// With -o the report goes to the file and not to standard output.
		String out = captureOut(() -> new ConfigChecker().executeWith("-q", "-o", report, "-i", file));
		assertFalse(out.contains("<ConfigurationReport"), out);
		Element root = XmlStreamReader.readFrom(report);
		assertEquals("1", all(root, "Variable").get(0).getText());

		// -no prints nothing at all, and without -o or -no the report is printed to standard
		// output.
		out = captureOut(() -> new ConfigChecker().executeWith("-q", "-no", "-i", file));
		assertEquals("", out);
		out = captureOut(() -> new ConfigChecker().executeWith("-q", "-i", file));
		assertTrue(out.contains("<Variable name=\"a\">1</Variable>"), out);
	}

	@Test
	void reportLevelsChooseTheSections() throws Exception {
		String file = instructions("<Set name=\"a\">1</Set>");
		// -rm gives only Output, -rd and no option both give Header and Output, -re adds Input,
		// and -rf adds Plugins before Input.
		assertEquals(List.of("Output"), sections("-rm", file));
		assertEquals(List.of("Header", "Output"), sections("-rd", file));
		assertEquals(List.of("Header", "Output"), sections(null, file));
		assertEquals(List.of("Header", "Input", "Output"), sections("-re", file));
		assertEquals(List.of("Header", "Plugins", "Input", "Output"), sections("-rf", file));

		ExecutionContext full = new ConfigChecker().executeWith("-q", "-no", "-rf", "-i", file);
		Element header = full.getXmlReport().findChildren("Header")[0];
		// The Header keeps the arguments in the order given, joined by single spaces.
		assertEquals("-q -no -rf -i " + file, header.findChildren("Arguments")[0].getText());
		Element plugins = full.getXmlReport().findChildren("Plugins")[0];
		// The count of command plugins is fixed at 21, so adding or removing a command changes
		// this number.
		assertEquals(21, all(plugins.findChildren("Commands")[0], "Plugin").size());
		Element adapter = plugins.findChildren("DataSourceAdapters")[0].getChildren()[0];
		assertTrue(adapter.findChildren("Class")[0].getText().endsWith("DataSourceAdapter"));
		assertEquals("DataSourceAdapter", adapter.getAttribute("type"));
		assertTrue(adapter.findChildren("Vendor")[0].hasText() && adapter.findChildren("Version")[0].hasText());
		Element input = full.getXmlReport().findChildren("Input")[0];
		assertEquals(1, all(input, "SystemProperties").size());
		assertEquals("Instructions", input.getChildren()[2].getName());
		assertTrue(all(input.findChildren("Variables")[0], "Variable").stream()
				.anyMatch(v -> "a".equals(v.getAttribute("name")) && "1".equals(v.getText())));
	}

	private List<String> sections(String level, String file) {
		// A null level leaves the report level option out, which is how the default level is
		// tested.
		ExecutionContext context = level == null
				? new ConfigChecker().executeWith("-q", "-no", "-i", file)
				: new ConfigChecker().executeWith("-q", "-no", level, "-i", file);
		return context.getXmlReport().getChildren().length == 0 ? List.of()
				: java.util.Arrays.stream(context.getXmlReport().getChildren()).map(Element::getName).toList();
	}

	@Test
	void initialVariablesComeFromFilesAndTheCommandLine() throws Exception {
		String a = write("a.properties", "a=fromA\nb=fromA\n");
		String b = write("b.properties", "b=fromB\nc=fromB\n");
		// -v takes files joined by the platform path separator. The missing file in the middle is
		// skipped without an error, and b.properties, read after a.properties, overrides b.
		String files = a + File.pathSeparator + path("missing.properties") + File.pathSeparator + b;
		// ${c} and the bare {d} both take their values from -var, whose pairs are joined by the
		// same separator.
		ExecutionContext context = run("<Set name=\"all\">${a},${b},${c},{d}</Set><ReportVariable name=\"all\"/>",
				"-v", files, "-var", "c=cli" + File.pathSeparator + "d=D");
		assertEquals("fromA,fromB,cli,D", variable(context, "all"));
		assertEquals(0, context.getErrorCount());
	}

	@Test
	void stylesheetIsReferencedCopiedAndUsedForHtml() throws Exception {
		String file = instructions("<Set name=\"a\">x</Set><ReportVariable name=\"a\"/>");
		String report = path("out/report.xml");
		new File(report).getParentFile().mkdirs();
		// -xsl alone names the default stylesheet, which is copied beside the report, and -html
		// writes report.html from it.
		new ConfigChecker().executeWith("-q", "-xsl", "-html", "-o", report, "-i", file);
		String xml = Files.readString(new File(report).toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(xml.contains("<?xml-stylesheet type=\"text/xsl\" href=\"cocheck_default.xsl\"?>"), xml);
		assertTrue(new File(path("out/cocheck_default.xsl")).isFile());
		String html = Files.readString(new File(path("out/report.html")).toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(html.contains("<html>") && html.contains("Variable a = x"), html);

		// The stylesheet lies in a directory named own.xml and the HTML is expected as
		// own.xml/report.html, so the .xml in the directory name must stay untouched when the HTML
		// name is built. The stylesheet prints the assertion count, which is 0 here.
		write("own.xml/my.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><p>own <xsl:value-of select=\"//Output/@assertions\"/></p></xsl:template></xsl:stylesheet>");
		String ownReport = path("own.xml/report.xml");
		new ConfigChecker().executeWith("-q", "-xsl", "my.xsl", "-html", "-o", ownReport, "-i", file);
		assertTrue(Files.readString(new File(ownReport).toPath()).contains("href=\"my.xsl\""));
		assertTrue(Files.readString(new File(path("own.xml/report.html")).toPath()).contains("own 0"));
	}

	@Test
	void stylesheetWithoutOutputFileCopiesNothing() throws Exception {
		String file = instructions("<Set name=\"a\">x</Set>");
		// Without -o the report is printed, and it still carries the stylesheet reference.
		String out = captureOut(() -> assertEquals(ExecutionContext.RC_OK,
				new ConfigChecker().execute("-q", "-xsl", "-i", file)));
		assertTrue(out.contains("<?xml-stylesheet type=\"text/xsl\" href=\"cocheck_default.xsl\"?>"), out);
	}

	@Test
	void ownReportHandlerReceivesTheEvents() throws Exception {
		// EVENTS is static and outlives each run, so it is cleared first.
		RecordingReportHandler.EVENTS.clear();
		String props = write("app.properties", "port=8080\n");
		String file = instructions(String.format(PASSING_AND_FAILING, props));
		String out = captureOut(() -> new ConfigChecker().executeWith("-q", "-rt",
				RecordingReportHandler.class.getName(), "-i", file));
		assertEquals("", out);
		// The handler takes the place of the printed report. Both assertion events come before the
		// one failure event, followed by the section end and finish.
		assertEquals(List.of("start SettingsFile", "assertion ASS00001", "assertion ASS00002",
				"failure FAIL0001", "end SettingsFile", "finish"), RecordingReportHandler.EVENTS);

		ExecutionContext[] context = new ExecutionContext[1];
		// A handler class that cannot be loaded stops the run with CONF002.
		captureErr(() -> context[0] = new ConfigChecker().executeWith("-q", "-rt", "no.such.Handler", "-i", file));
		assertEquals("CONF002", context[0].getLastException().getId());
		assertEquals(ExecutionContext.RC_NO_EXECUTION, context[0].getReturnCode());
	}

	@Test
	void embeddingCallerGetsTheContextBack() throws Exception {
		String file = instructions(String.format(PASSING_AND_FAILING, write("app.properties", "port=8080\n")));
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-i", file);
		assertTrue(context.isValid());
		// Return code 1 is the failure code, matching the one failed assertion, and execute gives
		// the same value for the same arguments.
		assertEquals(1, context.getReturnCode());
		assertEquals(2, context.getAssertionCount());
		assertEquals(1, context.getFailureCount());
		assertEquals("ConfigurationReport", context.getXmlReport().getName());
		assertEquals(1, new ConfigChecker().execute("-q", "-no", "-i", file));
		// NOOP, which is returned when only the usage is shown, has no report.
		assertNull(ExecutionContext.NOOP.getXmlReport());
	}

	static String captureOut(Runnable action) {
		return capture(action, false);
	}

	static String captureErr(Runnable action) {
		return capture(action, true);
	}

	/** Runs the action and returns what it printed to standard output or standard error. */
	private static String capture(Runnable action, boolean err) {
		// The original stream is kept so that the finally block can restore it even when the
		// action throws.
		PrintStream original = err ? System.err : System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush puts everything printed into the buffer before the buffer is read.
		PrintStream stream = new PrintStream(buffer, true);
		if (err) {
			System.setErr(stream);
		} else {
			System.setOut(stream);
		}
		try {
			action.run();
		} finally {
			if (err) {
				System.setErr(original);
			} else {
				System.setOut(original);
			}
		}
		// The buffer is decoded with the platform default charset.
		return buffer.toString();
	}
}
