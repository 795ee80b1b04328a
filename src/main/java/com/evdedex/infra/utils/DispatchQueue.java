package com.evdedex.infra.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A thread with its own Looper: runnables and messages posted to it run there, one at a time.
 */
public class DispatchQueue {

    private final HandlerThread mThread;
    private final Handler mHandler;
    private volatile HandleMessageCallback mHandleMessageCallback;
    private volatile boolean mDisposed;

    public DispatchQueue(String name) {
        this(name, android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * @param priority an android.os.Process thread priority
     */
    public DispatchQueue(String name, int priority) {
        mThread = new HandlerThread(name, priority);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HandleMessageCallback callback = mHandleMessageCallback;
                if (callback != null) {
                    callback.onHandleMessage(msg);
                }
            }
        };
    }

    public void setHandleMessageCallback(HandleMessageCallback callback) {
        mHandleMessageCallback = callback;
    }

    public boolean isAlive() {
        return !mDisposed && mThread.isAlive();
    }

    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postRunnable(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    public void removeRunnable(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void sendMessage(Message message, long delay) {
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * @return true when a message with this what was still pending
     */
    public boolean removeMessage(int what) {
        boolean pending = mHandler.hasMessages(what);
        mHandler.removeMessages(what);
        return pending;
    }

    /**
     * Drops every pending runnable and message.
     */
    public void cleanupQueue() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Quits the thread; nothing posted after this runs.
     */
    public void dispose() {
        mDisposed = true;
        Looper looper = mThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }
}
