/*
 * Runs the StartRun test through JUnit on a separate daemon thread, waits for it to end, and turns
 * a failed run into printed failures and exit status 1.
 */
package com.obvono.shopper;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: runs StartRun under Robolectric on a daemon thread, since
 * Robolectric's main thread never ends.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // A one-element array lets the anonymous Runnable hand the result back, since captured
        // locals must be effectively final.
        final Result[] result = new Result[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = new JUnitCore().run(StartRun.class);
            }
        });
        thread.setDaemon(true);
        thread.start();
        thread.join();
        Class.forName("org.robolectric.util.TempDirectory$1");
        if (!result[0].wasSuccessful()) {
            System.out.println(result[0].getFailures());
            System.exit(1);
        }
    }
}
