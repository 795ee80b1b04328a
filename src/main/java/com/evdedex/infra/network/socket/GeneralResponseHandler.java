package com.evdedex.infra.network.socket;

/**
 * Gives SocketManager the handler of a frame that answers no request (a notification).
 */
public abstract class GeneralResponseHandler {

    /**
     * @return the handler for the frame type, null to drop the frame
     */
    protected abstract BaseResponseHandler createInstance(String messageType);
}
