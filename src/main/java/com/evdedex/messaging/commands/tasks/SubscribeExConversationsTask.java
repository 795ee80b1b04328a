/*
 * execute builds a SubscribeExConversations body for the brand's consumer and sends it over the
 * brand's socket through SocketManager, as a Request that carries its own response handler. The
 * handler stores the subscription id from the reply in ConnectionsController; separately, the
 * ResponseCallback reports success, or a SUBSCRIBE error, to the callback the connection set
 * through init.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.SubscribeExConversations;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.ResponseCallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.controller.ConnectionsController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to the consumer's conversation changes. The reply's subscription id is recorded for
 * the brand, and the first change notification after it marks the connection updated.
 */
public class SubscribeExConversationsTask extends BaseAmsSocketConnectionTask {

    private static final String TAG = SubscribeExConversationsTask.class.getSimpleName();

    private final Messaging mController;

    public SubscribeExConversationsTask(Messaging controller) {
        mController = controller;
    }

    @Override
    public void execute() {
        LPMobileLog.i(TAG, "Running subscribe conversations task...");
        ConnectionsController connections = mController.mConnectionController;
        // On a re-subscribe only the changes since the last known one are asked for
        long minLastUpdatedTime = connections.getConnection(mBrandId).isLastUpdateTimeExists() ? connections.getLastUpdateTime(mBrandId) : -1;
        // Asks only for OPEN and CLOSE conversations of the consumer; the -1 and empty array
        // arguments are passed as they stand.
        SubscribeExConversations subscribe = new SubscribeExConversations(mController.amsUsers.getConsumerId(mBrandId), -1,
                minLastUpdatedTime, new String[0], mBrandId, -1, new String[]{"OPEN", "CLOSE"});
        // getConnectionUrl is null before the brand's CSDS host is known; the connection runs this
        // task only after its socket step, when that URL was already used.
        Request request = new Request(mController.mAccountsController.getConnectionUrl(mBrandId), subscribe, connections, mBrandId);
        request.addCallback(new ResponseCallback<SubscribeExConversations.Response>() {
            @Override
            public void onSuccess(SubscribeExConversations.Response response) {
                mCallback.onTaskSuccess();
            }

            @Override
            public void onError() {
                // Every failure is reported with the same type and message, so the connection sees
                // a SUBSCRIBE error whatever went wrong.
                mCallback.onTaskError(SocketTaskType.SUBSCRIBE, new Exception("subscribe conversations error"));
            }
        });
        SocketManager.getInstance().send(request);
    }

    /**
     * Carries the subscribe body and the ConnectionsController and brand id, so the handler it
     * creates can record the reply of type cqm.SubscribeExConversationsResponse for the right
     * brand.
     */
    static class Request extends BaseAMSSocketRequest {

        private final SubscribeExConversations mSubscribe;
        private final ConnectionsController mConnections;
        private final String mBrandId;

        Request(String socketUrl, SubscribeExConversations subscribe, ConnectionsController connections, String brandId) {
            super(socketUrl);
            mSubscribe = subscribe;
            mConnections = connections;
            mBrandId = brandId;
        }

        @Override
        protected String getData() {
            // The body is built when the request is sent, with the request id from the base
            // request inside it.
            return mSubscribe.toJsonString(getRequestId());
        }

        @Override
        protected String getRequestName() {
            return "SubscribeExConversations";
        }

        @Override
        protected BaseResponseHandler getResponseHandler() {
            return new BaseResponseHandler() {
                @Override
                public String getAPIResponseType() {
                    return "cqm.SubscribeExConversationsResponse";
                }

                @Override
                protected Object parse(JSONObject jsonObject) throws JSONException {
                    return new SubscribeExConversations.Response(jsonObject);
                }

                @Override
                protected boolean handle(Object response) {
                    // The casts expect the body that SubscribeExConversations.Response builds; any
                    // other body throws ClassCastException here.
                    String subscriptionId = ((SubscribeExConversations.Response.Body) ((SubscribeExConversations.Response) response).getBody()).subscriptionId;
                    LPMobileLog.d(TAG, "Subscribed " + mBrandId + ": " + subscriptionId);
                    mConnections.setSubscription(mBrandId, subscriptionId);
                    // Set on every successful subscribe, so a re-subscribe also waits for a new
                    // notification before the connection counts as updated.
                    mConnections.setFirstNotificationAfterSubscribe(mBrandId, true);
                    return true;
                }
            };
        }
    }
}
