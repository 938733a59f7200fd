package ui;

import android.content.Context;

import detection.CaptureView;

import io.bradenex.bradenex_library.capture.v2.camera.CameraSource;

import live.LiveFrameProcessor;

/**
 * State of a capture. The caller gives the document type and the document's wanted size in frame
 * pixels; the fragment fills the rest when its view is created.
 */
public final class CaptureState {

    public final int documentType;
    /**
     * Handed to the frame processor's session as the document's wanted size.
     */
    public final int targetWidth;
    public final int targetHeight;
    /**
     * These four are null until the fragment creates its view.
     */
    public Context context;
    public CaptureView view;
    public CameraSource cameraView;
    public LiveFrameProcessor frameProcessor;

    public CaptureState(int documentType, int targetWidth, int targetHeight) {
        this.documentType = documentType;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }
}
