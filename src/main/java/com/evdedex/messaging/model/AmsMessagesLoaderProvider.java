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
     * @param limit              the most messages to load (the newest ones)
     * @param olderThanTimestamp load only messages older than this timestamp; -1 for no bound
     * @param newerThanTimestamp load only messages newer than this timestamp; -1 for no bound
     * @return The loaded messages
     */
    DataBaseCommand loadMessages(AmsMessages$MessagesSortedBy messagesSortedBy, String id, int limit, long olderThanTimestamp, long newerThanTimestamp);

    /**
     * Retrieves the user profile with the given originator ID from the local DB. It might be the agent or consumer user profile.
     * @param originatorId the originator ID of the user
     * @return The required user profile. If not found, will return null.
     */
    MessagingUserProfile loadMessagingUserProfile(String originatorId);
}
