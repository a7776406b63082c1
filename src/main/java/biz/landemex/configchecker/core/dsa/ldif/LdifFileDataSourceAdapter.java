/*
 * Reads an LDIF file into an object container in one pass and answers fetch requests by searching
 * that container. Identification builds an LdapLocationHandle from the command's element
 * attribute. Fetching then selects entries by the handle's match rule or by exact
 * distinguished-name equality, and can replace each entry with the values of one attribute. The
 * container is state shared between loading and fetching: until loadFileContents succeeds, every
 * fetch yields the invalid result.
 */
package biz.landemex.configchecker.core.dsa.ldif;

import biz.landemex.configchecker.core.dsa.FileDataSourceAdapter;
import biz.landemex.configchecker.global.DataIdentificationException;
import biz.landemex.configchecker.global.DataSourceActivationException;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.global.IGlobalConstants;
import biz.landemex.configchecker.spi.ACommandExecutionData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pf.directory.DistinguishedName;
import org.pf.directory.ldap.LDAPDirEntry;
import org.pf.directory.ldif.LDIFReader;
import org.pf.file.FileUtil;
import org.pf.osf.ObjectContainer;
import org.pf.osf.ObjectSearchResult;
import org.pf.reflect.AttributeReadAccess;
import org.pf.util.CollectionUtil;
import org.pf.util.ObjectFilter;

public class LdifFileDataSourceAdapter extends FileDataSourceAdapter<LdapLocationHandle>
{
    public LdifFileDataSourceAdapter()
    {
        super();
    }

    /**
     * Entries parsed from the file; null until a read succeeds, and a later failed read leaves the
     * previous container in place.
     */
    private ObjectContainer allObjects = null;
    protected ObjectContainer getAllObjects()
    {
        return allObjects;
    }
    protected void setAllObjects(ObjectContainer newValue)
    {
        allObjects = newValue;
    }

    public String getVendor()
    {
        return "Caprica Limited";
    }

    public String getVersion()
    {
        return "1.1";
    }

    protected void doIdentifyData(DataSourceAdapterExecutionData executionData) throws DataIdentificationException
    {
        String elementStr = extractRequiredAttribute(executionData, IGlobalConstants.ATTRNAME_ELEMENT_NAME);
        // A null element has been reported as SERR001 and ends the identification.
        if(elementStr == null)
        {
            throw new DataIdentificationException(EXID_MISSING_ELEMENT_NAME, "Attribute 'element' missing");
        }
        else
        {
            // The handle is attached before the interpreter fills it, so the execution data holds
            // the same object that doFetchData later casts back to LdapLocationHandle.
            LdapLocationHandle locationHandle = createDataLocationHandle();
            executionData.setLocationHandle(locationHandle);
            // The qualified name is the raw element string, not the parsed DN.
            executionData.setQualifiedName(elementStr);

            LdapObjectLocationInterpreter locationInterpreter = new LdapObjectLocationInterpreter(getContext());
            locationInterpreter.fillLocationHandle(executionData, locationHandle);
        }
    }

    protected void doFetchData(DataSourceAdapterExecutionData executionData)
    {
        FetchResult result;
        // Without a loaded container no search is possible, so the shared invalid result is stored
        // instead of an empty one.
        if(getAllObjects() != null)
        {
            LdapLocationHandle locationHandle = (LdapLocationHandle) executionData.getLocationHandle();
            ObjectSearchResult searchResult;
            // A match rule takes precedence; the DN filter is only used when the handle has none.
            if(locationHandle.hasMatchRule())
            {
                searchResult = getAllObjects().find(locationHandle.getMatchRule());
            }
            else
            {
                ObjectFilter filter = createDNFilter(locationHandle.getDn());
                searchResult = getAllObjects().find(filter);
            }

            List foundObjects = new ArrayList(searchResult.size());
            for(int i=0; i<searchResult.size(); i++)
            {
                AttributeReadAccess object = (AttributeReadAccess) searchResult.get(i);
                // With an attribute name, each entry contributes its attribute values rather than
                // itself, and entries without the attribute add nothing. Example: two matches
                // whose 'mail' values are [a, b] and c give the found values a, b, c.
                if(locationHandle.hasAttrName())
                {
                    Collection values = getAttributesValues(object, locationHandle.getAttrName());
                    if(values != null)
                    {
                        foundObjects.addAll(values);
                    }
                }
                else
                {
                    // Without an attribute name, the matching entries themselves become the found
                    // values.
                    foundObjects.add(object);
                }
            }

            result = new FetchResult();
            // The found values keep the search order, with each entry's attribute values in the
            // order getAttributesValues returned them.
            result.setFoundValues(CollectionUtil.current().toArray(foundObjects));
        }
        else
        {
            result = FetchResult.INVALID_RESULT;
        }
        executionData.setFetchResult(result);
    }


    /**
     * Activation needs no work here; the file is read in loadFileContents.
     */
    protected void doActivate(ACommandExecutionData data) throws DataSourceActivationException
    {
    }

    protected boolean loadFileContents()
    {
        // Without a file locator nothing is read and the container is left as it was.
        if(getFileLocator() == null)
        {
            return false;
        }
        boolean result;
        InputStream stream = null;
        try
        {
            stream = getFileLocator().getInputStream();
            // The whole file is parsed into memory in one call.
            ObjectContainer objects = LDIFReader.n().read(stream);

            setAllObjects(objects);
            result = true;
        }
        catch(IOException e)
        {
            // An I/O failure returns false without reporting a message, and the container is not
            // replaced.
            result = false;
        }
        finally
        {
            // The stream is closed whether parsing succeeds or fails.
            FileUtil.current().close(stream);
        }
        return result;
    }

    /**
     * Builds a filter that accepts only LDAPDirEntry objects whose distinguished name equals the
     * given one; any other kind of object in the container is rejected.
     */
    protected ObjectFilter createDNFilter(final DistinguishedName dn)
    {
        ObjectFilter filter = new ObjectFilter()
        {
            public boolean matches(Object object)
            {
                final boolean result;

                if(object instanceof LDAPDirEntry)
                {
                    LDAPDirEntry entry = (LDAPDirEntry) object;
                    result = entry.getDistinguishedName().equals(dn);
                }
                else
                {
                    result = false;
                }

                return result;
            }
        };
        return filter;
    }

    protected Collection getAttributesValues(AttributeReadAccess object, String attrName)
    {
        Collection result;

        Object value;
        try
        {
            // An unknown attribute raises NoSuchFieldException, which is handled below in the same
            // way as a null value.
            value = object.getAttributeValue(attrName);
            if(value == null)
            {
                // A null value and a missing attribute both return null, which doFetchData treats
                // as no values.
                result = null;
            }
            else
            {
                // Values are normalised to a collection: a collection is returned as is, an array
                // becomes a list, and any other value is wrapped. Example: String[]{"x","y"} gives
                // a two-element list, and a single "x" gives a one-element list.
                if(value instanceof Collection)
                {
                    result = (Collection) value;
                }
                else if(value instanceof Object[])
                {
                    result = CollectionUtil.current().toList((Object[]) value);
                }
                else
                {
                    List list = new ArrayList(1);
                    list.add(value);
                    result = list;
                }
            }
        }
        catch(NoSuchFieldException e)
        {
            result = null;
        }

        return result;
    }

    /**
     * Factory hook used by identification; because it returns the LDAP-specific handle,
     * doFetchData can cast the handle back.
     */
    protected LdapLocationHandle createDataLocationHandle()
    {
        return new LdapLocationHandle();
    }
}
