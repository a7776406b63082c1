/*
 * Runs ReportValue, SetFrom and a few assertions inside each data source adapter: FileSystem,
 * SettingsFile for properties, manifest and ini, TextFile, LdifFile, HttpdConfFile and
 * SettingsObject. The tests check the values reported and the error ids. The index given to values
 * counts the reported value lists in order, and a lookup that finds nothing adds no list, as the
 * ini test shows. The tests also show that a missing or bad piece in one command or adapter is
 * reported as an error and the run goes on.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.landemex.configchecker.global.ExecutionContext;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.pf.six.Element;
import org.pf.text.CommandLineArguments;

import com.sun.net.httpserver.HttpServer;

/**
 * The data source adapters, read with ReportValue and SetFrom, and their error paths.
 */
public class DataSourceAdaptersTest extends TestSupport {

	@Test
	void fileSystemGivesPathSizeDateAndName() throws Exception {
		String file = write("conf/app.properties", "0123456789");
		// A fixed modification time is set, and the expected strings format it with
		// SimpleDateFormat in the default time zone, so the test holds in any zone.
		new File(file).setLastModified(1700000000000L);
		ExecutionContext context = run("<FileSystem><AssertExistence element=\"" + file + "\"/>"
				+ "<ReportValue element=\"" + file + "|@size\"/><ReportValue element=\"" + file + "|@lastModified\"/>"
				+ "<ReportValue element=\"" + file + "|@lastModified\" format=\"yyyy\"/>"
				+ "<ReportValue element=\"" + file + "|@name\"/><ReportValue element=\"" + file + "\"/>"
				+ "<AssertExistence element=\"" + path("conf/missing") + "\"/></FileSystem>");
		// The file holds ten characters, so @size is 10; the default @lastModified format is
		// yyyy-MM-dd HH:mm, and the format attribute overrides it.
		assertEquals(List.of("10"), values(context, 0));
		assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L))), values(context, 1));
		assertEquals(List.of(new SimpleDateFormat("yyyy").format(new Date(1700000000000L))), values(context, 2));
		assertEquals(List.of("app.properties"), values(context, 3));
		assertEquals(List.of(file), values(context, 4));
		// Only the missing conf/missing path fails.
		assertEquals(List.of("FAIL0006"), ids(context, "Failure"));
		assertEquals("FileSystem", all(output(context), "Section").get(0).getAttribute("adapter"));
	}

	@Test
	void propertiesKeysArePatterns() throws Exception {
		String props = write("app.properties", "app.name=Shop\napp.port=8080\napp.empty=\nApp.Case=Upper\npath=C:\\\\temp\n");
		ExecutionContext context = run("<SettingsFile name=\"" + props + "\" type=\"properties\">"
				+ "<ReportValue element=\"app.*\"/><ReportValue element=\"app.*\" emptyExists=\"yes\"/><ReportValue element=\"path\"/>"
				+ "</SettingsFile><SettingsFile name=\"" + props + "\" type=\"properties\" escape=\"no\">"
				+ "<ReportValue element=\"path\"/></SettingsFile>");
		// app.* finds app.name and app.port. app.empty is left out unless emptyExists is yes, and
		// App.Case never matches because the pattern keeps case.
		assertEquals(List.of("Shop", "8080"), values(context, 0));
		assertEquals(List.of("Shop", "8080", ""), values(context, 1).stream().map(v -> v == null ? "" : v).toList());
		// The file text is C:\\temp: with escaping the backslash pair becomes one backslash, and
		// with escape="no" it stays doubled.
		assertEquals(List.of("C:\\temp"), values(context, 2));
		assertEquals(List.of("C:\\\\temp"), values(context, 3));
	}

	@Test
	void manifestAndIniHaveCategories() throws Exception {
		String manifest = write("MANIFEST.MF", "Manifest-Version: 1.0\nMain-Class: a.b.C\n\nName: com/x/\nSealed: true\n\n");
		String ini = write("app.ini", "top=1\n[server]\nport=80\nhost=localhost\n[Client]\nretries=3\n");
		ExecutionContext context = run("<SettingsFile name=\"" + manifest + "\" type=\"manifest\">"
				+ "<ReportValue element=\"Main-Class\"/><ReportValue element=\"[com/x/]/Sealed\"/><ReportValue element=\"[com*]\"/>"
				+ "</SettingsFile><SettingsFile name=\"" + ini + "\" type=\"ini\"><ReportValue element=\"[server]/port\"/>"
				+ "<ReportValue element=\"[*]\"/><ReportValue element=\"[*]/*\"/><ReportValue element=\"top\"/>"
				+ "<ReportValue element=\"[client]/retries\"/></SettingsFile>"
				+ "<SettingsFile name=\"" + ini + "\" type=\"ini\" case-sensitive=\"no\"><ReportValue element=\"[client]/RETRIES\"/>"
				+ "</SettingsFile>");
		// Main-Class is read from the main attributes, [com/x/]/Sealed reads inside the named
		// section, and [com*] lists the matching section names.
		assertEquals(List.of("a.b.C"), values(context, 0));
		assertEquals(List.of("true"), values(context, 1));
		assertEquals(List.of("com/x/"), values(context, 2));
		assertEquals(List.of("80"), values(context, 3));
		assertEquals(List.of("", "server", "Client"), values(context, 4).stream().map(v -> v == null ? "" : v).toList());
		assertEquals(List.of("1", "80", "localhost", "3"), values(context, 5));
		assertEquals(List.of("1"), values(context, 6));
		// The case-sensitive [client]/retries finds nothing because the file spells Client, and it
		// adds the only error, SERR014; the same key with case-sensitive="no" gives 3.
		assertEquals(List.of("3"), values(context, 7));
		assertEquals(List.of("SERR014"), ids(context, "Error"));
	}

	@Test
	void settingsFileReportsMissingFileAndUnknownType() throws Exception {
		String props = write("app.properties", "a=1\n");
		ExecutionContext context = run("<SettingsFile name=\"" + path("none.properties") + "\" type=\"properties\">"
				+ "<ReportValue element=\"a\"/></SettingsFile><SettingsFile name=\"" + props + "\" type=\"yaml\">"
				+ "<ReportValue element=\"a\"/></SettingsFile>");
		// The unknown type is reported once; the adapter does not go on to read the file.
		assertEquals(List.of("SERR015", "SERR011"), ids(context, "Error"));
		// Neither SettingsFile reports a value.
		assertEquals(0, all(output(context), "CurrentValues").size());
	}

	@Test
	void missingNameElementOrPatternIsReportedAndTheRunGoesOn() throws Exception {
		String props = write("app.properties", "a=1\n");
		String text = write("app.txt", "line\n");
		String ldif = write("app.ldif", "dn: cn=a,o=x\ncn: a\n\n");
		// Setting "after" before the faulty commands and reporting it after them shows that the
		// run does not stop.
		ExecutionContext context = run("<Set name=\"after\">ran</Set>"
				+ "<SettingsFile type=\"properties\"><ReportValue element=\"a\"/></SettingsFile>"
				+ "<TextFile><ReportValue element=\"EOL\"/></TextFile><LdifFile><ReportValue element=\"cn\"/></LdifFile>"
				+ "<FileSystem><AssertExistence/></FileSystem><TextFile name=\"" + text + "\"><ReportValue/></TextFile>"
				+ "<LdifFile name=\"" + ldif + "\"><ReportValue/></LdifFile>"
				+ "<SettingsFile name=\"" + props + "\" type=\"properties\"><AssertMatch element=\"a\"/></SettingsFile>"
				+ "<ReportVariable name=\"after\"/>");
		// Each adapter without a name gives SERR001, each command without an element gives SERR001
		// and then SERR009, and the AssertMatch without a pattern gives SERR020.
		assertEquals(List.of("SERR001", "SERR001", "SERR001", "SERR001", "SERR009", "SERR001", "SERR009",
				"SERR001", "SERR009", "SERR020"), ids(context, "Error"));
		assertEquals("ran", variable(context, "after"));
		assertEquals(ExecutionContext.RC_ERROR, context.getReturnCode());
	}

	@Test
	void textFileGivesMatchingLinesAndLineEnds() throws Exception {
		String crlf = write("crlf.txt", "line one\r\nline two\r\nport=8080\r\n");
		// The line ends are LF, CR, LF followed by CR, and none at the end, so the last line is
		// reported as EOF.
		String mixed = write("mixed.txt", "a\nb\rc\n\rd");
		ExecutionContext context = run("<TextFile name=\"" + crlf + "\"><ReportValue element=\"[line*]\"/>"
				+ "<ReportValue element=\"EOL\"/><ReportValue element=\"nopattern\"/></TextFile>"
				+ "<TextFile name=\"" + mixed + "\"><ReportValue element=\"EOL\"/></TextFile>");
		// [line*] matches whole lines, and EOL gives one entry per line; nopattern, which is
		// neither EOL nor a bracketed pattern, gives SERR023.
		assertEquals(List.of("line one", "line two"), values(context, 0));
		assertEquals(List.of("CRLF", "CRLF", "CRLF"), values(context, 1));
		assertEquals(List.of("LF", "CR", "LFCR", "EOF"), values(context, 2));
		assertEquals("SERR023", ids(context, "Error").get(0));

		// Served in two pieces with a pause after the first line's end.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Length 0 makes the server send the body in chunks, so the first part can be flushed
			// before the rest is written.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("first\r\n".getBytes());
			exchange.getResponseBody().flush();
			// The 300 ms pause falls right after the CRLF of the first line, and both lines must
			// still be read whole.
			LockSupport.parkNanos(300_000_000L);
			exchange.getResponseBody().write("second\r\n".getBytes());
			exchange.close();
		});
		server.start();
		try {
			context = run("<TextFile name=\"http://127.0.0.1:" + server.getAddress().getPort() + "/t.txt\"><ReportValue element=\"[*]\"/></TextFile>");
			assertEquals(List.of("first", "second"), values(context, 0));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Two entries: alice has two objectClass and two mail values, and bob is in ou=guests.
	 */
	private static final String LDIF = "version: 1\n\n"
			+ "dn: cn=alice,ou=staff,dc=example,dc=com\nobjectClass: top\nobjectClass: person\ncn: alice\nou: staff\n"
			+ "mail: alice@example.com\nmail: a@example.com\n\n"
			+ "dn: cn=bob,ou=guests,dc=example,dc=com\nobjectClass: person\ncn: bob\nou: guests\nmail: bob@example.com\n";

	@Test
	void ldifEntriesAreSelectedByRuleOrDn() throws Exception {
		String ldif = write("people.ldif", LDIF);
		ExecutionContext context = run("<LdifFile name=\"" + ldif + "\">"
				+ "<ReportValue element=\"[objectClass=person+ou=staff]/@mail\"/>"
				+ "<ReportValue element=\"[ou=guests|ou=staff]/@cn\"/><ReportValue element=\"[cn{b*|x}]/@cn\"/>"
				+ "<ReportValue element=\"CN=Bob, ou=guests,dc=example,dc=com/@mail\"/>"
				+ "<ReportValue element=\"[OBJECTCLASS=top]\"/><ReportValue element=\"[ou=STAFF]/@cn\" case-sensitive=\"no\"/>"
				+ "<ReportValue element=\"[ou=STAFF]/@cn\"/><ReportValue element=\"[objectClass=person+]/@cn\"/>"
				+ "</LdifFile>");
		// + joins conditions that must all hold, | gives alternatives, and {b*|x} offers several
		// patterns for one attribute; both of alice's mail values are reported.
		assertEquals(List.of("alice@example.com", "a@example.com"), values(context, 0));
		assertEquals(List.of("alice", "bob"), values(context, 1));
		assertEquals(List.of("bob"), values(context, 2));
		// The DN lookup ignores the case of attribute names and values and the space after a
		// comma.
		assertEquals(List.of("bob@example.com"), values(context, 3));
		// A rule without /@ reports the DN of each matching entry, and OBJECTCLASS matches
		// objectClass even with case kept.
		assertEquals(List.of("cn=alice,ou=staff,dc=example,dc=com"), values(context, 4));
		assertEquals(List.of("alice"), values(context, 5));
		// The case-sensitive [ou=STAFF] and the rule ending in + report no values, and the errors
		// are recorded in run order.
		assertEquals(List.of("SERR014", "SERR024", "SERR014"), ids(context, "Error"));
	}

	@Test
	void httpdConfCommandsSectionsAndParameters() throws Exception {
		// The file has a comment line, a trailing comment after 443, a quoted path with a space,
		// and two sections whose directives must not show up at the top level.
		String conf = write("httpd.conf", "# main server\nServerName www.example.com:80\nListen 80\nListen 443 # ssl\n"
				+ "LoadModule ssl_module modules/mod_ssl.so\nLoadModule rewrite_module modules/mod_rewrite.so\n"
				+ "DocumentRoot \"/var/www/my html\"\n<VirtualHost *:80>\n  ServerName vhost.example.com\n"
				+ "  DocumentRoot /srv/vhost\n</VirtualHost>\n<Directory \"/a b\">\n  Options None\n</Directory>\n");
		ExecutionContext context = run("<HttpdConfFile name=\"" + conf + "\"><ReportValue element=\"Listen\"/>"
				+ "<ReportValue element=\"ServerName/@1\"/><ReportValue element=\"LoadModule[@1=ssl_module]/@2\"/>"
				+ "<ReportValue element=\"VirtualHost *:80::DocumentRoot\"/><ReportValue element=\"LoadModule/@all\"/>"
				+ "<ReportValue element=\"DocumentRoot\"/><ReportValue element=\"Directory ''/a b''::Options\"/>"
				+ "<ReportValue element=\"Listen[@1=4*]\"/><ReportValue element=\"Listen[@1]\"/></HttpdConfFile>"
				+ "<HttpdConfFile name=\"" + path("none.conf") + "\"><ReportValue element=\"Listen\"/></HttpdConfFile>");
		// The trailing # ssl is dropped, so Listen gives 80 and 443. @1 and @2 pick parameters,
		// and [@1=ssl_module] picks a directive by its first parameter.
		assertEquals(List.of("80", "443"), values(context, 0));
		assertEquals(List.of("www.example.com:80"), values(context, 1));
		assertEquals(List.of("modules/mod_ssl.so"), values(context, 2));
		// Section::Directive looks inside VirtualHost *:80 only, while the plain DocumentRoot
		// gives only the top-level path, without its quotes.
		assertEquals(List.of("/srv/vhost"), values(context, 3));
		assertEquals(List.of("ssl_module modules/mod_ssl.so", "rewrite_module modules/mod_rewrite.so"), values(context, 4));
		assertEquals(List.of("/var/www/my html"), values(context, 5));
		// Doubled single quotes stand for the quotes around /a b in the section header.
		assertEquals(List.of("None"), values(context, 6));
		assertEquals(List.of("443"), values(context, 7));
		// The missing none.conf is reported as SERR015, after the errors from the first file.
		assertEquals(List.of("HTCE002", "SERR009", "SERR015"), ids(context, "Error"));
	}

	@Test
	void settingsObjectReadsWhatTheCallerPutIntoTheContext() throws Exception {
		String file = instructions("<SettingsObject object=\"props\" type=\"properties\"><ReportValue element=\"db.*\"/>"
				+ "</SettingsObject><SettingsObject object=\"mf\" type=\"manifest\"><ReportValue element=\"[]/Main-Class\"/>"
				+ "</SettingsObject><SettingsObject object=\"props\" type=\"manifest\"/><SettingsObject object=\"none\" type=\"properties\"/>");
		// The context is built by hand so that objects can be put into it before execute(context)
		// runs the instructions.
		ExecutionContext context = new ExecutionContext(new CommandLineArguments(new String[] { "-q", "-no", "-i", file }));
		Properties props = new Properties();
		props.setProperty("db.user", "scott");
		context.putObject("props", props);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "a.Main");
		context.putObject("mf", manifest);
		// The props object read as a manifest and the unknown object none each add SERR021, so the
		// run ends with RC_ERROR.
		assertEquals(ExecutionContext.RC_ERROR, new ConfigChecker().execute(context));
		assertEquals(List.of("scott"), values(context, 0));
		// [] names the manifest's main section.
		assertEquals(List.of("a.Main"), values(context, 1));
		assertEquals(List.of("SERR021", "SERR021"), ids(context, "Error"));
	}

	@Test
	void setFromAndReportValueWorkOnTheValues() throws Exception {
		String props = write("n.properties", "m1=x1\nm2=x2\nm3=x3\n");
		ExecutionContext context = run("<SettingsFile name=\"" + props + "\" type=\"properties\">"
				+ "<SetFrom name=\"first\" element=\"m*\" range=\"first\"/><SetFrom name=\"last\" element=\"m*\" range=\"last\"/>"
				+ "<SetFrom name=\"all\" element=\"m*\" range=\"all\" separator=\";\" scope=\"global\"/>"
				+ "<SetFrom name=\"dflt\" element=\"none\" default=\"d0\" scope=\"global\"/><SetFrom name=\"none\" element=\"none\"/>"
				+ "<SetFrom element=\"m1\"/><ReportVariable name=\"first\"/><ReportVariable name=\"last\"/></SettingsFile>"
				+ "<ReportVariable name=\"all\"/><ReportVariable name=\"dflt\"/><ReportVariable name=\"first\"/>");
		// first and last take the first and the last of x1, x2 and x3, and all joins them with the
		// separator. Outside the section only the global all and dflt are reported, not first.
		assertEquals(List.of("x1", "x3", "x1;x2;x3", "d0"), texts(context, "Variable"));
		assertEquals(List.of("SERR014", "SERR001", "SERR002"), ids(context, "Error"));
		Element section = all(output(context), "Section").get(0);
		// The Section element is named after the settings file's path.
		assertEquals(props, section.getAttribute("name"));
	}
}
