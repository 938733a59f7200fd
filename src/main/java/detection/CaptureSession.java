package detection;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureResult;

import java.util.ArrayList;

import bitmap.BitmapCrop;

import model.Frame;

import ui.CaptureFragment;
import ui.HintTimer;

/**
 * Common class for all capture instructions managers that align the documents up to a target frame.
 * The session collects frames, guides the user with instructions about the distance
 * and delivers the cropped frames once enough of them have been collected.
 */
public abstract class CaptureSession<T> {

    /**
     * Number of aligned frames to collect before complete() may be called.
     */
    public final int requiredFrames;
    public final ArrayList<Frame> frames;
    public final CaptureView view;
    public boolean ready;
    public final int targetWidth;
    public final int targetHeight;
    public boolean timerRunning;
    public boolean holdTimerFinished;
    public boolean cancelled;
    public boolean instructionShown;

    public CaptureSession(int targetWidth,
                   int targetHeight,
                   int requiredFrames,
                   CaptureView view) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.requiredFrames = requiredFrames;
        this.frames = new ArrayList<>();
        holdTimerFinished = false;
        this.timerRunning = false;
        ready = false;
        cancelled = false;
        instructionShown = false;
    }

    /**
     * Grow the rectangle around its center by the given relative amounts
     */
    public static Rect scaleRect(Rect rect, float dx, float dy) {
        int x = rect.centerX();
        int y = rect.centerY();
        float halfWidth = (1 + dx) * rect.width() / 2.0f;
        float halfHeight = (1 + dy) * rect.height() / 2.0f;
        return new Rect((int)(x - halfWidth),(int)(y - halfHeight),
                (int)(x + halfWidth),(int)(y + halfHeight));
    }

    /**
     * Show an instruction to the user, at most once per hold timer period
     */
    public void showMessage(int resource) {
        ((CaptureFragment) view).setAligned(false);
        // Any instruction resets the alignment state, so the "hold still" hint must be earned
        // again.
        instructionShown = false;
        cancelled = false;
        boolean start = false;
        // Limits instructions to one per 2-second hold period.
        if(!timerRunning) {
            timerRunning = true;
            holdTimerFinished = false;
            new FlagResetTimer(this, 2000, 2000).start();
            start = true;
        }
        if(start) {
            showHintOnce(resource);
        }
    }

    private void showHintOnce(int resource) {
        CaptureFragment fragment = (CaptureFragment) view;
        // hintShowing is cleared by HintTimer, so a new hint cannot replace one that is still
        // visible.
        if(!fragment.hintShowing) {
            fragment.hintShowing = true;
            fragment.instructionText.setText(resource);
            fragment.hintTimer = new HintTimer(fragment);
            fragment.hintTimer.start();
        }
    }

    /**
     * Add a frame to the collected frames
     * @param frame The frame to add
     * @return true once enough frames have been collected
     */
    public boolean addFrame(Frame frame) {
        frames.add(frame);
        // Below the threshold, keep collecting and tell the user to hold still.
        if(frames.size() < requiredFrames) {
            cancelled = false;
            if(!instructionShown) {
                ((CaptureFragment) view).setAligned(true);
                instructionShown = true;
            }
            showHintOnce(R.string.bradenex_taking_picture_hold_still);
            return false;
        } else {
            // Reaching the threshold before alignment was ever shown still returns false once, so
            // the user sees the aligned state before completion.
            if(!instructionShown) {
                ((CaptureFragment) view).setAligned(true);
                instructionShown = true;
                showHintOnce(R.string.bradenex_taking_picture_hold_still);
                return false;
            }
            return true;
        }
    }
    /**
     * Check if the document distance is valid for efficient matching.
     * @param resultIntersection The intersection of the rectangle and the target
     */
    public boolean checkDistance(Rect resultIntersection) {
        int width = resultIntersection.width();
        int height = resultIntersection.height();
        // Both dimensions exceeding the target means the document is too close. Returning true
        // means an instruction was shown and the frame should not count.
        if(width > targetWidth && height > targetHeight) {
            showMessage(R.string.bradenex_live_instruction_move_the_phone_away);
            return true;
        }
        float dWidth = width / (float)targetWidth;
        float dHeight = height / (float)targetHeight;
        // Too far only when both sides are under 80% of the target. For example, a width of 700
        // against a target of 1000 gives 0.7.
        boolean tooFar = dWidth < 0.8f && dHeight < 0.8f;
        if(tooFar) {
            showMessage(R.string.bradenex_live_instruction_move_the_phone_closer);
            return true;
        }
        return false;
    }

    /**
     * Crop the collected frames and deliver them to the capture callback
     */
    public void complete() {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for(Frame frame : frames) {
            bitmaps.add(BitmapCrop.cropBitmap(frame.bitmap, frame.cropRect));
        }
        CaptureFragment fragment = (CaptureFragment) view;
        // The captured flag and release are set before the callback, so the fragment is done
        // before the consumer reacts.
        fragment.captured = true;
        fragment.release();
        fragment.callback.onCaptured(new CaptureResult(fragment.requestId, bitmaps));
    }
}
