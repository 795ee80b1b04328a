/*
 * Callbacks AmsMessages makes with feed rows and timestamp ranges; while none is registered, they
 * go to its NullMessagesListener.
 */
package com.evdedex.messaging.model;

import java.util.ArrayList;

/**
 * Receives the message rows of the conversation screen from AmsMessages.
 */
public interface AmsMessages$MessagesListener {

    void removeAll(String brandId);

    void initMessages(ArrayList<FullMessageRow> messages);

    /**
     * from and to are the lowest and highest server timestamps of a stored page.
     */
    void onQueryMessagesResult(long from, long to);

    void onUpdateMessages(long from, long to);

    void onNewMessage(FullMessageRow message);

    void onUpdateMessage(FullMessageRow message);

    void onHistoryFetched();

    void onHistoryFetchedFailed();

    void onExConversationHandled(boolean askForRating);
}
