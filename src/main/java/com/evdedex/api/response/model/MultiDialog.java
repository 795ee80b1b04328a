/*
 * Base for dialog records. It carries the channel type and acts as a factory that chooses the
 * dialog class from the JSON "channelType".
 */
package com.evdedex.api.response.model;

import org.json.JSONObject;

public abstract class MultiDialog {
    public MultiDialog$ChannelType channelType = MultiDialog$ChannelType.MESSAGING;

    protected MultiDialog () {

    }

    /**
     * Only COBROWSE changes channelType. Anything else keeps the MESSAGING default.
     */
    protected MultiDialog (JSONObject jbuild) {
        MultiDialog$ChannelType type = MultiDialog$ChannelType.parse(jbuild.optString("channelType"));
        if (MultiDialog$ChannelType.COBROWSE==type) {
            channelType = MultiDialog$ChannelType.COBROWSE;
        }
    }

    public static DialogData create(JSONObject jbuild) {
        // Passes a null conversation id, so DialogData resolves it from the JSON "convId" or the
        // dialog id.
        return create(jbuild, null);
    }

    /**
     * COBROWSE JSON yields a CobrowseDialogData, and everything else a DialogData built with the
     * given conversation id.
     */
    public static DialogData create(JSONObject jbuild, String conversationId) {
        MultiDialog$ChannelType type = MultiDialog$ChannelType.parse(jbuild.optString("channelType"));
        if (MultiDialog$ChannelType.COBROWSE == type) {
            return new CobrowseDialogData(jbuild, conversationId);
        }

        return new DialogData(jbuild, conversationId);
    }

    public MultiDialog$ChannelType getType() {
        return channelType;
    }
}
