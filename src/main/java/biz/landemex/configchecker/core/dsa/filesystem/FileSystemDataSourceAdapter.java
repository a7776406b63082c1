package biz.landemex.configchecker.core.dsa.filesystem;

import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.DataSourceConnectionException;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

/**
 * Basic data source adapter for accessing the file system.
 */
public class FileSystemDataSourceAdapter extends ADataSourceAdapter<FileInfoLocationHandle> {

    /**
     * <b>Denotes property:</b> 'location interpreter'.
     * <br>Holds a reference to the ElementLocationInterpreter object.
     */
    private FileElementLocationInterpreter locationInterpreter = null;
    /**
     * Returns the value of property 'location interpreter'.
     * 
     */
    protected FileElementLocationInterpreter getLocationInterpreter() {
        return this.locationInterpreter;
    }
    /**
     * Sets the value of property 'location interpreter'.
     * 
     */
    protected void setLocationInterpreter(FileElementLocationInterpreter newValue) {
        this.locationInterpreter = newValue;
    }

    /**
     * <b>Denotes property:</b> 'data finder'.
     * <br>Holds a reference to the DataFinder instance for this data source implementation.
     */
    private FileSystemDataFinder dataFinder = null;
    /**
     * Returns the value of property 'data finder'.
     * 
     */
    protected FileSystemDataFinder getDataFinder() {
        return this.dataFinder;
    }
    /**
     * Sets the value of property 'data finder'.
     * 
     */
    protected void setDataFinder(FileSystemDataFinder newValue) {
        this.dataFinder = newValue;
    }

    /**
     * Constructs this FileSystemDataSourceAdapter instance.
     */
    public FileSystemDataSourceAdapter() {
        // Both helpers receive this adapter for error reporting and attribute extraction. They are
        // created once and used for every instruction.
        setLocationInterpreter(new FileElementLocationInterpreter(this));
        setDataFinder(new FileSystemDataFinder(this));
    }

    /**
     * Returns the vendor's name.
     * @return the vendor of the DataSourceAdapter implementation in a human-readable way.
     */
    @Override
    public String getVendor() {
        return "Sample Vendor Inc.";
    }

    /**
     * Returns the version of the DataSource implementation.
     * @return the version of the DataSource interface implementation in a human-readable way.
     */
    @Override
    public String getVersion() {
        return "1.1";
    }


    /**
     * Implements the activation of the DataSourceAdapter.
     * <p>Sets the qualified name of the data source to "File System".
     * @param data the command's execution data, holding the instruction, which contains the location info
     * @throws DataSourceActivationException thrown if a meaningful initialisation of the 
     *        DataSourceAdapter instance is hindered by that exception.
     */
    @Override
    protected void doActivate(ACommandExecutionData data) throws DataSourceActivationException {
        // Sets the qualified name on the activation data only. Each identified instruction later
        // sets its own filename as qualified name.
        data.setQualifiedName("File System");
    }
    /**
     * Implements the connection to the data source.
     * <p>Nothing needs to be connected for the file system.
     * @throws DataSourceConnectionException if a connection error occurs
     */
    @Override
    protected void doConnect() throws DataSourceConnectionException {
    }

    /**
     * Implements the data fetching.
     * <p>Retrieves a simple value from the file system by means of the data finder.
     * @param executionData the instruction handling context data, holding the instruction, which contains the location info
     */
    @Override
    protected void doFetchData(DataSourceAdapterExecutionData executionData) {
        // doIdentifyData() must have run first for the same execution data, because the finder
        // needs the FileInfoLocationHandle attached there.
        getDataFinder().fetchData(executionData);
    }

    /**
     * Implements the data identification.
     * <p>Identifies a file and fills a new FileInfoLocationHandle with the necessary
     * location data. The data is retrieved by {@link #doFetchData(DataSourceAdapterExecutionData)}.
     * @param executionData the context data / information about the instruction, that holds the element info
     * @throws DataIdentificationException thrown if the location cannot be successfully identified 
     *                                     because of these parameters
     */
    @Override
    protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException {
        // A fresh handle is created for each identification, so handles are never shared between
        // instructions.
        getLocationInterpreter().identifyFileInfo(executionData, createDataLocationHandle());
    }

    /**
     * Creates a new FileInfoLocationHandle instance.
     */
    @Override
    protected FileInfoLocationHandle createDataLocationHandle() {
        return new FileInfoLocationHandle();
    }

}
