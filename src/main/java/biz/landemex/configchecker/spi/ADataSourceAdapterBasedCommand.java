package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.DataSourceAdapterExecutionData;
import biz.landemex.configchecker.global.IGlobalConstants;

/**
 * Base for commands that work on data from a data source adapter. They accept only
 * DataSourceAdapterExecutionData.
 */
public abstract class ADataSourceAdapterBasedCommand extends ACommand {

    /**
     * execute is the entry-point of a command. It executes the command
     * if the data has the expected type.
     * @param data the command execution data
     */
    @Override
    public void execute(ACommandExecutionData data) {
        // The cast is safe only because assertType has accepted the type.
        if (assertType(data)) {
            executeWithData((DataSourceAdapterExecutionData)data);
        } else {
            handleWrongDataType(data);
        }
    }

    /**
     * Marks this command as needing an enclosing data source adapter.
     */
    @Override
    public boolean needsDataSourceAdapter() {
        return true;
    }

    @Override
    public void dispose() {
    }

    protected abstract void executeWithData(DataSourceAdapterExecutionData executionData);


    /**
     * handleWrongDataType will be called when an unexpected data type is passed to execute.
     * @param data the command execution data of the wrong type
     */
    protected void handleWrongDataType(ACommandExecutionData data) {
    }

    /**
     * Reports SERR006 with the received class name, or "null", before the wrong-type handler runs.
     */
    protected boolean assertType(ACommandExecutionData data) {
        if (data instanceof DataSourceAdapterExecutionData) {
            return true;
        } else {
            String type = (data == null)
                        ? "null"
                        : data.getClass().getName();
            this.reportError(IGlobalConstants.ERR_INVALID_DATA_CONTAINER,
                    "Invalid data (" + type + ") passed to an assertion command",
                    data);
            return false;
        }
    }
}
