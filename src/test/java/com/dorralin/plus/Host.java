package com.dorralin.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part shared by the start and the tests: granting, waiting on the main looper, following starts. */
public final class Host {

    /** A hidden name (store, key, extra), emptied by the hiding: the program reads and writes under it. */
    public static final String HIDDEN = "";

    private Host() {
    }

    /**
     * The program checks its runtime permissions (Splash before it goes on, the scanner, the preference store)
     * under hidden names, emptied by the hiding: granting that empty name is the user allowing them.
     */
    public static void grantCheckedPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HIDDEN);
    }

    /** Runs the main looper (answers arrive from okhttp's threads) until done or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    /** The next activity the program starts, waited for up to the given time; null if none. */
    public static Intent awaitNextStarted(Activity activity, long millis) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, millis);
        return shadowOf(activity).getNextStartedActivity();
    }
}
