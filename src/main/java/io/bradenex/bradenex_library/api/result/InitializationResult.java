package io.bradenex.bradenex_library.api.result;

import bradenex.common.AbstractBradenexResult;

/**
 * Result packet of the initialization.
 */
public final class InitializationResult extends AbstractBradenexResult {
}
