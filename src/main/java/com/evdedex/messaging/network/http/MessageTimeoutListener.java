package com.evdedex.messaging.network.http;

/**
 * Told by MessageTimeoutQueue when a request got no answer in time.
 */
public interface MessageTimeoutListener {

    void onMessageTimeout(String brandId);

    void onPublishMessageTimeout(String brandId, String eventId, String dialogId);
}
