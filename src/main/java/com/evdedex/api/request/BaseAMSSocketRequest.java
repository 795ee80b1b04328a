package com.evdedex.api.request;

import com.evdedex.infra.network.socket.BaseSocketRequest;

/**
 * Base class of all socket requests for AMS
 */
public abstract class BaseAMSSocketRequest extends BaseSocketRequest {

    /**
     * Fixed at construction; every send of this request goes to this URL.
     */
    private String mSocketUrl;

    /**
     * Object constructor
     * @param socketUrl - the url that the request will be sent to
     */
    public BaseAMSSocketRequest(String socketUrl) {
        mSocketUrl = socketUrl;
    }

    @Override
    protected String getSocketUrl() {
        return mSocketUrl;
    }
}
