package com.evdedex.api.response.model;

import android.text.TextUtils;

/**
 * Roles of conversation participants; names are the server's role names, upper-cased.
 */
public enum Participants$ParticipantRole {
    CONSUMER,
    ASSIGNED_AGENT,
    AGENT,
    MANAGER,
    READER,
    CONTROLLER;

    /**
     * Case-insensitive; returns null for an empty or unknown role.
     */
    public static Participants$ParticipantRole getParticipantRole(String role) {
        return TextUtils.isEmpty(role) ? null : parse(role.toUpperCase());
    }

    /**
     * @param role - an upper-cased role name
     * @return the role, or null when unknown
     */
    public static Participants$ParticipantRole parse(String role) {
        for (Participants$ParticipantRole value : values()) {
            if (value.name().equals(role)) {
                return value;
            }
        }
        return null;
    }
}
