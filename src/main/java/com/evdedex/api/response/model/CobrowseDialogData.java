package com.evdedex.api.response.model;

import org.json.JSONObject;

/**
 * A dialog on the COBROWSE channel.
 */
public class CobrowseDialogData extends DialogData {

    public CobrowseDialogData(JSONObject jbuild, String conversationId) {
        super(jbuild, conversationId);
    }
}
