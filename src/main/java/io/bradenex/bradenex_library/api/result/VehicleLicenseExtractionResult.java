package io.bradenex.bradenex_library.api.result;

import bradenex.common.DualSidedResult;

/**
 * Two-sided result of the extraction of a vehicle licence.
 */
public final class VehicleLicenseExtractionResult extends DualSidedResult<BaseDocumentSide, BaseDocumentSide> {
}
