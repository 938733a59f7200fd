/*
 * Checks BitmapEncoder's down-scaling and Base64 output and BitmapCrop's centred target and
 * cropping, decoding encoded PNGs back to read their sizes.
 */
package bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapTest {

    private static Bitmap decode(String base64) {
        // Also checks that the encoder's Base64 output is one unbroken line.
        assertFalse(base64.contains("\n"));
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void encoderScalesDownOnlyBitmapsOverTheLimit() {
        // Scaling 4000x3000 by 1000/4000 keeps the aspect ratio, giving 1000x750.
        Bitmap large = decode(BitmapEncoder.toBase64Png(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 1000, 1000));
        assertEquals(1000, large.getWidth());
        assertEquals(750, large.getHeight());
        Bitmap small = decode(BitmapEncoder.toBase64Png(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 1000, 1000));
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());
    }

    @Test
    public void centeredRectIsASquareOfTheWidth() {
        assertEquals(new Rect(0, 500, 1000, 1500), BitmapCrop.centeredRect(1000, 2000));
        // The square's top is (height - width) / 2, negative when the frame is wider than tall.
        assertEquals(new Rect(0, -500, 2000, 1500), BitmapCrop.centeredRect(2000, 1000));
    }

    @Test
    public void cropBeyondTheBitmapFallsBackToTheFullExtentOnThatAxis() {
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // x from 10 to 60 fits the 100-pixel width; y from 20 to 70 passes the 50-pixel height, so
        // the height falls back to 50.
        Bitmap cropped = BitmapCrop.cropBitmap(source, new Rect(10, 20, 60, 70));
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }
}
