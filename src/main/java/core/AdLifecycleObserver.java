package core;

/**
 * An ad that follows the lifecycle of the activity it is attached to (see AdLifecycle).
 */
public interface AdLifecycleObserver {
}
