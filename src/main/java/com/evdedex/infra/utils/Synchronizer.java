package com.evdedex.infra.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Waits for several asynchronous results: each one gets a Holder, and done is called once, with
 * the results in holder order, after every holder is released. The check runs on a post to the
 * creating thread's looper (else the main looper), so a holder released at once, inside the loop
 * that creates the next holders, does not end the wait early.
 */
public class Synchronizer {

    public interface SynchronizerCallback {
        void done(ArrayList<Boolean> results);
    }

    public class Holder {
        private final int mIndex;
        private boolean mReleased;

        private Holder(int index) {
            mIndex = index;
        }

        public void release(Boolean result) {
            synchronized (Synchronizer.this) {
                if (mReleased) {
                    return;
                }
                mReleased = true;
                mResults.set(mIndex, result);
                mReleasedCount++;
                if (mReleasedCount < mResults.size()) {
                    return;
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkDone();
                }
            });
        }
    }

    private final SynchronizerCallback mCallback;
    private final Handler mHandler;
    private final ArrayList<Boolean> mResults = new ArrayList<>();
    private int mReleasedCount;
    private boolean mDone;

    public Synchronizer(SynchronizerCallback callback) {
        mCallback = callback;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public synchronized Holder createHolder() {
        mResults.add(null);
        return new Holder(mResults.size() - 1);
    }

    private void checkDone() {
        ArrayList<Boolean> results;
        synchronized (this) {
            if (mDone || mReleasedCount < mResults.size()) {
                return;
            }
            mDone = true;
            results = new ArrayList<>(mResults);
        }
        mCallback.done(results);
    }
}
