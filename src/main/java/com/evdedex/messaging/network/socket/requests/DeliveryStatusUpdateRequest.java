/*
 * Builds an AcceptStatusEvent PublishEvent from the dialog and conversation ids, the status name
 * and the sequence numbers. Optional extra info is set through setInfo before the body is built.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.PublishEvent;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DeliveryStatus;

import java.util.List;

/**
 * Sends a delivery status (accept, read...) for message sequences of a dialog. The reply needs no
 * handling.
 */
public class DeliveryStatusUpdateRequest extends BaseAMSSocketRequest {

    private final String mDialogId;
    private final String mConversationId;
    private final DeliveryStatus mStatus;
    /**
     * Raw list: each element must be a non-null Integer, or getData fails while unboxing it.
     */
    private final List mSequenceList;
    private DeliveryStatusUpdateInfo mInfo;

    public DeliveryStatusUpdateRequest(String socketUrl, String dialogId, String conversationId, DeliveryStatus status, List sequenceList) {
        super(socketUrl);
        mDialogId = dialogId;
        mConversationId = conversationId;
        mStatus = status;
        mSequenceList = sequenceList;
    }

    public void setInfo(DeliveryStatusUpdateInfo info) {
        mInfo = info;
    }

    @Override
    protected String getData() {
        // Copied into an int array, in list order, on every getData call; e.g. [3, 5] becomes {3,
        // 5}, and an empty list gives an empty array.
        int[] sequences = new int[mSequenceList.size()];
        for (int i = 0; i < sequences.length; i++) {
            sequences[i] = (Integer) mSequenceList.get(i);
        }
        return new PublishEvent(mDialogId, mConversationId, PublishEvent.Type.AcceptStatusEvent, mStatus.name(), sequences, mInfo).toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return "DeliveryStatusUpdateRequest";
    }
}
