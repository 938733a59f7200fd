/*
 * Exercises CaptureController through CaptureExample's startCapture and showCard helpers:
 * automatic capture with guidance, the 15-second timeout with and without an active controller,
 * and cancelling. The host callback writes each outcome into events as a string with its request
 * id and keeps the delivered bitmaps, so each test can assert both the order of outcomes and the
 * crop sizes.
 */
package capture;

import static example.CaptureExample.REQUEST_ID;
import static example.CaptureExample.showCard;
import static example.CaptureExample.startCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.CaptureFragment;

@RunWith(RobolectricTestRunner.class)
public class CaptureControllerTest {

    private final List<String> events = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final CaptureCallback host = new CaptureCallback() {
        @Override
        public void onCaptured(CaptureResult result) {
            events.add("captured " + result.requestId);
            bitmaps.addAll(result.bitmaps);
        }
        @Override
        public void onFailed(BradenexError error, int requestId) {
            events.add("failed " + requestId);
        }
        @Override
        public void onCancelled(int requestId) {
            events.add("cancelled " + requestId);
        }
        @Override
        public void onTimeout() {
            events.add("timeout");
        }
    };
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private String instruction(CaptureController controller) {
        return controller.captureFragment.instructionText.getText().toString();
    }

    @Test
    public void automaticCaptureGuidesTheUserThenCapturesFittingCards() {
        // The 3 is startCapture's documentType; the number of frames the processor needs is set to
        // 3 inside CaptureFragment.
        CaptureController controller = startCapture(activity, host, 3, true);
        Camera camera = controller.captureFragment.captureState.cameraView.camera;
        // Each two-second wait matches HintTimer's countdown, which clears hintShowing when it
        // ends, before the next card is shown.
        showCard(camera, 200, 120, Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.bradenex_live_instruction_move_the_phone_closer), instruction(controller));
        showCard(camera, 480, 320, Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.bradenex_live_instruction_move_the_phone_away), instruction(controller));
        // The third fitting frame is expected to complete the session; every crop being 400x250
        // also shows that neither earlier card, whose bounds differ, was kept.
        for (int i = 0; i < 3; i++) {
            showCard(camera, 400, 250, Duration.ZERO);
        }
        assertEquals(Arrays.asList("captured " + REQUEST_ID), events);
        assertEquals(3, bitmaps.size());
        for (Bitmap bitmap : bitmaps) {
            assertEquals(400, bitmap.getWidth());
            assertEquals(250, bitmap.getHeight());
        }
        assertFalse(controller.captureFragment.isAdded());
    }

    @Test
    public void timeoutSwitchesToManualCaptureOfTheLatestFrame() {
        CaptureController controller = startCapture(activity, host, 1, true);
        CaptureFragment fragment = controller.captureFragment;
        Camera camera = fragment.captureState.cameraView.camera;
        // Only the timer runs here; no frame is shown during the 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(activity.getString(R.string.bradenex_switched_to_manual_capturing), instruction(controller));
        assertEquals(View.VISIBLE, fragment.captureButton.getVisibility());
        // No frame has been shown yet, so this click is expected to add nothing to events.
        fragment.captureButton.performClick();
        assertEquals(Arrays.asList("timeout"), events);

        showCard(camera, 400, 250, Duration.ZERO);
        fragment.captureButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("timeout", "captured " + REQUEST_ID), events);
        // The manual capture crops to the target, a square of the width 640 centred on a height of
        // 480, which is (0, -80, 640, 560); reaching past both edges, it falls back to the whole
        // frame height.
        assertEquals(640, bitmaps.get(0).getWidth());
        assertEquals(480, bitmaps.get(0).getHeight());
        assertFalse(fragment.isAdded());
    }

    @Test
    public void timeoutWhileInactiveOnlyTellsTheHost() {
        CaptureController controller = startCapture(activity, host, 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("timeout"), events);
        // With active false the timeout changes nothing on screen.
        assertEquals("", instruction(controller));
        assertEquals(View.GONE, controller.captureFragment.captureButton.getVisibility());
    }

    @Test
    public void cancelRemovesTheFragmentAndStopsTheTimeout() {
        CaptureController controller = startCapture(activity, host, 3, true);
        controller.onCancelled(REQUEST_ID);
        // Idling past the timeout afterwards shows the timer was stopped: no timeout event follows
        // the cancellation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("cancelled " + REQUEST_ID), events);
        assertFalse(controller.captureFragment.isAdded());
    }
}
