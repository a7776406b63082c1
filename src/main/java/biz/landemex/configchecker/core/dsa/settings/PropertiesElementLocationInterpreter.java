/*
 * Maps a properties element name directly to a key pattern, because properties files have no
 * categories.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;

public class PropertiesElementLocationInterpreter extends SettingsElementLocationInterpreter
{
    public PropertiesElementLocationInterpreter()
    {
        super();
    }

    public void fillLocationHandle(SettingLocationHandle handle, String elementName)
    {
        // An empty category makes the data finder search only the single unnamed category.
        handle.setCategory("");
        handle.setElementPattern(elementName);
    }
}
