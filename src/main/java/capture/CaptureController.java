/*
 * Runs a capture through its own CaptureFragment and registers itself as the fragment's callback,
 * so every outcome passes through here before it reaches the outer callback. On capture, failure
 * or cancel it cancels the timeout timer, removes the overlay fragment when one is set and the
 * manager is not destroyed, and then forwards the outcome. When the timer expires during an active
 * capture, it replaces the camera's frame processor to switch to manual capture and shows the
 * capture button.
 */
package capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import bitmap.BitmapEncoder;

import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;

import live.LiveFrameProcessor;

import ui.CaptureFragment;

/**
 * Controller that runs a capture through the capture fragment and forwards
 * its outcome to a callback. When the timeout expires the capture is switched
 * to manual capturing.
 */
public final class CaptureController implements CaptureCallback {

    public final Context context;
    public final CaptureFragment captureFragment;
    /**
     * Read only by createTimeout, so a new value takes effect only after createTimeout is called
     * again.
     */
    public int timeoutMillis;
    public FragmentManager fragmentManager;
    public CaptureCallback callback;
    public CaptureFragment overlayFragment;
    public CountDownTimer timeoutTimer;
    public int maxWidth;
    public int maxHeight;
    /**
     * Gates the switch to manual capture in onTimeout; the outer callback is told of the timeout
     * either way.
     */
    public boolean active;
    public int sensorMode;

    /**
     * Defaults are set before createTimeout because the timer is built from timeoutMillis at that
     * moment; the timer is created here but not started.
     */
    public CaptureController(Context context) {
        this.context = context;
        captureFragment = new CaptureFragment();
        captureFragment.callback = this;
        maxWidth = 1000;
        maxHeight = 1000;
        timeoutMillis = 15000;
        overlayFragment = null;
        sensorMode = -1;
        active = false;
        createTimeout();
    }
    @Override
    public void onCaptured(CaptureResult result) {
        // Stops the pending timeout so that onTimeout cannot fire after the capture has finished.
        timeoutTimer.cancel();
        if(fragmentManager != null) {
            // The same removal runs in onFailed and onCancelled, so each of the three end paths
            // drops the overlay while the manager is alive.
            if(!fragmentManager.isDestroyed() && overlayFragment != null) {
                fragmentManager.beginTransaction().remove(overlayFragment).commit();
            }
        }
        if(callback != null) {
            callback.onCaptured(result);
        }
    }
    @Override
    public void onFailed(BradenexError error, int requestId) {
        timeoutTimer.cancel();
        if(fragmentManager != null) {
            if(!fragmentManager.isDestroyed() && overlayFragment != null) {
                fragmentManager.beginTransaction().remove(overlayFragment).commit();
            }
        }
        if(callback != null) {
            callback.onFailed(error, requestId);
        }
    }
    @Override
    public void onCancelled(int requestId) {
        timeoutTimer.cancel();
        if(fragmentManager != null) {
            if(!fragmentManager.isDestroyed() && overlayFragment != null) {
                fragmentManager.beginTransaction().remove(overlayFragment).commit();
            }
        }
        if(callback != null) {
            callback.onCancelled(requestId);
        }
    }
    @Override
    public void onTimeout() {
        if(active) {
            if (captureFragment != null && captureFragment.captureState != null) {
                if (captureFragment.captureState.cameraView != null) {
                    // Only document types 1, 2 and 3 get a new processor; for any other type the
                    // current one stays, though the capture button below is still shown.
                    switch (captureFragment.captureState.documentType) {
                        case 1:
                        case 2: {
                            captureFragment.captureState.frameProcessor = new LiveFrameProcessor(captureFragment.captureState.context,
                                    captureFragment.captureState.targetWidth, captureFragment.captureState.targetHeight,
                                    1,
                                    false, captureFragment.captureState.view);
                            captureFragment.captureState.cameraView.setFrameProcessor(captureFragment.captureState.frameProcessor);
                            ((CaptureFragment) captureFragment.captureState.view).instructionText.setText(R.string.bradenex_switched_to_manual_capturing);
                            break;
                        }
                        case 3: {
                            captureFragment.captureState.frameProcessor = new LiveFrameProcessor(captureFragment.captureState.context,
                                    captureFragment.captureState.targetWidth, captureFragment.captureState.targetHeight,
                                    3,
                                    true, captureFragment.captureState.view);
                            captureFragment.captureState.cameraView.setFrameProcessor(captureFragment.captureState.frameProcessor);
                            ((CaptureFragment) captureFragment.captureState.view).instructionText.setText(R.string.bradenex_switched_to_manual_capturing);
                            break;
                        }
                    }
                }
                // Shown whenever captureState exists, even if no camera view is attached, so the
                // user can still capture by hand.
                captureFragment.captureButton.setVisibility(View.VISIBLE);
            }
        }
        if(callback != null) {
            callback.onTimeout();
        }
    }
    /**
     * Scales the bitmap to fit maxWidth by maxHeight and keeps its aspect ratio; with the 1000 by
     * 1000 defaults, a 2000 by 1500 bitmap becomes 1000 by 750 before PNG and base64 encoding.
     */
    public String encodeToBase64(final Bitmap bitmap) {
        return BitmapEncoder.toBase64Png(bitmap, maxWidth, maxHeight);
    }

    public void createTimeout() {
        // The interval equals the duration, so onTick has nothing to do and onFinish calls
        // onTimeout once, after timeoutMillis.
        timeoutTimer = new CountDownTimer(timeoutMillis, timeoutMillis) {
            @Override
            public final void onTick(final long millisUntilFinished) {

            }
            @Override
            public final void onFinish() {
                CaptureController.this.onTimeout();
            }
        };
    }
}
