/*
 * Answers each listener callback it overrides with an empty body. It can stand in for a real
 * messages listener, and each event passed to it is dropped.
 */
package com.evdedex.messaging.model;

import java.util.ArrayList;

public class NullMessagesListener implements AmsMessages$MessagesListener
{
    @Override
    public void removeAll(String brandId) {}

	@Override
	public void initMessages(ArrayList messages) {}

	@Override
	public void onQueryMessagesResult(long from, long to) {}

	@Override
	public void onUpdateMessages(long from, long to) {}

	@Override
	public void onNewMessage(FullMessageRow message) {}

	@Override
	public void onUpdateMessage(FullMessageRow message) {}

    @Override
    public void onHistoryFetched() {}

	@Override
	public void onHistoryFetchedFailed() {}

	@Override
	public void onExConversationHandled(boolean askForRating) {}
}
