/*
 * Turns a command's element reference into an LDAP location handle, filling it either as a match
 * rule or as a distinguished name plus the attribute to read.
 */
package biz.landemex.configchecker.core.dsa.ldif;

import biz.landemex.configchecker.core.dsa.ObjectLocationInterpreter;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.directory.DistinguishedName;
import org.pf.util.NamedText;

public class LdapObjectLocationInterpreter extends ObjectLocationInterpreter
{
    public LdapObjectLocationInterpreter(ExecutionContext executionContext)
    {
        super(executionContext);
    }

    public void fillLocationHandle(ACommandExecutionData data, LdapLocationHandle locationHandle)
    {
        NamedText selectorAndAttr = splitSelectorAndAttribute(data);
        // A null split leaves the handle unchanged, so it keeps no DN and no attribute name.
        if(selectorAndAttr != null)
        {
            // Rule selectors are handed to the inherited three-argument overload instead of being
            // parsed as a name.
            if(isRule(selectorAndAttr.name()))
            {
                fillLocationHandle(data, locationHandle, selectorAndAttr);
            }
            else
            {
                // Otherwise the selector is read as a distinguished name, and the text part names
                // the attribute whose values are fetched.
                locationHandle.setAttrName(selectorAndAttr.text());
                DistinguishedName dn = new DistinguishedName(selectorAndAttr.name());
                locationHandle.setDn(dn);
            }
        }
    }
}
