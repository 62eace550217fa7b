package com.telrolia.ecloud;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs work off the main thread, as the app's callers do (Room refuses the main
 * thread), and waits for asynchronous results while the main looper keeps running.
 */
public final class Async {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Async() {
    }

    /** Runs the call on a worker thread and returns its result; its exception is rethrown. */
    public static <T> T run(Callable<T> call) throws Exception {
        try {
            return WORKER.submit(call).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Runs the call on a worker thread and returns what it threw (null when it did not throw). */
    public static Throwable failure(Callable<?> call) throws InterruptedException {
        try {
            WORKER.submit(call).get();
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
