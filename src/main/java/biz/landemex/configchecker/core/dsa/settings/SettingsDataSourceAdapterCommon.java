/*
 * Holds the behaviour shared by settings-based data source adapters, which forward their
 * activation, identification and fetch steps to it. Activation reads the instruction's type, picks
 * a location interpreter and fixes case sensitivity. Identification validates the element name and
 * fills a SettingLocationHandle through that interpreter. Loaded settings come in through
 * useSettings, which creates the data finder that fetching calls. The order therefore matters:
 * doActivate before doIdentifyData, and useSettings before doFetchData.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import org.pf.settings.impl.GenericSettingsImpl;
import org.pf.six.Element;
import org.pf.text.StringUtil;

public class SettingsDataSourceAdapterCommon
{
    /**
     * The owning adapter; all error reporting and instruction access is routed through it.
     */
    private ADataSourceAdapter dsa = null;
    protected ADataSourceAdapter getDsa()
    {
        return dsa;
    }
    protected void setDsa(ADataSourceAdapter newValue)
    {
        dsa = newValue;
    }

    /**
     * Created only in useSettings, so it is null until settings have been loaded.
     */
    private SettingsDataFinder dataFinder = null;
    protected SettingsDataFinder getDataFinder()
    {
        return dataFinder;
    }
    protected void setDataFinder(SettingsDataFinder newValue)
    {
        dataFinder = newValue;
    }

    /**
     * Starts as true and stays true for every type except INI; see doActivate.
     */
    private boolean isNameCaseSensitive = true;
    protected boolean isNameCaseSensitive()
    {
        return isNameCaseSensitive;
    }
    protected void setNameCaseSensitive(boolean newValue)
    {
        isNameCaseSensitive = newValue;
    }

    /**
     * Chosen by type in doActivate; it is null before that and whenever the type is unknown.
     */
    private SettingsElementLocationInterpreter locatonInterpreter = null;
    protected SettingsElementLocationInterpreter getLocatonInterpreter()
    {
        return locatonInterpreter;
    }
    protected void setLocatonInterpreter(SettingsElementLocationInterpreter newValue)
    {
        locatonInterpreter = newValue;
    }

    public SettingsDataSourceAdapterCommon(ADataSourceAdapter adapter)
    {
        setDsa(adapter);
    }

    public String getVendor()
    {
        return "Caprica Limited";
    }

    public String getVersion()
    {
        return "1.0";
    }

    protected void doActivate(ACommandExecutionData data) throws DataSourceActivationException
    {
        // The factory returns null for a null or unrecognised type, and the check below catches
        // that case.
        String type = extractRequiredAttribute(getDsaData(), ATTR_DATATYPE);
        createLocationInterpreter(type);

        // For an unknown type, the error is reported and then activation is aborted with an
        // exception.
        if(getLocatonInterpreter() == null)
        {
            // The message reads the type again straight from the instruction through getDataType.
            String msg = "Invalid type '" + getDataType() + "' specified in attribute '" + ATTR_DATATYPE + "'";
            reportError(IGlobalConstants.ERR_INVALID_DATA_TYPE, msg, getDsaData(), null);
            throw new DataSourceActivationException(ADataSourceAdapter.EXID_INVALID_TYPE, msg);
        }

        // Only the INI type takes its case sensitivity from the command; every other type is
        // forced to be case sensitive.
        if(supportsCaseInsensitiveNames())
        {
            setNameCaseSensitive(isCaseSensitive(data));
        }
        else
        {
            setNameCaseSensitive(true);
        }
    }

    protected void doIdentifyData(DataSourceAdapterExecutionData executionData, SettingLocationHandle handle) throws DataIdentificationException
    {
        // The handle is attached before validation, so it is set on the execution data even when
        // identification fails.
        executionData.setLocationHandle(handle);

        Element instruction = executionData.getInstructionElement();
        String elementName = instruction.getAttribute(IGlobalConstants.ATTRNAME_ELEMENT_NAME);
        if(elementName != null)
        {
            // Because of the trim, a name made only of whitespace counts as missing.
            elementName = elementName.trim();
        }
        if(str().isNullOrEmpty(elementName))
        {
            String msg = "No element name specified. Missing attribute '" + IGlobalConstants.ATTRNAME_ELEMENT_NAME + "'";
            reportError(IGlobalConstants.ERR_MISSING_ATTRIBUTE, msg, executionData, null);
            throw new DataIdentificationException(ADataSourceAdapter.EXID_MISSING_ELEMENT_NAME, msg);
        }

        executionData.setQualifiedName(elementName);
        // The 'emptyExists' attribute defaults to false, so blank values are dropped unless the
        // instruction asks for them.
        executionData.setAllowEmptyValues(CommonFunctions.boolAttribute(instruction, ATTR_ALLOW_EMPTY, false));
        // The activation-time case flag is copied into each execution, where the data finder reads
        // it.
        executionData.setNameCaseSensitive(isNameCaseSensitive());

        // This needs doActivate to have set the interpreter first.
        getLocatonInterpreter().fillLocationHandle(handle, elementName);
    }

    protected void doFetchData(DataSourceAdapterExecutionData executionData)
    {
        // The finder exists only after useSettings, which the file adapter calls after a
        // successful read.
        getDataFinder().fetchData(executionData);
    }

    protected void useSettings(GenericSettingsImpl settings)
    {
        // Each call replaces the finder, so a reload swaps in the new settings.
        setDataFinder(new SettingsDataFinder(getDsa(), settings));
    }

    protected void createLocationInterpreter(String type)
    {
        setLocatonInterpreter(SettingsElementLocationInterpreter.createLocationInterpreter(type));
    }

    /**
     * @return data type from data source adapter instruction.
     */
    protected String getDataType()
    {
        return getDsaInstruction().getAttribute(ATTR_DATATYPE);
    }

    /**
     * @return true if data type supports case insensitive names
     */
    protected boolean supportsCaseInsensitiveNames()
    {
        // The comparison is exact and case-sensitive: a type of 'INI' still selects the INI
        // interpreter in the factory, but this method returns false for it.
        return SettingsElementLocationInterpreter.TYPE_INI.equals(getDataType());
    }

    protected org.pf.six.Element getDsaInstruction()
    {
        return getDsa().getDsaInstruction();
    }

    protected boolean isCaseSensitive(ACommandExecutionData data)
    {
        return getDsa().isCaseSensitive(data);
    }

    /**
     * Instruction attribute naming the settings format; the file adapter reuses it too.
     */
    protected static final String ATTR_DATATYPE = "type";
    /**
     * Instruction attribute that lets blank values count as found.
     */
    protected static final String ATTR_ALLOW_EMPTY = "emptyExists";

    protected ACommandExecutionData getDsaData()
    {
        return getDsa().getDsaData();
    }

    protected String extractRequiredAttribute(ACommandExecutionData data, String attrName)
    {
        return getDsa().extractRequiredAttribute(data, attrName);
    }

    protected void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
    {
        getDsa().reportAssertionFailure(msgId, msg, commandData, params);
    }

    protected void reportError(String msgId, String msg, ACommandExecutionData commandData, Object[] params)
    {
        getDsa().reportError(msgId, msg, commandData, params);
    }

    protected StringUtil str()
    {
        return StringUtil.current();
    }
}
