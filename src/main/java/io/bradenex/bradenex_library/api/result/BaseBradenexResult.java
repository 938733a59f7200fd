package io.bradenex.bradenex_library.api.result;

/**
 * Root of the result packets.
 */
public abstract class BaseBradenexResult {
}
