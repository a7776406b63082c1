/*
 * Connects a settings check to an object taken from the execution context rather than from a file.
 * doConnect reads the object name from the adapter's configuration, looks the object up in the
 * context and converts it with convertObjectToSettings. Depending on the data type held by the
 * common delegate, a java.util.Properties or java.util.jar.Manifest object becomes a settings
 * instance. Activation, data identification and fetching are all forwarded to that delegate, and
 * doConnect hands it the converted settings through useSettings.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.DataSourceConnectionException;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import java.util.Properties;
import java.util.jar.Manifest;

import org.pf.settings.impl.GenericSettingsImpl;
import org.pf.settings.impl.SettingsImpl;
import org.pf.settings.rw.ManifestReaderWriter;
import org.pf.settings.rw.PropertiesReaderWriter;

/**
 * Basic implementation of a DataSourceAdapter that works with
 * objects that represent settings.
 *
 */
public class SettingsObjectDataSourceAdapter extends ADataSourceAdapter<SettingLocationHandle> {

    /** Concrete settings implementation Class to use for the new instances*/
    protected final static Class SETTINGS_CLASS = SettingsImpl.class;

    /**
     * Shared helper that holds the data type and the settings in use; each do-method below
     * forwards to it.
     */
    private SettingsDataSourceAdapterCommon _commonDelegate = null;
    protected SettingsDataSourceAdapterCommon getCommonDelegate() {
        return _commonDelegate;
    }
    protected void setCommonDelegate(SettingsDataSourceAdapterCommon newValue) {
        _commonDelegate = newValue;
    }


    public SettingsObjectDataSourceAdapter() {
        super();
        // The delegate must exist before any do-method runs, because each of them calls
        // getCommonDelegate() without a null check.
        setCommonDelegate(new SettingsDataSourceAdapterCommon(this));
    }

    public String getVendor() {
        return "Caprica Limited";
    }
    
    public String getVersion() {
        return "1.1";
    }


    protected void doActivate(ACommandExecutionData context) throws DataSourceActivationException {
        getCommonDelegate().doActivate(context);
    }

    /**
     * Connect to data store.
     */
    protected void doConnect() throws DataSourceConnectionException {
        // A missing object attribute stops the connection before any context lookup is made.
        String objectName = extractRequiredAttribute(getDsaData(), IGlobalConstants.ATTRNAME_OBJECT);
        if (objectName == null)
            throw new DataSourceConnectionException(EXID_NO_OBJECT_NAME, "No 0bject name specified");

        Object object = getContext().getObject(objectName);
        // A null result covers three cases: a data type that is neither properties nor manifest, a
        // null object, and an object of the wrong class.
        GenericSettingsImpl settings = convertObjectToSettings(object);
        if (settings == null)
            throw new DataSourceConnectionException(EXID_CANNOT_ACCESS_OBJECT, "Unable to access of convert the object with name: " + objectName);
        // The delegate receives settings only after conversion succeeded, so a failed connect
        // leaves its previous settings unchanged.
        getCommonDelegate().useSettings(settings);
    }


    protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException {
        // Each identification gets a fresh handle, so no location state carries over between data
        // identifiers.
        getCommonDelegate().doIdentifyData(executionData, createDataLocationHandle());
    }

    protected void doFetchData(DataSourceAdapterExecutionData executionData) {
        getCommonDelegate().doFetchData(executionData);
    }

    /**
     * Converts this passed object to a settings instance.
     *
     *  The method only handles instances of <code>java.util.Properties</code>
     *  and <code>java.util.jar.Manifest</code>
     *
     * @param object  the object (java.util.Properties or java.util.jar.Manifest) to be converted.
     *                Note that the parameter may be <code>null</code>
     * @return the settings instance (or <code>null</code>)
     */
    protected GenericSettingsImpl convertObjectToSettings(Object object) {
        // Both type names are compared ignoring case, and equalsIgnoreCase returns false for a
        // null type. An unknown type therefore returns null without reporting an error. For
        // example, type "MANIFEST" with a Properties object reports ERR_INVALID_OBJECT_TYPE and
        // returns null.
        String type = getCommonDelegate().getDataType();
        if (SettingsElementLocationInterpreter.TYPE_PROPERTIES.equalsIgnoreCase(type)) {
            if (!(object instanceof Properties)) {
                reportError(IGlobalConstants.ERR_INVALID_OBJECT_TYPE, "The provided object is not of type " + Properties.class.getName(), getDsaData());
                return null;
            }
            // SETTINGS_CLASS tells the reader which settings class to instantiate. The result is
            // then cast to GenericSettingsImpl.
            return (GenericSettingsImpl)PropertiesReaderWriter.propertiesToSettings((Properties)object, SETTINGS_CLASS);
        }
        else if (SettingsElementLocationInterpreter.TYPE_MANIFEST.equalsIgnoreCase(type)) {
            if (!(object instanceof Manifest)) {
                reportError(IGlobalConstants.ERR_INVALID_OBJECT_TYPE, "The provided object is not of type " + Manifest.class.getName(), getDsaData());
                return null;
            }
            return (GenericSettingsImpl)ManifestReaderWriter.manifestToSettings((Manifest)object, SETTINGS_CLASS);
        }
        else
            return null;
    }

    protected SettingLocationHandle createDataLocationHandle() {
        return new SettingLocationHandle();
    }
}
