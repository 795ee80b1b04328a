/*
 * Holds one conversation as stored locally: its ids, state, timestamps, close reason, CSAT status,
 * TTR type, unread count and dialog ids. An instance is built either from a DB cursor row or from
 * server ConversationData. Both paths first run the (targetId, brandId) constructor, which sets
 * the defaults and creates a TTRManager for the target, and then overwrite fields. A conversation
 * awaiting its server id carries one from createTempConversationId. Every setter except
 * setLastServerSequence replaces its value without checks.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the local DB representation of a conversation.
 */
public class Conversation {

    private static final String TAG = Dialog.class.getSimpleName();
    /**
     * Counter shared by all instances in the process; each createTempConversationId call consumes
     * one value.
     */
    private static int TempIdsCounter = 0;

    /**
     * -1 means no server sequence has been seen yet; setLastServerSequence only ever raises it.
     */
    private int mLastServerSequence = -1;

    private String mConversationId;
    private List mDialogIds;
    // conversation state
    private ConversationState mConversationState;
    private long mRequestId;
    private TTRType mConversationTTRType = TTRType.NORMAL;
    private TTRManager mTTRManager;
    private CSAT$CSAT_SHOW_STATUS mShowedCSAT;
    private long mEndTimestamp;
    private CloseReason mCloseReason;
    private String mTargetId;
    private String mBrandId;
    private int mUnreadMessages;
    private long mStartTimestamp;
    private int mUpdateInProgress;

    public Conversation(Cursor cursor) {
        // Delegating first applies the defaults, so any field not read here keeps its default.
        // Dialog ids are not read from the cursor, so the list stays empty.
        this(cursor.getString(cursor.getColumnIndex("target_id")),
                cursor.getString(cursor.getColumnIndex("brand_id")));

        mConversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
        mConversationState = ConversationState.parse(cursor.getInt(cursor.getColumnIndex("state")));
        mRequestId = cursor.getLong(cursor.getColumnIndex("request_id"));
        int conversationTTRType = cursor.getInt(cursor.getColumnIndex("ttr_type"));
        // A ttr_type of -1 means no stored value and keeps the NORMAL default. Any other number is
        // used as a TTRType ordinal, so it must be in range.
        if(conversationTTRType != -1) {
            mConversationTTRType = TTRType.values()[conversationTTRType];
        }
        mShowedCSAT = CSAT$CSAT_SHOW_STATUS.parse(cursor.getInt(cursor.getColumnIndex("csat_status")));
        mEndTimestamp = cursor.getLong(cursor.getColumnIndex("end_timestamp"));
        int closeReason = cursor.getInt(cursor.getColumnIndex("close_reason"));
        // close_reason uses the same convention: -1 leaves the reason null, and any other value
        // must be a valid CloseReason ordinal.
        if(closeReason != -1) {
            mCloseReason = CloseReason.values()[closeReason];
        }
        mUnreadMessages = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
        mStartTimestamp = cursor.getLong(cursor.getColumnIndex("start_timestamp"));
        mUpdateInProgress = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
    }

    public Conversation(ConversationData conversationData) {
        this(conversationData.targetId, conversationData.brandId);
        this.mConversationId = conversationData.conversationId;
        // conversationData.dialogs must be non-null, and each dialog adds its id in list order.
        // The CSAT status is not taken from the data and stays NO_VALUE.
        for(DialogData dialogData : conversationData.dialogs) {
            mDialogIds.add(dialogData.dialogId);
        }
        this.mRequestId = conversationData.requestId;
        this.mConversationState = conversationData.state;
        this.mConversationTTRType = conversationData.conversationTTRType;
        this.mStartTimestamp = conversationData.startTs;
        this.mUnreadMessages = conversationData.unreadMessages;
        this.mCloseReason = conversationData.closeReason;
        this.mEndTimestamp = conversationData.endTs;
    }

    public Conversation(String targetId, String brandId) {
        // -1 stands for no end timestamp until one is set or read from a row.
        this.mEndTimestamp = -1;
        mShowedCSAT = CSAT$CSAT_SHOW_STATUS.NO_VALUE;
        mUpdateInProgress = 0;
        mCloseReason = null;

        mDialogIds = new ArrayList();
        mTargetId = targetId;
        mBrandId = brandId;
        mTTRManager = new TTRManager(targetId);
    }

    /**
     * The start of every temporary conversation id: a conversation still under one is pending,
     * its create request not yet answered.
     */
    static final String TEMP_CONVERSATION_ID_PREFIX = "TEMP_CONVERSATION_";

    // Creates a temporary conversation id
    public static String createTempConversationId() {
        // Example: the first call in a process gives "TEMP_CONVERSATION_0" and the next gives
        // "TEMP_CONVERSATION_1". The counter lives only in memory, so numbering restarts with each
        // process.
        return TEMP_CONVERSATION_ID_PREFIX + TempIdsCounter++;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public CloseReason getCloseReason() {
        return mCloseReason;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public TTRType getConversationTTRType() {
        return mConversationTTRType;
    }

    public List getDialogIds() {
        // Returns the live list, not a copy, so adding to it changes this conversation.
        return mDialogIds;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public int getLastServerSequence() {
        return mLastServerSequence;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public ConversationState getState() {
        return mConversationState;
    }

    public TTRManager getTTRManager() {
        return mTTRManager;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public int getUpdateInProgress() {
        return mUpdateInProgress;
    }

    public boolean isConversationOpen() {
        // A null state counts as not open.
        return mConversationState == ConversationState.OPEN;
    }

    public CSAT$CSAT_SHOW_STATUS isShowedCSAT() {
        LPMobileLog.d(TAG, "isShowedCSAT:" + mShowedCSAT);
        return mShowedCSAT;
    }

    protected void setBrandId(String brandId) {
        mBrandId = brandId;
    }

    public void setCloseReason(CloseReason closeReason) {
        mCloseReason = closeReason;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public void setConversationTTRType(TTRType conversationTTRType) {
        LPMobileLog.d(TAG, "Setting conversation ttr type: " + conversationTTRType);
        mConversationTTRType = conversationTTRType;
    }

    public void setEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
    }

    public void setLastServerSequence(int lastServerSequence) {
        // Keeps the highest sequence seen. Example: with the value at 5, a call with 3 leaves 5
        // and a call with 7 stores 7. The initial -1 accepts any value from 0 upward.
        if (lastServerSequence > this.mLastServerSequence){
            this.mLastServerSequence = lastServerSequence;
        }
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public void setShowedCSAT(CSAT$CSAT_SHOW_STATUS showedCSAT) {
        LPMobileLog.d(TAG, "setShowedCSAT:" + showedCSAT);
        mShowedCSAT = showedCSAT;
    }

    public void setStartTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;
    }

    public void setState(ConversationState conversationState) {
        mConversationState = conversationState;
    }

    public void setUnreadMessages(int unreadMessages) {
        mUnreadMessages = unreadMessages;
    }

    public void setUpdateInProgress(int updateInProgress) {
        mUpdateInProgress = updateInProgress;
    }

}
