/*
 * Answers a fetch by running the ObjectSpec stored as location handle against the loaded
 * HttpdConf, then reading the spec's attribute from each matching command. The result is always
 * stored back into the execution data. It is an invalid result when no configuration is set and an
 * empty FetchResult when nothing matched; otherwise it holds one string per matching command with
 * a non-null value.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import biz.landemex.configchecker.core.dsa.ADataFinder;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.pf.osf.ObjectContainer;

public class HttpdConfDataFinder extends ADataFinder {
	private HttpdConf settings = null;

	protected void setSettings(HttpdConf newValue) {
		settings = newValue;
	}

	protected HttpdConf getSettings() {
		return settings;
	}

	public HttpdConfDataFinder(ADataSourceAdapter dsa, HttpdConf httpdConf) {
		super(dsa);
		setSettings(httpdConf);
	}

	public void fetchData(DataSourceAdapterExecutionData executionData) {
		FetchResult fetchResult;

		if (getSettings() == null) {
			fetchResult = FetchResult.INVALID_RESULT;
		} else {
			ObjectSpec objectSpec = (ObjectSpec) executionData.getLocationHandle();

			fetchResult = new FetchResult();
			HttpdConfCommand[] confCommands = findObjects(objectSpec);

			if (confCommands != null && confCommands.length > 0) {
				fetchResult.setFoundValues(valuesOfCommands(confCommands, objectSpec.getAttributeName()));
			}
		}

		executionData.setFetchResult(fetchResult);
	}

	protected HttpdConfCommand[] findObjects(ObjectSpec query) {
		ObjectContainer result = getSettings().find(query);
		// An unknown category (null) and an empty match are treated alike, and fetchData then
		// leaves the found values unset.
		if (result == null || result.isEmpty())
			return null;

		HttpdConfCommand[] commands = new HttpdConfCommand[result.size()];
		result.asList().toArray(commands);

		return commands;
	}

	protected String valueOfCommand(HttpdConfCommand cmd, String attrName) {
		try {
			Object value = cmd.getAttributeValue(attrName);
			// Arrays come from "@all" or "@*" and are joined with a single space, so parameters a
			// and b give "a b".
			if (value instanceof String[]) {
				return str().asString((String[]) value, getDefaultSeparator());
			} else {
				return (String) value;
			}
		} catch (NoSuchFieldException ex) {
			// A command lacking the requested attribute, e.g. "@3" on a two-parameter command,
			// still contributes an empty string rather than being skipped.
			return "";
		}
	}

	protected String[] valuesOfCommands(HttpdConfCommand[] commands, String attrName) {
		List values = new ArrayList(commands.length);

		for (int i = 0; i < commands.length; i++) {
			String value = valueOfCommand(commands[i], attrName);
			// Null attribute values are left out, so the result can be shorter than the command
			// list.
			if (value != null)
				values.add(value);
		}

		return str().asStrings(values);
	}

	protected String getDefaultSeparator() {
		return " ";
	}
}
