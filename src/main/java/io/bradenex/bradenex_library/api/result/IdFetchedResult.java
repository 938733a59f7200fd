package io.bradenex.bradenex_library.api.result;

/**
 * A class that holds data from national id fetched from the server.
 */

public class IdFetchedResult extends BaseFetchedResult<IdExtractionResult> {
}
