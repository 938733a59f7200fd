package io.bradenex.bradenex_library.api.result;

/**
 * A class that holds data from passport fetched from the server.
 */

public class PassportFetchedResult extends BaseFetchedResult<PassportExtractionResult> {
}
