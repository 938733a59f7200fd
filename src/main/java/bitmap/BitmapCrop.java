package bitmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Crop of bitmaps using intersection rectangle in the coordinate
 * system of the bitmap image.
 */
public final class BitmapCrop {

    /**
     * Compute a square with the side of the image width, centered in an image of the specified dimensions
     * @param width      The width of the image
     * @param height     The height of the image
     * @return The rectangle in the coordinate system of the image
     */
    public static Rect centeredRect(int width, int height) {
        // The square's side is the width, so in portrait images it is vertically centered. For
        // 1000x2000 the result is (0,500,1000,1500). In landscape images it extends outside the
        // image.
        int x = width/2;
        int y = height/2;
        return new Rect((int)(x - width/2.0f),(int)(y - width/2.0f),(int)(x + width/2.0f),(int)(y + width/2.0f));
    }

    /**
     * Crop the input bitmap using the specified intersection rectangle
     * @param source        The input bitmap matrix
     * @param intersection  The intersection rectangle
     * @return The cropped bitmap
     */
    public static Bitmap cropBitmap(Bitmap source, Rect intersection) {
        int x = intersection.left;
        int y = intersection.top;
        int width = intersection.width();
        int height = intersection.height();
        // Out-of-range rectangles fall back to the full extent on that axis instead of clamping,
        // so createBitmap never gets bounds beyond the source.
        if(x < 0) {
            x = 0;
        }
        if(y < 0) {
            y = 0;
        }
        if(width < 0) {
            width = source.getWidth();
        }
        if(height < 0) {
            height = source.getHeight();
        }
        if(x + width > source.getWidth()) {
            x = 0;
            width = source.getWidth();
        }
        if(y + height > source.getHeight()) {
            y = 0;
            height = source.getHeight();
        }
        return Bitmap.createBitmap(source, x, y, width, height);
    }


}
