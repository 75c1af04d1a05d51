package com.lanmerio.adviser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmerio.adviser.server.StubServer;

import java.util.concurrent.Callable;

/** Test support: the backend stand-in, and waiting on the paused main looper for replies. */
public final class Backend {

    private Backend() {
    }

    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and lets xUtils' threads work) until the condition holds. */
    public static void until(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
