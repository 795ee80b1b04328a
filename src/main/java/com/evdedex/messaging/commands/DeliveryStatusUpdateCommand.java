/*
 * Builds and sends a delivery-status update for one or more message sequence numbers in a dialog.
 * Every constructor funnels into the list constructor. The status-only constructor sends at once.
 * The status-plus-info constructor waits for execute. Those without a status let execute choose
 * READ or ACCEPT, depending on whether the target is in the foreground.
 */
package com.evdedex.messaging.commands;

import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.Command;
import com.evdedex.infra.ForegroundService;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.network.socket.requests.DeliveryStatusUpdateRequest;

import java.util.Arrays;
import java.util.List;

public class DeliveryStatusUpdateCommand implements Command {
    public static final String TAG = DeliveryStatusUpdateCommand.class.getSimpleName();

    private String mSocketUrl;
    private String mTargetId;
    private String mDialogId;
    private String mConversationId;
    /**
     * Raw List; the single-sequence constructors wrap the int in a fixed-size, one-element list of
     * Integer through Arrays.asList.
     */
    private List mSequenceList;
    private DeliveryStatus mStatusToSend;
    private DeliveryStatusUpdateInfo mInfo = null;

    public DeliveryStatusUpdateCommand(String socketUrl, String targetID, String dialogId, String conversationId, int sequence) {
        this(socketUrl, targetID, dialogId, conversationId, Arrays.asList(sequence));
    }

    /**
     * Sends the request during construction, without info and without calling execute.
     */
    public DeliveryStatusUpdateCommand(String socketUrl, String targetID, String dialogId, String conversationId, int sequence, DeliveryStatus status) {
        this(socketUrl, targetID, dialogId, conversationId, Arrays.asList(sequence));
        mStatusToSend = status;
        DeliveryStatusUpdateRequest request = new DeliveryStatusUpdateRequest(mSocketUrl, mDialogId, mConversationId, mStatusToSend, mSequenceList);
        LPMobileLog.d(TAG, String.format("pci Sending status update request to the agent, Status: %s", mStatusToSend));
        SocketManager.getInstance().send(request);
    }

    public DeliveryStatusUpdateCommand(String socketUrl, String targetID, String dialogId, String conversationId, int sequence, DeliveryStatus status, DeliveryStatusUpdateInfo info) {
        this(socketUrl, targetID, dialogId, conversationId, Arrays.asList(sequence));
        mStatusToSend = status;
        mInfo = info;
    }

    public DeliveryStatusUpdateCommand(String socketUrl, String targetID, String dialogId, String conversationId, List sequenceList) {
        mSocketUrl = socketUrl;
        mTargetId = targetID;
        mSequenceList = sequenceList;
        mDialogId = dialogId;
        mConversationId = conversationId;
    }


    @Override
    public void execute() {
        // An explicit status skips the foreground check entirely.
        if (mStatusToSend == null){
            // Without an explicit status, only a foreground target gets a READ update sent
            if (mTargetId == null || !ForegroundService.getInstance().isTargetForeground(mTargetId)) {
                // For example, with a null target id, the status becomes ACCEPT and the method
                // returns before building any request, so nothing is sent.
                mStatusToSend = DeliveryStatus.ACCEPT;
                return;
            }
            mStatusToSend = DeliveryStatus.READ;
        }
        DeliveryStatusUpdateRequest request = new DeliveryStatusUpdateRequest(mSocketUrl, mDialogId, mConversationId, mStatusToSend, mSequenceList);
        // mInfo is null unless the constructor taking DeliveryStatusUpdateInfo was used.
        request.setInfo(mInfo);
        // The list prints through its toString, e.g. "[5]" for a single sequence 5.
        LPMobileLog.d(TAG, String.format("Sending status update request to the agent. Sequence: %s, Status: %s", mSequenceList, mStatusToSend));
        SocketManager.getInstance().send(request);
    }

}
