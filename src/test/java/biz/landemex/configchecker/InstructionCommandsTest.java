/*
 * Each test passes a small instruction body to run, which places it in the Instructions root,
 * executes it quietly and returns the ExecutionContext. The test then reads the report's Output
 * element through texts, ids or variable, and compares the Variable texts or Error msgids in
 * document order, or reads values straight from the context. Because the order is compared, the
 * expected lists follow the order of the commands in the body.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.landemex.configchecker.global.ExecutionContext;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pf.six.Element;

/**
 * The instruction file's own commands: Set, SetFromFile, ReportVariable, ForEach, ForFiles, Include
 * and ReportBlock.
 */
public class InstructionCommandsTest extends TestSupport {

	@Test
	void variablesAreSetLoadedAndReported() throws Exception {
		// The file value k2 refers to k1, and the later assertion shows that it stays the literal
		// "${k1}" instead of being expanded.
		String vars = write("vars.properties", "k1=v1\nk2=${k1}\n");
		// b is set to x first, so its asDefault Set leaves it at x. c has no value yet, so
		// asDefault gives it dflt. The global Set is checked through context.getVariable, not
		// through the report.
		ExecutionContext context = run("<Set name=\"a\">text</Set><Set name=\"b\" value=\"x\"/>"
				+ "<Set name=\"b\" asDefault=\"yes\" value=\"ignored\"/><Set name=\"c\" asDefault=\"yes\" value=\"dflt\"/>"
				+ "<Set name=\"g\" scope=\"global\" value=\"global\"/><Set name=\"empty\"/>"
				+ "<SetFromFile file=\"" + vars + "\"/>"
				+ "<ReportVariable name=\"a\"/><ReportVariable name=\"b\"/><ReportVariable name=\"c\"/>"
				+ "<ReportVariable name=\"k2\"/><ReportVariable name=\"empty\"/>");
		// Only the first four are compared, because the fifth ReportVariable is for "empty", which
		// has no text to check.
		assertEquals(List.of("text", "x", "dflt", "${k1}"), texts(context, "Variable").subList(0, 4));
		assertNull(variable(context, "empty"));
		assertEquals("global", context.getVariable("g"));
		assertEquals(0, context.getErrorCount());
	}

	@Test
	void variableCommandsReportTheirMistakes() throws Exception {
		// The order here matches the expected ids below: a missing file, a SetFromFile without
		// file, an unknown name, a nameless ReportVariable, a nameless Set, then an unresolvable
		// placeholder.
		ExecutionContext context = run("<SetFromFile file=\"" + path("missing.properties") + "\"/><SetFromFile/>"
				+ "<ReportVariable name=\"unknown\"/><ReportVariable/><Set value=\"x\"/><Set name=\"u\">${nothing}</Set>");
		assertEquals(List.of("SERR026", "SERR001", "SERR002", "SERR001", "SERR001", "SERR003"), ids(context, "Error"));
		// An unresolvable placeholder is reported as SERR003, but the Set still stores its text
		// unchanged.
		assertEquals("${nothing}", context.getVariable("u"));
	}

	@Test
	void placeholdersResolveVariablesSystemPropertiesAndPredefinedNames() throws Exception {
		// Both ${a} and {a} resolve to A. LAST_ASSERTION_RESULT is true even though no assertion
		// has run yet.
		ExecutionContext context = run("<Set name=\"a\">A</Set>"
				+ "<Set name=\"all\">${a}|{a}|${user.home}|${OS_FAMILY}|${CONFIGCHECKER_VERSION}|${LAST_ASSERTION_RESULT}</Set>"
				+ "<Set name=\"dir\" value=\"${INSTRUCTION_DIR}\"/><Set name=\"text\">{not a name} $x</Set>"
				+ "<ReportVariable name=\"all\"/><ReportVariable name=\"dir\"/><ReportVariable name=\"text\"/>");
		// OS_FAMILY is read from the context because its value depends on the machine running the
		// test.
		String osFamily = context.getVariable("OS_FAMILY");
		assertTrue(List.of("unix", "windows", "mac").contains(osFamily), osFamily);
		assertEquals("A|A|" + System.getProperty("user.home") + "|" + osFamily + "|2.2.0|true", variable(context, "all"));
		// path("") is the temporary folder itself with '/' separators, which is where the
		// instruction file lies.
		assertEquals(path(""), variable(context, "dir"));
		// Text that is no valid name inside braces, and a $ without braces, stay unchanged.
		assertEquals("{not a name} $x", variable(context, "text"));
	}

	@Test
	void forEachRunsItsChildrenOncePerValue() throws Exception {
		// The blanks in "a, b ,c" are trimmed from each value. The second loop has no name, so
		// each value is found under _EACH_.
		ExecutionContext context = run("<ForEach name=\"v\" values=\"a, b ,c\" separator=\",\"><ReportVariable name=\"v\"/></ForEach>"
				+ "<ForEach values=\"x;y\" separator=\";\"><ReportVariable name=\"_EACH_\"/></ForEach>");
		assertEquals(List.of("a", "b", "c", "x", "y"), texts(context, "Variable"));
		assertEquals(0, context.getErrorCount());
	}

	@Test
	void forEachReportsEmptyNameAndSeparatorAndUsesTheDefaults() throws Exception {
		// An empty name and an empty separator each give SERR005, yet the loop still runs: it uses
		// _EACH_ and splits p,q at the comma.
		ExecutionContext context = run("<ForEach name=\"\" separator=\"\" values=\"p,q\"><ReportVariable name=\"_EACH_\"/></ForEach>");
		assertEquals(List.of("SERR005", "SERR005"), ids(context, "Error"));
		assertEquals(List.of("p", "q"), texts(context, "Variable"));
	}

	@Test
	void forFilesRunsItsChildrenForEachMatchingFile() throws Exception {
		for (String name : List.of("d/a.properties", "d/b.ini", "d/c.txt", "d/sub/e.properties", "d/sub2/f.ini", "d/x1.log",
				"d/x12.log", "d/xa.log")) {
			write(name, "");
		}
		String start = path("d");
		// The first loop is recursive with ';' between its patterns. The second is flat with a
		// blank between them. The third treats '#' as one digit, so x1.log matches but x12.log and
		// xa.log do not. The fourth looks only for directories.
		ExecutionContext context = run("<ForFiles dir=\"" + start + "\" pattern=\"*.properties;*.ini\" recursive=\"yes\">"
				+ "<ReportVariable name=\"_RELFILENAME_\"/><ReportVariable name=\"_RELDIRNAME_\"/></ForFiles>"
				+ "<ForFiles dir=\"" + start + "\" pattern=\"*.properties *.ini\"><ReportVariable name=\"_ABSFILENAME_\"/>"
				+ "<ReportVariable name=\"_ABSDIRNAME_\"/><ReportVariable name=\"_FILENAME_\"/><ReportVariable name=\"_DIRNAME_\"/>"
				+ "</ForFiles>"
				+ "<ForFiles dir=\"" + start + "\" pattern=\"x#.log\" digit=\"#\"><ReportVariable name=\"_FILENAME_\"/></ForFiles>"
				+ "<ForFiles dir=\"" + start + "\" pattern=\"sub*\" dirsOnly=\"yes\"><ReportVariable name=\"_FILENAME_\"/></ForFiles>");
		// Arrays.asList is used because the relative directory of a top-level file is null, and
		// List.of rejects null.
		assertEquals(Arrays.asList("a.properties", null, "b.ini", null, "sub/e.properties", "sub", "sub2/f.ini", "sub2",
				start + "/a.properties", start, "a.properties", start, start + "/b.ini", start, "b.ini", start,
				"x1.log", "sub", "sub2"), texts(context, "Variable"));
		assertEquals(0, context.getErrorCount());
	}

	@Test
	void forFilesWithoutPatternReportsEfil001() throws Exception {
		// A ForFiles without a pattern is reported as EFIL001.
		assertEquals(List.of("EFIL001"), ids(run("<ForFiles dir=\"" + path("") + "\"><Set name=\"a\">1</Set></ForFiles>"), "Error"));
	}

	@Test
	void includeRunsTheOtherFileInPlace() throws Exception {
		String other = write("other.xml", "<Instructions version=\"1\"><Set name=\"inc\">included</Set>"
				+ "<ReportVariable name=\"inc\"/></Instructions>");
		// "included" comes before "1", so the included commands run at the place of the Include.
		// The outer variable "before" keeps its value afterwards.
		ExecutionContext context = run("<Set name=\"before\">1</Set><Include>" + other + "</Include><ReportVariable name=\"before\"/>");
		assertEquals(List.of("included", "1"), texts(context, "Variable"));
	}

	@Test
	void includeConditionsDecideWhetherTheFileRuns() throws Exception {
		String marker = write("marker.xml", "<Instructions version=\"1\"><ReportVariable name=\"tag\"/></Instructions>");
		// With os=linux, mode=test and ver=1.7, entries 0, 2, 4, 5, 7 and 9 run. Entry 8 is
		// skipped because 1.7 is below 1.10 when the versions are compared part by part (7 < 10),
		// which a plain text comparison would get the other way round.
		String[] includes = {
			"if=\"os[linux]+mode[test]\"", "if=\"os[linux]+mode[prod]\"", "if=\"os[windows]|mode[test,prod]\"",
			"ifNot=\"mode[test]\"", "ifNot=\"no\"", "if=\"yes\"", "if=\"false\"",
			"sinceVersion=\"ver:1.5\" beforeVersion=\"ver:2.0\"", "sinceVersion=\"ver:1.10\"", "beforeVersion=\"ver:1.10\"",
			"if=\"os[lin*]\" ifNot=\"mode[test]\"" };
		StringBuilder body = new StringBuilder("<Set name=\"os\">linux</Set><Set name=\"mode\">test</Set><Set name=\"ver\">1.7</Set>");
		for (int i = 0; i < includes.length; i++) {
			// Setting tag to the index before each Include lets the marker file report which of
			// the Includes actually ran.
			body.append("<Set name=\"tag\">").append(i).append("</Set><Include ").append(includes[i]).append(">")
					.append(marker).append("</Include>");
		}
		assertEquals(List.of("0", "2", "4", "5", "7", "9"), texts(run(body.toString()), "Variable"));
	}

	@Test
	void includeReportsItsMistakes() throws Exception {
		ExecutionContext context = run("<Set name=\"ver\">1.0</Set><Include>" + path("missing.xml") + "</Include><Include/>"
				+ "<Include sinceVersion=\"nothing:1.5\">x.xml</Include><Include sinceVersion=\"ver\">x.xml</Include>"
				+ "<Include if=\"os[linux\">x.xml</Include>");
		// A missing file gives SERR018 and an empty Include gives SERR017. An unknown variable in
		// the version and a version without ':' both give SERR028. The unclosed bracket gives
		// SERR022.
		assertEquals(List.of("SERR018", "SERR017", "SERR028", "SERR028", "SERR022"), ids(context, "Error"));
	}

	@Test
	void reportBlockWrapsTheResultsOfItsChildren() throws Exception {
		ExecutionContext context = run("<Set name=\"mode\">test</Set>"
				+ "<ReportBlock id=\"b1\" label=\"First\" if=\"mode[test]\"><Set name=\"a\">1</Set><ReportVariable name=\"a\"/>"
				+ "<ReportBlock id=\"inner\"><ReportVariable name=\"mode\"/></ReportBlock></ReportBlock>"
				+ "<ReportBlock id=\"b2\" ifNot=\"mode[test]\"><ReportVariable name=\"a\"/></ReportBlock>"
				+ "<ReportBlock id=\"b3\" beforeVersion=\"CONFIGCHECKER_VERSION:3.0\"/>");
		// all searches recursively, so it finds b1, its inner block and b3. b2 is skipped because
		// mode is test.
		List<Element> blocks = all(output(context), "Block");
		assertEquals(3, blocks.size());
		Element first = blocks.get(0);
		assertEquals("First", first.getAttribute("label"));
		assertEquals("Variable", first.getChildren()[0].getName());
		// The second child of b1 is the inner block, and its Variable holds the value of mode.
		assertEquals("test", first.getChildren()[1].getChildren()[0].getText());
		// b3 has no children but still appears, because the version 2.2.0 lies before 3.0.
		assertEquals("b3", blocks.get(2).getAttribute("id"));
		// Output has exactly two direct children, b1 and b3, so the Set commands add nothing to
		// the report.
		assertTrue(output(context).getChildren().length == 2);
	}
}
