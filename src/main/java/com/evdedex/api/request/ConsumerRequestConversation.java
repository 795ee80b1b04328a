package com.evdedex.api.request;

import android.text.TextUtils;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.utils.LanguageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link RequestConversation}
 * Used to produce a conversation
 */
public class ConsumerRequestConversation extends RequestConversation {

    public TTRType ttrType;
    public String appId;
    public String brandId;
    public String skillId;
    public CampaignInfo mCampaignInfo;

    /**
     * Object constructor
     * @param appId - the appId to be send in the request. This is the unique account Id
     * @param ttrType - the ttrType to be send in the request. This is the expected ttr of the conversation
     * @param brandId - the brandId to be send in the request. This is the brand's Id - provided by the customer
     * @param skillId - the skillId to be send in the request. This is the skill’s Id - provided by the customer
     * @param campaignInfo  - A object containing the required information to route a user into a campaign
     */
    public ConsumerRequestConversation(String appId, TTRType ttrType, String brandId, String skillId, CampaignInfo campaignInfo) {
        this.ttrType = ttrType;
        this.appId = appId;
        this.brandId = brandId;
        this.skillId = skillId;
        this.mCampaignInfo = campaignInfo;
    }

    @Override
    public String getMessageType() {
        return "cm.ConsumerRequestConversation";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {
        // APP_ID is sent inside a nested "context" object, not at the top of the body.
        JSONObject context = new JSONObject();
        context.put("APP_ID", appId);

        JSONObject conversationContext = new JSONObject();
        // A campaign route needs both campaignId and engagementId. If either one or the whole
        // CampaignInfo is null, the request falls back to MobileAppContext and sends no
        // campaignInfo.
        if (mCampaignInfo != null && mCampaignInfo.getCampaignId() != null && mCampaignInfo.getEngagementId() != null) {

            JSONObject campaignInfo = new JSONObject();
            campaignInfo.put("campaignId", mCampaignInfo.getCampaignId());
            campaignInfo.put("engagementId", mCampaignInfo.getEngagementId());
            body.put("campaignInfo", campaignInfo);

            conversationContext.put("type", "SharkContext");

            // The context id is left out when it is null or empty. The session and visitor ids
            // below are checked only for null, so an empty string is still sent.
            if (!TextUtils.isEmpty(mCampaignInfo.getContextId())) {
                conversationContext.put("interactionContextId", mCampaignInfo.getContextId());
            }

            if (mCampaignInfo.getSessionId() != null) {
                conversationContext.put("sessionId", mCampaignInfo.getSessionId());
            }

            if (mCampaignInfo.getVisitorId() != null) {
                conversationContext.put("visitorId", mCampaignInfo.getVisitorId());
            }

        } else {
            conversationContext.put("type", "MobileAppContext");
        }
        // Language is added for both context types.
        conversationContext.put("lang", LanguageUtils.getLocale(null, null));

        body.put("conversationContext", conversationContext);
        body.put("context", context);
        // Sent by enum constant name. A null ttrType throws NullPointerException here.
        body.put("ttrDefName", ttrType.name());
        body.put("brandId", brandId);

        // A null or empty skill is sent as the number -1 instead of a string.
        if (TextUtils.isEmpty(skillId)) {
            body.put("skillId", -1);
        } else {
            body.put("skillId", skillId);
        }

        json.put("body", body);
    }
}
