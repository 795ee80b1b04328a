package com.evdedex.infra;

/**
 * Routes a new conversation into a campaign. Campaign and engagement ids are both needed for the
 * route; the context, session and visitor ids are optional.
 */
public class CampaignInfo {

    private final Long mCampaignId;
    private final Long mEngagementId;
    private final String mContextId;
    private final String mSessionId;
    private final String mVisitorId;

    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String sessionId, String visitorId) {
        mCampaignId = campaignId;
        mEngagementId = engagementId;
        mContextId = contextId;
        mSessionId = sessionId;
        mVisitorId = visitorId;
    }

    public Long getCampaignId() {
        return mCampaignId;
    }

    public Long getEngagementId() {
        return mEngagementId;
    }

    public String getContextId() {
        return mContextId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getVisitorId() {
        return mVisitorId;
    }
}
