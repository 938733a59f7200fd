package upload;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * RequestBody that leverages the UploadProgress: It intercepts
 * the call to write the request data and reports the progress.
 */
public final class ProgressRequestBody extends RequestBody {

    /**
     * Shared with the other bodies of the same request, so that progress adds up across all parts.
     */
    public final UploadProgress progress;
    public final String content;
    public final String mediaType = "text/plain";
    /**
     * The bytes of this body counted so far, so that a retry counts nothing twice.
     */
    public long lastBytes;

    public ProgressRequestBody(final String content, final UploadProgress progressHandler) {
        this.content = content;
        progress = progressHandler;
        // Counts chars, not bytes. Totals match the bytes written only when the content is
        // single-byte text, such as base64.
        progressHandler.addTotalBytes(content.length());
    }
    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }
    @Override
    public long contentLength() {
        return content.length();
    }
    @Override
    public void writeTo(final BufferedSink bufferedSink) throws IOException {
        final byte[] buffer = new byte[2048];
        //noinspection CharsetObjectCanBeUsed
        try (final ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes())) {
            long offset = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                offset += read;
                // Progress is advanced by the chunk before it is written. A retry restarts offset
                // at 0 and adds nothing until it passes lastBytes again, so resent bytes are not
                // counted twice.
                if(offset > this.lastBytes) {
                    this.progress.uploadedBytes += offset - this.lastBytes;
                    this.lastBytes = offset;
                }
                // For example, 1500 uploaded of 3000 total gives 50. A zero total gives NaN, which
                // casts to 0.
                this.progress.percent = (int) Math.ceil(progress.uploadedBytes * 100f / progress.totalBytes);

                // Coalesces notifications so at most one runnable is queued on the main thread at
                // a time.
                if (!progress.notifyPending) {
                    progress.notifyPending = true;
                    progress.handler.post(progress.notifier);
                }

                bufferedSink.write(buffer, 0, read);
            }
        }
    }


}
