package biz.landemex.configchecker.core.dsa.text;

import biz.landemex.configchecker.core.dsa.FileDataSourceAdapter;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pf.file.FileUtil;
import org.pf.text.StringFilter;
import org.pf.text.StringPattern;

/**
 * Implementation of a DataSourceAdapter for textual files in which
 * the data can be found by filtering on the text lines.
 *
 * Data identification details that are must be provided in the
 * configuration:
 *
 * <pre>
 * &lt;data-source-adapter name="adaptername" class="biz.landemex.configchecker.core.dsa.text.TextFileDataSourceAdapter">
 *  &lt;data-identifier element="EOL" />
 *  &lt;data-identifier element="[filter expression]" />
 * &lt;/data-source-adapter>
 * </pre>
 *
 * 'filter expression' is a pattern enclosed in square brackets
 * that is turned into a StringPattern.
 *
 */
public class TextFileDataSourceAdapter extends FileDataSourceAdapter<TextLineLocationHandle> {

    /** Element name to access the line ends */
    private static final String EOL_ELEMENT_NAME = "EOL";

    private List _fileContents = null;
    protected List getFileContents() {
        return _fileContents;
    }
    protected void setFileContents(List newValue) {
        _fileContents = newValue;
    }

    public String getVendor() {
        return "Caprica Limited";
    }
    
    public String getVersion() {
        return "1.1";
    }

    /**
     * Loads the file content according to file locator.
     *
     * @return true on successful loading, otherwise false
     */
    protected boolean loadFileContents() {
        // A missing locator fails without reporting an error.
        if (getFileLocator() == null) {
            return false;
        }
        List contents = new ArrayList(500);
        TextFileReader reader; 
        try {
            // Opening and reading use separate try blocks so that each failure gets its own
            // SERR019 message, and close only runs once a reader exists.
            InputStream inputStream = getFileLocator().getInputStream();
            reader = new TextFileReader(new InputStreamReader(inputStream));
        }
        catch(IOException ex) {
            String msg = "Failed to load contents of text file '" + getFileLocator().getOriginalFileName() + "'";
            reportError(IGlobalConstants.ERR_CANNOT_CONNECT, msg, getDsaData());
            return false;
        }

        try {
            // Lines are kept in file order, each with its line end marker, which the EOL fetch
            // needs later.
            FileTextLine textLine;
            while ((textLine = reader.readNextLine()) != null) {
                contents.add(textLine);
            }
            // The contents are replaced only after every line was read, so a read error leaves the
            // previous contents in place.
            setFileContents(contents);
            return true;
        }
        catch(IOException ex) {
            String msg = "Error reading contents of text file '" + getFileLocator().getOriginalFileName() + "'";
            reportError(IGlobalConstants.ERR_CANNOT_CONNECT, msg, getDsaData());
            return false;
        }
        finally {
            FileUtil.current().close(reader);
        }
    }


    protected void doActivate(ACommandExecutionData context) throws DataSourceActivationException {
        // do nothing here
    }

    protected void doFetchData(DataSourceAdapterExecutionData executionData) {
        TextLineLocationHandle locationHandle = (TextLineLocationHandle)executionData.getLocationHandle();
        // The handle built in doIdentifyData decides the fetch: EOL mode returns line ends, and
        // any other mode filters lines.
        if (locationHandle.wantsLineEndChars())
            fetchLineEndCharacters(executionData);
        else
            fetchDataForFilter(executionData);
    }

    /**
     * Identifies the data to be found in the data source.
     *
     *  The information used for data identification is retrieved from
     *  the location handle. In this case the qualified name is
     *  “EOL” or a match filter expression for the text lines.
     *
     * @param executionData the current execution context to be used
     * 			by the data source adapter to identify the data
     * 			
     * @throws DataIdentificationException
     * 			in case the information or the data cannot be identified
     */
    protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws
            DataIdentificationException {
        // A missing or empty element has been reported as SERR001 and ends the identification.
        String elementIdentifier = extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_ELEMENT_NAME);
        if (str().isNullOrEmpty(elementIdentifier)) {
			throw new DataIdentificationException(EXID_MISSING_ELEMENT_NAME, "Attribute 'element' missing");
		}
        
        // EOL is matched ignoring case, so "eol" also selects line end mode.
        if (EOL_ELEMENT_NAME.equalsIgnoreCase(elementIdentifier)) {
            TextLineLocationHandle locationHandle = createDataLocationHandle();
            locationHandle.setMode(TextLineLocationHandle.MODE_EOL);
            executionData.setLocationHandle(locationHandle);
            executionData.setQualifiedName(elementIdentifier);
        }
        else {
            // Any element other than EOL must contain a bracketed pattern. Without one, the filter
            // is null and identification fails with ADSA010.
            StringFilter filter = extractMatchFilter(executionData, elementIdentifier);
            TextLineLocationHandle locationHandle = createDataLocationHandle();
            locationHandle.setFilter(filter);
            // The handle and qualified name are set before the filter check, so they are already
            // in place when SERR023 is reported.
            executionData.setLocationHandle(locationHandle);
            executionData.setQualifiedName(elementIdentifier);

            // Ist ein Filter konfiguriert?
            if (filter == null) {
                String msg = "No proper match filter specified";
                reportError(IGlobalConstants.ERR_MISSING_FILTER, msg, executionData);
                throw new DataIdentificationException(EXID_MISSING_FILTER, msg);
            }
        }
    }
    
    /**
     * Extracts the match filter expression from the data qualifier.
     */
    protected StringFilter extractMatchFilter(DataSourceAdapterExecutionData executionData, String pattern) {
        // Only the text between the brackets becomes the pattern, e.g. "[key*]" gives "key*".
        String strPattern = str().getDelimitedSubstring(pattern, "[", "]");
        if (strPattern == null)
            return null;
        return StringPattern.create(strPattern);
    }

    /**
     * Filters the lines to be checked using the match filter
     * expression in the location handle.
     */
    protected void fetchDataForFilter(DataSourceAdapterExecutionData executionData) {
        TextLineLocationHandle locationHandle = (TextLineLocationHandle)executionData.getLocationHandle();

        FetchResult result;
        StringFilter filter = locationHandle.getFilter();
        // A filter mode handle without a filter gives INVALID_RESULT rather than an empty list.
        if (filter == null)
            result = FetchResult.INVALID_RESULT;
        else {
            result = new FetchResult();
            result.setFoundValues(collectLines(filter));
        }
        executionData.setFetchResult(result);
    }

    /**
     * Traverses the complete file and collects the text lines matching
     * the given filter expression.
     */
    protected String[] collectLines(StringFilter filter) {
        // Matching lines keep file order, and their line end characters are not part of the
        // values.
        List found = new ArrayList(getFileContents().size());

        Iterator iter = getFileContents().iterator();
        while (iter.hasNext()) {
            FileTextLine line = (FileTextLine)iter.next();
            if (filter.matches(line.getTextLine()))
                found.add(line.getTextLine());
        }
        return str().asStrings(found);
    }

    /**
     * Collects and returns the line end characters of the whole
     * document.
     *
     * @param executionData the current execution context to be used
     * 			by the data source adapter to identify the data
     */
    protected void fetchLineEndCharacters(DataSourceAdapterExecutionData executionData) {
        // One entry per line in file order, including EOF for a last line without a line end, so
        // there are as many values as lines.
        List eols = new ArrayList(getFileContents().size());

        Iterator iter = getFileContents().iterator();
        while (iter.hasNext()) {
            FileTextLine line = (FileTextLine)iter.next();
            eols.add(line.getLineEnd());
        }

        FetchResult result = new FetchResult();
        result.setFoundValues(str().asStrings(eols));
        executionData.setFetchResult(result);
    }

    protected TextLineLocationHandle createDataLocationHandle() {
        return new TextLineLocationHandle();
    }
}
