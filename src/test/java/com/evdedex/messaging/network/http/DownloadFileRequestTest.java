/*
 * Checks that a file sent by an agent can be downloaded in two ways. While the conversation is
 * open, the stored path is exchanged over the socket for a signed URL that the brand's swift
 * domain accepts. Once the conversation is closed, IncaGetFileUrlRequest gives a URL whose host,
 * path and query fetch the same bytes. Each path is also checked with a request that must fail.
 * The helpers run one request each and wait for its value or Exception.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.BaseGenerateURL;
import com.evdedex.api.request.GenerateURLForDownloadFile;
import com.evdedex.api.response.BaseGenerateURLResponse;
import com.evdedex.api.response.model.QueryParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.ResponseCallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.model.AmsMessages$MessagesSortedBy;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.evdedex.testing.SdkRig.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileRequestTest {

    private static final String BRAND = "brand604";

    @Test
    public void agentFileIsDownloadedAndAClosedConversationGivesItsUrl() throws Exception {
        SdkRig rig = new SdkRig(BRAND).connect();
        try {
            String convId = rig.startConversation("can I have the receipt");
            rig.service.addAgent("agent12", "Noor", "Haddad", "Noor", null);
            rig.service.accept(convId, "agent12");
            // The file's bytes; every download below must return exactly these.
            byte[] pdf = "%PDF-1.4 receipt #88412 total 19.90".getBytes("UTF-8");
            rig.service.sendFile(convId, "your receipt", "PDF", pdf, "data:image/png;base64,iVBORw0KGgo=");

            AtomicReference<String> path = new AtomicReference<>();
            // Polls the brand's messages until an agent document row has its file message, and
            // keeps that file's stored path.
            waitFor(() -> {
                for (FullMessageRow row : rows(rig)) {
                    if (row.getMessagingChatMessage().getMessageType() == MessagingChatMessage.MessageType.AGENT_DOCUMENT
                            && row.getFileMessage() != null) {
                        path.set(row.getFileMessage().getSwiftPath());
                    }
                }
                return path.get() != null;
            });

            // A host asks a download URL for the stored path over the socket, then fetches it
            AtomicReference<Object> url = new AtomicReference<>();
            GenerateURLForDownloadFile generate = new GenerateURLForDownloadFile(path.get());
            // Built inline: its data is the GenerateURLForDownloadFile JSON stamped with this
            // request's id, and its handler matches the response type by name and parses the
            // response into a BaseGenerateURL.Response.
            BaseAMSSocketRequest request = new BaseAMSSocketRequest(rig.messaging.mAccountsController.getConnectionUrl(BRAND)) {
                @Override
                protected String getData() {
                    return generate.toJsonString(getRequestId());
                }

                @Override
                protected String getRequestName() {
                    return "GenerateURLForDownloadFile";
                }

                @Override
                protected BaseResponseHandler getResponseHandler() {
                    return new BaseResponseHandler() {
                        @Override
                        public String getAPIResponseType() {
                            return "ms.GenerateURLForDownloadFileResponse";
                        }

                        @Override
                        protected Object parse(JSONObject jsonObject) throws org.json.JSONException {
                            return new BaseGenerateURL.Response(jsonObject);
                        }

                        @Override
                        protected boolean handle(Object response) {
                            return true;
                        }
                    };
                }
            };
            request.addCallback(new ResponseCallback<BaseGenerateURL.Response>() {
                @Override
                public void onSuccess(BaseGenerateURL.Response response) {
                    url.set(response.getBody());
                }

                @Override
                public void onError() {
                    // A failure stores a String, so the cast below then fails the test.
                    url.set("no url");
                }
            });
            SocketManager.getInstance().send(request);
            waitFor(() -> url.get() != null);
            BaseGenerateURLResponse signed = (BaseGenerateURLResponse) url.get();
            // The brand's swift service domain, which the signed relative path belongs to.
            String swift = rig.messaging.mAccountsController.getServiceUrl(BRAND, "swift");
            assertArrayEquals(pdf, (byte[]) download(rig, swift, signed.getRelativePath(), signed.getQueryParams()));
            // Unsigned, the storage refuses it
            assertTrue(download(rig, swift, path.get(), new QueryParams(null)) instanceof Exception);

            // Once the conversation is closed, the history service gives the file's URL
            rig.service.close(convId);
            // The file id is the last segment of the stored path.
            Uri uri = (Uri) fileUrl(rig, convId, path.get().substring(path.get().lastIndexOf('/') + 1));
            JSONObject query = new JSONObject();
            // Copies each query parameter of the returned URL into JSON so it can be passed as
            // QueryParams.
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
            assertArrayEquals(pdf, (byte[]) download(rig, uri.getHost(), uri.getPath(), new QueryParams(query)));
            // An unknown file id fails, and so does an empty HTTP answer for the real file.
            assertTrue(fileUrl(rig, convId, "missing.pdf") instanceof Exception);
            SdkRig.answerHttp("");
            assertTrue(fileUrl(rig, convId, path.get().substring(path.get().lastIndexOf('/') + 1)) instanceof Exception);
        } finally {
            rig.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FullMessageRow> rows(SdkRig rig) {
        // Loads up to 20 messages for the brand, passing the two -1 arguments as given.
        return (List<FullMessageRow>) rig.messaging.amsMessages
                .loadMessages(AmsMessages$MessagesSortedBy.TargetId, BRAND, 20, -1, -1).executeSynchronously();
    }

    /**
     * Downloads from the domain and path with the brand's certificate pinning keys, and returns
     * the bytes or the Exception.
     */
    private static Object download(SdkRig rig, String domain, String path, QueryParams params) {
        AtomicReference<Object> result = new AtomicReference<>();
        new DownloadFileRequest(domain, path, params, rig.messaging.mAccountsController.getCertificatePinningKeys(BRAND),
                outcome(result)).execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static Object fileUrl(SdkRig rig, String convId, String fileId) {
        AtomicReference<Object> result = new AtomicReference<>();
        new IncaGetFileUrlRequest(rig.messaging, BRAND, convId, fileId, outcome(result)).execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Stores a success value or an Exception in result, so the callers wait for a non-null value
     * and then check its type.
     */
    private static ICallback<Object, Exception> outcome(AtomicReference<Object> result) {
        return new ICallback<Object, Exception>() {
            @Override
            public void onSuccess(Object value) {
                result.set(value);
            }

            @Override
            public void onError(Exception exception) {
                result.set(exception);
            }
        };
    }
}
