/*
 * Data source adapter for properties, manifest and INI files. It reads the file with a reader
 * chosen by the instruction's type attribute, applies the case-sensitivity flag and hands the
 * resulting settings to a shared delegate. Activation, identification and fetching are forwarded
 * to that delegate as well. Activation should run before loading; otherwise the delegate's default
 * case flag of true is applied to the settings.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.core.dsa.FileDataSourceAdapter;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.file.FileLocator;
import org.pf.settings.SettingsReader;
import org.pf.settings.impl.GenericSettingsImpl;
import org.pf.settings.impl.SettingsImpl;
import org.pf.settings.rw.IniReaderWriter;
import org.pf.settings.rw.ManifestReaderWriter;
import org.pf.settings.rw.PropertiesReaderWriter;
import org.pf.six.Element;

public class SettingsFileDataSourceAdapter extends FileDataSourceAdapter<SettingLocationHandle>
{
    protected static final String ATTR_DATATYPE = SettingsDataSourceAdapterCommon.ATTR_DATATYPE;
    /**
     * Instruction attribute that controls backslash escapes in properties files.
     */
    protected static final String ATTR_ESCAPE = "escape";

    private SettingsDataSourceAdapterCommon commonDelegate = null;
    protected SettingsDataSourceAdapterCommon getCommonDelegate()
    {
        return commonDelegate;
    }
    protected void setCommonDelegate(SettingsDataSourceAdapterCommon newValue)
    {
        commonDelegate = newValue;
    }

    public SettingsFileDataSourceAdapter()
    {
        super();
        // The delegate keeps a reference to this adapter for reporting and instruction access,
        // which is why it is created here with this.
        setCommonDelegate(new SettingsDataSourceAdapterCommon(this));
    }

    public String getVendor()
    {
        return "Caprica Limited";
    }

    public String getVersion()
    {
        return "1.1";
    }

    protected SettingsReader getSettingsReader()
    {
        // The type is matched without regard to case, as in the interpreter factory; any other
        // value gives no reader.
        String type = getDataType();
        final SettingsReader result;
        if(SettingsElementLocationInterpreter.TYPE_PROPERTIES.equalsIgnoreCase(type))
        {
            result = getPropertiesReader(getFileLocator());
        }
        else if(SettingsElementLocationInterpreter.TYPE_MANIFEST.equalsIgnoreCase(type))
        {
            result = getManifestReader(getFileLocator());
        }
        else if(SettingsElementLocationInterpreter.TYPE_INI.equalsIgnoreCase(type))
        {
            result = getIniReader(getFileLocator());
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * @return data type from data source adapter instruction.
     */
    protected String getDataType()
    {
        return getCommonDelegate().getDataType();
    }

    protected boolean loadFileContents()
    {
        if(getFileLocator() == null)
        {
            return false;
        }
        // An unknown type and a failed load both arrive here as null, and both are reported as a
        // connection error.
        GenericSettingsImpl theSettings = readSettings();
        if(theSettings == null)
        {
            String msg = "Failed to read file '" + getFileLocator().getOriginalFileName() + "'";
            reportError(IGlobalConstants.ERR_CANNOT_CONNECT, msg, getDsaData());
            return false;
        }
        // Case sensitivity is set on the settings before they are handed over to the finder.
        theSettings.setCaseSensitive(getCommonDelegate().isNameCaseSensitive());

        // Creates the data finder that doFetchData will use; a later load replaces it.
        getCommonDelegate().useSettings(theSettings);

        return true;
    }

    protected void doActivate(ACommandExecutionData data) throws DataSourceActivationException
    {
        getCommonDelegate().doActivate(data);
    }

    protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException
    {
        // A fresh handle is created for each identification.
        getCommonDelegate().doIdentifyData(executionData, createDataLocationHandle());
    }

    protected void doFetchData(DataSourceAdapterExecutionData executionData)
    {
        getCommonDelegate().doFetchData(executionData);
    }

    protected GenericSettingsImpl readSettings()
    {
        GenericSettingsImpl theSettings = null;
        SettingsReader reader = getSettingsReader();
        if(reader != null)
        {
            // The reader is asked for a SettingsImpl instance, which is then cast to
            // GenericSettingsImpl for the finder.
            theSettings = (GenericSettingsImpl) reader.loadSettings(SettingsImpl.class);
        }
        return theSettings;
    }

    protected boolean getAllowCharEscaping()
    {
        final boolean defaultValue = true;
        Element instruction = getDsaInstruction();
        // Escaping stays enabled unless the instruction sets the attribute; the setting only
        // affects the properties reader.
        if(instruction.hasAttribute(ATTR_ESCAPE))
        {
            return boolAttribute(instruction, ATTR_ESCAPE, defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }

    protected SettingsReader getPropertiesReader(FileLocator fileLocator)
    {
        PropertiesReaderWriter result = new PropertiesReaderWriter(fileLocator);
        // When true, backslashes in the properties file start escape sequences.
        result.setBackslashIsEscapeChar(getAllowCharEscaping());
        return result;
    }

    protected SettingsReader getManifestReader(FileLocator fileLocator)
    {
        return new ManifestReaderWriter(fileLocator);
    }

    protected SettingsReader getIniReader(FileLocator fileLocator)
    {
        return new IniReaderWriter(fileLocator);
    }

    protected SettingLocationHandle createDataLocationHandle()
    {
        return new SettingLocationHandle();
    }
}
