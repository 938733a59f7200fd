package io.bradenex.bradenex_library.capture.v2.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.nio.ByteBuffer;

import camera.FrameMetadata;
import detection.FrameProcessor;

/**
 * Camera that shows its preview on a surface and hands each preview frame to the frame processor.
 */
public final class CameraSource {

    /**
     * The open camera, or null when the source is not started.
     */
    public Camera camera;
    private SurfaceHolder surfaceHolder;
    private FrameProcessor<?> frameProcessor;
    private Size previewSize;

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setFrameProcessor(FrameProcessor<?> frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    /**
     * Open the camera and start its preview
     */
    public void start() throws IOException {
        camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Size(size.width, size.height);
        // Built once per start from the size read at open, and shared by every frame of this
        // preview.
        FrameMetadata metadata = new FrameMetadata(size.width, size.height);
        // The surface holder must be set before start, as it is handed to the camera here.
        camera.setPreviewDisplay(surfaceHolder);
        // The field is read on each frame, so a processor set later takes over and a null one
        // drops frames.
        camera.setPreviewCallback((data, previewCamera) -> {
            if (frameProcessor != null) {
                frameProcessor.submit(ByteBuffer.wrap(data), metadata);
            }
        });
        camera.startPreview();
    }

    /**
     * Stop the preview and release the camera
     */
    public void stop() {
        // Calling stop twice, or before start, does nothing.
        if (camera == null) {
            return;
        }
        // Cleared first so no frame reaches the processor once the camera is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public Size getPreviewSize() {
        return previewSize;
    }
}
