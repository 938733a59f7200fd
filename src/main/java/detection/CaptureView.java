package detection;

/**
 * The screen that a capture session guides the user on.
 */
public interface CaptureView {
}
