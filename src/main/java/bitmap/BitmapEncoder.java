package bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encoder of bitmaps to base 64 representation. This class is able
 * to resolve resolution constraints and return bitmaps that are at
 * most of a specific resolution, avoiding the server to have too many
 * pixels to deal with.
 */
public final class BitmapEncoder {

    /**
     * Convert a bitmap to a base64 encoded string of a PNG of at most the specified resolution
     * @param bitmap The source bitmap
     * @param maxWidth The maximum width
     * @param maxHeight The maximum height
     * @return The base64 encoded string
     */
    public static String toBase64Png(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps aspect ratio with integer math. For example, 4000x3000 with limits 1000x1000 gives
        // width 1000, height 750. The second branch covers portrait images still over maxHeight.
        if(width > maxWidth || height > maxHeight) {
            if(width > maxWidth) {
                height = (height * maxWidth) / width;
                width = maxWidth;
            }
            if(height > maxHeight) {
                width = (width * maxHeight) / height;
                height = maxHeight;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        // Line breaks inserted by DEFAULT are stripped to give a single-line string.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT).replace("\n", "");
    }

}
