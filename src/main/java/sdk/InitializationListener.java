/*
 * Notified when ad SDK initialization through AdConfig has completed.
 */
package sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
