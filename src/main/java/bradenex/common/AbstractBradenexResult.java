package bradenex.common;

import io.bradenex.bradenex_library.api.result.BaseBradenexResult;

/**
 *  Common base class for the result packets
 */
public abstract class AbstractBradenexResult extends BaseBradenexResult {
}
