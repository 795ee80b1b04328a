/*
 * Turns conversation events into local broadcasts for the host app. Each method sends one of the
 * four action names below, either with an empty Bundle or with extras holding the clicked link or
 * the agent's details.
 */
package com.evdedex.messaging;

import android.os.Bundle;

import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.model.MessagingUserProfile;

/**
 * Tells the host app of conversation events, as local broadcasts.
 */
public class MessagingEventsProxy {

    public static final String BROADCAST_CONVERSATION_MARKED_AS_URGENT = "BROADCAST_CONVERSATION_MARKED_AS_URGENT";
    public static final String BROADCAST_CONVERSATION_MARKED_AS_NORMAL = "BROADCAST_CONVERSATION_MARKED_AS_NORMAL";
    public static final String BROADCAST_STRUCTURED_CONTENT_LINK_CLICKED = "BROADCAST_STRUCTURED_CONTENT_LINK_CLICKED";
    public static final String BROADCAST_AGENT_DETAILS_CHANGED = "BROADCAST_AGENT_DETAILS_CHANGED";

    /**
     * The urgent and normal changes carry no data, only the action name.
     */
    public void onConversationMarkedAsUrgent() {
        LocalBroadcast.sendBroadcast(BROADCAST_CONVERSATION_MARKED_AS_URGENT, new Bundle());
    }

    public void onConversationMarkedAsNormal() {
        LocalBroadcast.sendBroadcast(BROADCAST_CONVERSATION_MARKED_AS_NORMAL, new Bundle());
    }

    public void onStructuredContentLinkClicked(String uri) {
        Bundle extras = new Bundle();
        // Receivers read the link under the key EXTRA_URI.
        extras.putString("EXTRA_URI", uri);
        LocalBroadcast.sendBroadcast(BROADCAST_STRUCTURED_CONTENT_LINK_CLICKED, extras);
    }

    /**
     * A null profile throws here, since its getters are called directly. The extras hold the
     * agent's originator id, full name and nickname, and whether a dialog is open.
     */
    public void onAgentDetailsChanged(MessagingUserProfile profile, boolean isDialogOpen) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_KEY_AGENT_SERVER_ID", profile.getOriginatorId());
        extras.putString("EXTRA_KEY_AGENT_FULL_NAME", profile.getFullName());
        extras.putString("EXTRA_KEY_AGENT_NICKNAME", profile.getNickname());
        extras.putBoolean("EXTRA_KEY_IS_DIALOG_OPEN", isDialogOpen);
        LocalBroadcast.sendBroadcast(BROADCAST_AGENT_DETAILS_CHANGED, extras);
    }
}
