package biz.landemex.configchecker.core.dsa.filesystem;

import biz.landemex.configchecker.core.dsa.AElementLocationInterpreter;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import java.text.SimpleDateFormat;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.text.StringUtil;

/**
 * Implementation of an ElementLocationInterpreter for file systems.
 * Element ID for file system is 'path/filename|@attribute'.
 * <p>
 * 
 *
 */
public class FileElementLocationInterpreter
    extends AElementLocationInterpreter {
    
    // ------------------- Class data ----------------
    /** The separator between file name and attribute name in the element string. */
    protected static final String ATTRIBUTE_SEPARATOR = "|@";

    /** The default date formatter. */
    protected static final SimpleDateFormat DEFAULT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Constructs this FileElementLocationInterpreter for the specified DataSourceAdapter.
     *
     * @param dsa the DataSourceAdapter.
     */
    public FileElementLocationInterpreter(ADataSourceAdapter dsa) {
        super(dsa);
    }


    /**
     * Identifies a file and an optional file attribute from the element attribute
     * of the instruction.
     * @param executionData The context data of the instruction.
     * @param locationHandle An empty location handle that shall be filled with
     *                       location data by this method.
     * @throws DataIdentificationException 
     */
    public void identifyFileInfo(DataSourceAdapterExecutionData executionData,
                                 FileInfoLocationHandle locationHandle) 
                  throws DataIdentificationException {

        // A null element ID has been reported as SERR001 and ends the identification.
        String elementId = getDataSourceAdapter().extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_ELEMENT_NAME);
        if (elementId == null) {
            throw new DataIdentificationException(ADataSourceAdapter.EXID_MISSING_ELEMENT_NAME, "Attribute 'element' missing");
        } else {

            // The handle is attached before it is filled, so it is in place even if a later step
            // throws.
            executionData.setLocationHandle(locationHandle);
            
            // The attribute name is the right part of the element
            String[] values = str().splitNameValue(elementId, ATTRIBUTE_SEPARATOR);
            // values[0] is the path part and values[1] the attribute. For "conf/app.xml|@size"
            // they are "conf/app.xml" and "size".
            String filename = futil().javaFilename(values[0]);
            locationHandle.setFileLocator(FileLocator.create(filename));
            // The converted filename, not the raw element text, becomes the qualified name.
            // FileSystemDataFinder returns it when no attribute is given.
            executionData.setQualifiedName(filename); 

            // A blank attribute leaves the name null, so hasAttribute() is false and the finder
            // returns the file name.
            if (!str().isNullOrBlank(values[1])) {
                String attrName = values[1].trim();
                locationHandle.setAttributeName(attrName);
                // Matched ignoring case, as in FileSystemDataFinder, so only this attribute gets a
                // date formatter.
                if (FileSystemDataFinder.ATTR_LAST_MODIFIED.equalsIgnoreCase(attrName)) {
                    addDateFormatter(executionData);
                }
            }
            
        }
        
    }

    /**
     * Adds a date formatter to the execution data. This method is 
     * called if the date attribute is specified with the command.
     * @param data the command's execution data, holding the instruction, which contains the location info
     */
    protected void addDateFormatter(DataSourceAdapterExecutionData data) {
        SimpleDateFormat formatter;
        String formatPattern = data.getInstructionAttribute(IGlobalConstants.ATTRNAME_FORMAT_PATTERN);
        if (formatPattern == null) {
            formatter = DEFAULT_DATE_FORMATTER;
        } else {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which is not caught here.
            formatter = new SimpleDateFormat(formatPattern);
        }
        data.setFormatter(formatter);
    }
    
    /**
     * Returns the StringUtil instance.
     * <p>In effect this method has the same result as <code>StringUtil.current()</code>.
     * @return the StringUtil instance
     */
    protected StringUtil str() {
        return StringUtil.current();
    }

    /**
     * Returns the FileUtil instance.
     * <p>In effect this method has the same result as <code>FileUtil.current()</code>.
     * @return the FileUtil instance
     */
    protected FileUtil futil() {
        return FileUtil.current();
    }
    
}
