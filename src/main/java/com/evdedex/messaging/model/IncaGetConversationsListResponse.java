/*
 * Parses a conversation history response. The count and the next-page href come from its metadata,
 * and each history record becomes a ConversationINCADetails. Any JSON error stops parsing and
 * keeps whatever was read so far.
 */
package com.evdedex.messaging.model;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.response.model.ConversationINCADetails;
import com.evdedex.infra.log.LPMobileLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncaGetConversationsListResponse {

    private static final String TAG = IncaGetConversationsListResponse.class.getSimpleName();
    private int mCount = 0;
    private ArrayList listOfConversations = null;
    public String mNextUrl;

    public IncaGetConversationsListResponse(String response) {

        try {
            JSONObject mainResponse = new JSONObject(response);
            JSONObject responseMetadata = mainResponse.getJSONObject("_responseMetadata");
            // A missing count leaves 0.
            mCount = responseMetadata.optInt("count");
            JSONObject next = responseMetadata.optJSONObject("next");
            // Without a next object, mNextUrl stays null, and getUrlRef returns it as is.
            if (next != null) {
                mNextUrl = next.optString("href");
            }
            // If this array or the metadata is absent, the list is never created and
            // getListOfConversations returns null.
            JSONArray conversationsArray = mainResponse.getJSONArray("conversationHistoryMetadataRecords");
            listOfConversations = new ArrayList(conversationsArray.length());

            for (int i = 0; i < conversationsArray.length(); i++) {

                JSONObject conversationObject = conversationsArray.getJSONObject(i);
                try {
                    listOfConversations.add(new ConversationINCADetails(conversationObject));
                } catch (BadConversationException exception){
                    LPMobileLog.w(TAG, exception.getMessage());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList getListOfConversations() {
        return listOfConversations;
    }

    public int getNumOfResults() {
        return mCount;
    }

    public String getUrlRef() {
        return mNextUrl;
    }

}
