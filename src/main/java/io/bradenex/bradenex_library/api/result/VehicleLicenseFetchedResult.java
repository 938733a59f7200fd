/*
 * Binds the fetched "extract" payload to VehicleLicenseExtractionResult; every field comes from
 * BaseFetchedResult.
 */
package io.bradenex.bradenex_library.api.result;

public class VehicleLicenseFetchedResult extends BaseFetchedResult<VehicleLicenseExtractionResult> {
}
