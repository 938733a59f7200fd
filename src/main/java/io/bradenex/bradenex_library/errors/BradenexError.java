package io.bradenex.bradenex_library.errors;

/**
 * The error of a failed capture, made from the exception that caused it.
 */
public final class BradenexError extends Exception {

    /**
     * The cause stays reachable through getCause.
     */
    public BradenexError(Exception cause) {
        super(cause);
    }
}
