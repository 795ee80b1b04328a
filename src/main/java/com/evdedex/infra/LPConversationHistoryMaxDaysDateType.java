package com.evdedex.infra;

/**
 * The date of a conversation that the history's max-days filter is measured from.
 */
public enum LPConversationHistoryMaxDaysDateType {
    endConversationDate,
    startConversationDate
}
