/*
 * Data-source adapter for httpd-style configuration files. Loading reads the located file with
 * HttpdConfReader and, on success, installs a HttpdConfDataFinder over the result. Identification
 * parses the element name into an ObjectSpec kept as location handle. Fetching passes that handle
 * to the data finder. doFetchData therefore needs loadFileContents to have succeeded first, as the
 * finder is created only there.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import biz.landemex.configchecker.core.dsa.FileDataSourceAdapter;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;

public class HttpdConfFileDataSourceAdapter extends FileDataSourceAdapter<ObjectSpec> {
	private HttpdConfDataFinder dataFinder = null;

	protected HttpdConfDataFinder getDataFinder() {
		return dataFinder;
	}

	protected void setDataFinder(HttpdConfDataFinder newValue) {
		dataFinder = newValue;
	}

	public String getVendor() {
		return "Example Vendor";
	}

	public String getVersion() {
		return "1.1";
	}

	protected void doActivate(ACommandExecutionData data) throws DataSourceActivationException {
		// Nothing special to do here.
	}

	protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException {
		HttpdConfElementLocationInterpreter parser = new HttpdConfElementLocationInterpreter(this);
		ObjectSpec objectSpec = parser.createObjectSpec(executionData);

		if (objectSpec == null) {
			// A null spec comes from a blank element name or a syntax error the interpreter
			// already reported.
			throw new DataIdentificationException(EXID_SYNTAX_ERROR, "Invalid element identification syntax");
		} else {
			executionData.setLocationHandle(objectSpec);
			// The qualified name is the raw element-name text, not the normalised rule.
			executionData.setQualifiedName(extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_ELEMENT_NAME));
		}
	}

	protected void doFetchData(DataSourceAdapterExecutionData executionData) {
		getDataFinder().fetchData(executionData);
	}

	// --- IO

	protected boolean loadFileContents() {
		if (getFileLocator() == null) {
			return false;
		}

		HttpdConfReader reader = new HttpdConfReader();
		HttpdConf conf = reader.readFile(getFileLocator());

		// The reader returns null both for a stream it cannot open and for any failure while
		// reading, and both cases are reported here as file not found.
		if (conf == null) {
			reportError(IGlobalConstants.ERR_FILE_NOT_FOUND, "File '" + getFileLocator().getOriginalFileName() + "' not found", null);
			return false;
		} else {
			setDataFinder(new HttpdConfDataFinder(this, conf));
			return true;
		}
	}

	protected ObjectSpec createDataLocationHandle() {
		return new ObjectSpec();
	}
}
