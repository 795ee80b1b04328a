/*
 * Schedules per-request timeout alarms on a background DispatchQueue and reports to a
 * MessageTimeoutListener any alarm that expires before it is removed. Each alarm is an Android
 * Message whose what field is the request id and whose obj is a BrandConversationObj holding
 * brand, dialog, type and event id. Callers add an alarm when a request goes out and call remove
 * with the same id when the reply arrives. If nothing removes it first, the queue calls
 * onHandleMessage, which turns the payload into listener callbacks. handleMsgImmediately lets a
 * caller make a still-pending alarm fire at once.
 */
package com.evdedex.messaging.network;

import android.os.Message;
import android.os.Process;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.DispatchQueue;
import com.evdedex.infra.utils.HandleMessageCallback;
import com.evdedex.messaging.network.http.MessageTimeoutListener;

public class MessageTimeoutQueue implements HandleMessageCallback {

    private final static String TAG = MessageTimeoutQueue.class.getSimpleName();

    /**
     * Receives every expired alarm, so it is called on the dispatch queue's thread, not the
     * caller's.
     */
    private final MessageTimeoutListener mMessageTimeoutListener;
    /**
     * Runs at background thread priority, and this class is its message callback, so alarms are
     * handled here.
     */
    private DispatchQueue mMessagesQueue;

    public enum MessageType {
        KEEP_ALIVE,
        PUBLISH
    }

    /**
     * Payload stored in Message.obj so that the handler can report which brand, dialog and event
     * timed out.
     */
    static class BrandConversationObj {

        String brandId;
        String dialogId;
        MessageType type;
        String eventId;

        public BrandConversationObj(String brandId, String dialogId, MessageType type, String eventId) {
            this.brandId = brandId;
            this.dialogId = dialogId;
            this.type = type;
            this.eventId = eventId;
        }
    }

    /**
     * Registering this instance as the callback means every message posted to mMessagesQueue ends
     * up in onHandleMessage.
     */
    public MessageTimeoutQueue(MessageTimeoutListener messageTimeoutListener) {
        mMessageTimeoutListener = messageTimeoutListener;
        mMessagesQueue = new DispatchQueue(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        mMessagesQueue.setHandleMessageCallback(this);
    }

    /**
     * Overload without an event id, so a PUBLISH timeout queued through it reports a null event
     * id.
     */
    public void add(MessageType type, int requestId, String brandId, String dialogId, int delay) {
        add(type, requestId, brandId, dialogId, null, delay);
    }

    /**
     * Overload with no extra delay: a PUBLISH fires after 40000 ms and a KEEP_ALIVE after 15000
     * ms.
     */
    public void add(MessageType type, int requestId, String brandId, String dialogId, String eventId) {
        add(type, requestId, brandId, dialogId, eventId, 0);
    }

    /**
     * The alarm time is a fixed base per type plus delay. For example, KEEP_ALIVE with a delay of
     * 5000 fires after 20000 ms unless remove(requestId) is called first.
     */
    public void add(MessageType type, int requestId, String brandId, String dialogId, String eventId, int delay) {
        LPMobileLog.d(TAG, "Adding message. requestId: " + requestId + " brandId: " + brandId + " dialogId: " + dialogId);
        Message message = Message.obtain();
        message.what = requestId;
        message.obj = new BrandConversationObj(brandId, dialogId, type, eventId);
        switch (type) {
            case KEEP_ALIVE:
                // Clears any pending alarm for this id first, so a repeated keep-alive restarts
                // its countdown instead of leaving an older alarm to fire.
                remove(requestId);
                mMessagesQueue.sendMessage(message, 15000 + delay);
                break;
            case PUBLISH:
                // Nothing is removed here, so adding a PUBLISH twice with the same id leaves both
                // alarms pending.
                mMessagesQueue.sendMessage(message, 40000 + delay);
                break;
        }
    }

    /**
     * Fires the timeout now with zero delay, but only if remove reports that an alarm for this id
     * was still pending. An already expired or cancelled request therefore gets no second report.
     */
    public void handleMsgImmediately(MessageType type, int requestId, String brandId, String dialogId, String eventId) {
        if (!remove(requestId))
            return;
        LPMobileLog.d(TAG, "Sending message now. requestId: " + requestId + " brandId: " + brandId + " conversationId: " + dialogId);
        Message message = Message.obtain();
        message.what = requestId;
        message.obj = new BrandConversationObj(brandId, dialogId, type, eventId);
        switch (type) {
            case KEEP_ALIVE:
                remove(requestId);
                mMessagesQueue.sendMessage(message, 0);
                break;
            case PUBLISH:
                mMessagesQueue.sendMessage(message, 0);
                break;

        }
    }

    /**
     * A PUBLISH alarm produces onPublishMessageTimeout and then onMessageTimeout. A KEEP_ALIVE
     * alarm produces only onMessageTimeout.
     */
    @Override
    public void onHandleMessage(Message msg) {
        int requestIdTimeout = msg.what;

        // msg.obj is always the BrandConversationObj set when the message was queued
        BrandConversationObj msgObj = (BrandConversationObj) msg.obj;
        LPMobileLog.d(TAG, "Timeout expired on messages. Set state to Error. requestId: " + requestIdTimeout + " brandId: " + msgObj.brandId + " conversationId: " + msgObj.dialogId);
        if (msgObj.type == MessageType.PUBLISH) {
            mMessageTimeoutListener.onPublishMessageTimeout(msgObj.brandId, msgObj.eventId, msgObj.dialogId);
        }

        mMessageTimeoutListener.onMessageTimeout(msgObj.brandId);
    }

    /**
     * Returns what the queue reports about removing messages with this id; handleMsgImmediately
     * relies on that result.
     */
    public boolean remove(int requestId) {
        LPMobileLog.d(TAG, "Remove message from queue. requestId: " + requestId);
        return mMessagesQueue.removeMessage(requestId);
    }

    /**
     * Drops every pending alarm, so none of them will reach the listener.
     */
    public void removeAll() {
        LPMobileLog.d(TAG, "Remove all messages from queue.");
        mMessagesQueue.cleanupQueue();
    }
}
