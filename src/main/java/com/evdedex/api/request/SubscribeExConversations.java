/*
 * Builds the cqm.SubscribeExConversations request, which asks for the conversations matching a
 * consumer, brand, agent list, stage list and update-time window, and turns the reply into a
 * subscription id. toJson fills the inherited body object from the public fields and turns
 * sentinel values into JSON null. It then nests that body under "body" in the wrapper. The nested
 * Response reads body.subscriptionId and throws on a reply whose id is missing or empty, so a
 * Response that is built always holds a non-empty id.
 */
package com.evdedex.api.request;

import android.text.TextUtils;

import com.evdedex.api.response.AbstractResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeExConversations extends AbstractRequest {

    public String consumerId = null;
    public String[] agentIds;
    public String brandId;
    public String[] convStage;

    public int maxETTR;
    public long maxLastUpdatedTime;
    public long minLastUpdatedTime;


    /**
     * The arrays are stored by reference. agentIds and convStage must be non-null, because toJson
     * reads their lengths.
     */
    public SubscribeExConversations(String consumerId, long maxLastUpdatedTime, long minLastUpdatedTime,
                                    String[] agentIds, String brandId, int maxETTR, String[] convStage) {
        this.consumerId = consumerId;
        this.maxLastUpdatedTime = maxLastUpdatedTime;
        this.minLastUpdatedTime = minLastUpdatedTime;
        this.agentIds = agentIds;
        this.brandId = brandId;
        this.maxETTR = maxETTR;
        this.convStage = convStage;
    }


    @Override
    public String getMessageType() {
        return "cqm.SubscribeExConversations";
    }

    @Override
    protected void toJson(JSONObject wrapper) throws JSONException {
        // -1 means no time limit
        body.put("maxLastUpdatedTime", maxLastUpdatedTime == -1 ? JSONObject.NULL : maxLastUpdatedTime);
        // Only exactly -1 becomes null. Any other value, including 0 or -5, is sent as a number.
        body.put("minLastUpdatedTime", minLastUpdatedTime == -1 ? JSONObject.NULL : minLastUpdatedTime);

        JSONArray jAgentIds = new JSONArray();
        for (int i = 0; i < agentIds.length; i++) {
            jAgentIds.put(agentIds[i]);
        }
        body.put("agentIds", jAgentIds);
        body.put("consumerId", consumerId);
        body.put("brandId", brandId);
        // Any non-positive maxETTR is sent as null, so 0 and -1 both give null, while 120 is sent
        // as 120.
        body.put("maxETTR", (maxETTR > 0 ? maxETTR : JSONObject.NULL));

        JSONArray jConvSt = new JSONArray();
        for (int i = 0; i < convStage.length; i++) {
            jConvSt.put(convStage[i]);
        }
        // the same stages are sent under both keys
        body.put("convState", jConvSt);
        body.put("stage", jConvSt);

        wrapper.put("body", body);
    }

    public static class Response extends AbstractResponse {

        Body body = new Body();
        public Response(JSONObject json) throws JSONException {
            super(json);
            // getJSONObject and getString throw JSONException when body or subscriptionId is
            // absent, so a malformed reply makes the constructor fail rather than leave a null id.
            JSONObject bodyNode = json.getJSONObject("body");
            body.subscriptionId = bodyNode.getString("subscriptionId");
            if (TextUtils.isEmpty(body.subscriptionId)) {
                throw new JSONException("no subscription id");
            }
        }

        @Override
        public Object getBody() {
            return body;
        }

        public static class Body {
            public String subscriptionId;
        }
    }
}
