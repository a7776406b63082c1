package biz.landemex.configchecker.core.dsa.filesystem;

import biz.landemex.configchecker.core.dsa.ADataFinder;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import java.util.Date;

import org.pf.file.FileLocator;

/**
 * Access to the file system.
 */
public class FileSystemDataFinder extends ADataFinder {

    /** Attribute LAST_MODIFIED. */
    protected static final String ATTR_LAST_MODIFIED = "lastModified";
    /** Attribute SIZE. */
    protected static final String ATTR_SIZE = "size";
    /** Attribute NAME. */
    protected static final String ATTR_NAME = "name";

    /**
     * Constructs this FileSystemDataFinder for the specified DataSourceAdapter.
     * @param dsa the DataSourceAdapter.
     */
    public FileSystemDataFinder(ADataSourceAdapter dsa) {
        super(dsa);
    }

    /**
     * Retrieves a simple value from the file system and stores it as fetch result in the execution data.
     * @param executionData the instruction handling context data, holding the instruction, which contains the location info
     */
    public void fetchData(DataSourceAdapterExecutionData executionData) {
        // instanceof is false for null, so a missing handle also raises IllegalArgumentException.
        if (!(executionData.getLocationHandle() instanceof FileInfoLocationHandle)) {
            throw new IllegalArgumentException("Handle must be of type FileInfoLocationHandle");
        }
        FileInfoLocationHandle locationHandle = (FileInfoLocationHandle) executionData.getLocationHandle();
        FileLocator fileLocator = locationHandle.getFileLocator();

        // A result is always stored. It stays without a found value when the file does not exist
        // or the attribute name is not one of the three known names.
        FetchResult result = new FetchResult();

        if (fileLocator.exists()) {
            if (locationHandle.hasAttribute()) {
                if (ATTR_SIZE.equalsIgnoreCase(locationHandle.getAttributeName())) {
                    result.setFoundValue(Long.toString(fileLocator.size()));
                } else if (ATTR_LAST_MODIFIED.equalsIgnoreCase(locationHandle.getAttributeName())) {
                    // Stored as a Date, while size and name are stored as strings.
                    result.setFoundValue(new Date(fileLocator.lastModified()));
                } else if (ATTR_NAME.equalsIgnoreCase(locationHandle.getAttributeName())) {
                    String filename = fileLocator.getAbsolutePath();
                    // Backslashes become '/' so that the cut also handles Windows paths;
                    // "C:\data\app.xml" turns into "C:/data/app.xml".
                    filename = filename.replace('\\', '/');
                    result.setFoundValue(str().cutHead(filename, "/"));
                }
            } else {
                // Without an attribute the value is the qualified name set during identification,
                // that is, the converted filename.
                result.setFoundValue(executionData.getQualifiedName());
            }
        }

        executionData.setFetchResult(result);
    }

}
