/*
 * Looks up values in loaded settings for a SettingLocationHandle and stores them as the fetch
 * result. A category pattern from the handle selects categories, then a key pattern selects keys
 * in each one, and the matching values are collected. Blank values are kept only on request. Both
 * patterns follow the execution's case-sensitivity flag.
 */
package biz.landemex.configchecker.core.dsa.settings;

import biz.landemex.configchecker.core.SettingLocationHandle;
import biz.landemex.configchecker.core.dsa.ADataFinder;
import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.FetchResult;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pf.settings.Settings;
import org.pf.settings.impl.GenericSettingsImpl;
import org.pf.text.StringPattern;

public class SettingsDataFinder extends ADataFinder
{
    private GenericSettingsImpl settings = null;
    protected void setSettings(GenericSettingsImpl newValue)
    {
        settings = newValue;
    }
    protected Settings getSettings()
    {
        return settings;
    }

    public SettingsDataFinder(ADataSourceAdapter dsa, GenericSettingsImpl theSettings)
    {
        super(dsa);
        setSettings(theSettings);
    }

    public void fetchData(DataSourceAdapterExecutionData executionData)
    {
        // Any other handle type is rejected with an exception rather than a failed fetch.
        if(!(executionData.getLocationHandle() instanceof SettingLocationHandle))
            throw new IllegalArgumentException("Handle must be of type SettingLocationHandle");
        SettingLocationHandle locationHandle = (SettingLocationHandle) executionData.getLocationHandle();
        FetchResult result = new FetchResult();
        // Missing settings mark the result as an error, while an empty search leaves a result with
        // no found values.
        if(getSettings() == null)
        {
            result.setErrorOccurred(true);
        }
        else
        {
            String[] strValues = getValuesOf(locationHandle, executionData.isNameCaseSensitive(), executionData.allowEmptyValues());
            if(strValues != null)
            {
                result.setFoundValues(strValues);
            }
        }
        executionData.setFetchResult(result);
    }

    protected String[] getValuesOf(SettingLocationHandle locationHandle, boolean nameCaseSensitive, boolean allowEmptyValues)
    {
        String[] categories;
        // A blank category means the unnamed default category, so properties-style settings are
        // searched without any category pattern.
        if(str().isNullOrBlank(locationHandle.getCategory()))
        {
            categories = new String[] { "" };
        }
        else
        {
            // The second argument enables case-insensitive matching, which is why the flag is
            // negated.
            StringPattern pattern = StringPattern.create(locationHandle.getCategory(), !nameCaseSensitive);
            categories = findCategories(pattern);
        }
        final String[] result;
        // No matching category gives a null result, which fetchData treats as nothing found.
        if(str().isNullOrEmpty(categories))
        {
            result = null;
        }
        else
        {
            if(str().isNullOrBlank(locationHandle.getElementPattern()))
            {
                // With no key pattern, the category names themselves are returned as values.
                // Example: the category pattern 'db*' over categories db1, db2 and log yields db1
                // and db2.
                result = categories;
            }
            else
            {
                StringPattern pattern = StringPattern.create(locationHandle.getElementPattern(), !nameCaseSensitive);
                // The capacity assumes about three values per category; it only sizes the list.
                List values = new ArrayList(categories.length * 3);
                for(int i=0; i<categories.length; i++)
                {
                    // Values are appended category by category, in the order findCategories
                    // returned them.
                    addValues(values, categories[i], pattern, allowEmptyValues);
                }
                result = str().asStrings(values);
            }
        }
        return result;
    }

    protected void addValues(Collection values, String category, StringPattern pattern, boolean allowEmptyValues)
    {
        String[] keys = getSettings().getKeyNamesOf(category);
        for(int i=0; i<keys.length; i++)
        {
            if(pattern.matches(keys[i]))
            {
                String value = getSettings().getValueOf(category, keys[i]);
                // Values that are null or blank are kept only when allowEmptyValues is set.
                if(!str().isNullOrBlank(value) || allowEmptyValues)
                {
                    values.add(value);
                }
            }
        }
    }

    protected String[] findCategories(StringPattern categoryPattern)
    {
        return str().copy(getSettings().getCategoryNames(), categoryPattern);
    }
}
