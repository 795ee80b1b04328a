/*
 * Manages WebSocket connections keyed by URL and routes their frames. connect stores the socket
 * and marks it CONNECTING. SocketListener callbacks move it to OPEN or tear it down through
 * socketClosed. send registers a PendingRequest under the request id before writing. An incoming
 * frame with reqId is matched to that entry, parsed by its handler and reported to the request's
 * callbacks; any other frame goes to a handler made by the general handler. The maps are guarded
 * by the instance lock, while listeners, handlers and callbacks are called outside it.
 */
package com.evdedex.infra.network.socket;

import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one OkHttp WebSocket per URL. A frame with "reqId" goes to the handler and callbacks of
 * that request; a frame without it goes to the general handler. Frames are handled on the
 * socket's OkHttp reader thread. When a socket closes or fails, its pending requests give up.
 */
public class SocketManager {

    private static final String TAG = SocketManager.class.getSimpleName();

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static SocketManager sInstance;

    /**
     * One socket per URL. onStateChanged and socketClosed compare against this entry to ignore
     * callbacks from a socket that was removed or replaced.
     */
    private final Map<String, WebSocket> mSockets = new HashMap<>();
    /**
     * A URL without an entry reads as CLOSED; entries are only overwritten, never removed.
     */
    private final Map<String, SocketState> mStates = new HashMap<>();
    /**
     * One listener per URL; registering again replaces the previous listener.
     */
    private final Map<String, SocketStateListener> mListeners = new HashMap<>();
    /**
     * Keyed by request id across all URLs; a duplicate id replaces the earlier entry.
     */
    private final Map<Long, PendingRequest> mPendingRequests = new HashMap<>();
    private GeneralResponseHandler mGeneralHandler;

    public static synchronized SocketManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocketManager();
        }
        return sInstance;
    }

    public synchronized void setGeneralHandler(GeneralResponseHandler generalHandler) {
        mGeneralHandler = generalHandler;
    }

    /**
     * Registers the one listener of the socket of this URL.
     *
     * @return the socket's current state
     */
    public synchronized SocketState registerSocketStateListener(String socketUrl, SocketStateListener listener) {
        mListeners.put(socketUrl, listener);
        // Returns the current state so the caller can start in step; a URL never connected gives
        // CLOSED.
        return getSocketState(socketUrl);
    }

    public synchronized void unregisterSocketStateListener(String socketUrl) {
        mListeners.remove(socketUrl);
    }

    public synchronized SocketState getSocketState(String socketUrl) {
        SocketState state = mStates.get(socketUrl);
        return state != null ? state : SocketState.CLOSED;
    }

    /**
     * Opens the socket of this URL, sending the token as "Authorization: Bearer" on the upgrade
     * request. Does nothing while a socket of this URL is there (call disconnect first).
     */
    public void connect(String socketUrl, String token, List certificatePinningKeys) {
        Request.Builder builder = new Request.Builder().url(socketUrl);
        // Without a token the upgrade request carries no Authorization header.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        Request request = builder.build();
        SocketStateListener listener;
        synchronized (this) {
            if (mSockets.containsKey(socketUrl)) {
                LPMobileLog.w(TAG, "Socket already there: " + socketUrl);
                return;
            }
            LPMobileLog.d(TAG, "Connecting socket: " + socketUrl);
            mStates.put(socketUrl, SocketState.CONNECTING);
            listener = mListeners.get(socketUrl);
        }
        // The listener is told CONNECTING outside the lock, before the socket is created.
        if (listener != null) {
            listener.onStateChanged(SocketState.CONNECTING);
        }
        synchronized (this) {
            // Timeout 0 keeps the client's default timeouts; the pins apply to the socket URL's
            // host.
            mSockets.put(socketUrl, HttpHandler.getClient(request, certificatePinningKeys, 0)
                    .newWebSocket(request, new SocketListener(socketUrl)));
        }
    }

    /**
     * Closes the socket of this URL; it is CLOSED at once.
     */
    public void disconnect(String socketUrl) {
        WebSocket webSocket;
        synchronized (this) {
            webSocket = mSockets.get(socketUrl);
        }
        if (webSocket != null) {
            LPMobileLog.d(TAG, "Disconnecting socket: " + socketUrl);
            // 1000 is the normal-closure code. The socket is marked closed right away, and later
            // onClosing or onFailure calls for it are ignored because it is no longer in mSockets.
            webSocket.close(1000, null);
            socketClosed(socketUrl, webSocket);
        }
    }

    /**
     * Sends the request's data on the socket of its URL. If there is no such socket, or it is
     * closing, the request gives up at once.
     */
    public void send(BaseSocketRequest request) {
        String data = request.getData();
        // The handler is fetched once at send time and kept with the request until a reply arrives
        // or the socket closes.
        PendingRequest pending = new PendingRequest(request, request.getResponseHandler());
        WebSocket webSocket;
        synchronized (this) {
            webSocket = mSockets.get(request.getSocketUrl());
            // Registered before the frame is written, so a fast reply on the reader thread finds
            // its entry.
            mPendingRequests.put(request.getRequestId(), pending);
        }
        LPMobileLog.d(TAG, "Sending " + request.getRequestName() + ": " + data);
        // OkHttp queues frames sent before the socket is open
        if (webSocket == null || !webSocket.send(data)) {
            // OkHttp's send returns false once the socket is closing or closed. The entry is
            // removed before giveUp, so socketClosed does not find it later.
            LPMobileLog.w(TAG, "No open socket for " + request.getRequestName() + ", giving up");
            synchronized (this) {
                mPendingRequests.remove(request.getRequestId());
            }
            pending.giveUp();
        }
    }

    private void onStateChanged(String socketUrl, WebSocket webSocket, SocketState state) {
        SocketStateListener listener;
        synchronized (this) {
            // Drops state changes from a socket that is no longer this URL's current one.
            // socketClosed passes null, which matches once the URL has no socket.
            if (mSockets.get(socketUrl) != webSocket) {
                return;
            }
            mStates.put(socketUrl, state);
            listener = mListeners.get(socketUrl);
        }
        LPMobileLog.d(TAG, "Socket " + socketUrl + ": " + state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void socketClosed(String socketUrl, WebSocket webSocket) {
        List<PendingRequest> givenUp = new ArrayList<>();
        synchronized (this) {
            if (mSockets.get(socketUrl) != webSocket) {
                return;
            }
            // Removing the socket first lets a new connect for this URL proceed and makes later
            // callbacks from this socket no-ops.
            mSockets.remove(socketUrl);
            Iterator<PendingRequest> iterator = mPendingRequests.values().iterator();
            while (iterator.hasNext()) {
                PendingRequest pending = iterator.next();
                // Only requests sent to this URL are given up; requests on other sockets stay
                // pending.
                if (TextUtils.equals(pending.request.getSocketUrl(), socketUrl)) {
                    givenUp.add(pending);
                    iterator.remove();
                }
            }
        }
        // Given up outside the lock and after the maps are updated, so callbacks already see the
        // socket gone.
        for (PendingRequest pending : givenUp) {
            pending.giveUp();
        }
        // With the socket removed, the null argument passes the identity check unless a new socket
        // was put for the URL meanwhile, and CLOSED is stored and reported.
        onStateChanged(socketUrl, null, SocketState.CLOSED);
    }

    private void onMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String type = json.optString("type");
            if (json.has("reqId")) {
                PendingRequest pending;
                synchronized (this) {
                    // remove consumes the entry, so a second reply with the same reqId is logged
                    // and dropped. A non-numeric reqId throws and is logged by the outer catch.
                    pending = mPendingRequests.remove(json.getLong("reqId"));
                }
                if (pending == null) {
                    LPMobileLog.w(TAG, "No pending request for reply: " + text);
                    return;
                }
                // The pending handler may return another handler for a different reply type, or
                // itself as the fallback.
                BaseResponseHandler handler = pending.handler != null ? pending.handler.getResponseByExpectedType(type) : null;
                Object response = parse(handler, json);
                // Without a handler, the reply counts as handled with a null response. With a
                // handler, a null parse result (including a JSONException) or handle returning
                // false sends onError to every callback.
                boolean handled = handler == null || (response != null && handler.handle(response));
                for (ResponseCallback callback : pending.request.mCallbacks) {
                    if (handled) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError();
                    }
                }
            } else {
                GeneralResponseHandler generalHandler;
                synchronized (this) {
                    generalHandler = mGeneralHandler;
                }
                // A missing general handler, or createInstance returning null, gives a null parse
                // result, so the frame is dropped.
                BaseResponseHandler handler = generalHandler != null ? generalHandler.createInstance(type) : null;
                Object response = parse(handler, json);
                if (response != null) {
                    // For frames without reqId, handle's return value is not used.
                    handler.handle(response);
                }
            }
        } catch (Exception e) {
            // A failing frame must not close the socket
            LPMobileLog.e(TAG, "Failed handling frame: " + text, e);
        }
    }

    /**
     * A JSONException is turned into null, which callers treat as unhandled. Other exceptions
     * propagate to onMessage's catch.
     */
    private static Object parse(BaseResponseHandler handler, JSONObject json) {
        if (handler == null) {
            return null;
        }
        try {
            return handler.parse(json);
        } catch (JSONException e) {
            LPMobileLog.e(TAG, "Failed parsing " + handler.getAPIResponseType(), e);
            return null;
        }
    }

    private static class PendingRequest {
        final BaseSocketRequest request;
        final BaseResponseHandler handler;

        PendingRequest(BaseSocketRequest request, BaseResponseHandler handler) {
            this.request = request;
            this.handler = handler;
        }

        /**
         * Tells the handler first, then sends onError to every callback of the request.
         */
        void giveUp() {
            if (handler != null) {
                handler.giveUp();
            }
            for (ResponseCallback callback : request.mCallbacks) {
                callback.onError();
            }
        }
    }

    /**
     * Bound to one URL. Each callback passes its WebSocket, so the manager can tell this socket
     * from a newer one for the same URL.
     */
    private class SocketListener extends WebSocketListener {
        private final String mSocketUrl;

        SocketListener(String socketUrl) {
            mSocketUrl = socketUrl;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Ignored if this socket is no longer the URL's current one.
            onStateChanged(mSocketUrl, webSocket, SocketState.OPEN);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            LPMobileLog.d(TAG, "Received: " + text);
            // Runs on OkHttp's reader thread, so a slow handler delays later frames on this
            // socket.
            SocketManager.this.onMessage(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LPMobileLog.d(TAG, "Server closing socket: " + code + " " + reason);
            // Answering with close completes the closing handshake; the socket is then treated as
            // closed without waiting for onClosed.
            webSocket.close(1000, null);
            socketClosed(mSocketUrl, webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LPMobileLog.e(TAG, "Socket failure: " + mSocketUrl, t);
            // OkHttp sends no further callbacks after onFailure, so pending requests are given up
            // here.
            socketClosed(mSocketUrl, webSocket);
        }
    }
}
