/*
 * Abstract base for plugins that supply the set of check instructions, either on their own or from
 * a given FileLocator. Its only state is the execution context stored by initialize, and getConfig
 * reads the configuration through that context, so getConfig works only after initialize has run.
 */
package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.ConfigCheckerException;
import biz.landemex.configchecker.global.Configuration;
import biz.landemex.configchecker.global.ExecutionContext;
import biz.landemex.configchecker.global.InstructionSet;

import org.pf.file.FileLocator;

public abstract class AInstructionProvider implements IPluginImplementation {

    // -------------------------------------------------------------------------
    // -- Members ---------------------------------------------------------------
    // -------------------------------------------------------------------------

    private ExecutionContext context = null;

    // -------------------------------------------------------------------------
    // -- Accessor functions ----------------------------------------------------
    // -------------------------------------------------------------------------

    protected ExecutionContext getContext() {
        return context;
    }

    protected void setContext(ExecutionContext newValue) {
        context = newValue;
    }

    // -------------------------------------------------------------------------
    // -- Constructors ----------------------------------------------------------
    // -------------------------------------------------------------------------

    protected AInstructionProvider() {
        super();
    }

    @Override
    public void initialize(ExecutionContext executionContext) throws InstructionProviderException {
        // A subclass that overrides initialize must still call this, otherwise the context stays
        // null and getConfig throws a NullPointerException.
        setContext(executionContext);
    }

    /**
     * Nothing to release here, since the provider holds only the context reference.
     */
    @Override
    public void dispose() {
        // nothing to do
    }

    /**
     * Called to get the set of instructions to run checks with.
     *
     * @return the set of configuration instructions
     * @throws ConfigCheckerException if there is an error
     */
    public abstract InstructionSet fetchInstructions() throws ConfigCheckerException;

    /**
     * Unlike the no-argument variant, failures here are declared as InstructionProviderException,
     * a subclass of ConfigCheckerException.
     */
    public abstract InstructionSet fetchInstructions(FileLocator fl) throws InstructionProviderException;

    @Override
    public String getType() {
        // Fixed type string reported by every provider unless a subclass overrides it.
        return "InstructionProvider";
    }

    // -------------------------------------------------------------------------
    // -- Protected functions ---------------------------------------------------
    // -------------------------------------------------------------------------

    protected Configuration getConfig() {
        return this.getContext().getConfig();
    }
}
