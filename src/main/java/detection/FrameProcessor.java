package detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.nio.ByteBuffer;
import java.util.Timer;

import camera.FrameMetadata;
import camera.ImageConverter;

/**
 * Abstract frame processor that takes camera frames, which are represented
 * as bytes and feeds them to the detection processor. Implementers of this
 * interface must be capable of converting the received object into the specialized
 * object for the control of the overlay.
 */
public abstract class FrameProcessor<T> implements Startable {

    /**
     * Fires FpsResetTask every second from construction on. This class never cancels it; a
     * subclass's stop does, and until then the Timer thread lives on.
     */
    public final Timer timer;
    /**
     * Only the latest submitted frame is kept. Frames arriving while one is processing replace
     * each other, so stale frames are dropped.
     */
    @GuardedBy("this")
    public ByteBuffer pendingBuffer;
    @GuardedBy("this")
    public FrameMetadata pendingMetadata;
    @GuardedBy("this")
    public ByteBuffer processingBuffer;
    @GuardedBy("this")
    public FrameMetadata processingMetadata;
    public boolean processing;
    public final SafeExecutor mainExecutor;
    public int sampleCount;
    public long maxLatencyMs;
    public long minLatencyMs;
    public long maxProcessingMs;
    public long minProcessingMs;
    public int processedCount;

    public FrameProcessor(Context context) {
        timer = new Timer();
        sampleCount = 0;
        maxLatencyMs = 0;
        minLatencyMs = Long.MAX_VALUE;
        maxProcessingMs = 0;
        minProcessingMs = Long.MAX_VALUE;
        processedCount = 0;
        // Results are delivered on the main thread through a cancellable executor.
        mainExecutor = new SafeExecutor(TaskExecutors.MAIN_THREAD);
        timer.scheduleAtFixedRate(new FpsResetTask(this), 0, 1000);
    }

    /**
     * Record the time of the frame retrieval, frame processing and the final frame display. The
     * timer is used to evaluate the latency of processing.
     * @param frameStartElapsed The start of retrieval
     * @param frameProcessStartElapsed The beginning of frame processing
     * @param bitmap The bitmap corresponding to the frame
     * @param results The collected results from detection
     */
    private void recordStats(long frameStartElapsed,
                             long frameProcessStartElapsed,
                             Bitmap bitmap, Object results) {
        long endTimeElapsed = SystemClock.elapsedRealtime();
        long currentLatencyMs = endTimeElapsed - frameStartElapsed;
        long currentProcessingTimeMs = endTimeElapsed - frameProcessStartElapsed;
        // Min and max restart every 500 samples so old outliers age out.
        if(sampleCount >= 500) {
            sampleCount = 0;
            maxLatencyMs = 0;
            minLatencyMs = Long.MAX_VALUE;
            maxProcessingMs = 0;
            minProcessingMs = Long.MAX_VALUE;
        }
        sampleCount ++;
        processedCount ++;
        maxLatencyMs = Math.max(currentLatencyMs, maxLatencyMs);
        minLatencyMs = Math.min(currentLatencyMs, minLatencyMs);
        maxProcessingMs = Math.max(currentProcessingTimeMs, maxProcessingMs);
        minProcessingMs = Math.min(currentProcessingTimeMs, minProcessingMs);
        //noinspection unchecked
        handleResult((T) results, bitmap);
    }
    /**
     * Receives the latest frame of the camera output.
     *
     * @param data     The viewable data frame.
     * @param metadata The input image metadata.
     */
    public final synchronized void submit(ByteBuffer data, FrameMetadata metadata) {
        pendingBuffer = data;
        pendingMetadata = metadata;
        // Starts immediately only when idle. Otherwise processPending picks this frame up after
        // the current detection ends.
        if (processingBuffer == null && processingMetadata == null) {
            processPending();
        }
    }
    public abstract void handleResult(@NonNull T results, @NonNull Bitmap bitmap);
    public abstract Task<T> detect(Bitmap bitmap);
    public abstract void onError(@NonNull Exception error);
    public final synchronized void processPending() {
        // Takes the pending frame, or null when none is waiting. A null here marks the processor
        // idle for submit.
        processingBuffer = pendingBuffer;
        processingMetadata = pendingMetadata;
        pendingBuffer = null;
        pendingMetadata = null;
        if(processingBuffer != null && processingMetadata != null) {
            // processing is never set, so this check always passes.
            if(!processing) {
                processFrame(processingBuffer, processingMetadata);
            }
        }
    }
    public final void processFrame(ByteBuffer data, FrameMetadata metadata) {
        long startElapsed = SystemClock.elapsedRealtime();
        // Converts the frame and runs detection on the calling thread, which holds the monitor
        // when called through processPending.
        Bitmap bitmap = ImageConverter.toBitmap(data, metadata);
        Task<T> result = detect(bitmap);
        // The next frame is pulled once detection ends, on success or failure alike.
        attachListeners(result, bitmap, startElapsed)
                .addOnCompleteListener(mainExecutor, task -> processPending());
    }

    public final Task attachListeners(Task task, @Nullable Bitmap bitmap, long startElapsed) {
        // Marks when detection was handed off. Latency counts from frame retrieval, processing
        // time from this point.
        long frameProcessStartElapsed = SystemClock.elapsedRealtime();
        return task
                .addOnSuccessListener(
                        mainExecutor,
                        results -> {
                            recordStats(startElapsed, frameProcessStartElapsed, bitmap, results);
                        })
                .addOnFailureListener(
                        mainExecutor,
                        e -> {
                            e.printStackTrace();
                            onError(e);
                        });
    }
}
