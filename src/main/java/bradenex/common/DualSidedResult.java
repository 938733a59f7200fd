/*
 * Abstract result base typed by its front and back document-side classes.
 */
package bradenex.common;

import io.bradenex.bradenex_library.api.result.BaseDocumentSide;

public abstract class DualSidedResult<F extends BaseDocumentSide,B extends BaseDocumentSide> extends AbstractBradenexResult {
}
