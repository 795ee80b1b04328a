package com.evdedex.api.response.model;

import org.json.JSONArray;

/**
 * Metadata sent with a published event (for example the metadata of a structured content click).
 */
public class DeliveryStatusUpdateInfo {

    private JSONArray mMetadata;

    /**
     * @param metadata - may be null
     */
    public DeliveryStatusUpdateInfo(JSONArray metadata) {
        mMetadata = metadata;
    }

    public JSONArray getMetadata() {
        return mMetadata;
    }
}
