/*
 * Runs assertion commands inside a SettingsFile adapter over a small properties file and checks
 * the assertion count and the ids of the reported failures and errors. The check helper writes the
 * file, sets myvar and wraps the given XML, so each test lists only its assertions. The expected
 * id lists follow the order of the assertions in that XML. Between them the tests tie each command
 * to its failure id, e.g. FAIL0001 for AssertEquals and FAIL0006 for AssertExistence.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.landemex.configchecker.global.ExecutionContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The assertion commands and their common options, on a properties file.
 */
public class AssertionsTest extends TestSupport {

	/** Runs the assertions inside a SettingsFile adapter on a properties file. */
	private ExecutionContext check(String assertions) throws Exception {
		// n=10 lets the numeric tests compare 10 with 9 and 11, s=abc serves the textual ones, and
		// blank= is a key that exists with an empty value.
		String props = write("n.properties", "n=10\ns=abc\nlist=a;b;c\nv=v2.5\nm1=x1\nm2=x2\nblank=\n");
		// myvar is set before the adapter opens, so element="^myvar" can test a variable instead
		// of a file key.
		return run("<Set name=\"myvar\" value=\"hello\"/><SettingsFile name=\"" + props + "\" type=\"properties\">"
				+ assertions + "</SettingsFile>");
	}

	@Test
	void comparisonsAreNumericForIntegersElseTextual() throws Exception {
		// As text, "10" sorts before "9", so the passing AssertGreater with 9 shows that integers
		// are compared as numbers; the s assertions compare abc with abd as text.
		ExecutionContext context = check("<AssertEquals element=\"n\">10</AssertEquals>"
				+ "<AssertGreater element=\"n\">9</AssertGreater><AssertGreater element=\"n\">10</AssertGreater>"
				+ "<AssertGreaterOrEqual element=\"n\">10</AssertGreaterOrEqual><AssertGreaterOrEqual element=\"n\">11</AssertGreaterOrEqual>"
				+ "<AssertLess element=\"n\">100</AssertLess><AssertLess element=\"n\">10</AssertLess>"
				+ "<AssertLessOrEqual element=\"n\">10</AssertLessOrEqual><AssertLessOrEqual element=\"n\">9</AssertLessOrEqual>"
				+ "<AssertLess element=\"s\">abd</AssertLess><AssertGreater element=\"s\">abd</AssertGreater>"
				+ "<AssertEquals element=\"n\">9</AssertEquals>");
		assertEquals(12, context.getAssertionCount());
		// Traced in order: Greater 10 fails as FAIL0003, GreaterOrEqual 11 as FAIL0005, Less 10 as
		// FAIL0002, LessOrEqual 9 as FAIL0004, Greater abd on abc as FAIL0003 and Equals 9 as
		// FAIL0001; the other six pass.
		assertEquals(List.of("FAIL0003", "FAIL0005", "FAIL0002", "FAIL0004", "FAIL0003", "FAIL0001"), ids(context, "Failure"));
	}

	@Test
	void existenceContainsAndOneOf() throws Exception {
		ExecutionContext context = check("<AssertExistence element=\"n\"/><AssertExistence element=\"none\"/>"
				+ "<AssertExistence element=\"blank\" emptyExists=\"no\"/><AssertExistence element=\"blank\" emptyExists=\"yes\"/>"
				+ "<AssertContains element=\"list\" separator=\";\">b</AssertContains>"
				+ "<AssertContains element=\"list\" separator=\";\">z</AssertContains>"
				+ "<AssertOneOf element=\"s\"><Value>abc</Value><Value>def</Value></AssertOneOf>"
				+ "<AssertOneOf element=\"s\"><ValueList separator=\"|\">x|abc</ValueList></AssertOneOf>"
				+ "<AssertOneOf element=\"s\"><Value>x</Value><ValueList>y, z</ValueList></AssertOneOf>");
		assertEquals(9, context.getAssertionCount());
		// The failures come from the missing key none, the empty value while emptyExists is no, z
		// not being in a;b;c (FAIL0009), and the last AssertOneOf, where neither x, y nor z equals
		// abc (FAIL0010).
		assertEquals(List.of("FAIL0006", "FAIL0006", "FAIL0009", "FAIL0010"), ids(context, "Failure"));
	}

	@Test
	void patternsMatchWithWildcardsAndDigits() throws Exception {
		ExecutionContext context = check("<AssertMatch element=\"v\">v#.#</AssertMatch><AssertMatch element=\"s\">a?c</AssertMatch>"
				+ "<AssertMatch element=\"s\">A*</AssertMatch><AssertMatch element=\"s\" case-sensitive=\"no\">A*</AssertMatch>"
				+ "<AssertMatch element=\"v\">v#.##</AssertMatch>"
				+ "<AssertMatchAll element=\"m*\"><Value>x*</Value><Value>??</Value></AssertMatchAll>"
				+ "<AssertMatchAll element=\"m*\"><Value>x1</Value></AssertMatchAll>"
				+ "<AssertMatchOneOf element=\"s\"><Value>z*</Value><Value>a*</Value></AssertMatchOneOf>"
				+ "<AssertMatchOneOf element=\"s\"><Value>z*</Value></AssertMatchOneOf>");
		// # stands for one digit, so v#.## fails on v2.5, and A* fails only while case is kept.
		// AssertMatchAll fails when x2 does not match x1 (FAIL0016), and AssertMatchOneOf fails
		// when abc matches no z* (FAIL0018).
		assertEquals(List.of("FAIL0008", "FAIL0008", "FAIL0016", "FAIL0018"), ids(context, "Failure"));
	}

	@Test
	void newLineOfATextFile() throws Exception {
		String text = write("crlf.txt", "a\r\nb\r\n");
		ExecutionContext context = run("<TextFile name=\"" + text + "\"><AssertNewLine element=\"EOL\" value=\"CRLF\"/>"
				+ "<AssertNewLine element=\"EOL\" value=\"LF\"/><AssertNewLine element=\"EOL\" value=\"XX\"/></TextFile>");
		// The file ends its lines with CRLF, so LF is a failure, while XX, which is not a known
		// line end, is an error instead.
		assertEquals(List.of("FAIL0011"), ids(context, "Failure"));
		assertEquals(List.of("SERR005"), ids(context, "Error"));
	}

	@Test
	void commonOptionsNegateRelaxAndRecord() throws Exception {
		ExecutionContext context = check("<AssertEquals element=\"n\" not=\"yes\">10</AssertEquals>"
				+ "<AssertEquals element=\"n\" not=\"yes\">11</AssertEquals>"
				+ "<AssertEquals element=\"s\">ABC</AssertEquals><AssertEquals element=\"s\" case-sensitive=\"no\">ABC</AssertEquals>"
				+ "<AssertEquals element=\"none\" optional=\"yes\">1</AssertEquals>"
				+ "<AssertEquals element=\"n\" resultVar=\"r1\">11</AssertEquals>"
				+ "<AssertEquals element=\"n\" resultVar=\"r2\" scope=\"global\">10</AssertEquals><ReportVariable name=\"r1\"/>"
				+ "<AssertEquals element=\"^myvar\">hello</AssertEquals><AssertEquals element=\"^myvar\">bye</AssertEquals>");
		// The four FAIL0001 are the negated 10 on n=10, ABC against abc with case kept, 11
		// recorded in r1, and ^myvar against bye; the optional missing key adds nothing.
		assertEquals(List.of("FAIL0001", "FAIL0001", "FAIL0001", "FAIL0001"), ids(context, "Failure"));
		// The fourth failure names the element as written, ^myvar, and not the variable's value.
		assertEquals(List.of("^myvar"), all(output(context), "Failure").subList(3, 4).stream()
				.map(f -> f.getAttribute("element")).toList());
		// r1 has no scope and is read from the report, while r2 has global scope and is read from
		// the context; the last assertion failed, so LAST_ASSERTION_RESULT is false.
		assertEquals("false", variable(context, "r1"));
		assertEquals("true", context.getVariable("r2"));
		assertEquals("false", context.getVariable("LAST_ASSERTION_RESULT"));
	}

	@Test
	void skipReportingHidesTheChosenResults() throws Exception {
		ExecutionContext context = check("<AssertEquals element=\"n\" skipReporting=\"failure\">11</AssertEquals>"
				+ "<AssertEquals element=\"n\" skipReporting=\"error\">12</AssertEquals>"
				+ "<AssertEquals element=\"n\" skipReporting=\"all\">13</AssertEquals>");
		// All three assertions fail, and only the one that skips errors keeps its failure in the
		// report. The regex drops everything up to the last space, which leaves the expected value
		// 12.
		assertEquals(List.of("12"), all(output(context), "Failure").stream()
				.map(f -> f.getText().replaceAll(".* ", "")).toList());
	}

	@Test
	void assertionsNeedAnAdapterAndAdaptersDoNotNest() throws Exception {
		String props = write("n.properties", "n=1\n");
		ExecutionContext context = run("<ForEach values=\"1\"><AssertEquals element=\"n\">1</AssertEquals></ForEach>"
				+ "<SettingsFile name=\"" + props + "\" type=\"properties\"><FileSystem/></SettingsFile>");
		// An assertion outside any adapter gives SERR010 and an adapter nested in another gives
		// SERR007; neither counts as an assertion.
		assertEquals(List.of("SERR010", "SERR007"), ids(context, "Error"));
		assertEquals(0, context.getAssertionCount());
	}
}
