/*
 * Serves instruction files from a local HttpServer guarded by Basic authentication and runs
 * ConfigChecker against their URLs, with and without an -a file that holds the credentials for a
 * realm. serve starts the server for one test, and stopServer stops it after each test. When the
 * realm's password is empty, answerDialog fills in and closes the password dialog from a second
 * thread while the run waits for it.
 */
package biz.landemex.configchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.landemex.configchecker.global.ExecutionContext;

import java.awt.Window;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * Instruction files read over HTTP from a server on this machine that asks for Basic
 * authentication, with the credentials of the -a file.
 */
public class AuthenticationTest extends TestSupport {

	private HttpServer server;

	/**
	 * Serves the files under / for user bob with password secret in the given realm; %BASE% in a
	 * file stands for the server's URL.
	 */
	private String serve(String realm, Map<String, String> files) throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port that was
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			// The request path without its leading slash selects the file content from the map.
			String body = files.get(exchange.getRequestURI().getPath().substring(1));
			// %BASE% is replaced so that an instruction file can include another file from the
			// same server.
			byte[] bytes = body.replace("%BASE%", base).getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		}).setAuthenticator(new BasicAuthenticator(realm) {
			@Override
			public boolean checkCredentials(String user, String password) {
				// Only user bob with password secret is let through; any other pair is answered
				// with 401.
				return "bob".equals(user) && "secret".equals(password);
			}
		});
		server.start();
		return base;
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private String authFile(String realm, String password) throws Exception {
		// The url-pattern ending in * covers whichever port serve chose, and the realm name must
		// match the realm given to serve.
		return write("auth.xml", "<authentication-data><realm name=\"" + realm + "\"><authentication>"
				+ "<user>bob</user><password>" + password + "</password></authentication>"
				+ "<url-pattern>http://127.0.0.1:*</url-pattern></realm></authentication-data>");
	}

	@Test
	void instructionsAndIncludesAreReadWithTheRealmsCredentials() throws Exception {
		// main.xml includes inc.xml by absolute URL, so the credentials are needed for the second
		// request too; the included Set is global so that main.xml can report it.
		String base = serve("files", Map.of(
				"main.xml", "<Instructions version=\"1\"><Include>%BASE%inc.xml</Include>"
						+ "<ReportVariable name=\"from\"/></Instructions>",
				"inc.xml", "<Instructions version=\"1\"><Set name=\"from\" scope=\"global\">include</Set></Instructions>"));
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-a", authFile("files", "secret"),
				"-i", base + "main.xml");
		assertEquals(ExecutionContext.RC_OK, context.getReturnCode());
		assertEquals("include", variable(context, "from"));
	}

	@Test
	void withoutCredentialsTheFileCannotBeRead() throws Exception {
		// Clears the JVM-wide default Authenticator so that nothing answers the server's
		// challenge.
		Authenticator.setDefault(null);
		String url = serve("closed", Map.of("main.xml", "<Instructions version=\"1\"/>")) + "main.xml";
		ExecutionContext[] context = new ExecutionContext[1];
		ConfigCheckerTest.captureErr(() -> context[0] = new ConfigChecker().executeWith("-q", "-no", "-i", url));
		// An instruction file that cannot be read stops the run with XFIP006, the same id as for a
		// missing local file.
		assertEquals(ExecutionContext.RC_NO_EXECUTION, context[0].getReturnCode());
		assertEquals("XFIP006", context[0].getLastException().getId());
	}

	@Test
	void aRealmWithoutPasswordAsksInTheDialog() throws Exception {
		String url = serve("dialog", Map.of("main.xml",
				"<Instructions version=\"1\"><Set name=\"a\">read</Set><ReportVariable name=\"a\"/></Instructions>")) + "main.xml";
		// Cancelling the dialog leaves the file unread; OK with the right password lets the Set
		// and the ReportVariable run.
		assertEquals("XFIP006", answerDialog(JOptionPane.CANCEL_OPTION, url).getLastException().getId());
		assertEquals("read", variable(answerDialog(JOptionPane.OK_OPTION, url), "a"));
	}

	/** Runs the instructions at url while the password dialog is filled with the right password and closed with option. */
	private ExecutionContext answerDialog(int option, String url) throws Exception {
		// The helper thread is started before executeWith because the dialog opens during that
		// call; it finds the dialog by its title.
		Thread answer = new Thread(() -> {
			try {
				Window dialog = waitForWindow(w -> w instanceof JDialog && "Authentication".equals(((JDialog) w).getTitle()));
				// The Swing components are changed on the event thread, and setting the pane's
				// value answers the dialog with the chosen option.
				SwingUtilities.invokeAndWait(() -> {
					find(dialog, JPasswordField.class, f -> true).get(0).setText("secret");
					find(dialog, JOptionPane.class, p -> true).get(0).setValue(option);
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		answer.start();
		ExecutionContext context = new ConfigChecker().executeWith("-q", "-no", "-a", authFile("dialog", ""), "-i", url);
		// The join is limited to ten seconds, so a dialog that never appears cannot hang the test.
		answer.join(10000);
		return context;
	}
}
