/*
 * Static wrappers over android.util.Log for the debug, info, warning and error levels. The
 * overloads taking a plain message pass it through String.valueOf, so a null message logs the text
 * null. The flowTag overloads put the flow tag and a colon before the message.
 */
package com.evdedex.infra.log;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under the caller's tag.
 */
public class LPMobileLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String flowTag, String message) {
        Log.d(tag, flowTag + ": " + message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String flowTag, String message) {
        Log.e(tag, flowTag + ": " + message);
    }

    public static void e(String tag, Throwable throwable) {
        // The throwable's toString becomes the message, and Log appends its stack trace.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
