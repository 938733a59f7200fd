package detection;

/**
 * Abstract interface for starting/stopping some task or service
 */
@SuppressWarnings("unused")
public interface Startable {
    /**
     * Instruct the startable to start its execution
     */
    void start();

    /**
     * Stop the started service
     */
    void stop();
}
