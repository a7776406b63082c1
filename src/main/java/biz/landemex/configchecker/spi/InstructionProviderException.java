/*
 * Exception for instruction provider failures that carries an exception ID together with a
 * message, a cause or both. Each constructor passes its arguments unchanged to
 * ConfigCheckerException.
 */
package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.global.ConfigCheckerException;

/**
 * Exception thrown by InstructionProvider methods.
 */
public class InstructionProviderException extends ConfigCheckerException {

    public InstructionProviderException(String exceptionId, String message) {
        super(exceptionId, message);
    }

    public InstructionProviderException(String exceptionId, String message, Throwable cause) {
        super(exceptionId, message, cause);
    }

    public InstructionProviderException(String exceptionId, Throwable cause) {
        super(exceptionId, cause);
    }

}
