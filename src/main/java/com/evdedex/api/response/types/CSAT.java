package com.evdedex.api.response.types;

import org.json.JSONObject;

/**
 * The CSAT answer of a conversation record: {"csat":{"csatRate":n,"status":"FILLED"}}.
 * csatRate is -1 and status null when the consumer has not answered.
 */
public class CSAT {

    public int csatRate = -1;
    public CsatStatus status;

    public CSAT(JSONObject conversationJson) {
        JSONObject csat = conversationJson.optJSONObject("csat");
        if (csat != null) {
            csatRate = csat.optInt("csatRate", -1);
            for (CsatStatus s : CsatStatus.values()) {
                if (s.name().equals(csat.optString("status"))) {
                    status = s;
                }
            }
        }
    }
}
