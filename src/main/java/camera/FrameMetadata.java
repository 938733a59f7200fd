package camera;

/**
 * The size of a camera frame.
 */
public final class FrameMetadata {

    /**
     * In pixels; the converter reads width * height luma bytes per frame.
     */
    public final int width;
    public final int height;

    public FrameMetadata(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
