/*
 * A Runnable whose run method does nothing.
 */
package com.teltano.sugar;

class NoopRunnable implements Runnable {
    @Override
    public void run() {
    }
}
