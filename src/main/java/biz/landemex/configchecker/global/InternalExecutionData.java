/*
 * Concrete subclass of ACommandExecutionData adding nothing; both constructors pass their
 * arguments straight to the superclass.
 */
package biz.landemex.configchecker.global;

import biz.landemex.configchecker.spi.ACommandExecutionData;

import org.pf.six.Element;

public class InternalExecutionData extends ACommandExecutionData {

    public InternalExecutionData(Element instruction) {
        super(instruction);
    }
    public InternalExecutionData(Element instruction, boolean localScope) {
        super(instruction, localScope);
    }
}
