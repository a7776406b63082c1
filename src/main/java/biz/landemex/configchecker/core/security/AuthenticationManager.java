package biz.landemex.configchecker.core.security;

import biz.landemex.configchecker.global.ConfigCheckerException;

import org.pf.security.authentication.AutoAuthenticationManager;
import org.pf.security.authentication.LocationCredentials;
import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.text.StringUtil;

/**
 * Reads realm credentials from an XML file and registers them with the AutoAuthenticationManager.
 */
public class AuthenticationManager 
{
	private static final String URL_PATTERN_TAG = "url-pattern";
	private static final String PASSWORD_TAG = "password";
	private static final String USER_TAG = "user";
	private static final String AUTHENTICATION_TAG = "authentication";
	private static final String ATTR_REALM_NAME = "name";
	private static final String REALM_TAG = "realm";
	
	/** Error code prefix */
	public static final String _ERR_PREFIX = "AUTH";
	public static final String ERR_CANNOT_LOAD_FILE = _ERR_PREFIX + "001";
	
	/**
	 * Initialize user and password information for security connections.
	 * @param filename The filename containing the user and password information.
	 * @throws ConfigCheckerException, if loading authentication data from the specified file fails.
	 */
	public static void initFromFile(String filename)
		throws ConfigCheckerException
	{
		// Create instance to call instance method
		AuthenticationManager inst = new AuthenticationManager();
		inst.initSecurity(filename);
	}
	
	
	/**
	 * initFromFile(...) functionality.
	 */
	protected AuthenticationManager()
	{
	}
	
	/**
	 * initFromFile(...) functionality.
	 */
	protected void initSecurity(String filename)
		throws ConfigCheckerException
	{
		String	realm = null;
		String	userId = null;
		String	password = null;

		// Parse file -------------------------------------------------------------
		Element rootElement = XmlStreamReader.readFrom(filename);
		// Unreadable or unparsable file is reported as AUTH001; nothing is installed or registered
		// in that case.
		if (rootElement == null)
			throw new ConfigCheckerException(ERR_CANNOT_LOAD_FILE, 
					"Failed to read authentication data from file '" + filename + "'"
				);
		
		// Create a Authentication manager and derive authenticator from it
		AutoAuthenticationManager aam = AutoAuthenticationManager.install();
		
		Element[] realmElements = rootElement.findChildren(REALM_TAG);		// 'realm' tags
		// The loop index also builds the registration key ("A0", "A1", ...), so each realm gets
		// its own key. Skipped realms leave gaps in the numbering.
		for (int i = 0; i < realmElements.length; i++) {
			// Read realm name.
			realm = realmElements[i].getAttribute(ATTR_REALM_NAME);

			// Read user authentication data
			Element[] elements = realmElements[i].findChildren(AUTHENTICATION_TAG);
			
			// A realm with no authentication element or with more than one is skipped entirely.
			if (elements.length == 1) {		// Just one authentication element allowed
				// A missing or repeated user element yields null, which becomes an empty user id.
				userId = getTextOfChild(elements[0], USER_TAG);
				if (userId == null) userId = "";
				// A missing or repeated password element yields null. An empty password is also
				// turned into null, so both cases store no password.
				password = getTextOfChild(elements[0], PASSWORD_TAG);
				if ("".equals(password)) password = null;
				
				// Nothing to do without realm name
				if (str().isNullOrBlank(realm)) continue;

				// Create new credentials and add
				LocationCredentials creds = new AuthenticationData(realm, userId, password);
				// Register an Authenticator that just returns the added authentication data
				aam.register("A" + i, creds);
				
				// Add the URL pattern to the authenticator
				addURLPatterns(creds, realmElements[i].findChildren(URL_PATTERN_TAG));
			}
		}
	}
	
	/**
	 * Helper for realizing the realm authentication configuration file specifications.
	 * @param credentials The LocationCredential object to be extended with the URL-patterns of <i>elements</i>.
	 * @param elements <i>url-pattern</i> elements for the specified <i>realm</i>.
	 */
	protected void addURLPatterns(LocationCredentials credentials, Element[] elements)
	{
		// No url-pattern elements means the credentials are registered without patterns.
		if ( (elements == null) || (elements.length <= 0) ) return;
		for (int i = 0; i < elements.length; i++) 
		{
			// Add the URL pattern
			String pattern = elements[i].getText();
			// Blank patterns are skipped rather than added.
			if (str().isNullOrBlank(pattern)) continue;
			credentials.addPattern(pattern);
		}
	}
	
	/**
	 * Returns the text of the single <i>child</i> of <i>parent</i> with the name <i>tagName</i>
	 * or <i>null</i> if there is not exactly one such <i>child</i>.
	 * @param parent An Element object.
	 * @param tagName A tag name.
	 * @return The text of the single <i>child</i> of <i>parent</i> with the name <i>tagName</i>
	 * or <i>null</i> if there is not exactly one such <i>child</i>.
	 */
	protected String getTextOfChild(Element parent, String tagName)
	{
		Element[] elements = parent.findChildren(tagName);
		// Zero or several matching children both give null, so callers cannot tell the two cases
		// apart.
		if (elements.length == 1) 
			return elements[0].getText();
		else
			return null;
	}
	
	
	protected StringUtil str()
	{
		return StringUtil.current();	}
}
