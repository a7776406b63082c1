package biz.landemex.configchecker.core.dsa.filesystem;

import biz.landemex.configchecker.spi.ADataLocationHandle;

import org.pf.file.FileLocator;

/**
 * Instances of this class hold information about a file in the file system containing data to be tested.
 * <p>In addition to the generic handle data, this handle contains the name of the attribute to fetch and the FileLocator. 
 *
 */
public class FileInfoLocationHandle
    extends ADataLocationHandle {
    
    /**
     * <b>Denotes property:</b> 'file locator'.
     * <br>Holds a reference to the FileLocator.
     */
    private FileLocator fileLocator = null;
    /**
     * Returns the value of property 'file locator'.
     * 
     */
    public FileLocator getFileLocator() {
        // Must be set before FileSystemDataFinder.fetchData() runs, because it calls exists() on
        // the locator without a null check.
        return this.fileLocator;
    }
    /**
     * Sets the value of property 'file locator'.
     * 
     */
    public void setFileLocator(FileLocator newValue) {
        this.fileLocator = newValue;
    }

    /**
     * <b>Denotes property:</b> 'attribute name'.
     * <br>Holds a reference to the specified attributeName.
     */
    private String attributeName = null;
    /**
     * Returns the value of property 'attribute name'.
     * 
     */
    public String getAttributeName() {
        return this.attributeName;
    }
    /**
     * Sets the value of property 'attribute name'.
     * 
     */
    public void setAttributeName(String newValue) {
        // An empty string would count as set. FileElementLocationInterpreter stores only trimmed,
        // non-blank names.
        this.attributeName = newValue;
    }

    /**
     * Returns whether an attribute name is set.
     * <p>Since the default value of property 'attribute name' is null, the method 
     * returns:
     * <code>return (getAttributeName() != null);</code>
     * @return true if property 'attribute name' is set to a non-null value
     * @see #getAttributeName()
     */
    public boolean hasAttribute() {
        // Only null counts as absent, unlike ObjectLocationHandle.hasAttrName(), which also treats
        // blank names as absent.
        if (this.getAttributeName() != null) {
            return true;
        }
        return false;
    }

}
