package ui;

import android.os.CountDownTimer;

/**
 * One-shot timer that lets the fragment show the next hint once the current one has been
 * shown for 2 seconds.
 */
public final class HintTimer extends CountDownTimer {

    public final CaptureFragment fragment;

    public HintTimer(CaptureFragment fragment) {
        // Total and interval are both 2000 ms, so onFinish fires once after 2 seconds.
        super(2000, 2000);
        this.fragment = fragment;
    }
    @Override
    public void onTick(long millisUntilFinished) {}
    @Override
    public void onFinish() {
        fragment.hintShowing = false;
    }
}
