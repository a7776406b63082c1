package biz.landemex.configchecker.core.dsa;

import biz.landemex.configchecker.global.DataSourceConnectionException;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataLocationHandle;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import org.pf.file.FileLocator;

/**
 * This class implements a common base for <b>file</b> {@link ADataSourceAdapter DataSourceAdapter}
 * implementations. It uses a FileLocator to locate the file.
 * <br>The method isReadyForDataAccess() relies on the fileLocator property. If the 
 * fileLocator is not null, then the DataSourceAdapter will be regarded 'ready'.
 * <br>A derived implementation must implement the protected method loadFileContents()
 * to load the file data into its own instance variables.<br><br>
 *
 * @param <DLH> the type of the implementation's location handle.
 *
 * @see ADataSourceAdapter
 * @see org.pf.file.FileLocator
 */
public abstract class FileDataSourceAdapter<DLH extends ADataLocationHandle>
    extends ADataSourceAdapter {

    /**
     * <b>Denotes property:</b> 'file locator'.
     * <br>Holds a reference to the FileLocator object.
     */
    private FileLocator fileLocator = null;
    /**
     * Returns the value of property 'file locator'.
     * 
     */
    protected FileLocator getFileLocator() {
        return this.fileLocator;
    }
    /**
     * Sets the value of property 'file locator'.
     * 
     */
    protected void setFileLocator(FileLocator newValue) {
        this.fileLocator = newValue;
    }

    /**
     * Constructs this FileDataSourceAdapter instance.
     */
    protected FileDataSourceAdapter() {
        // empty
    }

    /**
     * This method is called from the inherited doConnect() method, after initial
     * processing has been done. It must not be called from outside directly.
     * The implementation has to load the file with these properties:
     * <br>FileLocator fileLocator
     * @see #fileLocator
     * @return true if the file data has been successfully loaded, or false.
     */
    protected abstract boolean loadFileContents();


    /**
     * <span class='overridden'><b>Overridden:</b> Method is overridden from 
     * ADataSourceAdapter.</span>
     * <br>Locates the file given by the 'name' attribute and loads its contents.
     * <br>If the file does not exist or cannot be loaded, a DataSourceConnectionException is thrown.
     * 
     * @throws DataSourceConnectionException if a connection error occurs
     */
    @Override
    protected void doConnect() throws DataSourceConnectionException {
        ACommandExecutionData executionData = getDsaData();
        // Cleared first so that a failed connect leaves isReadyForDataAccess() false, even if an
        // earlier connect had set a locator.
        setFileLocator(null);
        
        String name = extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_CONTAINER_NAME);
        // When extractRequiredAttribute returns null, no locator is set but loadFileContents()
        // still runs, so implementations must cope with a null locator.
        if (name != null) {
            executionData.setQualifiedName(name);
            
            FileLocator locator = FileLocator.create(name);
            // A missing file is both reported as SERR015 and thrown as ADSA004. The locator is not
            // stored, so the adapter stays not ready.
            if (!locator.exists()) {
                String msg = "File '" + name + "' not found.";
                reportError(IGlobalConstants.ERR_FILE_NOT_FOUND, msg, executionData);
                throw new DataSourceConnectionException(EXID_FILE_NOT_FOUND, msg);
            }
            setFileLocator(locator);
        }
        
        // A load failure is thrown without a separate report. The locator stored above stays in
        // place.
        if (!loadFileContents()) {
            String msg = "Unable to load data from file";
            throw new DataSourceConnectionException(EXID_CANNOT_READ_FILE, msg);
        }
        
    }


    /**
     * <span class='overridden'><b>Overridden:</b> Method is overridden from 
     * ADataSourceAdapter.</span>
     * <br>Returns whether this DataSourceAdapter can deliver data, i.e. whether 
     * a file locator has been set.
     * @return true if this DataSource can deliver data, or false otherwise.
     */
    @Override
    protected boolean isReadyForDataAccess() {
        // Readiness is only the presence of a locator. It does not recheck that the file still
        // exists or that its contents were loaded.
        if (getFileLocator() != null) {
            return true;
        }
        return false;
    }
    
}
