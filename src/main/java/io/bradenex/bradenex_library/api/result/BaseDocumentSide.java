package io.bradenex.bradenex_library.api.result;

/**
 * One side of a two-sided document result.
 */
public class BaseDocumentSide {
}
