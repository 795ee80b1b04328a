package com.evdedex.infra.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one database thread: work runs there in the order it is given. Work given from that thread
 * runs at once, in place, so it never waits on itself.
 */
public class DataBaseExecutor {

    private static volatile Thread sThread;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DataBaseExecutor");
            sThread = thread;
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        if (Thread.currentThread() == sThread) {
            runnable.run();
        } else {
            sExecutor.execute(runnable);
        }
    }
}
