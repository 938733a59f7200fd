/*
 * handleResult clips the document bounds found by detect to a centred square target and hands the
 * clipped frame to the CaptureSession, which was built with the view. It also records latestFrame,
 * so capture() crops to the target rather than to the detected bounds. onError assumes the view is
 * the CaptureFragment, releases it and reports through that fragment's callback and request id.
 */
package live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import bitmap.BitmapCrop;

import detection.CaptureSession;
import detection.CaptureView;
import detection.FrameProcessor;

import io.bradenex.bradenex_library.errors.BradenexError;

import model.Frame;

import ui.CaptureFragment;

/**
 * Frame processor of the live capture: finds the document in each frame, guides the user to fit
 * it to the target and, with autoCapture, completes the capture once enough frames fit.
 */
public final class LiveFrameProcessor extends FrameProcessor<Rect> {

    public final CaptureSession<Rect> session;
    public final CaptureView view;
    public final boolean autoCapture;
    /**
     * The latest frame, with the target as its crop, for the capture button.
     */
    public Frame latestFrame;

    public LiveFrameProcessor(Context context, int targetWidth, int targetHeight,
                              int requiredFrames, boolean autoCapture, CaptureView view) {
        super(context);
        this.view = view;
        this.autoCapture = autoCapture;
        session = new CaptureSession<Rect>(targetWidth, targetHeight, requiredFrames, view) {};
    }

    /**
     * Find the document as the bounds of the pixels brighter than the frame's mean luminance
     */
    @Override
    public Task<Rect> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = luminance(pixels[i]);
            sum += pixels[i];
        }
        // Math.max keeps the division defined for an empty pixel array; long division truncates
        // the mean toward zero.
        long mean = sum / Math.max(1, pixels.length);
        int left = width, top = height, right = 0, bottom = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Only pixels strictly brighter than the mean count, so a uniform frame has none and
            // yields an empty Rect. For a 640x480 frame with a centred 400x250 block at luminance
            // 235 on 16, the mean is 87 and the bounds are (120, 115, 520, 365).
            if (pixels[i] > mean) {
                left = Math.min(left, i % width);
                top = Math.min(top, i / width);
                right = Math.max(right, i % width + 1);
                bottom = Math.max(bottom, i / width + 1);
            }
        }
        return Tasks.forResult(left < right ? new Rect(left, top, right, bottom) : new Rect());
    }

    private static int luminance(int color) {
        // The integer weights sum to 1000, so a grey of value g maps back to g; white gives 255.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    @Override
    public void handleResult(@NonNull Rect document, @NonNull Bitmap bitmap) {
        // For a 640x480 frame this is (0, -80, 640, 560), reaching past the top and bottom, so
        // intersecting leaves detected bounds inside the frame unchanged.
        Rect target = BitmapCrop.centeredRect(bitmap.getWidth(), bitmap.getHeight());
        latestFrame = new Frame(bitmap, target);
        // The copy keeps document intact, since intersect writes into its receiver; on no overlap
        // intersect returns false without changing it, hence setEmpty.
        Rect intersection = new Rect(document);
        if (!intersection.intersect(target)) {
            intersection.setEmpty();
        }
        if (!session.checkDistance(intersection) && autoCapture) {
            if (session.addFrame(new Frame(bitmap, intersection))) {
                session.complete();
            }
        }
    }

    /**
     * Capture the latest frame, cropped to the target
     */
    public void capture() {
        // Before any result has been handled, the session is left as it is.
        if (latestFrame == null) {
            return;
        }
        session.addFrame(latestFrame);
        session.complete();
    }

    @Override
    public void onError(@NonNull Exception error) {
        CaptureFragment fragment = (CaptureFragment) view;
        fragment.release();
        fragment.callback.onFailed(new BradenexError(error), fragment.requestId);
    }

    @Override
    public void start() {}

    @Override
    public void stop() {
        timer.cancel();
        mainExecutor.cancelled.set(true);
    }
}
