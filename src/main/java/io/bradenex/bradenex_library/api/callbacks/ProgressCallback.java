package io.bradenex.bradenex_library.api.callbacks;

/**
 * Receives the progress of an upload, on the main looper.
 */
public interface ProgressCallback {

    /**
     * The upload of the request has reached the given percent.
     */
    void onUploadProgress(int requestId, int percent);

    /**
     * The upload of the request has reached 100 percent.
     */
    void onUploadingDone(int requestId);
}
