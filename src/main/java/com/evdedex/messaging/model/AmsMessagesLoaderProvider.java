package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand;

/**
 * Loads messages and user profiles for one update listener. Each query method returns a
 * DataBaseCommand that the caller runs.
 */
public interface AmsMessagesLoaderProvider {

    /**
     * Registers one listener together with the key (a target or a conversation id) that later
     * loads filter on.
     */
    void addOnUpdateListener(AmsMessages$MessagesListener messagesListener, AmsMessages$MessagesSortedBy messagesSortedBy, String id);

    String getMyUserId(String targetId);

    boolean hasListener();

    void removeOnUpdateListener();

    QuickRepliesMessageHolder getQuickRepliesMessageHolder(String brandId);

    void resetQuickRepliesMessageHolder();

    /**
     * Load messages from the database
     *
     * @param messagesSortedBy TargetId or ConversationId
     * @param id               the id of the messagesSortedBy
     * @param count            the amount of messages request from the db
     * @param topSequence      start from which index
     * @param bottomSequence   end index
     * @return The loaded messages
     */
    DataBaseCommand loadMessages(AmsMessages$MessagesSortedBy messagesSortedBy, String id, int count, long topSequence, long bottomSequence);

    /**
     * Retrieves the user profile with the given originator ID from the local DB. It might be the agent or consumer user profile.
     * @param originatorId the originator ID of the user
     * @return The required user profile. If not found, will return null.
     */
    MessagingUserProfile loadMessagingUserProfile(String originatorId);
}
