package com.evdedex.api.response.types;

/**
 * Dialog states as the server names them. Stored by ordinal; CLOSE and LOCKED come first with the
 * same ordinals as in {@link ConversationState}, the open states after them.
 */
public enum DialogState {
    CLOSE,
    LOCKED,
    OPEN,
    PENDING,
    QUEUED,
    QUEUE_DELAYED;

    /**
     * @return the state of this name, or null for an empty or unknown name
     */
    public static DialogState parse(String name) {
        for (DialogState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return null;
    }

    /**
     * @return the dialog state of the same name, or null for null
     */
    public static DialogState parse(ConversationState conversationState) {
        return conversationState == null ? null : valueOf(conversationState.name());
    }

    /**
     * @return the value stored in the dialogs table (the ordinal)
     */
    public int getValue() {
        return ordinal();
    }
}
