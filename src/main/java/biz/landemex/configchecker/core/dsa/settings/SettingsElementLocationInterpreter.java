/*
 * Defines the common contract for turning an element name into a SettingLocationHandle, and a
 * factory that picks the implementation for each settings format. The factory matches the type
 * name without regard to case. It returns null for any other value, including null, and
 * SettingsDataSourceAdapterCommon.doActivate treats that null as an invalid type.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;

public abstract class SettingsElementLocationInterpreter
{
    public static final String TYPE_PROPERTIES = "properties";
    public static final String TYPE_MANIFEST = "manifest";
    public static final String TYPE_INI = "ini";

    public static SettingsElementLocationInterpreter createLocationInterpreter(String type)
    {
        SettingsElementLocationInterpreter interpreter = null;

        if(TYPE_PROPERTIES.equalsIgnoreCase(type))
        {
            interpreter = new PropertiesElementLocationInterpreter();
        }
        else if(TYPE_MANIFEST.equalsIgnoreCase(type))
        {
            interpreter = new ManifestElementLocationInterpreter();
        }
        else if(TYPE_INI.equalsIgnoreCase(type))
        {
            interpreter = new IniElementLocationInterpreter();
        }

        return interpreter;
    }

    protected SettingsElementLocationInterpreter()
    {
        super();
    }

    /**
     * Each implementation sets the handle's category and element pattern from the given name.
     */
    public abstract void fillLocationHandle(SettingLocationHandle handle, String elementName);
}
