package detection;

import java.util.TimerTask;

/**
 * Background timer task that triggers every second and resets
 * the processed frames count of the owner.
 */
public final class FpsResetTask extends TimerTask {

    public final FrameProcessor owner;

    public FpsResetTask(FrameProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer thread without synchronisation against the main-thread increments.
        owner.processedCount = 0;
    }
}
