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
     * @return the reason named by str (any case), or null for an empty or unknown name
     */
    public static CloseReason parse(String str) {
        for (CloseReason reason : values()) {
            if (reason.name().equalsIgnoreCase(str)) {
                return reason;
            }
        }
        return null;
    }
}
