/*
 * Tests FrameProcessor's queueing with an anonymous subclass whose detection yields the frame's
 * width, so each handled or failed frame is told apart by the width it was submitted with. Frames
 * are submitted from the test thread, and results are checked after the main looper is idled.
 */
package detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import camera.FrameMetadata;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameProcessorTest {

    private final List<Integer> handled = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** A processor whose detection finds the frame's width, and fails for failingWidth. */
    private FrameProcessor<Integer> processor(int failingWidth) {
        return new FrameProcessor<Integer>(RuntimeEnvironment.getApplication()) {
            @Override
            public Task<Integer> detect(Bitmap bitmap) {
                return bitmap.getWidth() == failingWidth
                        ? Tasks.forException(new IllegalStateException("width " + failingWidth))
                        : Tasks.forResult(bitmap.getWidth());
            }
            @Override
            public void handleResult(@NonNull Integer width, @NonNull Bitmap bitmap) {
                handled.add(width);
            }
            @Override
            public void onError(@NonNull Exception error) {
                errors.add(error.getMessage());
            }
            @Override
            public void start() {}
            @Override
            public void stop() {}
        };
    }

    private static void submit(FrameProcessor<Integer> processor, int width) {
        // NV21 needs width * height * 3 / 2 bytes; with height 2 that is two luminance rows plus
        // one chroma row of width bytes.
        processor.submit(ByteBuffer.wrap(new byte[width * 2 * 3 / 2]), new FrameMetadata(width, 2));
    }

    @Test
    public void keepsOnlyTheLatestFrameWhileOneIsProcessed() {
        // No frame has width 0, so detection never fails here.
        FrameProcessor<Integer> processor = processor(0);
        for (int width : new int[]{2, 4, 6}) {
            submit(processor, width);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // This subclass's stop() does nothing, so the timer is cancelled directly, as
        // LiveFrameProcessor.stop does.
        processor.timer.cancel();
        // The first frame is processed; 4 is replaced by 6 while 2 is still in progress, so only
        // the latest waiting frame is kept.
        assertEquals(Arrays.asList(2, 6), handled);
    }

    @Test
    public void goesOnWithTheNextFrameAfterAFailedDetection() {
        FrameProcessor<Integer> processor = processor(2);
        submit(processor, 2);
        shadowOf(Looper.getMainLooper()).idle();
        submit(processor, 4);
        shadowOf(Looper.getMainLooper()).idle();
        processor.timer.cancel();
        assertEquals(Arrays.asList("width 2"), errors);
        // The failing frame reaches onError with the exception's message, and the processor still
        // handles the next frame.
        assertEquals(Arrays.asList(4), handled);
    }
}
