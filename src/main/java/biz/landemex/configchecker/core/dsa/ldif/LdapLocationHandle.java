/*
 * Location handle for LDIF lookups that adds a distinguished name to the inherited location data;
 * the fetch step matches entries against this name whenever the handle has no match rule.
 */
package biz.landemex.configchecker.core.dsa.ldif;

import biz.landemex.configchecker.core.dsa.ObjectLocationHandle;

import org.pf.directory.DistinguishedName;

public class LdapLocationHandle extends ObjectLocationHandle
{
    public LdapLocationHandle()
    {
        super();
    }

    private DistinguishedName dn = null;
    public DistinguishedName getDn()
    {
        return dn;
    }
    public void setDn(DistinguishedName newValue)
    {
        dn = newValue;
    }
}
