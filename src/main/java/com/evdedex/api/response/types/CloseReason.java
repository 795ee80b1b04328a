package com.evdedex.api.response.types;

/**
 * Who or what closed a conversation or dialog. Stored by ordinal.
 */
public enum CloseReason {
    CONSUMER,
    AGENT,
    SYSTEM,
    TIMEOUT;

    /**
     * @return the reason of this name (any case), or null for an empty or unknown name
     */
    public static CloseReason parse(String name) {
        for (CloseReason reason : values()) {
            if (reason.name().equalsIgnoreCase(name)) {
                return reason;
            }
        }
        return null;
    }
}
