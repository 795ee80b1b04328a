/*
 * Builds an instance only through fromJson; a null object still gives an instance, just with both
 * fields unset.
 */
package com.evdedex.api.response.model;

import org.json.JSONObject;

/**
 * Who sent an event: {"id":"...","role":"CONSUMER"}. Never null; unknown fields stay null.
 */
public class OriginatorMetadata {

    public String mId;
    public Participants$ParticipantRole mRole;

    public static OriginatorMetadata fromJson(JSONObject json) {
        OriginatorMetadata metadata = new OriginatorMetadata();
        if (json != null) {
            metadata.mId = json.optString("id", null);
            // A missing role reads as an empty string and an unknown one matches nothing, so mRole
            // stays null in both cases.
            metadata.mRole = Participants$ParticipantRole.getParticipantRole(json.optString("role"));
        }
        return metadata;
    }
}
