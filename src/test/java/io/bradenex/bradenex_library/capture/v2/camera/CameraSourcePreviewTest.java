/*
 * Checks that a square preview surface is laid out to the camera's aspect ratio, overflowing its
 * view vertically and centred.
 */
package io.bradenex.bradenex_library.capture.v2.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSourcePreviewTest {

    @Test
    public void surfaceChangedLaysThePreviewOutToTheCameraAspectRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSourcePreview preview = new CameraSourcePreview(activity, new CameraSource());
        // Gives the preview a 1000 by 1000 square before the surface callbacks run, in the order a
        // real surface goes through them.
        preview.layout(0, 0, 1000, 1000);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 1000, 1000);
        // The camera's 640x480 is 480x640 in portrait: taller than the square view.
        assertEquals(0, preview.getLeft());
        // 1000 wide at 480:640 needs about 1333 high, so the extra 333 is split evenly: about 166
        // above the view and 166 below it.
        assertEquals(-166, preview.getTop());
        assertEquals(1000, preview.getRight());
        assertEquals(1166, preview.getBottom());
        preview.cameraSource.stop();
    }
}
