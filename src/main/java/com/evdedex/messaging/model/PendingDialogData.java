package com.evdedex.messaging.model;

import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

import java.util.ArrayList;

/**
 *  This is a model class of pending dialog creation item. This class holds the
 *  pending messages data list.
 *
 */
public class PendingDialogData {
    private ArrayList mPendingMessages = new ArrayList();

    public void addToPendingRequests(SendMessageRequest request){
        mPendingMessages.add(request);
    }

    /**
     * Returns the live list, not a copy, so callers that add or clear entries change this object.
     */
    public ArrayList getPendingMessages()
    {
        return mPendingMessages;
    }

	@Override
	public String toString() {
		return mPendingMessages.toString();
	}

}
