package com.evdedex.infra;

/**
 * Which conversations the history shows.
 */
public enum LPConversationsHistoryStateToDisplay {
    OPEN,
    CLOSE,
    ALL
}
