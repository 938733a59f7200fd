package camera;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Converter of camera frames to bitmaps.
 */
public final class ImageConverter {

    /**
     * Convert an NV21 camera frame to a bitmap
     * @param data The NV21 bytes: the luminance plane, then interleaved V and U at half resolution
     * @param metadata The size of the frame
     * @return The ARGB_8888 bitmap of the frame's size
     */
    public static Bitmap toBitmap(ByteBuffer data, FrameMetadata metadata) {
        int width = metadata.width;
        int height = metadata.height;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each chroma row serves two luma rows, starting after the luma plane; for width 4,
            // height 2, rows 0 and 1 both read chroma from byte 8.
            int chroma = width * height + (y / 2) * width;
            for (int x = 0; x < width; x++) {
                // Absolute gets add the buffer's position and leave it unchanged.
                int luma = data.get(data.position() + y * width + x) & 0xff;
                // x & ~1 picks the V,U pair shared by two columns; 128 is the zero of each chroma
                // byte.
                int v = (data.get(data.position() + chroma + (x & ~1)) & 0xff) - 128;
                int u = (data.get(data.position() + chroma + (x & ~1) + 1) & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        // Rounds, then limits to 0..255 so each channel fits its 8 bits in the packed pixel.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
