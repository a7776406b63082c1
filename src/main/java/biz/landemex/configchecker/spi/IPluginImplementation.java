package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.ConfigCheckerException;
import biz.landemex.configchecker.global.ExecutionContext;

/**
 * Builds the interface that every ConfigCheck plugin implementation must fulfill.
 * Every ConfigCheck implementation provider must implement this interface.
 */
public interface IPluginImplementation
{
    /**
     * Returns the type of the plugin implemented.
     *
     * @return The type of the implemented plugin.
     */
    String getType();
    /**
     * Vendor and version describe the plugin implementation.
     */
    String getVendor();
    String getVersion();

    // -------------------------------------------------------------------------
    // -- Life cycle functions --------------------------------------------------
    // -------------------------------------------------------------------------

    /**
     * Initializes the plugin implementation.
     * It is part of the life cycle of an implementation.
     *
     * @param executionContext the context for initialization
     * @throws ConfigCheckerException if there is an error
     */
    void initialize(ExecutionContext executionContext) throws ConfigCheckerException;


    /**
     * Ends the life cycle of the plugin implementation.
     * It has to release all resources and clean up the state.
     */
    void dispose();
}
