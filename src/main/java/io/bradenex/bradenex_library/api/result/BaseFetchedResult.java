/*
 * Holds a server response read by Gson: an "extract" payload whose type each subclass fixes per
 * document kind, plus a "match" payload read as an IdDocumentResult.
 */
package io.bradenex.bradenex_library.api.result;

import bradenex.common.DualSidedResult;
import bradenex.common.IdDocumentResult;

import com.google.gson.annotations.SerializedName;

public abstract class BaseFetchedResult<E extends DualSidedResult<?, ?>> extends BaseBradenexResult {

    @SerializedName("extract")
    private E fetchedData;

    /**
     * Filled from the JSON key "match"; left null when the response omits it.
     */
    @SerializedName("match")
    private IdDocumentResult faceFetchedData;

    public E getFetchedData() {
        return fetchedData;
    }

    public IdDocumentResult getFaceFetchedData() {
        return faceFetchedData;
    }

}
