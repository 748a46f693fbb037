/*
 * Adapts an ErrorReporter to ErrorCallback: the one-argument onError passes the stored owner and
 * exception to ErrorReporter.handleError, and the two-argument form defers to
 * ErrorCallbackDefaults.forwardError.
 */
package ads.callbacks;

import errorhandling.ErrorCallback;
import errorhandling.ErrorCallbackDefaults;

public final class ExceptionForwarder implements ErrorCallback {

    public final ErrorReporter owner;

    public ExceptionForwarder(ErrorReporter reporter) {
        this.owner = reporter;
    }

    @Override
    public final void onError(Exception exception) {
        ErrorReporter.handleError(owner, exception);
    }

    @Override
    public void onError(Exception exception, String message) {
        ErrorCallbackDefaults.forwardError(this, exception, message);
    }

}
