package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.ConfigCheckerException;

/**
 * Thrown to indicate that some exceptional case is detected in a report handler.
 */
public class ReportingException extends ConfigCheckerException {

    /**
     * The ID tells the reporting error kind apart. ID and message go to the base exception.
     */
    public ReportingException(String exceptionId, String message) {
        super(exceptionId, message);
    }

    /**
     * Keeps the underlying cause along with the ID and message.
     */
    public ReportingException(String exceptionId, String message, Throwable cause) {
        super(exceptionId, message, cause);
    }

    /**
     * For wrapping an underlying failure without adding a message.
     */
    public ReportingException(String exceptionId, Throwable cause) {
        super(exceptionId, cause);
    }

}
