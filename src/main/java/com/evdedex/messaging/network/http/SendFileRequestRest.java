/*
 * Sends a socket-style message request over REST instead. execute builds a POST URL from the
 * domain, brand and token in params. The JSON body is produced from sendMessageRequest by getData,
 * inherited from SocketToRestCommand. The request is pinned to params' certificates, given a 30
 * second timeout and handed to HttpHandler.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.HttpStringRequestBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.evdedex.infra.network.socket.SocketToRestCommand;
import com.evdedex.messaging.network.socket.requests.SendMessageRequest;

public class SendFileRequestRest extends SocketToRestCommand implements Command {

    /**
     * execute reads params directly without calling isNotValid, so setParams must have filled it
     * first.
     */
    private final RestRequestParams params;
    final BaseAMSSocketRequest sendMessageRequest;

    public SendFileRequestRest(RestRequestParams params, SendMessageRequest sendMessageRequest) {
        this.params = params;
        this.sendMessageRequest = sendMessageRequest;
    }

    @Override
    public void execute() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(String.format("https://%1$s/rest_api/account/%2$s/messaging/consumer/%3$s",
                params.mDomain, params.mBrandId, params.mToken));

        HttpPostRequest request = new HttpPostRequest(builder.build().toString());

        request.setBody(new HttpStringRequestBody() {
            @Override
            public String get() {
                // The body is computed inside get(), so it is whatever getData returns when the
                // request body is read.
                return getData(sendMessageRequest);
            }

            @Override
            public String getContentType() {
                return "application/json";
            }
        });

        request.setCertificatePinningKeys(params.mCertificates);
        request.setTimeout(30000);
        LPMobileLog.d("SendFileRequestRest", "Sending upload file to swift: ");

        // The response is only logged; nothing is passed back to the creator of this command on
        // success or error.
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                LPMobileLog.d("SendFileRequestRest", "Rest response: " + response);
            }

            @Override
            public void onError(Exception error) {

            }
        });

        HttpHandler.execute(request);
    }
}
