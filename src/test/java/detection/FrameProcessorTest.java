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

    @Test
    public void keepsOnlyTheLatestFrameWhileOneIsProcessed() {
        List<Integer> handled = new ArrayList<>();
        FrameProcessor<Integer> processor = new FrameProcessor<Integer>(RuntimeEnvironment.getApplication()) {
            @Override
            public Task<Integer> detect(Bitmap bitmap) {
                return Tasks.forResult(bitmap.getWidth());
            }
            @Override
            public void handleResult(@NonNull Integer width, @NonNull Bitmap bitmap) {
                handled.add(width);
            }
            @Override
            public void onError(@NonNull Exception error) {}
            @Override
            public void start() {}
            @Override
            public void stop() {}
        };
        for (int width : new int[]{2, 4, 6}) {
            processor.submit(ByteBuffer.wrap(new byte[width * 2 * 3 / 2]), new FrameMetadata(width, 2));
        }
        shadowOf(Looper.getMainLooper()).idle();
        processor.timer.cancel();
        assertEquals(Arrays.asList(2, 6), handled);
    }
}
