package com.evdedex.messaging;

/**
 * Why a conversation action was not sent.
 */
public enum ActionFailureReason {
    NO_NETWORK, NOT_ACTIVE, POST_SURVEY_IN_PROGRESS
}
