/*
 * Inserts a dummy dialog row for a target, using caller-supplied dummy dialog and conversation
 * ids, the last message sequence and a start time. It is logged as created for the first message.
 * No intent is broadcast, unlike when a new current dialog is inserted.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$22 implements Runnable {

    final AmsDialogs outer;
    final String brandId;
    final String targetId;
    final String dummyDialogId;
    final String dummyConversationId;
    final long lastMessageSequence;
    final long startTime;

    @Override
    public void run() {
        // Create the dummy dialog
        ContentValues contentValues = new ContentValues();
        contentValues.put("brand_id", brandId);
        contentValues.put("target_id", targetId);
        contentValues.put("dialog_id", dummyDialogId);
        contentValues.put("conversation_id", dummyConversationId);
        // The LOCKED state and the NORMAL TTR type are both stored as ordinals, matching how the
        // other writes encode enums.
        contentValues.put("state", DialogState.LOCKED.ordinal());
        contentValues.put("ttr_type", TTRType.NORMAL.ordinal());
        // The agent id is an empty string, while the request id and the unread count are both -1.
        contentValues.put("assigned_agent_id", "");
        contentValues.put("request_id", -1);
        contentValues.put("last_server_sequence", lastMessageSequence);
        contentValues.put("unread_msg_count", -1);
        contentValues.put("start_timestamp", startTime);

        outer.getDB().insert(contentValues);
        LPMobileLog.d("AmsDialogs", "created dummy dialog for first message" + "- startTime = " + startTime);
    }

    AmsDialogs$22(final AmsDialogs amsDialogs, String brandId, String targetId, String dummyDialogId, String dummyConversationId, long lastMessageSequence, long startTime) {
        this.outer = amsDialogs;
        this.brandId = brandId;
        this.targetId = targetId;
        this.dummyDialogId = dummyDialogId;
        this.dummyConversationId = dummyConversationId;
        this.lastMessageSequence = lastMessageSequence;
        this.startTime = startTime;
    }
}
