package io.bradenex.bradenex_library.api.result;

import bradenex.common.DualSidedResult;

/**
 * Two-sided result of the extraction of a passport.
 */
public final class PassportExtractionResult extends DualSidedResult<BaseDocumentSide, BaseDocumentSide> {
}
