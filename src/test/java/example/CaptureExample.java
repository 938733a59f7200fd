/*
 * Runs a complete capture and upload with the library's pieces, printing each step. run captures
 * an identity card from four synthetic frames and encodes two of the crops to Base64. It uploads
 * them as multipart parts through a Retrofit client of BradenexApi with shared progress reporting,
 * then asks for a transliteration. startCapture and showCard are also used by
 * CaptureControllerTest. startCapture's steps must run in order, since the fragment's view
 * creation reads the state set before it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import capture.CaptureController;

import extraction.ExtractionServer;

import io.bradenex.bradenex_library.api.callbacks.ProgressCallback;
import io.bradenex.bradenex_library.api.result.IdExtractionResult;
import io.bradenex.bradenex_library.api.result.TransliterationResult;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSourcePreview;
import io.bradenex.bradenex_library.errors.BradenexError;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.CaptureState;

import upload.BradenexApi;
import upload.ProgressRequestBody;
import upload.UploadProgress;

/**
 * The library's example, doing a host app's part: a capture of an identity card, then its upload
 * and a transliteration. Robolectric stands in for the device: its window, and its camera, whose
 * preview frames this example makes. The extraction server is the stand-in of stubs/.
 * Run it with: mvn -q test -Dtest=CaptureExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureExample {

    /**
     * Given to the fragment and to UploadProgress; callbacks report it back, and the tests compare
     * against it.
     */
    public static final int REQUEST_ID = 7;
    /**
     * The card's wanted size in the camera's frames.
     */
    public static final int TARGET_WIDTH = 400;
    /**
     * A centred 400x250 card in the frame is the size the tests treat as fitting.
     */
    public static final int TARGET_HEIGHT = 250;

    public CaptureController controller;
    /**
     * Set only in onCaptured; run reads its bitmaps after the cards are shown.
     */
    public CaptureResult captured;

    @Test
    public void run() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller = startCapture(activity, new CaptureCallback() {
            @Override
            public void onCaptured(CaptureResult result) {
                captured = result;
                System.out.println("captured " + result.bitmaps.size() + " bitmaps for request " + result.requestId);
            }
            @Override
            public void onFailed(BradenexError error, int requestId) {
                System.out.println("failed: " + error.getCause());
            }
            @Override
            public void onCancelled(int requestId) {
                System.out.println("cancelled");
            }
            @Override
            public void onTimeout() {
                System.out.println("timeout");
            }
        }, 3, true);
        Camera camera = controller.captureFragment.captureState.cameraView.camera;
        // One card too small, then three that fit, matching the three frames CaptureFragment asks
        // its processor for.
        int[][] cards = {{200, 120}, {400, 250}, {400, 250}, {400, 250}};
        for (int[] card : cards) {
            showCard(camera, card[0], card[1], Duration.ofSeconds(2));
            System.out.println("card " + card[0] + "x" + card[1] + ": " + controller.captureFragment.instructionText.getText());
        }
        for (Bitmap bitmap : captured.bitmaps) {
            System.out.println("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        // The first two crops serve as the front and the back.
        String front = controller.encodeToBase64(captured.bitmaps.get(0));
        System.out.println("base64 length of the first: " + front.length());

        ExtractionServer server = new ExtractionServer();
        // The Gson converter turns the response bodies into IdExtractionResult and
        // TransliterationResult.
        BradenexApi api = new Retrofit.Builder().baseUrl(server.url)
                .addConverterFactory(GsonConverterFactory.create()).build().create(BradenexApi.class);
        // One UploadProgress is shared by both parts, so both report under REQUEST_ID.
        UploadProgress progress = new UploadProgress(REQUEST_ID, new ProgressCallback() {
            @Override
            public void onUploadProgress(int requestId, int percent) {
                System.out.println("upload " + requestId + ": " + percent + "%");
            }
            @Override
            public void onUploadingDone(int requestId) {
                System.out.println("upload " + requestId + ": done");
            }
        });
        HashMap<String, RequestBody> parts = new HashMap<>();
        parts.put("front", new ProgressRequestBody(front, progress));
        parts.put("back", new ProgressRequestBody(controller.encodeToBase64(captured.bitmaps.get(1)), progress));
        // execute() runs the call on the test thread; progress callbacks arrive on the main
        // looper, so it is idled before printing the result.
        IdExtractionResult extracted = api.extractIdCard(parts).execute().body();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("extracted: " + extracted);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", "Amal Hassan Omar");
        TransliterationResult name = api.transliterate(fields).execute().body();
        System.out.println("transliterated: " + name.getTransliteratedName() + " / " + name.getTransliteratedFamilyName());
        server.stop();
    }

    /**
     * The host's part of a capture: the controller and its fragment set up, the fragment added and
     * the timeout started; then the window's part, the creation of the preview's surface.
     */
    public static CaptureController startCapture(FragmentActivity activity, CaptureCallback callback,
                                                 int documentType, boolean active) {
        CaptureController controller = new CaptureController(activity);
        controller.callback = callback;
        controller.fragmentManager = activity.getSupportFragmentManager();
        controller.overlayFragment = controller.captureFragment;
        controller.active = active;
        // captureState and requestId must be set before commitNow, which runs onCreateView at
        // once, and onCreateView writes into captureState.
        controller.captureFragment.captureState = new CaptureState(documentType, TARGET_WIDTH, TARGET_HEIGHT);
        controller.captureFragment.requestId = REQUEST_ID;
        controller.fragmentManager.beginTransaction().add(android.R.id.content, controller.captureFragment).commitNow();
        controller.timeoutTimer.start();
        // The fragment inserts the preview at index 0 of its layout. Tests read cameraView.camera
        // right after this method returns, and CameraSource sets that field only in start().
        CameraSourcePreview preview = (CameraSourcePreview) ((ViewGroup) controller.captureFragment.getView()).getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        return controller;
    }

    /**
     * The camera's part: one NV21 preview frame of a bright card centred on a dark ground, then the
     * main looper run on for the given time.
     */
    public static void showCard(Camera camera, int cardWidth, int cardHeight, Duration wait) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width * height luminance bytes, then half as many chroma bytes. Filling with
        // 128 makes U and V zero in ImageConverter, so red, green and blue all equal the
        // luminance.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Compares doubled pixel centres with the doubled frame centre to stay in
                // integers; for a 640-pixel width and a 400-pixel card, x runs from 120 to 519.
                boolean card = Math.abs(2 * x + 1 - size.width) < cardWidth && Math.abs(2 * y + 1 - size.height) < cardHeight;
                frame[y * size.width + x] = (byte) (card ? 235 : 16);
            }
        }
        // Runs the preview callback set in CameraSource.start, which submits the frame to the
        // processor; the main looper is then idled before the wait.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(wait);
    }
}
