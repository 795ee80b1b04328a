package com.evdedex.messaging.model;

import com.evdedex.api.response.model.ConversationHistoryDetails;
import com.evdedex.api.response.model.ConversationUMSDetails;
import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;

/**
 * A conversation as the server reports it, bound to the target and brand it belongs to.
 */
public class ConversationData {

    public String targetId;
    public String brandId;
    public String conversationId;
    public DialogData[] dialogs;
    public ConversationState state;
    public long requestId;
    public TTRType conversationTTRType = TTRType.NORMAL;
    public long startTs;
    public long endTs = -1;
    public int unreadMessages;
    public CloseReason closeReason;
    public Participants participants = new Participants();
    /**
     * The consumer's CSAT answer, as the record gives it.
     */
    public CSAT csat;
    /**
     * TTR value in seconds, the agent-set TTR and the off-hours resume time (epoch ms), -1 when
     * not given.
     */
    public long ttrValue = -1;
    public long manualETTR = -1;
    public long delayTillWhen = -1;

    public ConversationData(String targetId, String brandId, ConversationHistoryDetails details) {
        this.targetId = targetId;
        this.brandId = brandId;
        conversationId = details.conversationId;
        dialogs = details.dialogs;
        state = details.getState();
        startTs = details.startTs;
        endTs = details.endTs;
        closeReason = details.closeReason;
        csat = details.csat;
        if (details.participants != null) {
            participants = details.participants;
        }
        if (details instanceof ConversationUMSDetails) {
            ConversationUMSDetails umsDetails = (ConversationUMSDetails) details;
            manualETTR = umsDetails.manualETTR;
            if (umsDetails.ttr != null) {
                conversationTTRType = umsDetails.ttr.ttrType;
                ttrValue = umsDetails.ttr.value;
            }
            if (umsDetails.delay != null) {
                delayTillWhen = umsDetails.delay.tillWhen;
            }
        }
    }

    /**
     * @return the id of the agent the conversation is assigned to, or null
     */
    public String getAssignedAgentId() {
        return participants.getAssignedAgentId();
    }
}
