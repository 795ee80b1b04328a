/*
 * Asks the message history service for the download URL of one shared file in a conversation and
 * hands it to the callback as a Uri. execute builds the file-sharing URL from the brand's service
 * host, the conversation id and the file id. It then sets the account's bearer token and pinned
 * keys and sends the request through HttpHandler. The reply is parsed as JSON and its
 * urlForDownload field is returned. Transport errors, empty bodies and invalid JSON go to onError.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.Messaging;

import org.json.JSONException;
import org.json.JSONObject;

public class IncaGetFileUrlRequest implements Command {
    final static String TAG = IncaGetFileUrlRequest.class.getSimpleName();
    private final Messaging controller;
    private final String brandID;
    private final String conversationServerId;
    private final String fileId;
    final ICallback mCallback;



    public IncaGetFileUrlRequest(Messaging controller, String brandID, String conversationServerId, String fileId, ICallback callback){
        this.controller = controller;
        this.brandID = brandID;
        this.conversationServerId = conversationServerId;
        this.fileId = fileId;
        this.mCallback = callback;
    }

    @Override
    public void execute() {

        // The conversation and file ids are formatted directly into the query string.
        String requestUrl = String.format("https://%s/messaging_history/api/account/%s/conversations/consumer/file-sharing?conversationId=%s&fileId=%s", controller.mAccountsController.getServiceUrl(brandID, "msgHist"), brandID, conversationServerId, fileId);
        Uri requestUri = Uri.parse(requestUrl);
        requestUri = requestUri.buildUpon().build();

        LPMobileLog.d(TAG, "Getting inca messages url " + requestUri.toString());
        final HttpRequest request = new HttpGetRequest(requestUri.toString());
        // Unlike the conversation list request, this does no account check first, so an account
        // must exist for brandID before execute runs.
        request.addHeader("Authorization", "Bearer " + controller.mAccountsController.getAccount(brandID).getToken());
        request.setCertificatePinningKeys(controller.mAccountsController.getCertificatePinningKeys(brandID));
        request.setTimeout(30000); // 30 seconds timeout

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                LPMobileLog.d(TAG, "onSuccess with INCA file response details " + result);
                // An empty response is reported as an error.
                if (TextUtils.isEmpty(result)) {
                    mCallback.onError(new Exception("Empty response"));
                    return;
                }
                try {
                    // optString returns a value even when the field is absent, so only a body that
                    // is not a JSON object reaches the catch.
                    Uri urlForDownload = Uri.parse(new JSONObject(result).optString("urlForDownload"));
                    mCallback.onSuccess(urlForDownload);
                } catch (JSONException e) {
                    mCallback.onError(e);
                }
            }
            @Override
            public void onError(Exception error) {
                LPMobileLog.e(TAG, "Exception " + error.getMessage());
                mCallback.onError(error);
            }
        });

        HttpHandler.execute(request);
    }
}
