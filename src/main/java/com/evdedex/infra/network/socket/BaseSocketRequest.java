package com.evdedex.infra.network.socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request sent by SocketManager. Each request gets a new id, which its payload carries as "id"
 * and the reply returns as "reqId".
 */
public abstract class BaseSocketRequest {

    private static final AtomicLong sLastRequestId = new AtomicLong();

    private long mRequestId = sLastRequestId.incrementAndGet();

    final List<ResponseCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public void addCallback(ResponseCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * @return the JSON text frame to send
     */
    protected abstract String getData();

    protected abstract String getRequestName();

    /**
     * @return the URL of the socket to send on
     */
    protected abstract String getSocketUrl();

    /**
     * @return the handler of the reply, null if the reply needs no handling
     */
    protected BaseResponseHandler getResponseHandler() {
        return null;
    }
}
