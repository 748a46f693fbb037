/*
 * Builds an ExceptionForwarder around a reporter that prints each exception and, when it has one,
 * its cause. It then calls onError once with an exception alone and once with an exception and a
 * message.
 */
package examples;

import java.io.IOException;

import ads.callbacks.ExceptionForwarder;

/** ads.callbacks.ExceptionForwarder: both error forms reach the reporter it was built with. */
public class ExceptionForwarderExample {
    public static void main(String[] args) {
        ExceptionForwarder forwarder = new ExceptionForwarder(e -> System.out.println("reporter got " + e
                + (e.getCause() != null ? " (cause " + e.getCause() + ")" : "")));
        forwarder.onError(new IOException("disk full"));
        forwarder.onError(new IllegalStateException("no fill"), "while loading a banner");
    }
}
