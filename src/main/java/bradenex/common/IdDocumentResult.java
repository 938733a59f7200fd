package bradenex.common;

/**
 * Generic result packet for ID documents.
 */
public final class IdDocumentResult extends AbstractBradenexResult{
}
