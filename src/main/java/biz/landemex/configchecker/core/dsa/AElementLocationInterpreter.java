package biz.landemex.configchecker.core.dsa;

import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.ADataSourceAdapter;

/**
 * Abstract base class for ElementLocationInterpreter implementations.
 * The derived classes main responsibility is to assign location information to the location
 * handle that is required by the DataFinder implementation for the data source later on.
 * <br/>Derived implementations are used together with derived implementations of ADataFinder.
 *
 */
public abstract class AElementLocationInterpreter {

    /**
     * <b>Denotes property:</b> 'data source adapter'.
     * <br>Holds a reference to the {@link ADataSourceAdapter} for this interpreter.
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
     * Constructs this ElementLocationInterpreter for the specified DataSourceAdapter.
     *
     * @param dsa the DataSourceAdapter.
     */
    public AElementLocationInterpreter(ADataSourceAdapter dsa) {
        // The adapter is the only route for error reports. Derived interpreters also use it to
        // read required instruction attributes, so it must be non-null before any element is
        // interpreted.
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
        // Delegates to the adapter, so a null adapter makes each error report throw
        // NullPointerException instead of recording the error.
        getDataSourceAdapter().reportError(msgId, msg, commandData, params);
    }

}
