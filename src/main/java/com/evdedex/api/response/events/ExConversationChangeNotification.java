/*
 * Wraps a conversation-change notification. The base class reads the status code, then the
 * required "body" object is parsed into ExConversationChangeNotification$Body. Static helpers give
 * the message type string and build the socket handler for it.
 */
package com.evdedex.api.response.events;

import com.evdedex.api.response.AbstractResponse;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ExConversationChangeNotification extends AbstractResponse{
    public ExConversationChangeNotification$Body notificationBody;
    
    public ExConversationChangeNotification(JSONObject jbuild) throws JSONException
    {
        super(jbuild);
        // getJSONObject throws JSONException when "body" is missing.
        notificationBody = new ExConversationChangeNotification$Body(jbuild.getJSONObject("body"));
    }

    @Override
    public ExConversationChangeNotification$Body getBody()
    {
        return this.notificationBody;
    }

    public static String          getType()
    {
        return "cqm.ExConversationChangeNotification";
    }

    /**
     * Returns a new handler on each call, bound to the given Messaging instance.
     */
    public static BaseResponseHandler getResponseHandler(Messaging messaging)
    {
        return new ExConversationChangeNotificationResponseHandler(messaging);
    }
}
