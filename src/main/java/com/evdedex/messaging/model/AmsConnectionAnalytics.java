/*
 * Measures how long four named connection tasks take: each start method records the current time
 * under a fixed task key, and the matching end method logs the elapsed milliseconds at debug
 * level.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long each connection task took.
 */
public class AmsConnectionAnalytics {

    private static final String TAG = AmsConnectionAnalytics.class.getSimpleName();
    /**
     * Start times by task name, shared by all callers and guarded by the class lock that the
     * synchronized helpers take.
     */
    private static final Map<String, Long> sStartTimes = new HashMap<>();

    public static void csdsTaskStart() { start("CsdsTask"); }

    public static void csdsTaskEnd() { end("CsdsTask"); }

    public static void databaseTaskStart() { start("DataBaseTask"); }

    public static void databaseTaskEnd() { end("DataBaseTask"); }

    public static void idpTaskStart() { start("IdpTask"); }

    public static void idpTaskEnd() { end("IdpTask"); }

    public static void lptagTaskStart() { start("LptagTask"); }

    public static void lptagTaskEnd() { end("LptagTask"); }

    private static synchronized void start(String task) {
        sStartTimes.put(task, System.currentTimeMillis());
    }

    private static synchronized void end(String task) {
        // Removing the entry makes an end without a start, or a second end, log nothing; a
        // repeated start only overwrites the time.
        Long start = sStartTimes.remove(task);
        if (start != null) {
            LPMobileLog.d(TAG, task + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
