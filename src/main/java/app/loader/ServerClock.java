package app.loader;

import android.os.SystemClock;

public class ServerClock {

    private static Long serverTimeBase = null;
    private static long elapsedBase = 0L;

    public static long currentServerTime() {
        synchronized (ServerClock.class) {
            if (serverTimeBase != null) {
                return serverTimeBase + (SystemClock.elapsedRealtime() - elapsedBase);
            }
        }
        // No base time known: local clock shifted by a fixed offset
        return System.currentTimeMillis() - 4932138L;
    }
}
