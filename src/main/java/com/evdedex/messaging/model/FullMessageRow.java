package com.evdedex.messaging.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.utils.DateUtils;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed row: the chat message, agent avatar and nickname, and an optional file. Synthetic rows
 * (loading, unread, typing, quick replies) use -1 for server sequence and message id, and empty
 * dialog and event ids.
 */
public class FullMessageRow {

    private boolean isStructuredContentEmpty;
    private SimpleElement mRootElement;
    MessagingChatMessage mMessagingChatMessage;
    String mAgentAvatar;
    String mAgentNickName;
    //If the message is a file message, there will be file message, otherwise null.
    FileMessage mFileMessage;

    public FullMessageRow(MessagingChatMessage messagingChatMessage, String agentProfileImage, FileMessage fileMessage) {
        this.mMessagingChatMessage = messagingChatMessage;
        this.mAgentAvatar = agentProfileImage;
        this.mFileMessage = fileMessage;
    }


    /**
     * Create message row from a cursor.
     * The cursor should contain table user and either message or fileMessage.
     *
     * @param cursor a db cursor.
     */
    public FullMessageRow(Cursor cursor) {
        // Every named column must be present in the cursor. Only the file columns are optional.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String originatorId = cursor.getString(cursor.getColumnIndex("originatorId"));
        String messageText = cursor.getString(cursor.getColumnIndex("text"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        int messageTypeOrdinal = cursor.getInt(cursor.getColumnIndex("type"));
        // Type and status are stored as ordinals. Reordering either enum changes what stored rows
        // mean, and an out-of-range value throws.
        MessagingChatMessage.MessageType messageType = MessagingChatMessage.MessageType.values()[messageTypeOrdinal];
        int messageStatusOrdinal = cursor.getInt(cursor.getColumnIndex("status"));
        MessagingChatMessage.MessageState messageState = MessagingChatMessage.MessageState.values()[messageStatusOrdinal];
        String dialogId = cursor.getString(cursor.getColumnIndex("dialogId"));
        String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        int seq = cursor.getInt(cursor.getColumnIndex("serverSequence"));
        EncryptionVersion messageEncVersion = EncryptionVersion.fromInt(cursor.getInt(cursor.getColumnIndex("message_encryptVer")));
        EncryptionVersion userEncVersion = EncryptionVersion.fromInt(cursor.getInt(cursor.getColumnIndex("user_encryptVer")));

        mAgentAvatar = cursor.getString(cursor.getColumnIndex("profileImage"));
        // Avatar and nickname are decrypted with the user row's encryption version, not the
        // message's.
        mAgentAvatar = DBEncryptionHelper.decrypt(userEncVersion, mAgentAvatar);

        mAgentNickName = cursor.getString(cursor.getColumnIndex("nickname"));
        mAgentNickName = DBEncryptionHelper.decrypt(userEncVersion, mAgentNickName);

        mMessagingChatMessage = new MessagingChatMessage(originatorId, messageText, timeStamp, dialogId, eventId, messageType, messageState, messageEncVersion);
        mMessagingChatMessage.setServerSequence(seq);
        mMessagingChatMessage.setMessageId(id);

        // Null when the cursor has no file columns.
        mFileMessage = FileMessage.fromCursor(cursor);
    }

    /**
     * Generate a LoadingMessage
     *
     * @param timestamp the row's timestamp, its place in the feed
     * @return the generated loading message row.
     */
    public static FullMessageRow getLoadingHistoryIndicatorMessage(long timestamp) {
        // Text comes from Configuration, so this variant needs no Context.
        String loadingMessageText = Configuration.getString(R.string.lp_still_loading_message);
        MessagingChatMessage.MessageType loadingMessageType = MessagingChatMessage.MessageType.LOADING;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.RECEIVED;

        // The timestamp places the row in the time-sorted feed.
        MessagingChatMessage message = new MessagingChatMessage(null, loadingMessageText, timestamp, "", "", loadingMessageType, state, EncryptionVersion.NONE);
        message.setServerSequence(-1);
        message.setMessageId(-1);

        return new FullMessageRow(message, null, null);
    }

    /**
     * Generate a LoadingMessage
     *
     * @param lpContext the context
     * @param timestamp the row's timestamp, its place in the feed
     * @return the generated loading message row.
     */
    public static FullMessageRow getLoadingIndicatorMessage(Context lpContext, long timestamp, boolean showMessage) {
        // Text is empty when showMessage is false. getLoadingIndicatorMessageDiff can supply it
        // later.
        String loadingMessageText = showMessage ? lpContext.getString(R.string.lp_still_loading_message) : "";
        MessagingChatMessage.MessageType loadingMessageType = MessagingChatMessage.MessageType.LOADING;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.RECEIVED;

        MessagingChatMessage message = new MessagingChatMessage(null, loadingMessageText, timestamp, "", "", loadingMessageType, state, EncryptionVersion.NONE);
        message.setServerSequence(-1);
        message.setMessageId(-1);

        return new FullMessageRow(message, null, null);
    }

    /**
     * Update the loading text.
     *
     * @param lpContext the context
     * @return a bundle containing only the update diff.
     */
    public static Bundle getLoadingIndicatorMessageDiff(Context lpContext) {
        String loadingMessage = lpContext.getString(R.string.lp_still_loading_message);
        Bundle loadingMessageDifferences = new Bundle();
        loadingMessageDifferences.putString("EXTRA_MESSAGE_TEXT", loadingMessage);
        return loadingMessageDifferences;
    }

    /**
     * Generate a unread indication message.
     *
     * @param lpContext        the context
     * @param unreadNum        the number of unread messages
     * @param rightBeforeTS is the TS of when the message should be positioned.
     * @return A message row.
     */
    public static FullMessageRow generateUnreadIndicatorMessage(Context lpContext, int unreadNum, long rightBeforeTS) {
        // Messages are sorted by time, so the given timestamp places the indicator in the feed.
        String text = String.format(lpContext.getResources().getQuantityString(R.plurals.lp_unread_message, unreadNum), unreadNum);
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.UNREAD_INDICATOR;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.RECEIVED;
        MessagingChatMessage message = new MessagingChatMessage(null, text, rightBeforeTS, "", "", type, state, EncryptionVersion.NONE);
        message.setServerSequence(-1);
        message.setMessageId(-1);

        return new FullMessageRow(message, null, null);
    }

    /**
     * Generate a diff for the unread indication message.
     *
     * @param newRow the row with the new content.
     * @return diff object.
     */
    public static Bundle getUnreadIndicatorMessageDiff(FullMessageRow newRow) {
        // Always returns the text, even if it did not change.
        Bundle unreadMessageDifferences = new Bundle();
        String unreadIndicatorText = newRow.getMessagingChatMessage().getMessage();
        unreadMessageDifferences.putString("EXTRA_MESSAGE_TEXT", unreadIndicatorText);
        return unreadMessageDifferences;
    }

    /**
     * Update the old message with newer one.
     *
     * @param newerRow         the newer message.
     * @return the differences bundle, containing all fields which are newly set, or null if nothing changed.
     */
    public Bundle update(FullMessageRow newerRow) {
        // Merges newerRow into this row in place. newerRow must not be null. The file diff is
        // added after the message diff, so on a shared key the file value wins. The nickname is
        // never updated.
        Bundle diff = new Bundle();
        diff.putAll(mMessagingChatMessage.update(newerRow.getMessagingChatMessage()));

        if (mFileMessage != null) {
            // If newerRow has no file, FileMessage.update gets null, returns an empty bundle, and
            // the current file is kept.
            diff.putAll(mFileMessage.update(newerRow.getFileMessage()));
        } else if (newerRow.getFileMessage() != null) {
            diff.putAll(newerRow.getFileMessage().getAllFileChanges());
            // Adopts the newer row's FileMessage object itself, not a copy.
            mFileMessage = newerRow.getFileMessage();
        }

        if (!TextUtils.equals(mAgentAvatar, newerRow.getAgentAvatar())) {
            mAgentAvatar = newerRow.getAgentAvatar();
            diff.putString("EXTRA_AGENT_AVATAR", mAgentAvatar);
        }

        // Callers get null instead of an empty bundle. When both rows carry a file, the diff is
        // never null, because FileMessage.update always adds the preview and local URL.
        return diff.isEmpty() ? null : diff;
    }

    /**
     * Generate the typing indicator message.
     *
     * @param imageUrl image url.
     */
    public static FullMessageRow generateAgentTypingIndicatorMessage(String imageUrl) {
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.AGENT_IS_TYPING_INDICATOR;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.READ;

        // Placed just before DateUtils.getEndOfToday(), so the indicator sorts after messages
        // stamped earlier today.
        long timestamp = DateUtils.getEndOfToday() - 1000;

        MessagingChatMessage message = new MessagingChatMessage(null, "...", timestamp, "", "", type, state, EncryptionVersion.NONE);
        message.setServerSequence(-1);
        message.setMessageId(-1);
        return new FullMessageRow(message, imageUrl, null);
    }

    /**
     * Generate the qrs message.
     *
     * @param jsonMessage      qr contents.
     * @param lastMessageTS    the timestamp of the last messages.
     * @param suggestionAuthor the name of the agent.
     */
    public static FullMessageRow generateAgentQuickReplyMessage(String jsonMessage, long lastMessageTS, String suggestionAuthor) {
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.READ;

        // One past the last message keeps quick replies directly after it; for example, 1000 gives
        // 1001. suggestionAuthor is passed in the dialog id argument.
        MessagingChatMessage message = new MessagingChatMessage(null, jsonMessage, lastMessageTS + 1, suggestionAuthor, "", type, state, EncryptionVersion.NONE);
        message.setServerSequence(-1);
        message.setMessageId(-1);

        FullMessageRow fullMessageRow = new FullMessageRow(message, null, null);

        LPMobileLog.d("FullMessageRow", "generateAgentQuickReplyMessage: add the quick replies json to the message");

        SimpleElement rootElement = null;

        // Invalid JSON leaves the root element null, and the row is still returned.
        try {
            rootElement = ElementParser.parse(new JSONObject(jsonMessage));
        } catch (JSONException e) {
            LPMobileLog.d("FullMessageRow", "parse: there is a problem parsing the structured content json");
            LPMobileLog.w("FullMessageRow", e);
        }

        fullMessageRow.setRootElement(rootElement);
        return fullMessageRow;
    }

    public String getAgentAvatar() {
        return mAgentAvatar;
    }

    public String getAgentNickName() {
        return mAgentNickName;
    }

    public FileMessage getFileMessage() {
        return mFileMessage;
    }

    public MessagingChatMessage getMessagingChatMessage() {
        return mMessagingChatMessage;
    }

    public SimpleElement getRootElement() {
        return mRootElement;
    }

    public boolean isStructuredContentEmpty() {
        return isStructuredContentEmpty;
    }

    /**
     * Returns 0 for the same message: equal event ids (both null counts as equal), or an empty
     * event id on either side with the same sequence and dialog. Otherwise returns 1 only for a
     * strictly later timestamp, so equal timestamps give -1.
     */
    public int newerThan(FullMessageRow fullMessageRow) {
        boolean isServerSequenceEqual = mMessagingChatMessage.getServerSequence() == fullMessageRow.getMessagingChatMessage().getServerSequence();
        boolean isDialogIdEqual = TextUtils.equals(mMessagingChatMessage.getDialogId(), fullMessageRow.getMessagingChatMessage().getDialogId());
        boolean isEitherEventIdEmpty = TextUtils.isEmpty(mMessagingChatMessage.getEventId()) || TextUtils.isEmpty(fullMessageRow.getMessagingChatMessage().getEventId());
        boolean isEventIdEqual = TextUtils.equals(mMessagingChatMessage.getEventId(), fullMessageRow.getMessagingChatMessage().getEventId());
        boolean isTimestampNewer = mMessagingChatMessage.getTimeStamp() > fullMessageRow.getMessagingChatMessage().getTimeStamp();
        if (isEventIdEqual || (isEitherEventIdEmpty && isServerSequenceEqual && isDialogIdEqual)) {
            return 0;
        } else if (isTimestampNewer) {
            return 1;
        } else {
            return -1;
        }
    }

    public void setRootElement(SimpleElement rootElement) {
        mRootElement = rootElement;
    }

    public void setStructuredContentEmpty(boolean structuredContentEmpty) {
        isStructuredContentEmpty = structuredContentEmpty;
    }
}
