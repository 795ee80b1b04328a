package com.evdedex.messaging.model;

/**
 * Picks which key the id given to loadMessages and addOnUpdateListener is matched against.
 */
public enum AmsMessages$MessagesSortedBy {
    // Regular target latest messages
    TargetId,
    // Specific conversation latest messages
    ConversationId,
}
