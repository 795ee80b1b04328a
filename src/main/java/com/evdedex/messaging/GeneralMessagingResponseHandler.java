/*
 * Maps a general socket message type to the response handler that processes it, and gives each
 * handler the messaging controller passed in at construction. Only two types are recognized; any
 * other type is logged as an error and yields null.
 */
package com.evdedex.messaging;

import com.evdedex.api.response.events.ExConversationChangeNotification;
import com.evdedex.api.response.events.MessagingEventNotification;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.GeneralResponseHandler;

public class GeneralMessagingResponseHandler extends GeneralResponseHandler {
    private static final String TAG = GeneralMessagingResponseHandler.class.getSimpleName();
    /**
     * Every handler this class creates receives this controller, so they all act on the same one.
     */
    private final Messaging mController;

    GeneralMessagingResponseHandler(Messaging controller) {
        mController = controller;
    }

    @Override
    protected BaseResponseHandler createInstance(String messageType) {
        // The type is compared with equals called on messageType, so a null type throws instead of
        // reaching the error branch.
        if (messageType.equals(ExConversationChangeNotification.getType())) {
            LPMobileLog.d("FLOW_RESPONSES_" + TAG, "Creating general response - ExConversationChangeNotification - for message type :" + messageType);
            return ExConversationChangeNotification.getResponseHandler(mController);
        } else if (messageType.equals(MessagingEventNotification.Companion.getType())) {
            LPMobileLog.d("FLOW_RESPONSES_" + TAG, "Creating general response - MessagingEventNotification - for message type :" + messageType);
            return MessagingEventNotification.Companion.getResponseHandler(mController);
        } else {
            LPMobileLog.e("FLOW_RESPONSES_" + TAG, "Couldn't find general response for message type :" + messageType);
            return null;
        }
    }
}
