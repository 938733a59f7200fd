package io.bradenex.bradenex_library.capture.v2.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

/**
 * Preview the camera image in the screen.
 */
public final class CameraSourcePreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSourcePreview";

    public final Context context;
    public final SurfaceHolder surfaceHolder;
    /**
     * This is left non-final and may be null. Every surface callback checks it before use.
     */
    public CameraSource cameraSource;

    /**
     * This is true once surfaceChanged has resized the view. It is reset on destroy so the next
     * surface is laid out again.
     */
    public boolean previewLaidOut;
    public boolean surfaceActive;

    public CameraSourcePreview(@NonNull Activity activity, CameraSource cameraSource) {
        super(activity);
        context = activity;
        this.cameraSource = cameraSource;
        previewLaidOut = false;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers let the camera feed frames straight to the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The holder is attached early so the camera has a target before surfaceCreated runs.
        cameraSource.setSurfaceHolder(surfaceHolder);
    }

    /**
     * Starts the camera on the newly created surface.
     * @param surfaceHolder texture to attach camera to it.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public final void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // This is set before starting, so the flag is true even if the start fails.
        surfaceActive = true;
        try {
            if (cameraSource != null) {
                cameraSource.setSurfaceHolder(surfaceHolder);
                cameraSource.start();
            }
        } catch (IOException e) {
            Log.e(TAG, "surfaceCreated: error setting camera preview: ", e);
        }
    }

    /**
     * Lays the preview out once to fit the camera's aspect ratio and restarts the camera.
     * @param surfaceHolder texture to attach camera to it.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public final void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int surfaceWidth, int surfaceHeight) {
        // This guard makes the resize and camera restart run once per surface. Without it,
        // layout() would trigger surfaceChanged again and loop.
        if (!previewLaidOut) {
            previewLaidOut = true;

            try {
                if (cameraSource != null) {
                    int width = 0;
                    int height = 0;
                    Size size = cameraSource.getPreviewSize();
                    // If there is no preview size yet, width and height stay 0.
                    if (size != null) {
                        width = size.getWidth();
                        height = size.getHeight();
                    }

                    // Swap width and height sizes when in portrait
                    boolean isPortraitMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    // Camera sizes are landscape, so portrait swaps them. For example, 1280x720
                    // becomes 720x1280.
                    if (isPortraitMode) {
                        int tmp = width;
                        //noinspection SuspiciousNameCombination
                        width = height;
                        height = tmp;
                    }

                    // The width/height aspect ratio. For 720x1280 it is 0.5625.
                    final float previewAspectRatio = (float) width / height;

                    // width and height based on the available space
                    int viewWidth = getRight() - getLeft();
                    int viewHeight = getBottom() - getTop();

                    // If the preview is wider than the view, width overflows equally on both
                    // sides. For a 1080x2000 view: 0.5625*2000-1080=45, halved to 22, giving
                    // layout(-22,0,1102,2000).
                    if (previewAspectRatio > ((float) viewWidth / viewHeight)) {
                        // We want to scale down and center the smaller edges
                        int scaledWidth = (int) (previewAspectRatio * viewHeight - viewWidth);
                        scaledWidth /= 2;
                        layout(-scaledWidth, 0, viewWidth + scaledWidth, viewHeight);
                    } else {
                        // We want to scale down and center the smaller edges
                        int scaledHeight = (int) (viewWidth / previewAspectRatio - viewHeight);
                        scaledHeight /= 2;
                        layout(0, -scaledHeight, viewWidth, viewHeight + scaledHeight);
                    }

                    // The camera is restarted so it binds to the resized surface.
                    cameraSource.stop();
                    cameraSource.setSurfaceHolder(surfaceHolder);
                    cameraSource.start();
                }
            } catch (Exception e) {
                Log.e(TAG, "surfaceCreated: error setting camera preview: ", e);
            }
        }
    }

    /**
     * Marks the surface as inactive so the preview is laid out again on the next change.
     * @param surfaceHolder holds camera inside a texture.
     */
    @Override
    public final void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        surfaceActive = false;
        previewLaidOut = false;
    }
}
