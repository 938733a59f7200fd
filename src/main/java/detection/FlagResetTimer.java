package detection;

import android.os.CountDownTimer;

/**
 * One-shot timer that marks the hold timer of the owner
 * as finished.
 */
public final class FlagResetTimer extends CountDownTimer {

    public final CaptureSession owner;

    public FlagResetTimer(CaptureSession owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override
    public void onTick(long millisUntilFinished) {}
    @Override
    public void onFinish() {
        // Clearing timerRunning lets the next showMessage start a new period.
        owner.holdTimerFinished = true;
        owner.timerRunning = false;
    }
}
