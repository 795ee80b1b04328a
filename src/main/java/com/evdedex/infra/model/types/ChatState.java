package com.evdedex.infra.model.types;

/**
 * Chat states of a ChatStateEvent; the names are the server's chatState strings.
 */
public enum ChatState {
    ACTIVE,
    INACTIVE,
    GONE,
    COMPOSING,
    PAUSE
}
