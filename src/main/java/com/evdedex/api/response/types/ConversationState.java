package com.evdedex.api.response.types;

/**
 * Conversation states as the server names them. Stored by ordinal; CLOSE and LOCKED come first and
 * have the same ordinals as in {@link DialogState}, so "state > LOCKED" selects the open ones.
 */
public enum ConversationState {
    CLOSE,
    LOCKED,
    OPEN;

    /**
     * @return the state of this name, or null for an empty, "null" or unknown name
     */
    public static ConversationState parse(String name) {
        for (ConversationState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return null;
    }

    /**
     * @return the state stored with this ordinal, or null (e.g. for -1)
     */
    public static ConversationState parse(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
