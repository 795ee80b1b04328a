package com.evdedex.api.request.message;

/**
 * A message payload that can be published in a ContentEvent.
 */
public interface PublishMessage {

    /**
     * @return the value sent as event.message (a String or a JSONObject)
     */
    Object getMessage();
}
