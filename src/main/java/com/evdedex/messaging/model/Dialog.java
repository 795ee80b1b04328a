/*
 * Holds one dialog of a conversation in its local form, built in three ways: from a server
 * DialogData merged with its ConversationData, from the conversation alone through its first
 * extracted dialog data, or from a dialogs-table row. Every constructor runs through the
 * (targetId, brandId) one, so each dialog gets its own TTRManager for its target and its own
 * PendingDialogData. Server values that are missing keep the field defaults (MAIN, MESSAGING,
 * NORMAL, empty Participants). The state helpers compare against DialogState constants, so a null
 * state counts as neither open, pending nor closed.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.MultiDialog$ChannelType;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;

/**
 * This class is the local DB representation of a dialog.
 */
public class Dialog {

    /**
     * Shared by all dialogs and starting at 0 each time the class is loaded; only
     * createTempDialogId reads and increments it.
     */
    private static int TempIdsCounter = 0;

    private String mDialogId;
    private String mConversationId;
    private String mTargetId;
    private String mBrandId;
    /**
     * Null when unknown, for example when a row stored -1; isOpen, isClosed and isOpenOrPending
     * then all return false.
     */
    private DialogState mState;
    private DialogType mDialogType = DialogType.MAIN;
    private MultiDialog$ChannelType mChannelType = MultiDialog$ChannelType.MESSAGING;
    private TTRType mConversationTTRType = TTRType.NORMAL;
    private String mAssignedAgentId;
    private long mRequestId;
    private CloseReason mCloseReason;
    private long mStartTimestamp;
    private long mEndTimestamp = -1;
    /**
     * -1 means the dialog's messages were never fetched.
     */
    private int mLastServerSequence = -1;
    private CSAT$CSAT_SHOW_STATUS mShowedCSAT = CSAT$CSAT_SHOW_STATUS.NO_VALUE;
    private int mUnreadMessages;
    /**
     * Read from the concurrent_requests_counter column and otherwise only set and read through the
     * accessors.
     */
    private int mUpdateInProgress;
    private Participants mParticipants = new Participants();
    /**
     * Created once per Dialog in the (targetId, brandId) constructor and bound to that target id.
     */
    private final TTRManager mTTRManager;
    private final PendingDialogData mPendingData = new PendingDialogData();

    public Dialog(String targetId, String brandId) {
        mTargetId = targetId;
        mBrandId = brandId;
        mTTRManager = new TTRManager(targetId);
    }

    /**
     * One MAIN dialog built from the conversation itself.
     */
    public Dialog(ConversationData data) {
        // Takes element 0 of the array from DialogData.extractDialogsData and fills the rest from
        // the conversation through the constructor below.
        this(DialogData.extractDialogsData(data)[0], data);
    }

    public Dialog(DialogData dialogData, ConversationData data) {
        this(data.targetId, data.brandId);
        mDialogId = dialogData.dialogId;
        // A dialog that carries no conversation id of its own inherits the conversation's.
        mConversationId = dialogData.conversationId != null ? dialogData.conversationId : data.conversationId;
        mState = dialogData.state;
        // Null type, channel or participants leave the defaults in place rather than storing null.
        if (dialogData.dialogType != null) {
            mDialogType = dialogData.dialogType;
        }
        if (dialogData.channelType != null) {
            mChannelType = dialogData.channelType;
        }
        mCloseReason = dialogData.closeReason;
        mStartTimestamp = dialogData.creationTs;
        mEndTimestamp = dialogData.endTs;
        if (dialogData.participantsDetails != null) {
            mParticipants = dialogData.participantsDetails;
        }
        // The dialog's own participants decide the agent first; the conversation-level assignee is
        // used only when they name none.
        mAssignedAgentId = mParticipants.getAssignedAgentId();
        if (mAssignedAgentId == null) {
            mAssignedAgentId = data.getAssignedAgentId();
        }
        // Request id, TTR type and unread count are conversation-level values, copied onto every
        // dialog built from that conversation.
        mRequestId = data.requestId;
        if (data.conversationTTRType != null) {
            mConversationTTRType = data.conversationTTRType;
        }
        mUnreadMessages = data.unreadMessages;
    }

    /**
     * Rebuilds a dialog from a dialogs-table row. Enums are stored by ordinal, -1 for null.
     */
    public Dialog(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndex("target_id")),
                cursor.getString(cursor.getColumnIndex("brand_id")));
        // Channel type is not read from the row, so a dialog rebuilt here keeps MESSAGING.
        mDialogId = cursor.getString(cursor.getColumnIndex("dialog_id"));
        mConversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        // -1 maps to a null state; any other value indexes DialogState.values(), so stored numbers
        // follow the enum's declaration order, e.g. 0 gives its first constant.
        mState = state == -1 ? null : DialogState.values()[state];
        String dialogType = cursor.getString(cursor.getColumnIndex("dialog_type"));
        if (dialogType != null) {
            // Dialog type is stored as text rather than an ordinal; a null column keeps MAIN.
            mDialogType = DialogType.parse(dialogType);
        }
        // TTR type and close reason use the same -1 convention but keep NORMAL and null
        // respectively when -1 is read.
        int ttrType = cursor.getInt(cursor.getColumnIndex("ttr_type"));
        if (ttrType != -1) {
            mConversationTTRType = TTRType.values()[ttrType];
        }
        mAssignedAgentId = cursor.getString(cursor.getColumnIndex("assigned_agent_id"));
        mRequestId = cursor.getLong(cursor.getColumnIndex("request_id"));
        int closeReason = cursor.getInt(cursor.getColumnIndex("close_reason"));
        if (closeReason != -1) {
            mCloseReason = CloseReason.values()[closeReason];
        }
        mStartTimestamp = cursor.getLong(cursor.getColumnIndex("start_timestamp"));
        mEndTimestamp = cursor.getLong(cursor.getColumnIndex("end_timestamp"));
        // Restores the saved sequence, which stays -1 for a dialog whose messages were never
        // fetched.
        mLastServerSequence = cursor.getInt(cursor.getColumnIndex("last_server_sequence"));
        // CSAT status is stored as an int and turned back through CSAT_SHOW_STATUS.parse.
        mShowedCSAT = CSAT$CSAT_SHOW_STATUS.parse(cursor.getInt(cursor.getColumnIndex("csat_status")));
        mUnreadMessages = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
        mUpdateInProgress = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
    }

    // Creates a temporary dialog id
    public static String createTempDialogId() {
        // Post-increment: the first call returns "TEMP_DIALOG_0", the next "TEMP_DIALOG_1"; the
        // count restarts when the class is loaded again, so these ids only tell dialogs apart
        // within one process run.
        return "TEMP_DIALOG_" + TempIdsCounter++;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public DialogState getState() {
        return mState;
    }

    public void setState(DialogState state) {
        mState = state;
    }

    public DialogType getDialogType() {
        return mDialogType;
    }

    public void setDialogType(DialogType dialogType) {
        mDialogType = dialogType;
    }

    public MultiDialog$ChannelType getChannelType() {
        return mChannelType;
    }

    public void setChannelType(MultiDialog$ChannelType channelType) {
        mChannelType = channelType;
    }

    public TTRType getConversationTTRType() {
        return mConversationTTRType;
    }

    public void setConversationTTRType(TTRType conversationTTRType) {
        mConversationTTRType = conversationTTRType;
    }

    public String getAssignedAgentId() {
        return mAssignedAgentId;
    }

    public void setAssignedAgentId(String assignedAgentId) {
        mAssignedAgentId = assignedAgentId;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public CloseReason getCloseReason() {
        return mCloseReason;
    }

    public void setCloseReason(CloseReason closeReason) {
        mCloseReason = closeReason;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
    }

    public int getLastServerSequence() {
        return mLastServerSequence;
    }

    public void setLastServerSequence(int lastServerSequence) {
        mLastServerSequence = lastServerSequence;
    }

    /**
     * Returns the CSAT_SHOW_STATUS value, NO_VALUE until set or read from a row.
     */
    public CSAT$CSAT_SHOW_STATUS isShowedCSAT() {
        return mShowedCSAT;
    }

    public void setShowedCSAT(CSAT$CSAT_SHOW_STATUS showedCSAT) {
        mShowedCSAT = showedCSAT;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public int getUpdateInProgress() {
        return mUpdateInProgress;
    }

    public void setUpdateInProgress(int updateInProgress) {
        mUpdateInProgress = updateInProgress;
    }

    /**
     * Returns the held Participants object itself; it is never null, since no path here stores
     * null into it.
     */
    public Participants getParticipants() {
        return mParticipants;
    }

    public TTRManager getTTRManager() {
        return mTTRManager;
    }

    public PendingDialogData getPendingData() {
        return mPendingData;
    }

    public boolean isClosed() {
        return mState == DialogState.CLOSE;
    }

    public boolean isOpen() {
        return mState == DialogState.OPEN;
    }

    /**
     * Pending counts as active here, unlike in isOpen.
     */
    public boolean isOpenOrPending() {
        return mState == DialogState.OPEN || mState == DialogState.PENDING;
    }

    @Override
    public String toString() {
        // Meant for logging; target, brand and timestamps are left out.
        return "{ dialogId: " + mDialogId + ", conversationId: " + mConversationId + ", state: " + mState + " }";
    }
}
