package biz.landemex.configchecker.spi;

import org.pf.six.Element;

/**
 * Runs instruction elements and holds the adapter for the instructions currently running.
 */
public abstract class AInstructionExecutor {

    protected AInstructionExecutor() {
    }

    /**
     * param: instructions
     * return: true if continue with next instructions
     */
    public abstract boolean execute(Element[] instructions);

    public abstract ADataSourceAdapter getDataSourceAdpter();

    public abstract void setDataSourceAdpter(ADataSourceAdapter newValue);
}
