/*
 * Carries a finished capture to CaptureCallback.onCaptured: the id of the request it answers and
 * its cropped bitmaps, kept as the very list passed in.
 */
package io.bradenex.bradenex_library.capture;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The cropped frames of a finished capture.
 */
public final class CaptureResult {

    public final int requestId;
    public final ArrayList<Bitmap> bitmaps;

    public CaptureResult(int requestId, ArrayList<Bitmap> bitmaps) {
        this.requestId = requestId;
        this.bitmaps = bitmaps;
    }
}
