package com.evdedex.api.request;

import com.evdedex.api.response.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for setting the user profile's information
 */
public class SetUserProfile extends AbstractRequest {

    /**
     * Its addToJson writes the profile into the shared body field each time toJson runs.
     */
    public UserProfile currentProfile;

    /**
     * Class constructor
     *
     * @param profile - the profile information to be sent
     */
    public SetUserProfile(UserProfile profile) {
        this.currentProfile = profile;
    }

    @Override
    public String getMessageType() {
        return "userprofile.SetUserProfile";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {

        // The profile must be non-null. Calling toJson again reuses the same body object.
        this.currentProfile.addToJson(this.body);
        json.put("body", this.body);
    }
}
