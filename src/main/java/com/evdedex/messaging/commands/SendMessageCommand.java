package com.evdedex.messaging.commands;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseSocketRequest;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.infra.utils.UniqueID;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.MessageTimeoutQueue;
import com.evdedex.messaging.network.socket.requests.NewConversationRequest;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

/**
 * Sends one consumer message. The message is stored in the DB as PENDING first and goes over the
 * socket only after the insert completes. A pending conversation and dialog are created when no
 * usable dialog exists.
 */
public class SendMessageCommand implements Command {
    static final String TAG = SendMessageCommand.class.getSimpleName();

    protected String mConsumerId;
    protected String mEventId;
    protected final Messaging mController;
    protected String mBrandId;
    protected String mTargetId;
    protected MaskedMessage mMessage;
    protected DeliveryStatusUpdateInfo mInfo;

    public SendMessageCommand(Messaging controller, String targetId, String brandId, MaskedMessage message) {
        mController = controller;
        mBrandId = brandId;
        mTargetId = targetId;
        mMessage = message;
    }

    public SendMessageCommand(Messaging controller, String targetId, String brandId, MaskedMessage message, DeliveryStatusUpdateInfo deliveryStatusUpdateInfo) {
        this(controller, targetId, brandId, message);
        mInfo = deliveryStatusUpdateInfo;
    }

    @Override
    public void execute() {
        Dialog activeDialog = mController.amsDialogs.getActiveDialog();
        Conversation currentConversation = mController.amsConversations.getConversationFromTargetIdMap(mTargetId);

        // A conversation missing from the target-id map counts as not open, so the message goes to
        // a new conversation.
        boolean isCurrentConversationOpen = (currentConversation != null &&
                currentConversation.getState() == ConversationState.OPEN);
        // This must be set before createNewChatMessage runs, since it becomes the originator of
        // the stored message.
        mConsumerId = mController.amsUsers.getConsumerId(mTargetId);

        if(isCurrentConversationOpen) {
            // An open conversation with no active dialog is resolved first. Both callbacks call
            // sendOnNewConversation, so the message is still sent when resolving fails.
            if (activeDialog == null) {
                LPMobileLog.w(TAG, "'Zombie Conversation' state occurred (One conversation is open without open dialogs) while the consumer is trying to send a message! Closing this conversation and open a new one....");

                // Close the conversation
                ResolveConversationCommand resolveConversationCommand = new ResolveConversationCommand(mController.amsConversations, mTargetId, mController.mAccountsController.getConnectionUrl(mBrandId));
                resolveConversationCommand.setCallback(new ICallback<String, Throwable>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LPMobileLog.e(TAG, "Failed to resolve conversation before creating a new one, continuing with creating anyway", throwable);
                        sendOnNewConversation();
                    }

                    @Override
                    public void onSuccess(String conversationId) {
                        sendOnNewConversation();
                    }
                });

                // Nothing follows this call here; the message is stored and sent only through the
                // callbacks above.
                resolveConversationCommand.execute();
            }
            else {
                LPMobileLog.d(TAG, "Send message - dialog = " + activeDialog.getDialogId() + ", " + activeDialog.getState());

                // A state not listed here is ignored: the message is neither stored nor sent.
                switch (activeDialog.getState()) {
                    case CLOSE:
                        // Dialog is closed: open a new conversation for this message
                        sendOnNewConversation();
                        break;
                    case OPEN:
                    // QUEUED and PENDING dialogs still get the message stored under their id.
                    // sendMessageIfDialogIsOpen later decides whether it is sent now or held as a
                    // pending request.
                    case QUEUED:
                    case PENDING: // add to pending

                        String dialogId = activeDialog.getDialogId();

                        addMessageToDBAndSend(dialogId, mMessage);

                        break;
                }
            }
        } else {
            sendOnNewConversation();
        }
    }

    /**
     * Order matters: the pending conversation and dialog, keyed by the request id, exist before
     * the create request goes out, and the message is stored under the temporary dialog id before
     * the answer can swap the ids. If the active dialog is PENDING at that point, its request is
     * held in that dialog's pending data instead of being sent.
     */
    final void sendOnNewConversation() {
        String tempConversationId = Conversation.createTempConversationId();
        String tempDialogId = Dialog.createTempDialogId();
        final BaseAMSSocketRequest request = createPendingConversationAndDialog(tempConversationId, tempDialogId);
        addMessageToDBAndSend(tempDialogId, mMessage);
        sendCreateConversationRequest(request);

        LPMobileLog.d(TAG, "sendOnNewConversation: " + mMessage);
    }

    /**
     * Each call makes a fresh event id and overwrites mEventId. That one id is used for the DB
     * row, the send request and the timeout-queue entry.
     */
    protected void addMessageToDBAndSend(String dialogId, MaskedMessage message) {
        mEventId = UniqueID.createUniqueMessageEventId();
        LPMobileLog.i(TAG, "addMessageToDBAndSend: mEventId = " + mEventId + " dialog ID = " + dialogId);

        final MessagingChatMessage chatMessage = createNewChatMessage(dialogId, message);

        // Insert the message to the DB, then send it once stored
        mController.amsMessages.addMessage(mTargetId, chatMessage, true).setPostQueryOnBackground(new DataBaseCommand$QueryCallback<Long>() {
            @Override
            public void onResult(Long result) {
                LPMobileLog.i(TAG, "Send message, time: " + chatMessage.getTimeStamp());
                // Runs on a background thread after the insert, so the send never precedes the
                // stored row. The active dialog is looked up again here rather than taken from
                // execute().
                sendMessageIfDialogIsOpen();
            }
        }).execute();

        // In case that the message was masked, add a system message to the DB
        if(mMessage.isMasked()) {
            // The system message gets its own event id. Its timestamp is the consumer message's
            // plus one, so it sorts right after it; e.g. 1000 becomes 1001.
            final String systemMessageEventId = UniqueID.createUniqueMessageEventId();

            final MessagingChatMessage maskedMessage = new MessagingChatMessage(
                    chatMessage.getOriginatorId(),
                    message.getMaskedSystemMessage(),
                    chatMessage.getTimeStamp() + 1,  // one millisecond after the consumer message
                    chatMessage.getDialogId(),
                    systemMessageEventId,
                    MessagingChatMessage.MessageType.SYSTEM_MASKED,
                    MessagingChatMessage.MessageState.RECEIVED,
                    -3,
                    ContentType.text_plain.getText(),
                    EncryptionVersion.NONE);

            // This insert has no post-query callback, so the system message is only stored, never
            // sent.
            mController.amsMessages.addMessage(mTargetId, maskedMessage, true).execute();
        }
    }

    /**
     * The request uses the passed target and brand ids, not the fields. The content is the server
     * form of mMessage, not the DB form stored by createNewChatMessage.
     */
    protected SendMessageRequest createMessageRequest(Messaging controller, String eventId, String targetId, String brandId, String activeDialogId, String conversationId) {
        SendMessageRequest messageRequest = new SendMessageRequest(controller, eventId, targetId, brandId, activeDialogId, conversationId);
        messageRequest.setMessageContent(mMessage.getServerMessage());
        messageRequest.setInfo(mInfo);
        return messageRequest;
    }

    /**
     * The timestamp is taken at creation, and the masked system message's timestamp is derived
     * from it. Each message starts in the PENDING state.
     */
    protected MessagingChatMessage createNewChatMessage(String dialogId, MaskedMessage message) {
        return new MessagingChatMessage(
                mConsumerId,
                message.getDbMessage(),
                System.currentTimeMillis(),
                dialogId,
                mEventId,
                message.isMasked() ? MessagingChatMessage.MessageType.CONSUMER_MASKED : MessagingChatMessage.MessageType.CONSUMER,
                MessagingChatMessage.MessageState.PENDING,
                EncryptionVersion.NONE);
    }

    /**
     * Creates new conversation request.
     * Adds additional fields to the request such as the conversationId or the dialogId.
     *
     * @see #createPendingConversationAndDialog(String, String)  For new conversation that doesn't exist
     * @param tempConversationId the id of the conversation
     * @param tempDialogId the id of the dialog
     * @return new conversation request
     */
    protected NewConversationRequest createNewConversationRequest(String tempConversationId, String tempDialogId) {
        return createNewConversationRequest(tempConversationId, tempDialogId, null);
    }

    /**
     * Creates new conversation request.
     * Adds additional fields to the request such as the conversationId or the dialogId.
     *
     * @see #createPendingConversationAndDialog(String, String)  For new conversation that doesn't exist
     * @param tempConversationId the id of the conversation
     * @param tempDialogId the id of the dialog
     * @param requestId optional id to set on the request; when null the request keeps its own id
     * @return new conversation request
     */
    protected NewConversationRequest createNewConversationRequest(String tempConversationId, String tempDialogId, Long requestId) {
        // Create send request
        NewConversationRequest request = new NewConversationRequest(mController, mTargetId, mBrandId, tempConversationId, tempDialogId);
        // Either way, the id the request ends up with is the one enqueued as pending, so the
        // response can be matched to it.
        if (requestId != null)
            request.setRequestId(requestId);
        // Store the request in memory as reference when receiving the response
        mController.amsConversations.enqueuePendingConversationRequestId(request.getRequestId());
        return request;
    }

    /**
     * Creates new 'pending' conversation & dialog in the DB.
     *
     * @param tempConversationId the id of the conversation
     * @param tempDialogId the id of the dialog
     * @return new conversation request
     */
    protected BaseAMSSocketRequest createPendingConversationAndDialog(String tempConversationId, String tempDialogId) {
        // Create send request
        NewConversationRequest request = createNewConversationRequest(tempConversationId, tempDialogId);

        // Create pending conversation
        mController.amsConversations.createPendingConversation(mTargetId,mBrandId, tempConversationId, request.getRequestId());
        // create new pending dialog
        mController.amsDialogs.createPendingDialog(mTargetId,mBrandId, tempDialogId, tempConversationId, request.getRequestId());

        // The conversation and dialog rows share the request id enqueued in
        // createNewConversationRequest, which ties them to this request's response.
        return request;
    }


    public String getEventId() {
        return mEventId;
    }

    /**
     * Send a new conversation creation request to the server
     * @param request an instance of a new conversation request
     */
    public void sendCreateConversationRequest(BaseAMSSocketRequest request){
        SocketManager.getInstance().send(request);
    }

    /**
     * Send a message to the server and adds it to the message timeout queue
     * until the server confirms its reception.
     * @param dialogId the id of the active dialog in order to send the request to
     * @param messageRequest an 'SendMessageRequest' message that was initiated and created previously
     */
    protected void sendMessage(String dialogId, SendMessageRequest messageRequest){
        // The entry goes in first: an acknowledgement that came back before it would leave it behind.
        // The cast keeps only the low 32 bits of the request id.
        mController.amsMessages.mMessageTimeoutQueue.add(
                MessageTimeoutQueue.MessageType.PUBLISH,
                (int) messageRequest.getRequestId(),
                mBrandId,
                dialogId,
                mEventId);
        SocketManager.getInstance().send(messageRequest);
    }


    /**
     * Send a message to the server and adds it to the message timeout queue
     * until the server confirms its reception.
     * @param conversationId the id of the currently active conversation
     * @param dialogId the id of the currently active dialog
     * @param content the content of the message to send to the server
     */
    protected void sendMessage(String conversationId, String dialogId, String content) {
        // This overload builds its own request with explicit content and conversation id and does
        // not apply mInfo.
        BaseSocketRequest newMessageRequest = new SendMessageRequest(mController,
                mEventId,
                mTargetId,
                mBrandId,
                conversationId,
                dialogId,
                content);
        mController.amsMessages.mMessageTimeoutQueue.add(
                MessageTimeoutQueue.MessageType.PUBLISH,
                (int) newMessageRequest.getRequestId(),
                mBrandId,
                dialogId,
                mEventId);
        SocketManager.getInstance().send(newMessageRequest);
    }

    protected void sendMessageIfDialogIsOpen() {
        // With no active dialog, or a state other than OPEN, PENDING or QUEUED, only an error is
        // logged. Nothing is sent or held.
        Dialog activeDialog = mController.amsDialogs.getActiveDialog();
        if (activeDialog != null) {
            LPMobileLog.d(TAG, "sendMessageIfDialogIsOpen: " + activeDialog.getState());
            if (activeDialog.getState() == DialogState.OPEN) {
                SendMessageRequest messageRequest = createMessageRequest(mController, mEventId, mTargetId, mBrandId,
                        activeDialog.getDialogId(), activeDialog.getConversationId());

                sendMessage(activeDialog.getDialogId(), messageRequest);
            } else if (activeDialog.getState() == DialogState.PENDING || activeDialog.getState() == DialogState.QUEUED) {

                SendMessageRequest messageRequest = createMessageRequest(mController, mEventId, mTargetId, mBrandId,
                        activeDialog.getDialogId(), activeDialog.getConversationId());
                // A PENDING or QUEUED dialog holds the request in its pending data instead of
                // sending it, and no timeout-queue entry is added here.
                activeDialog.getPendingData().addToPendingRequests(messageRequest);
            } else {
                LPMobileLog.e(TAG, "sendMessageIfDialogIsOpen: unhandled dialog state:" + activeDialog.getState());
            }
        } else {
            LPMobileLog.e(TAG, "sendMessageIfDialogIsOpen: Failed to find an active dialog!");
        }
    }
}
