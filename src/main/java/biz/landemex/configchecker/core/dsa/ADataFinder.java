package biz.landemex.configchecker.core.dsa;

import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

import org.pf.text.StringUtil;

/**
 * Base for data finders. It holds the adapter passed to the constructor and forwards error reports
 * to it, so a finder built with a null adapter throws NullPointerException on its first
 * reportError call.
 */
public abstract class ADataFinder {
    
    /**
     * <b>Denotes property:</b> 'data source adapter'.
     * <br>Holds a reference to the {@link ADataSourceAdapter} for this finder.
     */
    private ADataSourceAdapter dataSourceAdapter = null;
    /**
     * Returns the value of property 'data source adapter'.
     * 
     */
    protected ADataSourceAdapter getDataSourceAdapter() {
        return this.dataSourceAdapter;
    }
    /**
     * Sets the value of property 'data source adapter'.
     * 
     */
    protected void setDataSourceAdapter(ADataSourceAdapter newValue) {
        this.dataSourceAdapter = newValue;
    }

    /**
     * Constructs this DataFinder instance for the specified DataSourceAdapter.
     *
     * @param dsa the DataSourceAdapter.
     */
    protected ADataFinder(ADataSourceAdapter dsa) {
        setDataSourceAdapter(dsa);
    }

    /**
     * Report an error to the results collector.
     * <br>This is a convenience method for error reporting. It is equivalent to 
     * calling getDataSourceAdapter().reportError(msgId, msg, commandData, params).
     * @param msgId the message ID
     * @param msg the message text
     * @param commandData the command data, i.e. the context object of the issued command
     * @param params the parameters that were used to format the message
     */
    protected void reportError(String msgId, String msg, ACommandExecutionData commandData, 
                               Object[] params) {
        // The message ID, text and params go to the adapter unchanged; this class adds no
        // formatting of its own.
        getDataSourceAdapter().reportError(msgId, msg, commandData, params);
    }

    /**
     * Returns the StringUtil instance.
     * <p>In effect this method has the same result as <code>StringUtil.current()</code>.
     * @return the StringUtil instance
     */
    protected StringUtil str() {
        return StringUtil.current();
    }
    
}
