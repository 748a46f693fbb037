package tasks;

/**
 * A started task that can be stopped.
 */
public interface Cancelable {
    /**
     * Stops the task this Cancelable was handed out for.
     */
    void cancel();
}
