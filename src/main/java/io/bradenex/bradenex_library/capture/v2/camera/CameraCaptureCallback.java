/*
 * Declares no methods, so implementers get no callbacks from this type itself.
 */
package io.bradenex.bradenex_library.capture.v2.camera;

public interface CameraCaptureCallback {
}
