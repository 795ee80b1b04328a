package com.evdedex.infra.messaging_ui.utils;

import com.evdedex.infra.log.LPMobileLog;

/**
 * All flags are static, so every caller in the process shares one set of values, and nothing here
 * synchronizes access to them.
 */
public class ConversationStateHandler {
    protected static final String TAG = "ConversationStateHandler";

    private static boolean isConversationInBackground;
    private static boolean isHideConversationCalled;
    private static boolean isConversationFragmentRunning;
    /**
     * Indicates if the conversation fragment is running or not
     */
    public static boolean isConversationFragmentRunning() { return isConversationFragmentRunning; }
    /**
     * Indicates if the conversation is in the background or not
     */
    public static boolean isConversationInBackground() {
        return isConversationInBackground;
    }
    /**
     * Indicates if hiding the conversation has been requested while the conversation was in the background or not
     */
    public static boolean isHideConversationCalledInBackground() {
        return isHideConversationCalled;
    }

    public static void setConversationBackgroundStatus(boolean inBackground) {
        LPMobileLog.d(TAG,"Setting conversation background state to: " + inBackground);
        isConversationInBackground = inBackground;
    }

    public static void setIsHideConversationCalledInBackground(boolean isCalled) {
        isHideConversationCalled = isCalled;
    }

    /**
     * Sets the flag that isConversationFragmentRunning() reads back.
     */
    public static void setIsConversationFragmentRunning(boolean isrunning) {
        isConversationFragmentRunning = isrunning;
    }
}
