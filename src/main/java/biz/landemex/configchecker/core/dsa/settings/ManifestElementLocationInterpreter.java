/*
 * Interprets a manifest element name as a category and a key pattern, splitting it with the same
 * shared splitter that the INI interpreter uses.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.global.Utils;

import org.pf.util.NamedText;

public class ManifestElementLocationInterpreter extends SettingsElementLocationInterpreter
{
    public ManifestElementLocationInterpreter()
    {
        super();
    }

    public void fillLocationHandle(SettingLocationHandle handle, String elementName)
    {
        NamedText categoryAndKey = getCategoryAndKey(elementName);
        // The category part selects manifest sections, and the text part is matched against the
        // key names inside each of them.
        handle.setCategory(categoryAndKey.name());
        handle.setElementPattern(categoryAndKey.text());
    }

    /**
     * Overridable split step used by fillLocationHandle.
     */
    protected NamedText getCategoryAndKey(String elementName)
    {
        return Utils.splitKeyAndElement(elementName);
    }
}
