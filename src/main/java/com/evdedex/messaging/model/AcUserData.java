/*
 * The constructor parses the body once into six strings and the getters only return them; none of
 * them is ever null.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agent's details as the agent profile service returns them. A body that is not JSON leaves
 * every field empty.
 */
public class AcUserData {

    private static final String TAG = "AcUserData";

    private String mFirstName = "";
    private String mLastName = "";
    private String mNickName = "";
    private String mEmployeeId = "";
    private String mPictureUrl = "";
    private String mEmail = "";

    public AcUserData(String json) {
        try {
            JSONObject user = new JSONObject(json);
            // optString gives an empty string for a missing key and never throws, so only building
            // the JSONObject can fail and the fields are either all read or all left empty.
            mFirstName = user.optString("firstName");
            mLastName = user.optString("lastName");
            mNickName = user.optString("nickname");
            mEmployeeId = user.optString("employeeId");
            mPictureUrl = user.optString("pictureUrl");
            mEmail = user.optString("email");
        } catch (JSONException e) {
            // A parse error is only logged; the object is still built.
            LPMobileLog.e(TAG, e);
        }
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public String getEmail() {
        return mEmail;
    }
}
