/*
 * Keeps each target's current conversation in an in-memory map and mirrors changes into the
 * conversations table, with writes queued on the database executor. A locally created pending
 * conversation is stored as open. When the server later reports that target's conversation,
 * updateConversation rewrites the pending row under the server id and gives it the oldest queued
 * request id. Server updates also drive each conversation's TTR manager, which is refreshed while
 * the conversation is open and cancelled otherwise. Map changes happen on the calling thread
 * before the queued write runs.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.Messaging;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Class to handle all actions and changes with conversations. The current conversation of each
 * target is kept in memory.
 */
public class AmsConversations extends BaseDBRepository {

    private static final String TAG = "AmsConversations";

    private final Messaging mController;

    /**
     * Holds the current conversation for each target id. updateConversation replaces an entry only
     * for non-closed data or when the target has no entry, so closed history never displaces it.
     */
    private final HashMap<String, Conversation> mConversationsByTargetId = new HashMap<>();

    /**
     * Request ids of create-conversation requests still waiting for their answer, oldest first.
     */
    private final LinkedList<Long> mPendingConversationRequestIds = new LinkedList<>();

    public AmsConversations(Messaging controller) {
        super("conversations");
        mController = controller;
    }

    /**
     * @return SHOWN when the UI is told about the close (so it asks for CSAT) and the consumer has
     * not answered it yet, else NOT_SHOWN
     */
    public static CSAT$CSAT_SHOW_STATUS calculateShowedCsat(ConversationData conversationData, boolean shouldShowUI) {
        // For example, shouldShowUI true with no csat gives SHOWN, while a csat whose status is
        // set gives NOT_SHOWN whatever shouldShowUI is.
        boolean answered = conversationData.csat != null && conversationData.csat.status != null;
        return shouldShowUI && !answered ? CSAT$CSAT_SHOW_STATUS.SHOWN : CSAT$CSAT_SHOW_STATUS.NOT_SHOWN;
    }

    /**
     * Sends the target's delayTillWhen to local receivers, together with the changed flag as
     * given.
     */
    static void sendOffHoursIntent(String targetId, long delayTillWhen, boolean changed) {
        Bundle bundle = new Bundle();
        bundle.putString("CONVERSATION_TARGET_ID", targetId);
        bundle.putLong("DELAY_TILL_WHEN", delayTillWhen);
        bundle.putBoolean("DELAY_TILL_WHEN_CHANGED", changed);
        LPMobileLog.d(TAG, "Sending off hours update with : " + bundle);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS", bundle);
    }

    /**
     * Builds the full row for a conversation. Enum fields are stored by ordinal, with -1 for null,
     * so the stored numbers depend on the order of the enum constants.
     */
    private static ContentValues getContentValues(Conversation conversation) {
        ContentValues cv = new ContentValues();
        cv.put("conversation_id", conversation.getConversationId());
        cv.put("brand_id", conversation.getBrandId());
        cv.put("target_id", conversation.getTargetId());
        cv.put("state", conversation.getState() == null ? -1 : conversation.getState().ordinal());
        cv.put("ttr_type", conversation.getConversationTTRType() == null ? -1 : conversation.getConversationTTRType().ordinal());
        cv.put("request_id", conversation.getRequestId());
        cv.put("close_reason", conversation.getCloseReason() == null ? -1 : conversation.getCloseReason().ordinal());
        cv.put("start_timestamp", conversation.getStartTimestamp());
        cv.put("end_timestamp", conversation.getEndTimestamp());
        cv.put("csat_status", conversation.isShowedCSAT().getValue());
        cv.put("unread_msg_count", conversation.getUnreadMessages());
        return cv;
    }

    public Conversation getConversationFromTargetIdMap(String targetId) {
        return mConversationsByTargetId.get(targetId);
    }

    /**
     * @return true when the target's current conversation is open
     */
    public boolean isConversationActive(String targetId) {
        Conversation conversation = getConversationFromTargetIdMap(targetId);
        return conversation != null && conversation.isConversationOpen();
    }

    public void enqueuePendingConversationRequestId(long requestId) {
        mPendingConversationRequestIds.add(requestId);
    }

    /**
     * The conversation becomes current at once, before the server answers. Only an id that starts
     * with the temporary prefix makes isPending true, and that is what lets updateConversation
     * later move this row to the server id.
     */
    public void createPendingConversation(String targetId, String brandId, String conversationId, long requestId) {
        final Conversation conversation = new Conversation(targetId, brandId);
        conversation.setConversationId(conversationId);
        // Open, so that further messages go to its pending dialog until the service's ids arrive
        conversation.setState(ConversationState.OPEN);
        conversation.setRequestId(requestId);
        conversation.setStartTimestamp(System.currentTimeMillis());
        mConversationsByTargetId.put(targetId, conversation);
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getDB().insert(getContentValues(conversation));
            }
        });
    }

    /**
     * Applies a conversation the server reported. A closed conversation other than the current one
     * (history) is only stored.
     */
    public void updateConversation(ConversationData data) {
        Conversation conversation = getConversationFromTargetIdMap(data.targetId);
        // The row to write: a pending conversation's row is taken over by the server's conversation.
        String rowConversationId = data.conversationId;
        // A different id, or no conversation yet, means a new server conversation; the same id is
        // updated in place below.
        if (conversation == null || !TextUtils.equals(conversation.getConversationId(), data.conversationId)) {
            // Closed data counts as current only when the target has nothing in memory. For
            // example, current OPEN "a" plus closed "b" gives false, so "b" is stored but "a"
            // stays current.
            boolean current = data.state != ConversationState.CLOSE || conversation == null;
            // The server conversation takes over the pending row, because its temp id becomes the
            // where-clause key. It also takes the oldest queued request id, so requests and rows
            // pair up in order.
            if (current && conversation != null && isPending(conversation)) {
                rowConversationId = conversation.getConversationId();
                if (!mPendingConversationRequestIds.isEmpty()) {
                    data.requestId = mPendingConversationRequestIds.poll();
                }
            }
            // A fresh object is built even for history rows, so the TTR handling below never
            // touches the current conversation in that case.
            conversation = new Conversation(data);
            if (current) {
                mConversationsByTargetId.put(data.targetId, conversation);
            }
        } else {
            conversation.setState(data.state);
            conversation.setConversationTTRType(data.conversationTTRType);
            conversation.setStartTimestamp(data.startTs);
            conversation.setEndTimestamp(data.endTs);
            conversation.setCloseReason(data.closeReason);
            conversation.setUnreadMessages(data.unreadMessages);
        }
        // An open conversation gets its TTR recomputed with the brand's clock difference; any
        // other state cancels everything its TTR manager holds.
        if (conversation.isConversationOpen()) {
            conversation.getTTRManager().updateTTR(data.startTs, data.ttrValue, data.manualETTR, data.delayTillWhen,
                    mController.mConnectionController.getClockDiff(data.brandId));
        } else {
            conversation.getTTRManager().cancelAll();
        }
        // The values are captured now, on this thread, so later changes to the object do not reach
        // this queued write.
        final ContentValues cv = getContentValues(conversation);
        final String conversationId = rowConversationId;
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The update uses the row id chosen above, which also renames a pending row to the
                // server id; when no row matches, the conversation is inserted as new.
                if (getDB().update(cv, "conversation_id=?", new String[]{conversationId}) == 0) {
                    getDB().insert(cv);
                }
            }
        });
    }

    /**
     * The lookup is wrapped in a command so the caller decides when it runs. It yields null when
     * the cursor is null or no row matches, and the cursor is closed either way.
     */
    public DataBaseCommand<Conversation> queryConversationById(final String conversationId) {
        return new DataBaseCommand<>(new DataBaseCommand$QueryCommand<Conversation>() {
            @Override
            public Conversation query() {
                Cursor cursor = getDB().query(null, "conversation_id=?", new String[]{conversationId}, null, null, null);
                if (cursor == null) {
                    return null;
                }
                try {
                    return cursor.moveToFirst() ? new Conversation(cursor) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Loads the newest open (or pending) conversation of the brand. Runs on the calling thread.
     */
    public void loadOpenConversationForBrand(String brandId) {
        // The ordering is appended to the selection, so the newest row comes first and only that
        // row is loaded. Pending conversations are stored as OPEN and so match too. The brand id
        // is compared with the target_id column.
        Cursor cursor = getDB().query(null, "target_id=? and state=? order by _id desc",
                new String[]{brandId, String.valueOf(ConversationState.OPEN.ordinal())},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Conversation conversation = new Conversation(cursor);
                    mConversationsByTargetId.put(conversation.getTargetId(), conversation);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public void markAllPendingConversationsAsFailed(final String brandId) {
        // Only in-memory conversations with the temporary prefix are changed here. The database
        // update below matches by prefix and brand, so it also closes pending rows that are not in
        // the map.
        for (Conversation conversation : mConversationsByTargetId.values()) {
            if (brandId.equals(conversation.getBrandId()) && isPending(conversation)) {
                conversation.setState(ConversationState.CLOSE);
            }
        }
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("state", ConversationState.CLOSE.ordinal());
                int rows = getDB().update(cv, "conversation_id like ? and brand_id=?", new String[]{Conversation.TEMP_CONVERSATION_ID_PREFIX + "%", brandId});
                LPMobileLog.d(TAG, "Updated " + rows + " pending conversations as Closed on DB");
            }
        });
    }

    /**
     * A conversation is pending when its id begins with the temporary prefix; a null id is not
     * pending.
     */
    private static boolean isPending(Conversation conversation) {
        return conversation.getConversationId() != null && conversation.getConversationId().startsWith(Conversation.TEMP_CONVERSATION_ID_PREFIX);
    }

    public void addUpdateRequestInProgress(String conversationId) {
        updateRequestsInProgress(conversationId, 1);
    }

    public void removeUpdateRequestInProgress(String conversationId) {
        updateRequestsInProgress(conversationId, -1);
    }

    /**
     * The in-memory counter changes at once on each current conversation with this id. The queued
     * task then reads the stored counter and writes it back plus delta; with no matching row, the
     * update changes nothing.
     */
    private void updateRequestsInProgress(final String conversationId, final int delta) {
        for (Conversation conversation : mConversationsByTargetId.values()) {
            if (conversationId.equals(conversation.getConversationId())) {
                conversation.setUpdateInProgress(conversation.getUpdateInProgress() + delta);
            }
        }
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String[] args = new String[]{conversationId};
                Cursor cursor = getDB().query(new String[]{"concurrent_requests_counter"}, "conversation_id=?", args, null, null, null);
                int requestsInProgress = 0;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        requestsInProgress = cursor.getInt(0);
                    }
                    cursor.close();
                }
                ContentValues cv = new ContentValues();
                cv.put("concurrent_requests_counter", requestsInProgress + delta);
                getDB().update(cv, "conversation_id=?", args);
            }
        });
    }

    /**
     * Tells the UI whether the target's conversation is in off hours.
     */
    public void notifyOffHoursStatus(String targetId) {
        Conversation conversation = getConversationFromTargetIdMap(targetId);
        // A target with no current conversation reports -1 as its delay, and the changed flag is
        // false here.
        sendOffHoursIntent(targetId, conversation == null ? -1 : conversation.getTTRManager().getDelayTillWhen(), false);
    }
}
