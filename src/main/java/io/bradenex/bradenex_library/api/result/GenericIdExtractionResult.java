package io.bradenex.bradenex_library.api.result;

import bradenex.common.DualSidedResult;

/**
 * Two-sided result of the extraction of a generic identity document.
 */
public final class GenericIdExtractionResult extends DualSidedResult<BaseDocumentSide, BaseDocumentSide> {
}
