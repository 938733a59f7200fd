package io.bradenex.bradenex_library.api.result;

/**
 * A class that holds data from a generic identity document fetched from the server.
 */

public class GenericIdFetchedResult extends BaseFetchedResult<GenericIdExtractionResult> {
}
