/*
 * Sends a GetClock request on a brand's socket. When the clock response arrives, it computes how
 * far the local clock is from the service's and hands that offset to the connections controller
 * under the brand id. getData builds the body with this request's id. The anonymous handler parses
 * the reply into a GetClock.Response before handle derives the offset.
 */
package com.evdedex.messaging.network.socket.general_requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.GetClock;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.controller.ConnectionsController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the service for its clock and keeps the brand's difference (local time minus service time).
 */
public class ClockRequest extends BaseAMSSocketRequest {
    private static final String TAG = "ClockRequest";

    private final ConnectionsController mConnections;
    private final String mBrandId;

    public ClockRequest(ConnectionsController connections, String socketUrl, String brandId) {
        super(socketUrl);
        mConnections = connections;
        mBrandId = brandId;
    }

    @Override
    protected String getData() {
        return new GetClock().toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected BaseResponseHandler getResponseHandler() {
        return new BaseResponseHandler() {
            @Override
            public String getAPIResponseType() {
                return GetClock.Response.GET_CLOCK_RESPONSE_TYPE;
            }

            @Override
            protected Object parse(JSONObject jsonObject) throws JSONException {
                return new GetClock.Response(jsonObject);
            }

            @Override
            protected boolean handle(Object response) {
                // The offset is taken when the reply is handled, so the network delay is folded
                // into it. For example, a local time of 1,000,500 against a service time of
                // 1,000,000 gives 500; a positive value means the device is ahead.
                long clockDiff = System.currentTimeMillis() - ((GetClock.Response) response).getBody().currentTime;
                LPMobileLog.d(TAG, "Clock difference of " + mBrandId + ": " + clockDiff);
                mConnections.setClockDiff(mBrandId, clockDiff);
                return true;
            }
        };
    }
}
