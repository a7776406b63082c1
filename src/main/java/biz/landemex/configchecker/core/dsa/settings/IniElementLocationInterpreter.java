/*
 * Interprets an INI element name as a section and a key pattern. It splits the name with the
 * shared key/element splitter and stores the two parts in the handle.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.global.Utils;

import org.pf.util.NamedText;

public class IniElementLocationInterpreter extends SettingsElementLocationInterpreter
{
    public IniElementLocationInterpreter()
    {
        super();
    }

    public void fillLocationHandle(SettingLocationHandle handle, String elementName)
    {
        NamedText sectionAndKey = getSectionAndKey(elementName);
        // The name part selects sections, and the text part is the key pattern matched inside each
        // selected section.
        handle.setCategory(sectionAndKey.name());
        handle.setElementPattern(sectionAndKey.text());
    }

    /**
     * Protected so that subclasses can change how the element name is split.
     */
    protected NamedText getSectionAndKey(String elementName)
    {
        return Utils.splitKeyAndElement(elementName);
    }
}
