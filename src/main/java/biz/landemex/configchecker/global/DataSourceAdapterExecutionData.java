package biz.landemex.configchecker.global;

import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataLocationHandle;

import java.text.Format;

import org.pf.six.Element;
import org.pf.text.StringUtil;

/**
 * Execution data for an adapter command executed against a specific location.
 */
public class DataSourceAdapterExecutionData<DLH extends ADataLocationHandle> extends ACommandExecutionData
{
	/**
	 * The handle type is fixed by the generic parameter, so callers get the concrete handle
	 * without casting.
	 */
	private DLH locationHandle = null;
	/**
	 * The location handle this data is executed against.
	 * @return The location handle this data is executed against.
	 */
	public DLH getLocationHandle() { return locationHandle; }
	public void setLocationHandle(DLH newValue) { locationHandle = newValue; }
	
	private FetchResult fetchResult = null;
	/**
	 * The result of a fetch operation.
	 */
	public void setFetchResult(FetchResult newValue) { fetchResult = newValue; }

	/**
	 * The value that the found object value(s) have to match.
	 */
    private String expectedValue = null;
    /** @see #expectedValue. */
	public String getExpectedValue() { return expectedValue; }
	public void setExpectedValue(String newValue) { expectedValue = newValue; }
	
	/** Should case-sensitive names (file name) be used in operations related to the object or property fetched with this object. */
	private boolean isNameCaseSensitive = true;
	/** Should case-sensitive names (file name) be used in operations related to the object or property fetched with this object. */
	public void setNameCaseSensitive(boolean newValue) { isNameCaseSensitive = newValue; }
	/** Should case-sensitive names (file name) be used in operations related to the object or property fetched with this object. */
	public boolean isNameCaseSensitive()  { return isNameCaseSensitive; }
	
	/**
	 * Formatter for read property values.
	 */
	private Format formatter = null;

	/** Are empty values allowed. */
	private boolean allowEmptyValues = false;


	/**
	 * Creates new data object for the specified command.
	 * @param instruction The instruction this data corresponds to.
	 */
	public DataSourceAdapterExecutionData(Element instruction)
	{
		super(instruction, true);
	}
	/**
	 * True: The fetch result has found data.
	 * @return True: The fetch result has found data.
	 */
	public boolean hasDataValues()
	{
		// Without a fetch result this means no data, not valid and no exception. The other
		// accessors follow the same rule.
		if (getFetchResult() == null) return false;
		return getFetchResult().hasFoundData();
	}
	/**
	 * Data values read during command execution.
	 * @return Data values read during command execution.
	 */
	public String[] getDataValues()
	{
		// Returns an empty array, never null, so callers can loop over the result directly.
		if (getFetchResult() == null) return StringUtil.EMPTY_STRING_ARRAY;
		return valuesAsStringArray(getFetchResult().getFoundValues());
	}
	/**
	 * First data values read during command execution.
	 * @return <code>null</code> if the data was not found.
	 */
	public String getFirstDataValue()
	{
		// Indexing [0] relies on hasFoundData() being true only when at least one value was found.
		if (hasDataValues())
			return valueAsString(getFetchResult().getFoundValues()[0]);
		return null;
	}

	/**
	 * Last data values read during command execution.
	 * @return <code>null</code> if the data was not found.
	 */
	public String getLastDataValue()
	{
		if (hasDataValues()) {
			int count = getFetchResult().getFoundValues().length;
			// The last element is at count - 1, e.g. index 2 for three values.
			return valueAsString(getFetchResult().getFoundValues()[count -1]);
		}
		return null;
	}
	/**
	 * All data values read during command execution merged into one <code>String</code> value.
	 * @param separator The string to use as separator when merging the values.
	 * @return All data values read during command execution.
	 */
	public String getAllDataValues(String separator)
	{
		if (hasDataValues()) {
			// Set default separator if parameter not set
			if (str().isNullOrBlank(separator)) separator = IGlobalConstants.DEFAULT_VALUE_SEPARATOR;
			String[] strings = valuesAsStringArray(getFetchResult().getFoundValues());
			return str().asString(strings, separator);
		}
		// No data gives null here, not an empty string.
		return null;
	}
	
	/**
	 * @return <code>true</code>= accept empty/null values and
	 * return successful match in these cases.
	 */
	public boolean allowEmptyValues() { return allowEmptyValues; }
	public void setAllowEmptyValues(boolean allow) { allowEmptyValues = allow; }
	
	/**
	 * Was the data query finished without error?
	 * @return Was the data query finished without error?
	 */
	public boolean isValid()
	{
		if (getFetchResult() == null) return false;
		return getFetchResult().isValid();
	}
	
	public void setFormatter(Format newValue) { formatter = newValue; }
	
	/**
	 * Error occurred on query execution.
	 * @return Exception occurred on query execution.
	 */
	public boolean hasException()
	{
		if (getFetchResult() == null) return false;
		return getFetchResult().hasException();
	}
	/*
	 * Error occurred on query execution.
	 * @return Exception occurred on query execution.
	 */
	public Exception getException()
	{
		if (getFetchResult() == null) return null;
		return getFetchResult().getException();
	}
	
	/** Get access to the read batch of values. */
	protected FetchResult getFetchResult() { return fetchResult; }
	
	/** Helper to handle the Format instance. */
	protected Format getFormatter() { return formatter; }
	
	/**
	 * Helper to handle possible Format instance.
	 * @param values Values to handle.
	 * @return String array created from <i>values</i>.
	 */
	protected String[] valuesAsStringArray(Object[] values)
	{
		// The result has the same length and order as the input values.
		String[] stringValues = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			stringValues[i] = valueAsString(values[i]);
		}
		return stringValues;
	}
	
	/**
	 * Helper to handle possible formatter.
	 * @param value A value object.
	 * @return The String representation of <i>value</i> - using a formatter if set.
	 */
	protected String valueAsString(Object value)
	{
		// Without a formatter toString() is used. Format.format throws IllegalArgumentException
		// for values it cannot format.
		if (getFormatter() == null)
			return value.toString();
		else
			return getFormatter().format(value);
	}
	
	
	protected StringUtil str()
	{
		return StringUtil.current();
	}

}
