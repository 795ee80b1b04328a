/*
 * Fetches a conversation's message history over HTTP from the account's "msgHist" service and
 * saves it split by dialog, then reports one combined success or failure to mResponseCallBack.
 * execute builds a GET request with the conversation ID as a query parameter and a bearer token,
 * marks the conversation as having an update in progress, and sends it. The response callback
 * turns the "messageEventRecords" array into notifications and passes them to saveMessagesResults.
 * That method starts one save per dialog, and a Synchronizer gathers the per-dialog results. Both
 * completion paths clear the in-progress mark before the caller's callback is notified.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.api.request.QueryMessages;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.utils.Synchronizer;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.commands.BasicQueryMessagesCommand;
import com.evdedex.messaging.model.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMessagesINCACommand extends BasicQueryMessagesCommand {

    static final String TAG = QueryMessagesINCACommand.class.getSimpleName();

    public QueryMessagesINCACommand(Messaging controller, String brandID, String conversationId, String dialogId, String startSequence, boolean updateUI) {
        super(controller, brandID, brandID, conversationId, dialogId, updateUI);
    }

    /**
     * Failure path: clears the in-progress mark first, then reports a QUERY_MESSAGES task error if
     * a response callback is set.
     */
    final void onHandleResponseCompletedFailed() {
        onRequestCompleted();
        if (mResponseCallBack != null) {
            mResponseCallBack.onTaskError(SocketTaskType.QUERY_MESSAGES, new Exception("unexpected QueryMessages"));
        }
    }

    final void onHandleResponseCompletedSuccessfully() {
        onRequestCompleted();
        if (mResponseCallBack != null) {
            mResponseCallBack.onTaskSuccess();
        }
    }

    /**
     * The empty-conversationId guard matches the one in onRequestSent, so every add has a matching
     * remove for the same key.
     */
    private void onRequestCompleted() {
        if (!TextUtils.isEmpty(conversationId)) {
            controller.amsConversations.removeUpdateRequestInProgress(conversationId);
        }
    }

    private void onRequestSent() {
        if (!TextUtils.isEmpty(conversationId)) {
            controller.amsConversations.addUpdateRequestInProgress(conversationId);
        }
    }

    /**
     * Groups the fetched messages by dialog ID and saves each group, reporting the combined result.
     *
     * @param messages messages fetched from INCA
     */
    final void saveMessagesResults(final ArrayList<ContentEventNotification> messages) {

        Map<String, ArrayList<ContentEventNotification>> messagesSeparatedByDialogId = new HashMap<>();
        // Seeding the map with the command's own dialogId means that dialog is always saved, even
        // with no messages. For example, if every message belongs to dialog "B" and dialogId is
        // "A", two saves run and "A" gets an empty list.
        messagesSeparatedByDialogId.put(dialogId, new ArrayList<ContentEventNotification>());

        // Create map with dialog ID as key and its value is array with messages for dialog
        for (ContentEventNotification message : messages) {
            if (TextUtils.isEmpty(message.dialogId)) {
                LPMobileLog.e(TAG, "MULTI_DIALOG_FLOW", "Dialog ID of message is empty after fetching from INCA");
                // A message with no dialog ID is filed under the conversation ID, so it is saved
                // as part of that key's group.
                message.dialogId = conversationId;
            }

            ArrayList<ContentEventNotification> messagesList = messagesSeparatedByDialogId.get(message.dialogId);

            if (messagesList == null) {
                messagesList = new ArrayList<>();
                messagesSeparatedByDialogId.put(message.dialogId, messagesList);
            }

            messagesList.add(message);
        }

        Synchronizer.SynchronizerCallback synchronizerCallback = new Synchronizer.SynchronizerCallback() {
            @Override
            public void done(ArrayList<Boolean> results) {
                // Null results are skipped, and any false turns the whole outcome into failure.
                // For example, [true, null, false] gives false. An empty list or all nulls counts
                // as success.
                boolean isSuccessful = true;

                for (Boolean result : results) {
                    if (result != null) {
                        isSuccessful &= result;
                    }
                }

                if (isSuccessful) {
                    onHandleResponseCompletedSuccessfully();
                } else {
                    onHandleResponseCompletedFailed();
                }
            }
        };

        Synchronizer synchronizer = new Synchronizer(synchronizerCallback);

        for (String dialogId : messagesSeparatedByDialogId.keySet()) {
            // The holder is taken before the asynchronous save starts, so the synchronizer knows
            // about this dialog before its result can arrive.
            final Synchronizer.Holder holder = synchronizer.createHolder();

            ArrayList<ContentEventNotification> messagesByDialogId = messagesSeparatedByDialogId.get(dialogId);

            // An empty list is only logged; it is still passed to saveMessagesResult below.
            if (messagesByDialogId.size() == 0) {
                LPMobileLog.e(TAG, "MULTI_DIALOG_FLOW", "Received empty messages list.");

            }

            controller.amsDialogs.saveMessagesResult(dialogId, messagesByDialogId, true, mUpdateUI, new ICallback<Dialog, Exception>() {
                @Override
                public void onSuccess(Dialog dialog) {
                    holder.release(true);
                }

                @Override
                public void onError(Exception error) {
                    holder.release(false);
                }
            });

        }
    }

    @Override
    public void execute() {
        // If no "msgHist" URL is known, execute returns without sending, without marking the
        // conversation, and without calling any callback.
        String service = controller.mAccountsController.getServiceUrl(brandID, "msgHist");
        if (!TextUtils.isEmpty(service)) {
            String httpMessageUrl = String.format("https://%s/messaging_history/api/account/%s/conversations/conversation/content/%s", service, brandID, "search");
            Uri getMessagesUri = Uri.parse(httpMessageUrl).buildUpon()
                    .appendQueryParameter("conversationId", conversationId)
                    .build();

            LPMobileLog.d(TAG, "Getting inca messages url " + getMessagesUri.toString());

            HttpGetRequest httpGetRequest = new HttpGetRequest(getMessagesUri.toString());
            httpGetRequest.addHeader("Authorization", "Bearer " + controller.mAccountsController.getAccount(brandID).getToken());

            httpGetRequest.setCertificatePinningKeys(controller.mAccountsController.getCertificatePinningKeys(brandID));
            httpGetRequest.setTimeout(30000);

            httpGetRequest.setCallback(new ICallback<String, Exception>() {
                @Override
                public void onSuccess(final String response) {
                    LPMobileLog.d(TAG, "onSuccess with INCA history response details " + response);
                    // An empty body counts as a failure and takes the same path as a network
                    // error.
                    if (TextUtils.isEmpty(response)) {
                        onHandleResponseCompletedFailed();
                        return;
                    }

                    try {

                        JSONObject responseJson = new JSONObject(response);

                        // optJSONArray returns null instead of throwing when the key is missing.
                        // JSON that cannot be parsed is caught below and treated as a failure.
                        JSONArray messageEventRecords = responseJson.optJSONArray("messageEventRecords");

                        QueryMessages.Response queryResponse = new QueryMessages.Response(messageEventRecords);

                        final ArrayList<ContentEventNotification> messages = queryResponse.getBody();

                        saveMessagesResults(messages);

                    } catch (JSONException e) {
                        LPMobileLog.e(TAG, e);
                        onHandleResponseCompletedFailed();
                    }
                }

                @Override
                public void onError(final Exception error) {
                    LPMobileLog.e(TAG, "Exception " + error.getMessage());
                    onHandleResponseCompletedFailed();
                }
            });

            // Marks the conversation as updating before the request goes out. onRequestCompleted
            // clears the mark once the response is handled.
            onRequestSent();
            HttpHandler.execute(httpGetRequest);
        }
    }
}
