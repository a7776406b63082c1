/*
 * Represents one configuration line as a command name plus ordered string parameters, and exposes
 * them through attribute lookup for match rules and the data finder. "name" gives the command
 * name, "@1" to "@n" give single parameters counting from one, and "@all" or "@*" give all
 * parameters as a string array.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import java.util.ArrayList;
import java.util.List;

import org.pf.reflect.AttributeReadAccess;
import org.pf.text.StringUtil;

public class HttpdConfCommand implements AttributeReadAccess {
	public static final String NAME_ATTRIBUTE = "name";
	private static final String ELEMENT_INDICATOR = "@";
	private static final String ALL_ELEMENTS_IDENTIFIER_1 = ELEMENT_INDICATOR + "all";
	private static final String ALL_ELEMENTS_IDENTIFIER_2 = ELEMENT_INDICATOR + "*";

	private String name = null;

	protected String getName() {
		return name;
	}

	protected void setName(String newValue) {
		name = newValue;
	}

	private List parameters = null;

	protected List getParameters() {
		return parameters;
	}

	protected void setParameters(List newValue) {
		parameters = newValue;
	}

	public HttpdConfCommand(String commandName) {
		setName(commandName);
		setParameters(new ArrayList());
	}

	public String[] getAttributeNames() {
		int paramCount = getParameters().size();
		String[] names = new String[paramCount + 1];

		names[0] = NAME_ATTRIBUTE;
		// Parameter attributes are numbered from 1, so array slot i holds "@i"; with two
		// parameters the result is name, @1, @2.
		for (int i = 1; i <= paramCount; i++) {
			names[i] = ELEMENT_INDICATOR + i;
		}

		return names;
	}

	public Object getAttributeValue(String attrName) throws NoSuchFieldException {
		if (attrName == null) {
			throw new IllegalArgumentException("name");
		}

		if (NAME_ATTRIBUTE.equals(attrName)) {
			return getName();
		} else if (ALL_ELEMENTS_IDENTIFIER_1.equals(attrName)
				|| ALL_ELEMENTS_IDENTIFIER_2.equals(attrName)) {
			return str().asStrings(getParameters());
		} else if (attrName.startsWith(ELEMENT_INDICATOR)) {
			String indexStr = attrName.substring(1);

			try {
				int index = Integer.parseInt(indexStr);
				// Out-of-range indexes such as "@0", or "@3" with two parameters, and non-numeric
				// suffixes all fall through to NoSuchFieldException.
				if (index > 0 && index <= getParameters().size()) {
					return getParameters().get(index - 1);
				}
			} catch (NumberFormatException ex) {
				// Ignore, we'll throw the outer exception.
			}
		}

		throw new NoSuchFieldException(attrName);
	}

	public void addParameter(String param) {
		// Null parameters are dropped, so the "@n" numbering stays contiguous.
		if (param != null) {
			getParameters().add(param);
		}
	}

	protected StringUtil str() {
		return StringUtil.current();
	}
}
