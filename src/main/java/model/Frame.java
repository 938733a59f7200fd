package model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A camera frame with the rectangle that it is to be cropped to.
 */
public final class Frame {

    public final Bitmap bitmap;
    public final Rect cropRect;

    public Frame(Bitmap bitmap, Rect cropRect) {
        this.bitmap = bitmap;
        this.cropRect = cropRect;
    }
}
