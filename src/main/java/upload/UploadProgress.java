package upload;

import android.os.Handler;
import android.os.Looper;

import io.bradenex.bradenex_library.api.callbacks.ProgressCallback;

/**
 * Listener of the progress of the upload.
 */
public final class UploadProgress {
     /**
      * Callbacks are delivered on the main looper. The counters are written from the upload thread;
      * the flag and the percent, which both threads read, are volatile.
      */
     public final Handler handler;
     public final int requestId;
     public final ProgressCallback callback;
     public final ProgressNotifier notifier;
     public volatile boolean notifyPending;
     public volatile int percent;
     public int lastPercent;
     public long totalBytes;
     public long uploadedBytes;
     public long lastBytes;

    public UploadProgress(final int requestId, final ProgressCallback callback) {
        this.requestId = requestId;
        this.callback = callback;
        this.lastPercent = 0;
        this.lastBytes = 0;
        this.percent = 0;
        handler = new Handler(Looper.getMainLooper());
        notifyPending = false;
        notifier = new ProgressNotifier();
    }
    public void addTotalBytes(final int bytes) {
        totalBytes += bytes;
    }
    public final class ProgressNotifier implements Runnable {
        @Override
        public void run() {
            // Cleared first, so a percent that the writer sets during this run is posted again.
            notifyPending = false;
            // Callbacks fire only when the percent changes. The done callback fires only when
            // exactly 100 is observed.
            if(percent != lastPercent) {
                lastPercent = percent;
                callback.onUploadProgress(requestId, percent);
                if(lastPercent == 100) {
                    callback.onUploadingDone(requestId);
                }
            }
        }
    }
}
