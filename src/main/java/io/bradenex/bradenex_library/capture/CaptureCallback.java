package io.bradenex.bradenex_library.capture;

import io.bradenex.bradenex_library.errors.BradenexError;

/**
 * Receives the outcome of a capture.
 */
public interface CaptureCallback {

    void onCaptured(CaptureResult result);

    /**
     * Receives the fragment's requestId and the detection exception wrapped as its cause.
     */
    void onFailed(BradenexError error, int requestId);

    void onCancelled(int requestId);

    /**
     * The capture was not done in time.
     */
    void onTimeout();
}
