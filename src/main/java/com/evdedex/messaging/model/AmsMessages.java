/*
 * Keeps the messages table and turns its rows into what the conversation screen shows. Most public
 * methods only build a DataBaseCommand around an AmsMessages$N piece for the caller to execute, or
 * queue that piece on DataBaseExecutor right away. The package-private helpers do the reading,
 * content-value building and listener calls that those pieces share. Feed rows come from
 * FULL_ROW_QUERY, which joins each message to its sender, file and dialog, and every change is
 * reported through getMessagesListener. A quick replies holder for one brand and a timeout queue
 * for publishes are kept as shared state.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.network.MessageTimeoutQueue;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Repository for the messages table. Each method hands its work to the AmsMessages$N piece that
 * does it, and changed rows are reported to the one registered listener.
 */
public class AmsMessages extends BaseDBRepository implements AmsMessagesLoaderProvider {
    public static final String TAG = "AmsMessages";

    /**
     * Message text is stored with this version; plain, so that searchMessages can match it.
     */
    private static final EncryptionVersion DB_ENCRYPTION_VERSION = EncryptionVersion.NONE;

    /**
     * Columns of one feed row, as FullMessageRow(Cursor) and FileMessage read them.
     */
    private static final String FULL_ROW_QUERY = "select m._id as _id, m.originatorId, m.text, m.timeStamp, m.type, m.status, m.dialogId, m.eventId, m.serverSequence, "
            + "m.encryptVer as message_encryptVer, u.encryptVer as user_encryptVer, u.profileImage, u.nickname, "
            + "f._id as file_row_id, f.relatedMessageRowID, f.preview, f.fileType, f.localUrl, f.loadStatus, f.swiftPath "
            + "from messages m left join users u on m.originatorId = u.originatorId left join files f on f.relatedMessageRowID = m._id "
            + "left join dialogs d on m.dialogId = d.dialog_id";

    /**
     * Source of consumer ids, conversation view settings and the brand's service URLs.
     */
    final Messaging mController;
    /**
     * Tracks publishes awaiting an answer; resendAllPendingMessages registers each resend here
     * before sending it.
     */
    public final MessageTimeoutQueue mMessageTimeoutQueue;
    /**
     * Forms by invitation id, filled and updated while content events are stored.
     */
    public final FormsManager mFormsManager = new FormsManager();

    /**
     * Only one listener at a time; registering replaces the previous one.
     */
    private AmsMessages$MessagesListener mMessagesListener;
    /**
     * Stands in while no listener is registered, so callers never check for null.
     */
    private final NullMessagesListener mNullListener = new NullMessagesListener();
    /**
     * Holder for one brand; null means it is loaded again on the next get.
     */
    private QuickRepliesMessageHolder mQuickRepliesMessageHolder;

    public AmsMessages(Messaging controller) {
        super("messages");
        mController = controller;
        mMessageTimeoutQueue = new MessageTimeoutQueue(new AmsMessages$1(this));
    }

    @Override
    public String[] getProjection() {
        // readMessage reads every one of these columns by name, so a cursor given to it needs them
        // all.
        return new String[]{"_id", "eventId", "dialogId", "serverSequence", "status", "type", "text", "timeStamp", "originatorId", "contentType", "encryptVer"};
    }

    // ---------------------------------------------------------------------------------------
    // Writing messages
    // ---------------------------------------------------------------------------------------

    public DataBaseCommand<Long> addMessage(String targetId, MessagingChatMessage message, boolean updateUI) {
        // Like the other methods returning a DataBaseCommand, this writes nothing until the caller
        // executes the command.
        return new DataBaseCommand<>(new AmsMessages$3(this, message, updateUI));
    }

    /**
     * Stores a page of content events (history or live notification) of one dialog; originatorId
     * is the consumer's id, which tells the consumer's messages from the agent's.
     */
    public DataBaseCommand<Void> addMultipleMessages(ArrayList<ContentEventNotification> responseMessages, String originatorId, String brandId, String targetId,
                                                     String dialogId, String conversationId, boolean shouldUpdateUI) {
        // An empty or missing page still yields a command, with AmsMessages$2, so a caller can
        // chain a post-query step and execute it as usual, as AmsDialogs$27 does.
        if (responseMessages == null || responseMessages.isEmpty()) {
            return new DataBaseCommand<>(new AmsMessages$2(this));
        }
        return new DataBaseCommand<>(new AmsMessages$5(this, responseMessages, originatorId, brandId, targetId, dialogId, conversationId, shouldUpdateUI));
    }

    public DataBaseCommand<Integer> updateMessage(MessagingChatMessage message) {
        return new DataBaseCommand<>(new AmsMessages$4(this, message));
    }

    public void updateMessageState(String eventId, MessagingChatMessage.MessageState state) {
        // Queued on DataBaseExecutor at once rather than returned as a command.
        DataBaseExecutor.execute(new AmsMessages$10(this, state, eventId));
    }

    public void updateMessageState(String eventId, String brandId, String dialogId, MessagingChatMessage.MessageState state) {
        // Brand and dialog only go to the log; the row is found by event id alone.
        LPMobileLog.d(TAG, "updateMessageState: brand " + brandId + ", dialog " + dialogId + ", eventId " + eventId + " -> " + state);
        updateMessageState(eventId, state);
    }

    public void updateMessagesState(ArrayList<String> eventIds, MessagingChatMessage.MessageState state) {
        DataBaseExecutor.execute(new AmsMessages$11(this, eventIds, state));
    }

    public void updateMessageState(long messageRowId, MessagingChatMessage.MessageState state) {
        DataBaseExecutor.execute(new AmsMessages$21(this, state, messageRowId));
    }

    /**
     * The service acknowledged a publish: the message gets its sequence and becomes SENT.
     */
    public void updateOnMessageAck(String eventId, long serverSequence) {
        DataBaseExecutor.execute(new AmsMessages$13(this, serverSequence, eventId));
    }

    public void sendReadAckOnMessages(String brandId, String targetId, String originatorId) {
        DataBaseExecutor.execute(new AmsMessages$12(this, targetId, originatorId, brandId));
    }

    public DataBaseCommand<Void> updateMessagesConversationServerID(String tempDialogId, String serverDialogId) {
        return new DataBaseCommand<>(new AmsMessages$19(this, serverDialogId, tempDialogId));
    }

    public DataBaseCommand<Void> updateMessageDialogServerIdAndTime(long messageRowId, String dialogId) {
        return new DataBaseCommand<>(new AmsMessages$20(this, dialogId, messageRowId));
    }

    public DataBaseCommand<Void> updateLastMessage(MessagingChatMessage message) {
        return new DataBaseCommand<>(new AmsMessages$17(this, message));
    }

    public DataBaseCommand<Void> removeLastMessage() {
        return new DataBaseCommand<>(new AmsMessages$18(this));
    }

    public DataBaseCommand<Integer> clearMessagesOfClosedConversations(String targetId) {
        return new DataBaseCommand<>(new AmsMessages$27(this, targetId));
    }

    public DataBaseCommand<Integer> clearAllMessages(String targetId) {
        return new DataBaseCommand<>(new AmsMessages$28(this, targetId));
    }

    /**
     * Publishes again every PENDING message of the brand's open dialogs.
     */
    public void resendAllPendingMessages(final String brandId) {
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only PENDING messages of OPEN dialogs of this brand are picked. The file join
                // leaves the file columns null for a plain text message.
                Cursor cursor = getDB().rawQuery("select m.eventId, m.dialogId, m.text, m.encryptVer, d.conversation_id, d.target_id, f.swiftPath, f.fileType, f.preview "
                                + "from messages m, dialogs d left join files f on f.relatedMessageRowID = m._id where m.dialogId = d.dialog_id and d.brand_id = ? and d.state = ? and m.status = ?",
                        brandId, DialogState.OPEN.ordinal(), MessagingChatMessage.MessageState.PENDING.ordinal());
                if (cursor == null) {
                    return;
                }
                try {
                    while (cursor.moveToNext()) {
                        String eventId = cursor.getString(0);
                        String dialogId = cursor.getString(1);
                        // Decrypted with the version stored on the row, so rows written under any
                        // version resend the same text.
                        String text = DBEncryptionHelper.decrypt(EncryptionVersion.fromInt(cursor.getInt(3)), cursor.getString(2));
                        LPMobileLog.d(TAG, "resendAllPendingMessages: resending " + eventId);
                        // Column 5 is the dialog's target id and column 4 its conversation id.
                        SendMessageRequest request = new SendMessageRequest(mController, eventId, cursor.getString(5), brandId, dialogId, cursor.getString(4));
                        // A null swiftPath means there is no file row, so the text goes as a plain
                        // message.
                        if (cursor.isNull(6)) {
                            request.setMessageContent(text);
                        } else {
                            // A file message goes again as the file, its text being the caption
                            request.setPublishMessage(new FilePublishMessage(text, cursor.getString(6), cursor.getString(7), cursor.getString(8)), ContentType.hosted_file);
                        }
                        // Registered under the request id, cut to int, before the request is sent.
                        mMessageTimeoutQueue.add(MessageTimeoutQueue.MessageType.PUBLISH, (int) request.getRequestId(), brandId, dialogId, eventId);
                        SocketManager.getInstance().send(request);
                    }
                } finally {
                    cursor.close();
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Reading messages
    // ---------------------------------------------------------------------------------------

    public DataBaseCommand<Long> getTimeOfFirstMessage() {
        return new DataBaseCommand<>(new AmsMessages$14(this));
    }

    public DataBaseCommand<Boolean> isFirstMessageExists() {
        return new DataBaseCommand<>(new AmsMessages$15(this));
    }

    public DataBaseCommand<Boolean> isLastMessageFirstMessage() {
        return new DataBaseCommand<>(new AmsMessages$16(this));
    }

    public DataBaseCommand<List<MessagingSearchedMessage>> searchMessages(String searchString) {
        return new DataBaseCommand<>(new AmsMessages$23(this, searchString));
    }

    public DataBaseCommand<int[]> getServerSequencesOfDialog(String dialogId) {
        return new DataBaseCommand<>(new AmsMessages$24(this, dialogId));
    }

    public DataBaseCommand<ArrayList<MessagingChatMessage>> getMessagesByDialogId(String dialogId) {
        return new DataBaseCommand<>(new AmsMessages$29(this, dialogId));
    }

    public DataBaseCommand<MessagingChatMessage> getMessageByEventId(String eventId) {
        return new DataBaseCommand<>(new AmsMessages$30(this, eventId));
    }

    public DataBaseCommand<Long> getRowIdByEventId(String eventId) {
        return new DataBaseCommand<>(new AmsMessages$31(this, eventId));
    }

    @Override
    public DataBaseCommand loadMessages(AmsMessages$MessagesSortedBy messagesSortedBy, String id, int limit, long olderThanTimestamp, long newerThanTimestamp) {
        return new DataBaseCommand<>(new AmsMessages$26(this, messagesSortedBy, id, limit, olderThanTimestamp, newerThanTimestamp));
    }

    /**
     * Newest rows first up to the limit, returned oldest first. The bounds are timestamps; -1 means
     * no bound.
     */
    ArrayList<FullMessageRow> loadMessagesOnDbThread(AmsMessages$MessagesSortedBy sortedBy, String id, int limit, long olderThanTimestamp, long newerThanTimestamp) {
        StringBuilder where = new StringBuilder();
        ArrayList<Object> args = new ArrayList<>();
        // Case 1 selects by target id and also takes rows whose dialog id is the literal
        // KEY_WELCOME_DIALOG_ID; any other sort selects by conversation id.
        if (AmsMessages$34.MESSAGES_SORTED_BY[sortedBy.ordinal()] == 1) {
            where.append(" where (d.target_id = ? or m.dialogId = ?)");
            args.add(id);
            args.add("KEY_WELCOME_DIALOG_ID");
        } else {
            where.append(" where d.conversation_id = ?");
            args.add(id);
        }
        // Both bounds are strict: an olderThanTimestamp of 1000 keeps 999 but not 1000.
        if (olderThanTimestamp > -1) {
            where.append(" and m.timeStamp < ?");
            args.add(olderThanTimestamp);
        }
        if (newerThanTimestamp > -1) {
            where.append(" and m.timeStamp > ?");
            args.add(newerThanTimestamp);
        }
        ConversationViewParams params = mController.getConversationViewParams();
        // Case 1 keeps only open dialogs and case 2 only closed ones, while the d.dialog_id is
        // null test keeps messages that have no dialog row. Any other setting adds no state
        // filter.
        switch (AmsMessages$34.HISTORY_STATE_TO_DISPLAY[params.getHistoryConversationsStateToDisplay().ordinal()]) {
            case 1:
                where.append(" and (d.state = ? or d.dialog_id is null)");
                args.add(DialogState.OPEN.ordinal());
                break;
            case 2:
                where.append(" and (d.state = ? or d.dialog_id is null)");
                args.add(DialogState.CLOSE.ordinal());
                break;
        }
        if (params.isFilterOn()) {
            // Cut-off in epoch millis: with 7 days it is now minus 604,800,000 ms.
            long since = System.currentTimeMillis() - params.getHistoryConversationsMaxDays() * DateUtils.DAY_IN_MILLIS;
            // Case 1 also needs the dialog to be still open (end_timestamp at or below 0) or to
            // have ended after the cut-off, so since is bound twice. The other branch binds it
            // once, and the shared add below supplies the last placeholder either way.
            if (AmsMessages$34.HISTORY_MAX_DAYS_DATE_TYPE[params.getHistoryConversationMaxDaysType().ordinal()] == 1) {
                where.append(" and (d.dialog_id is null or (d.start_timestamp >= ? and (d.end_timestamp <= 0 or d.end_timestamp >= ?)))");
                args.add(since);
            } else {
                where.append(" and (d.dialog_id is null or d.start_timestamp >= ?)");
            }
            args.add(since);
        }
        where.append(" order by m.timeStamp desc limit ?");
        // Descending order with the limit picks the newest rows, and the reverse below turns them
        // back to oldest first. For example, limit 2 over timestamps 1, 2 and 3 returns 2 then 3.
        args.add(limit);
        // Placeholders are filled from args in the order they were added, so each add must follow
        // its clause.
        ArrayList<FullMessageRow> rows = readFullRows(getDB().rawQuery(FULL_ROW_QUERY + where, args.toArray()));
        Collections.reverse(rows);
        return rows;
    }

    private static ArrayList<FullMessageRow> readFullRows(Cursor cursor) {
        // A null cursor gives an empty list; otherwise the cursor is always closed.
        ArrayList<FullMessageRow> rows = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    rows.add(new FullMessageRow(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    private FullMessageRow readFullRow(String where, Object... args) {
        ArrayList<FullMessageRow> rows = readFullRows(getDB().rawQuery(FULL_ROW_QUERY + where, args));
        // Only the first row counts, which matters when a message has several file rows.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Reads from the cursor's current position to its end and leaves closing it to the caller.
     */
    static ArrayList<MessagingChatMessage> getMessagesFromCursor(Cursor cursor) {
        ArrayList<MessagingChatMessage> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            messages.add(readMessage(cursor));
        }
        return messages;
    }

    static MessagingChatMessage getSingleMessageFromCursor(Cursor cursor) {
        // Null for an empty cursor; like getMessagesFromCursor, it does not close the cursor.
        return cursor.moveToFirst() ? readMessage(cursor) : null;
    }

    private static MessagingChatMessage readMessage(Cursor cursor) {
        // Type and status are stored as enum ordinals and mapped back by position, so the enum
        // order decides what stored rows mean.
        MessagingChatMessage message = new MessagingChatMessage(
                cursor.getString(cursor.getColumnIndex("originatorId")),
                cursor.getString(cursor.getColumnIndex("text")),
                cursor.getLong(cursor.getColumnIndex("timeStamp")),
                cursor.getString(cursor.getColumnIndex("dialogId")),
                cursor.getString(cursor.getColumnIndex("eventId")),
                MessagingChatMessage.MessageType.values()[cursor.getInt(cursor.getColumnIndex("type"))],
                MessagingChatMessage.MessageState.values()[cursor.getInt(cursor.getColumnIndex("status"))],
                cursor.getInt(cursor.getColumnIndex("serverSequence")),
                cursor.getString(cursor.getColumnIndex("contentType")),
                EncryptionVersion.fromInt(cursor.getInt(cursor.getColumnIndex("encryptVer"))));
        message.setMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
        return message;
    }

    MessagingChatMessage getMessageByRowIdOnDbThread(long rowId) {
        // Null when the query yields no cursor or no row; the cursor is closed either way.
        Cursor cursor = getDB().query(getProjection(), "_id=?", new String[]{String.valueOf(rowId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return getSingleMessageFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    String getEventIdForMessage(String dialogId, int serverSequence) {
        // Event id of the row with this sequence in the dialog, or null when there is none.
        Cursor cursor = getDB().query(new String[]{"eventId"}, "dialogId=? and serverSequence=?", new String[]{dialogId, String.valueOf(serverSequence)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content values
    // ---------------------------------------------------------------------------------------

    ContentValues getContentValuesForMessage(MessagingChatMessage message) {
        // The insert form adds originator, timestamp and content type, which the update form never
        // changes.
        ContentValues values = getContentValuesForMessageUpdate(message);
        values.put("originatorId", message.getOriginatorId());
        values.put("timeStamp", message.getTimeStamp());
        values.put("contentType", message.getContentType());
        return values;
    }

    ContentValues getContentValuesForMessageUpdate(MessagingChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("eventId", message.getEventId());
        values.put("dialogId", message.getDialogId());
        values.put("serverSequence", message.getServerSequence());
        values.put("status", message.getMessageState().ordinal());
        values.put("type", message.getMessageType().ordinal());
        values.put("text", DBEncryptionHelper.encrypt(DB_ENCRYPTION_VERSION, message.getMessage()));
        // The version's ordinal is stored next to the text so that each row can be decrypted by
        // its own version, as resendAllPendingMessages does.
        values.put("encryptVer", DB_ENCRYPTION_VERSION.ordinal());
        return values;
    }

    /**
     * Only what differs from the stored row; a status only when the change is a valid one.
     */
    ContentValues getContentValuesForMessageUpdate(MessagingChatMessage message, Cursor cursor) {
        // Takes ownership of the cursor and closes it on every path; an empty cursor yields empty
        // values. Event id, text and type are never part of the result.
        ContentValues values = new ContentValues();
        try {
            if (!cursor.moveToFirst()) {
                return values;
            }
            MessagingChatMessage stored = readMessage(cursor);
            // Example: with the same sequence and dialog and a new state that validChange allows,
            // the result holds only the status column.
            if (stored.getServerSequence() != message.getServerSequence()) {
                values.put("serverSequence", message.getServerSequence());
            }
            if (!TextUtils.equals(stored.getDialogId(), message.getDialogId())) {
                values.put("dialogId", message.getDialogId());
            }
            if (stored.getMessageState() != message.getMessageState()
                    && MessagingChatMessage.MessageState.validChange(stored.getMessageState(), message.getMessageState())) {
                values.put("status", message.getMessageState().ordinal());
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    // ---------------------------------------------------------------------------------------
    // Files
    // ---------------------------------------------------------------------------------------

    public void addFileFromPublishMessageToDB(long messageRowId, String callerName, FilePublishMessage message, String targetId) {
        // The file row starts NOT_STARTED and points at the message row; callerName and targetId
        // are only logged.
        ContentValues values = new ContentValues();
        values.put("relatedMessageRowID", messageRowId);
        values.put("preview", message.getPreview());
        values.put("fileType", message.getFileType());
        values.put("swiftPath", message.getRelativePath());
        values.put("loadStatus", FilesTable.LoadStatus.NOT_STARTED.ordinal());
        long fileRowId = getDB().insert("files", values);
        LPMobileLog.d(TAG, callerName + ": file row " + fileRowId + " added for message row " + messageRowId + " of target " + targetId);
        // Runs AmsMessages$32 straight away on the calling thread, whereas
        // updateFileMessageByRowId hands the same piece back as a command.
        new AmsMessages$32(this, messageRowId, fileRowId).query();
    }

    public DataBaseCommand<Void> updateFileMessageByRowId(long messageRowId, long fileRowId) {
        return new DataBaseCommand<>(new AmsMessages$32(this, messageRowId, fileRowId));
    }

    // ---------------------------------------------------------------------------------------
    // Listener
    // ---------------------------------------------------------------------------------------

    AmsMessages$MessagesListener getMessagesListener() {
        return mMessagesListener != null ? mMessagesListener : mNullListener;
    }

    @Override
    public void addOnUpdateListener(AmsMessages$MessagesListener messagesListener, AmsMessages$MessagesSortedBy messagesSortedBy, String id) {
        // The listener is set before AmsMessages$25 is queued, so that task finds it.
        mMessagesListener = messagesListener;
        DataBaseExecutor.execute(new AmsMessages$25(this, messagesSortedBy, id));
    }

    @Override
    public boolean hasListener() {
        // False while only the null listener stands in.
        return mMessagesListener != null;
    }

    @Override
    public void removeOnUpdateListener() {
        mMessagesListener = null;
    }

    /**
     * The row id is set on the given message, which supplies the row's content. Only the avatar
     * and the file part come from the stored row, and both are null when no row is found.
     */
    FullMessageRow createFullMessageRow(long messageRowId, MessagingChatMessage message, long fileRowId) {
        message.setMessageId(messageRowId);
        FullMessageRow stored = readFullRow(" where m._id = ?", messageRowId);
        String avatar = stored != null ? stored.getAgentAvatar() : null;
        return new FullMessageRow(message, avatar, stored != null ? stored.getFileMessage() : null);
    }

    void updateMessageByEventId(String eventId) {
        FullMessageRow row = readFullRow(" where m.eventId = ?", eventId);
        // A missing row leads to no callback.
        if (row != null) {
            getMessagesListener().onUpdateMessage(row);
        }
    }

    void updateMessageByRowIdOnDbThread(long rowId) {
        FullMessageRow row = readFullRow(" where m._id = ?", rowId);
        if (row != null) {
            getMessagesListener().onUpdateMessage(row);
        }
    }

    public void updateMessageByRowId(long messageRowId) {
        DataBaseExecutor.execute(new AmsMessages$22(this, messageRowId));
    }

    void updateAllMessagesForDialog(String dialogId) {
        // Each row of the dialog is sent as its own onUpdateMessage call.
        for (FullMessageRow row : readFullRows(getDB().rawQuery(FULL_ROW_QUERY + " where m.dialogId = ?", dialogId))) {
            getMessagesListener().onUpdateMessage(row);
        }
    }

    /**
     * The agent's profile changed: that dialog's rows are drawn again with the new avatar.
     */
    public void updateAgentDetailsUpdated(String brandId, final String dialogId) {
        LPMobileLog.d(TAG, "updateAgentDetailsUpdated: brand " + brandId + ", dialog " + dialogId);
        // Queued so that the read runs on DataBaseExecutor instead of on the caller's thread.
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateAllMessagesForDialog(dialogId);
            }
        });
    }

    void updateMessagesRemoved(String targetId) {
        getMessagesListener().removeAll(targetId);
    }

    public void updateFetchHistoryEnded(boolean updated) {
        // AmsMessages$33 is posted to the main looper, so it runs on the main thread after this
        // method returns.
        new Handler(Looper.getMainLooper()).post(new AmsMessages$33(this, updated));
    }

    // ---------------------------------------------------------------------------------------
    // Users and quick replies
    // ---------------------------------------------------------------------------------------

    @Override
    public String getMyUserId(String targetId) {
        // The consumer id is looked up by the target id passed in.
        return mController.amsUsers.getConsumerId(targetId);
    }

    @Override
    public MessagingUserProfile loadMessagingUserProfile(String originatorId) {
        // All columns are read so that getProfileFromCursor gets what it needs; no cursor or no
        // user gives null.
        Cursor cursor = getDB().rawQuery("select * from users where originatorId = ?", originatorId);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? mController.amsUsers.getProfileFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public QuickRepliesMessageHolder getQuickRepliesMessageHolder(String brandId) {
        // One holder is cached. It is reloaded when none is cached or when it belongs to another
        // brand, so brandId must not be null.
        if (mQuickRepliesMessageHolder == null || !brandId.equals(mQuickRepliesMessageHolder.getBrandId())) {
            mQuickRepliesMessageHolder = QuickRepliesMessageHolder.loadFromSharedPreferences(brandId);
        }
        return mQuickRepliesMessageHolder;
    }

    @Override
    public void resetQuickRepliesMessageHolder() {
        // AmsMessages$5 calls this after saving new quick replies, so the next get reads them from
        // shared preferences.
        mQuickRepliesMessageHolder = null;
    }

    /**
     * State a delivery status gives the messages it names; null for none.
     */
    static MessagingChatMessage.MessageState stateOf(DeliveryStatus status) {
        // status must not be null. Cases 2 and 3 both give READ, and statuses with no case give
        // null, which updateStates treats as no change.
        switch (AmsMessages$34.DELIVERY_STATUS[status.ordinal()]) {
            case 1:
                return MessagingChatMessage.MessageState.RECEIVED;
            case 2:
            case 3:
                return MessagingChatMessage.MessageState.READ;
            case 4:
                return MessagingChatMessage.MessageState.VIEWED;
            case 5:
                return MessagingChatMessage.MessageState.SUBMITTED;
            case 6:
                return MessagingChatMessage.MessageState.ERROR;
            case 7:
                return MessagingChatMessage.MessageState.EXPIRED;
            default:
                return null;
        }
    }
}
