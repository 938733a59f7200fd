package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import detection.CaptureView;

import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureCallback;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSource;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSourcePreview;

import live.LiveFrameProcessor;

/**
 * Capture screen: the camera preview beneath the target frame, the instruction and the capture
 * button. Its outcome goes to the callback.
 */
public class CaptureFragment extends Fragment implements CaptureView {

    /**
     * Set by the caller before the fragment is added.
     */
    public CaptureState captureState;
    public CaptureCallback callback;
    public int requestId;
    public TextView instructionText;
    public Button captureButton;
    public View targetFrame;
    public HintTimer hintTimer;
    /**
     * Cleared by HintTimer two seconds after it is started.
     */
    public boolean hintShowing;
    public boolean captured;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.bradenex_capture_fragment, container, false);
        targetFrame = layout.findViewById(R.id.bradenex_target_frame);
        instructionText = layout.findViewById(R.id.bradenex_instruction_text);
        captureButton = layout.findViewById(R.id.bradenex_capture_button);
        // These fields are filled here, so they stay null until the view is created.
        captureState.context = requireActivity();
        captureState.view = this;
        captureState.cameraView = new CameraSource();
        captureState.frameProcessor = new LiveFrameProcessor(captureState.context,
                captureState.targetWidth, captureState.targetHeight, 3, true, this);
        captureState.cameraView.setFrameProcessor(captureState.frameProcessor);
        // Index 0 puts the preview beneath the target frame, instruction and button.
        layout.addView(new CameraSourcePreview(requireActivity(), captureState.cameraView), 0);
        // The processor may be replaced on timeout, so the current one is looked up on click.
        captureButton.setOnClickListener(v -> captureState.frameProcessor.capture());
        return layout;
    }

    /**
     * Colour the target frame by whether the document is aligned with it
     */
    public void setAligned(boolean aligned) {
        // requireContext throws if the fragment is no longer attached.
        targetFrame.setBackgroundColor(ContextCompat.getColor(requireContext(),
                aligned ? R.color.bradenex_target_aligned : R.color.bradenex_target_not_aligned));
    }

    /**
     * Stop the camera and the frame processor
     */
    public void release() {
        // Does nothing before the view is created; it may run from both onError and onDestroyView,
        // and the camera ignores a second stop.
        if (captureState != null && captureState.cameraView != null) {
            captureState.cameraView.stop();
            captureState.frameProcessor.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the camera whenever the view goes, including removal after a capture.
        release();
    }
}
