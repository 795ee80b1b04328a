/*
 * Drives the shared SocketManager over a WebSocket to a StandInService for brand br-ws. It checks
 * that a reply tied to a request reaches that request's callback, that a notification with no
 * request id goes to the general handler, and that a request fails once the socket closes. The
 * custom GeneralResponseHandler turns each message it handles into a "type subscriptionId" string.
 * The send helper records either a request's success value or the marker "gave up". A state
 * listener collects every SocketState reported for URL. In finally the listener is unregistered
 * and the service stopped, because the manager is a singleton shared beyond this test.
 */
package com.evdedex.infra.network.socket;

import com.evdedex.api.request.GetClock;
import com.evdedex.api.request.SubscribeExConversations;
import com.evdedex.infra.Interceptors;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.network.socket.general_requests.ClockRequest;
import com.evdedex.stubs.service.StandInInterceptor;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    /**
     * The brand segment br-ws matches the service's brand. This exact string is the key for
     * getSocketState, for the listener, and for each request's getSocketUrl.
     */
    private static final String URL = "wss://" + StandInService.SERVICE_HOST + "/ws_api/account/br-ws/messaging/consumer?v=3";

    @Test
    public void socketRoutesRepliesAndNotificationsAndGivesUpWhenClosed() throws Exception {
        StandInService service = new StandInService("br-ws");
        service.start();
        HttpHandler.setInterceptors(new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(service))));
        SocketManager manager = SocketManager.getInstance();
        List<String> notifications = new CopyOnWriteArrayList<>();
        // createInstance is asked for a handler per message type. The handler it returns echoes
        // that type and stores the body's subscriptionId, so type X for subscription S is recorded
        // as "X S".
        manager.setGeneralHandler(new GeneralResponseHandler() {
            @Override
            protected BaseResponseHandler createInstance(final String messageType) {
                return new BaseResponseHandler() {
                    public String getAPIResponseType() {
                        return messageType;
                    }

                    protected Object parse(JSONObject json) {
                        return json.optJSONObject("body");
                    }

                    protected boolean handle(Object body) {
                        // List.add returns true, so handle always reports the message as handled.
                        return notifications.add(messageType + " " + ((JSONObject) body).optString("subscriptionId"));
                    }
                };
            }
        });
        List<SocketState> states = new CopyOnWriteArrayList<>();
        manager.registerSocketStateListener(URL, states::add);
        try {
            manager.connect(URL, null, null);
            // The wait for OPEN ensures the first send goes out over an open socket.
            SdkRig.waitFor(() -> manager.getSocketState(URL) == SocketState.OPEN);

            // The clock reply reaches the request's handler, typed
            AtomicLong clockDiff = new AtomicLong(Long.MIN_VALUE);
            // Only setClockDiff is overridden, to capture the difference that ClockRequest
            // computes from the service's clock reply.
            ConnectionsController controller = new ConnectionsController(null) {
                @Override
                public void setClockDiff(String brandId, long timeDiffInMilli) {
                    clockDiff.set(timeDiffInMilli);
                }
            };
            // Besides the reply itself, the callback receives the typed GetClock.Response.
            AtomicReference<Object> reply = send(manager, new ClockRequest(controller, URL, "br-ws"));
            SdkRig.waitFor(() -> reply.get() != null);
            assertTrue(reply.get() instanceof GetClock.Response);
            // The bound allows up to ten seconds of difference in either direction.
            assertTrue(Math.abs(clockDiff.get()) < 10_000);

            // The subscription's first notification carries no reqId: it goes to the general handler
            send(manager, new BaseSocketRequest() {
                protected String getData() {
                    // The JSON is built with this request's own id from getRequestId(), which ties
                    // the subscribe's reply to this request. The callback result is not checked
                    // here.
                    return new SubscribeExConversations("cons-4", -1, -1, new String[0], "br-ws", 0, new String[]{"OPEN"})
                            .toJsonString(getRequestId());
                }

                protected String getRequestName() {
                    return "subscribe";
                }

                protected String getSocketUrl() {
                    return URL;
                }
            });
            SdkRig.waitFor(() -> !notifications.isEmpty());
            // The pattern matches the notification type, one space, and whatever non-blank
            // subscription id the service chose.
            assertTrue(notifications.get(0).matches("cqm.ExConversationChangeNotification \\S+"));

            // The service closes the socket before it answers (it can't answer while we hold it)
            AtomicReference<Object> pending;
            // Both the send and closeSockets run inside the block, so the close lands before the
            // service can reply to the pending clock request.
            synchronized (service) {
                pending = send(manager, new ClockRequest(controller, URL, "br-ws"));
                service.closeSockets();
            }
            SdkRig.waitFor(() -> pending.get() != null);
            // The marker comes from onError, which shows that the pending request was failed
            // rather than left waiting.
            assertEquals("gave up", pending.get());
            // The last entry is read because the listener records every transition for URL,
            // including those seen while connecting.
            assertEquals(SocketState.CLOSED, states.get(states.size() - 1));
            // With no socket a request gives up at once
            assertEquals("gave up", send(manager, new ClockRequest(controller, URL, "br-ws")).get());
        } finally {
            manager.unregisterSocketStateListener(URL);
            service.stop();
        }
    }

    /**
     * The callback is registered before send, so a reply cannot arrive unobserved. The returned
     * reference is filled later by the callback.
     */
    private static AtomicReference<Object> send(SocketManager manager, BaseSocketRequest request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.addCallback(new ResponseCallback<Object>() {
            public void onSuccess(Object response) {
                result.set(response);
            }

            public void onError() {
                result.set("gave up");
            }
        });
        manager.send(request);
        return result;
    }
}
