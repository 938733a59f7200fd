package io.bradenex.bradenex_library.api.result;

import bradenex.common.DualSidedResult;

/**
 * Two-sided result of the extraction of a national id.
 */
public final class IdExtractionResult extends DualSidedResult<BaseDocumentSide, BaseDocumentSide> {
}
