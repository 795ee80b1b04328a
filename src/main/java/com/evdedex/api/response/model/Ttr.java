/*
 * Parses a time-to-respond object, matching ttrType exactly against TTRType names.
 */
package com.evdedex.api.response.model;

import com.evdedex.api.response.types.TTRType;

import org.json.JSONObject;

/**
 * The time-to-respond of a conversation: {"ttrType":"NORMAL","value":<seconds>}.
 */
public class Ttr {

    /**
     * NORMAL stays when ttrType is missing or differs in case; a missing value gives -1.
     */
    public TTRType ttrType = TTRType.NORMAL;
    public long value;

    public Ttr(JSONObject json) {
        String type = json.optString("ttrType");
        for (TTRType t : TTRType.values()) {
            if (t.name().equals(type)) {
                ttrType = t;
            }
        }
        value = json.optLong("value", -1);
    }
}
