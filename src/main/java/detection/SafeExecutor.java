/*
 * Wraps an executor so that tasks are dropped once the cancelled flag is set.
 */
package detection;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SafeExecutor implements Executor {

    public final Executor delegate;
    public final AtomicBoolean cancelled = new AtomicBoolean();

    public SafeExecutor(@NonNull Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        if (cancelled.get()) {
            return;
        }

        delegate.execute(
                () -> {
                    // Checked again on the delegate's thread, so a task queued before cancellation
                    // still does not run.
                    if (cancelled.get()) {
                        return;
                    }
                    runnable.run();
                });
    }
}
