/*
 * Walks the events of a page in order and turns each message event into one write command, which
 * updates a stored row or adds a new one. Before each status event it flushes the commands
 * gathered so far, so that the event's state changes can find rows written earlier in the same
 * page. Storing a message event also marks the consumer's own pending copy as SENT and records
 * forms, form submissions and quick replies. The server timestamps of written messages give the
 * range passed to the listener once all commands are executed.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.request.message.FormPublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Event$Types;
import com.evdedex.api.response.model.Participants$ParticipantRole;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.database.transaction_helper.SQLiteCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.UniqueID;

import java.util.ArrayList;

/**
 * Stores a page of content events of one dialog in one transaction: message rows (with their
 * files), forms, quick replies, and the state changes that accept-status events carry.
 */
class AmsMessages$5 implements DataBaseCommand$QueryCommand<Void> {
    final AmsMessages amsMessages;
    final ArrayList<ContentEventNotification> messages;
    final String originatorId;
    final String brandId;
    final String targetId;
    final String dialogId;
    final String conversationId;
    final boolean shouldUpdateUI;

    AmsMessages$5(AmsMessages amsMessages, ArrayList<ContentEventNotification> messages, String originatorId, String brandId, String targetId,
                  String dialogId, String conversationId, boolean shouldUpdateUI) {
        this.amsMessages = amsMessages;
        this.messages = messages;
        this.originatorId = originatorId;
        this.brandId = brandId;
        this.targetId = targetId;
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.shouldUpdateUI = shouldUpdateUI;
    }

    @Override
    public Void query() {
        ArrayList<SQLiteCommand> commands = new ArrayList<>();
        // Starting at the extremes lets min and max take the first written value; for timestamps
        // 500, 300 and 900 the range becomes 300 to 900. A lastTimestamp still at 0 means no
        // message was written.
        long firstTimestamp = Long.MAX_VALUE;
        long lastTimestamp = 0;
        for (ContentEventNotification e : this.messages) {
            // Events without a payload or a type are skipped and never reach a write.
            if (e.event == null || e.event.type == null) {
                continue;
            }
            // An event's own dialog id wins; the command's dialog id only fills in for events that
            // carry none.
            String dialogId = TextUtils.isEmpty(e.dialogId) ? this.dialogId : e.dialogId;
            switch (AmsMessages$34.EVENT_TYPES[e.event.type.ordinal()]) {
                case 1:
                case 2:
                    // A message event without a body writes nothing and leaves the timestamp range
                    // unchanged.
                    if (e.event.message == null) {
                        break;
                    }
                    commands.add(addMessage(e, dialogId));
                    firstTimestamp = Math.min(firstTimestamp, e.serverTimestamp);
                    lastTimestamp = Math.max(lastTimestamp, e.serverTimestamp);
                    break;
                case 3:
                    // The rows it names may be in this batch
                    this.amsMessages.getDB().execute(commands);
                    // Cleared so the flushed commands are not executed a second time after the
                    // loop.
                    commands.clear();
                    updateStates(e, dialogId);
                    break;
            }
        }
        this.amsMessages.getDB().execute(commands);
        // The listener hears of the page only when asked to and when at least one written message
        // had a positive timestamp. getMessagesListener falls back to the null listener, so no
        // null check is needed here.
        if (this.shouldUpdateUI && lastTimestamp > 0) {
            this.amsMessages.getMessagesListener().onQueryMessagesResult(firstTimestamp, lastTimestamp);
        }
        return null;
    }

    /**
     * @return the write of the message row: a stored row keeps its state and only takes the sequence
     * and the service's dialog id (a text stored while its conversation was created may still name
     * the temporary dialog)
     */
    private SQLiteCommand addMessage(ContentEventNotification e, String dialogId) {
        // Consumer means the originator equals the consumer id given to the command, or the
        // service tags the originator with the CONSUMER role.
        boolean isConsumer = TextUtils.equals(e.originatorId, this.originatorId)
                || (e.originatorMetadata != null && e.originatorMetadata.mRole == Participants$ParticipantRole.CONSUMER);
        if (isConsumer && !TextUtils.isEmpty(e.eventId)) {
            // The consumer's own event back from the service means it was published (e.g. over REST)
            ContentValues sent = new ContentValues();
            sent.put("status", MessagingChatMessage.MessageState.SENT.ordinal());
            // Only a row with this event id that is still PENDING changes; rows already further
            // along keep their state.
            this.amsMessages.getDB().update(sent, "eventId=? and status=?", new String[]{e.eventId, String.valueOf(MessagingChatMessage.MessageState.PENDING.ordinal())});
        }
        MessagingChatMessage.MessageType type;
        // Rich content is always stored as agent structured content, whoever sent it.
        if (e.event.type == Event$Types.RichContentEvent) {
            type = MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT;
        } else {
            ContentType contentType = ContentType.fromString(e.event.contentType);
            type = isConsumer ? MessagingChatMessage.MessageType.getMessageContentTypeForConsumer(e, contentType)
                    : MessagingChatMessage.MessageType.getMessageContentTypeForAgent(e, contentType);
        }
        // New rows start SENT for the consumer and RECEIVED for anyone else, with encryption
        // version NONE.
        MessagingChatMessage message = new MessagingChatMessage(e.originatorId, e.event.message.getMessageText(), e.serverTimestamp, dialogId, e.eventId, type,
                isConsumer ? MessagingChatMessage.MessageState.SENT : MessagingChatMessage.MessageState.RECEIVED,
                e.sequence, e.event.contentType, EncryptionVersion.NONE);
        String where = "eventId=?";
        String[] whereArgs = {message.getEventId()};
        // Without an event id the row cannot be matched by it, so a generated id is stored and the
        // row is matched on dialog id and sequence instead.
        if (TextUtils.isEmpty(message.getEventId())) {
            message.setEventId(UniqueID.createUniqueMessageEventId());
            where = "dialogId=? and serverSequence=?";
            whereArgs = new String[]{dialogId, String.valueOf(e.sequence)};
        }
        ContentValues sequence = new ContentValues();
        sequence.put("serverSequence", e.sequence);
        sequence.put("dialogId", dialogId);
        SQLiteCommand command = new SQLiteCommand(this.amsMessages.getContentValuesForMessage(message), sequence, where, whereArgs);

        if (e.event.message instanceof FilePublishMessage) {
            // File messages hand their publish message to AmsMessages$5$1, which is set as the
            // command's listener.
            command.setListener(new AmsMessages$5$1(this, e.event.message));
        } else if (e.event.message instanceof FormPublishMessage) {
            FormPublishMessage form = (FormPublishMessage) e.event.message;
            // The brand's tokenizer service URL is stored with the form.
            String tokenizer = this.amsMessages.mController.mAccountsController.getServiceUrl(this.brandId, "tokenizer");
            // Forms are kept under their invitation id, which a later submission names.
            this.amsMessages.mFormsManager.addForm(form.getInvitationId(), new Form(dialogId, this.conversationId, form.getInvitationId(), form.getFormId(),
                    form.getFormTitle(), tokenizer, this.brandId, e.sequence, e.eventId));
        } else if (e.event.message instanceof FormSubmissionPublishMessage) {
            FormSubmissionPublishMessage submission = (FormSubmissionPublishMessage) e.event.message;
            // The submission id is recorded on the form of the same invitation. When that form is
            // known, the message that carried it, found by the form's event id, moves to SUBMITTED
            // at once on this thread.
            this.amsMessages.mFormsManager.updateForm(submission.getInvitationId(), submission.getmSubmissionId());
            Form form = this.amsMessages.mFormsManager.getForm(submission.getInvitationId());
            if (form != null) {
                new AmsMessages$10(this.amsMessages, MessagingChatMessage.MessageState.SUBMITTED, form.getEventId()).run();
            }
        }

        // Any event may carry quick replies. When it does, they are saved and the cached holder is
        // dropped so that the next read loads the new ones.
        QuickRepliesMessageHolder quickReplies = QuickRepliesMessageHolder.fromContentEventNotification(this.brandId, e);
        if (quickReplies != null) {
            quickReplies.writeToSharedPreferences();
            this.amsMessages.resetQuickRepliesMessageHolder();
        }
        return command;
    }

    /**
     * Moves each named row to the status's state, where that is a valid change.
     */
    private void updateStates(ContentEventNotification e, String dialogId) {
        // A status with no matching state, or an event naming no sequences, changes nothing.
        MessagingChatMessage.MessageState state = AmsMessages.stateOf(e.event.status);
        if (state == null || e.event.sequenceList == null) {
            return;
        }
        // Each sequence is looked up by dialog id and sequence; a sequence with no stored row is
        // skipped.
        for (int sequence : e.event.sequenceList) {
            Cursor cursor = this.amsMessages.getDB().query(this.amsMessages.getProjection(), "dialogId=? and serverSequence=?",
                    new String[]{dialogId, String.valueOf(sequence)}, null, null, null);
            if (cursor == null) {
                continue;
            }
            MessagingChatMessage stored;
            try {
                stored = AmsMessages.getSingleMessageFromCursor(cursor);
            } finally {
                cursor.close();
            }
            // A row already in the state, or one for which the move is not a valid change, is left
            // alone. Otherwise AmsMessages$21 runs right here for its row id.
            if (stored != null && stored.getMessageState() != state
                    && MessagingChatMessage.MessageState.validChange(stored.getMessageState(), state)) {
                LPMobileLog.d(AmsMessages.TAG, "updateStates: sequence " + sequence + " of dialog " + dialogId + " -> " + state);
                new AmsMessages$21(this.amsMessages, state, stored.getLocalId()).run();
            }
        }
    }
}
