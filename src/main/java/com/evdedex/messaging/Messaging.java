/*
 * Gathers the SDK's messaging state in one controller: the user, conversation, dialog and message
 * stores, the account and connection controllers, the broadcast proxy and the subscription
 * manager, all made in the constructor and kept final. Brand actions go through it. connect
 * registers the account before the connection for the same brand. The conversation actions check
 * socket readiness and active state before sending anything, returning an ActionFailureReason, or
 * null once the request is queued. shutDown ends the dialogs first and then passes the completion
 * listener to the connection controller.
 */
package com.evdedex.messaging;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.UpdateConversationField;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownAsync;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.commands.CloseDialogCommand;
import com.evdedex.messaging.commands.SendMessageCommand;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AmsConnection;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingUserProfile;

/**
 * The messaging controller: holds the SDK's data parts and connections, and is what commands,
 * tasks and screens reach. There is one, made by MessagingFactory at init.
 */
public class Messaging implements ShutDownAsync {

    public final AmsUsers amsUsers;
    public final AmsConversations amsConversations;
    public final AmsDialogs amsDialogs;
    public final AmsMessages amsMessages;
    public final AccountsController mAccountsController;
    public final ConnectionsController mConnectionController;
    public final MessagingEventsProxy mEventsProxy;
    public final MessagingEventSubscriptionManager mMessagingEventSubscriptionManager;
    /** The host app's version of the SDK, sent to the IDP. */
    public final String mHostVersion;

    private final ConversationViewParams mConversationViewParams = new ConversationViewParams();
    /**
     * Volatile, so a value set on one thread is seen by reads on another thread without locking.
     */
    private volatile boolean mStillBusyFetching;

    /**
     * The three stores are handed this controller while it is still being built. The socket's
     * general handler is set last, after every field is assigned, so it gets a controller whose
     * fields are all in place.
     */
    Messaging(String hostVersion) {
        mHostVersion = hostVersion;
        amsUsers = new AmsUsers();
        amsConversations = new AmsConversations(this);
        amsDialogs = new AmsDialogs(this);
        amsMessages = new AmsMessages(this);
        mAccountsController = new AccountsController();
        mConnectionController = new ConnectionsController(this);
        mEventsProxy = new MessagingEventsProxy();
        mMessagingEventSubscriptionManager = new MessagingEventSubscriptionManager();
        SocketManager.getInstance().setGeneralHandler(new GeneralMessagingResponseHandler(this));
    }

    /**
     * Connects a brand: its account with how the consumer authenticates (null keeps the account's
     * params, sign-up for a new one), its connection, and the network receiver.
     */
    public void connect(String brandId, LPAuthenticationParams lpAuthenticationParams) {
        mAccountsController.addNewAccount(brandId, lpAuthenticationParams);
        mConnectionController.addNewConnection(brandId);
        mConnectionController.initConnectionReceiver();
        mConnectionController.connect(brandId);
    }

    @Override
    public void shutDown(ShutDownCompletionListener listener) {
        // Dialogs are shut first and get no listener, so completion is reported only by the
        // connection controller, through the listener.
        amsDialogs.shutDown();
        mConnectionController.shutDown(listener);
    }

    /**
     * Returns the same instance on every call, so a change one caller makes to it is seen by every
     * other caller.
     */
    public ConversationViewParams getConversationViewParams() {
        return mConversationViewParams;
    }

    /**
     * @return whether rich (structured) content is shown, a resource value
     */
    public boolean isEnableStructuredContent() {
        return Configuration.getBoolean(R.bool.enable_structured_content);
    }

    public void setStillBusyFetching(boolean stillBusyFetching) {
        mStillBusyFetching = stillBusyFetching;
    }

    public void sendMessage(String targetId, String brandId, String message, DeliveryStatusUpdateInfo info) {
        // The text is wrapped as a MaskedMessage and the command runs at once; nothing is returned
        // to the caller.
        new SendMessageCommand(this, targetId, brandId, new MaskedMessage(message), info).execute();
    }

    /**
     * A publish got no answer in time: the socket is taken as broken and reconnected.
     */
    public void onMessageTimeout(String brandId) {
        // An unknown brand has no connection, and then the timeout is ignored.
        AmsConnection connection = mConnectionController.getConnection(brandId);
        if (connection != null) {
            connection.socketProblem();
        }
    }

    public void onAgentDetailsChanged(MessagingUserProfile profile, boolean isDialogOpen) {
        mEventsProxy.onAgentDetailsChanged(profile, isDialogOpen);
    }

    /**
     * Deletes the target's closed conversations (the caller made sure none is open).
     */
    public void clearHistory(String targetId) {
        amsMessages.clearMessagesOfClosedConversations(targetId).execute();
        amsDialogs.clearClosedDialogs(targetId).execute();
        mConnectionController.clearLastUpdateTime(targetId);
    }

    /**
     * Urgent and normal share one path. Both return null once the request is queued, not once the
     * service confirms the change.
     */
    public ActionFailureReason markConversationAsUrgent(String targetId, String brandId) {
        return changeConversationTTR(targetId, brandId, TTRType.URGENT);
    }

    public ActionFailureReason markConversationAsNormal(String targetId, String brandId) {
        return changeConversationTTR(targetId, brandId, TTRType.NORMAL);
    }

    /**
     * @return why the active dialog was not closed, null if the close was sent
     */
    public ActionFailureReason closeDialog(String brandId) {
        // The checks run in this order, so with no ready socket the result is NO_NETWORK even when
        // no dialog is active. With the socket ready, the conversation active and a dialog of type
        // POST_SURVEY, the result is POST_SURVEY_IN_PROGRESS and nothing is sent.
        if (!mConnectionController.isSocketReady(brandId)) {
            return ActionFailureReason.NO_NETWORK;
        }
        Dialog dialog = amsDialogs.getActiveDialog();
        if (!amsConversations.isConversationActive(brandId) || dialog == null) {
            return ActionFailureReason.NOT_ACTIVE;
        }
        if (dialog.getDialogType() == DialogType.POST_SURVEY) {
            return ActionFailureReason.POST_SURVEY_IN_PROGRESS;
        }
        // The command gets the brand's connection URL. A null return means the close was handed to
        // the command, not that the dialog is already closed.
        new CloseDialogCommand(amsDialogs, dialog.getDialogId(), mAccountsController.getConnectionUrl(brandId)).execute();
        return null;
    }

    private ActionFailureReason changeConversationTTR(String targetId, String brandId, TTRType ttrType) {
        if (!mConnectionController.isSocketReady(brandId)) {
            return ActionFailureReason.NO_NETWORK;
        }
        // The conversation is looked up by target id. A missing or inactive one yields NOT_ACTIVE
        // before any request is made.
        Conversation conversation = amsConversations.getConversationFromTargetIdMap(targetId);
        if (conversation == null || !amsConversations.isConversationActive(targetId)) {
            return ActionFailureReason.NOT_ACTIVE;
        }
        // Final so the anonymous request below can read it when it builds its data.
        final UpdateConversationField field = new UpdateConversationField(conversation.getConversationId(), "TTRField", ttrType, 0);
        // The anonymous request goes to the brand's connection URL and overrides no response
        // handler. The method returns null right after queuing it.
        SocketManager.getInstance().send(new BaseAMSSocketRequest(mAccountsController.getConnectionUrl(brandId)) {
            @Override
            protected String getData() {
                // The JSON is built only when the request asks for its data, and it carries this
                // request's own id.
                return field.toJsonString(getRequestId());
            }

            @Override
            protected String getRequestName() {
                return "UpdateConversationField";
            }
        });
        return null;
    }
}
