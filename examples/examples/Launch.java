package examples;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs a Robolectric-hosted class (one annotated @RunWith(RobolectricTestRunner.class) with one
 * @Test method) from a main method, for the start command and the examples.
 */
public final class Launch {
    private Launch() {
    }

    public static void run(Class<?> hosted) {
        // runClasses records failures in the Result instead of throwing them.
        Result result = JUnitCore.runClasses(hosted);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The process exits with status 1 on any failure, 0 otherwise.
        if (!result.wasSuccessful()) {
            System.err.println(hosted.getSimpleName() + " failed");
        }
        // Robolectric's main thread never ends and exec:java would wait for it, so end here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
