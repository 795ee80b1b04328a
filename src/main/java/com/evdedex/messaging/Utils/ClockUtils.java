package com.evdedex.messaging.Utils;

/**
 * Time in the service's clock.
 */
public class ClockUtils {

    /**
     * Local time minus service time, as the last clock reply gave it.
     */
    private static volatile long sClockDiff;

    public static void setClockDiff(long clockDiff) {
        sClockDiff = clockDiff;
    }

    /**
     * @return now in the service's clock
     */
    public static long getSyncedTimestamp() {
        return System.currentTimeMillis() - sClockDiff;
    }
}
