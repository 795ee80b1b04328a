/*
 * Carries the history display settings as final fields set at construction and read through
 * getters. isFilterOn decides on or off from the max-days value alone, regardless of the state or
 * date type.
 */
package com.evdedex.infra;

/**
 * How the host app wants the conversation history shown. A positive max days turns the filter on.
 */
public class ConversationViewParams {

    private final LPConversationsHistoryStateToDisplay mHistoryConversationsStateToDisplay;
    private final long mHistoryConversationsMaxDays;
    private final LPConversationHistoryMaxDaysDateType mHistoryConversationMaxDaysType;

    /**
     * All conversations, no max-days filter.
     */
    public ConversationViewParams() {
        mHistoryConversationsStateToDisplay = LPConversationsHistoryStateToDisplay.ALL;
        // The value -1 is not positive, so isFilterOn returns false; a value of 0 would count as
        // off too.
        mHistoryConversationsMaxDays = -1;
        mHistoryConversationMaxDaysType = LPConversationHistoryMaxDaysDateType.startConversationDate;
    }

    public LPConversationsHistoryStateToDisplay getHistoryConversationsStateToDisplay() {
        return mHistoryConversationsStateToDisplay;
    }

    public boolean isFilterOn() {
        return mHistoryConversationsMaxDays > 0;
    }

    public long getHistoryConversationsMaxDays() {
        return mHistoryConversationsMaxDays;
    }

    public LPConversationHistoryMaxDaysDateType getHistoryConversationMaxDaysType() {
        return mHistoryConversationMaxDaysType;
    }
}
