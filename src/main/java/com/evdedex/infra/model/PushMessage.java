/*
 * Carries one parsed push notification. Brand, title and message are fixed at construction. The
 * unread counter, conversation id, collapse key and backend service are set afterwards.
 */
package com.evdedex.infra.model;

/**
 * A push notification as parsed from the push payload (see PushMessageParser).
 */
public class PushMessage {

    private final String mBrandId;
    private final String mTitle;
    private final String mMessage;
    /**
     * 0 until the setter is called.
     */
    private int mCurrentUnreadMessgesCounter;
    /**
     * Null until set.
     */
    private String mConversationId;
    /**
     * Null until set.
     */
    private String mCollapseKey;
    /**
     * Null until set.
     */
    private String mBackendService;

    public PushMessage(String brandId, String title, String message) {
        mBrandId = brandId;
        mTitle = title;
        mMessage = message;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getCurrentUnreadMessgesCounter() {
        return mCurrentUnreadMessgesCounter;
    }

    public void setCurrentUnreadMessgesCounter(int currentUnreadMessgesCounter) {
        mCurrentUnreadMessgesCounter = currentUnreadMessgesCounter;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public String getCollapseKey() {
        return mCollapseKey;
    }

    public void setCollapseKey(String collapseKey) {
        mCollapseKey = collapseKey;
    }

    public String getBackendService() {
        return mBackendService;
    }

    public void setBackendService(String backendService) {
        mBackendService = backendService;
    }
}
