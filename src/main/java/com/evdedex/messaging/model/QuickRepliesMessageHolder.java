package com.evdedex.messaging.model;

import android.text.TextUtils;

import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.infra.controller.DBEncryptionHelper;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.utils.EncryptionVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRepliesMessageHolder
{
	private String mQuickRepliesString;
	private String mOriginatorId;
	private int mSequence;
    private long mTimestamp;

	private boolean mShow;
	private String mBrandId;

	// JSON
	private static String QUICK_REPLIES_KEY = "quick_replies_key";
    /**
     * These keys name the fields of the JSON written by getJsonString and read by fromJsonString.
     * Renaming one makes previously stored data unreadable, and fromJsonString then returns null.
     */
    private static String ORIGINATOR_ID_KEY ="originator_id_key";
	private static String SEQUENCE_KEY = "sequence_key";
    private static String TIMESTAMP_KEY = "timestamp_key";


	private static String SHOW_KEY = "show_key";


    // Shared preferences values
    public static String QUICK_REPLIES_SHARED_PREFERENCES_KEY = "quick_replies_shared_preferences_key";


    //---------------------------------------------------------
    // Ctor
    //---------------------------------------------------------
	public QuickRepliesMessageHolder(String brandID, String quickRepliesString,
                                     long timestamp,
                                     String originatorID,
	                       int sequence,
                                     boolean show)
	{
		mQuickRepliesString = quickRepliesString;
		mTimestamp = timestamp;
		mOriginatorId = originatorID;
		mSequence = sequence;
		mShow = show;
		mBrandId = brandID;
	}

    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
	public static QuickRepliesMessageHolder fromContentEventNotification(String brandID, ContentEventNotification event)
	{
		// Returns null when the event has no quick replies. A new holder is always shown, and it
		// takes the event's server sequence, which decides later overwrites.
		if (TextUtils.isEmpty(event.event.quickRepliesJsonString))
		{
			return null;
		}

		return new QuickRepliesMessageHolder(brandID,
		                                     event.event.quickRepliesJsonString,
		                                     event.serverTimestamp,
		                                     event.originatorId,
		                                     event.sequence,
		                                     true);
	}

	public static QuickRepliesMessageHolder fromJsonString(String brandID, String jsonString)
	{
		try
		{
			// Every key is required. A missing key, an unconvertible value or malformed text
			// returns null instead of throwing.
			JSONObject jsonRepresentation = new JSONObject(jsonString);
			return new QuickRepliesMessageHolder(brandID,
			                                     jsonRepresentation.getString(QUICK_REPLIES_KEY),
                                                 jsonRepresentation.getLong(TIMESTAMP_KEY),
			                                     jsonRepresentation.getString(ORIGINATOR_ID_KEY),
			                                     jsonRepresentation.getInt(SEQUENCE_KEY),
			                                     jsonRepresentation.getBoolean(SHOW_KEY));
		} catch (JSONException e)
		{
			return null;
		}
	}


    /**
     * Loads a QuickRepliesMessageHolder object based on data from shared preferences
     * @param brandId - the brand Id to use as the shared preferences key
     * @return QuickRepliesMessageHolder from shared preferences or null on failure
     */
	public static QuickRepliesMessageHolder loadFromSharedPreferences(String brandId)
	{
        String encryptedPrefsValue =
                PreferenceManager.getInstance().getStringValue(QUICK_REPLIES_SHARED_PREFERENCES_KEY, brandId, null);

        // Stored values are encrypted with VERSION_1. A null result means there is nothing usable
        // for this brand.
        String jsonStringValue = DBEncryptionHelper.decrypt(EncryptionVersion.VERSION_1, encryptedPrefsValue);

        if (jsonStringValue == null)
            return null;

		return fromJsonString(brandId, jsonStringValue);
	}


    /**
     * Updates the shared preferences quick reply for specific brand id
     *
     * @param brandId - the brand id
     * @param quickReplyJsonString - the quick reply data in json string format
     */
    public static void updateQuickReplies(String brandId, String quickReplyJsonString) {
        // Overwrites the stored value unconditionally, without the sequence check in
        // writeToSharedPreferences, encrypted as loadFromSharedPreferences reads it.
        PreferenceManager.getInstance().setStringValue(QUICK_REPLIES_SHARED_PREFERENCES_KEY, brandId,
                DBEncryptionHelper.encrypt(EncryptionVersion.VERSION_1, quickReplyJsonString));
    }

    /**
     * Delete the matching shared preferences
     */
    public void deleteFromSharedPreferences() {
        PreferenceManager.getInstance().remove(QUICK_REPLIES_SHARED_PREFERENCES_KEY, mBrandId);
    }

    /**
     * @return valid json string containing the data found in this object
     */
    public String getJsonString()
    {
        // Without quick replies content, the result is an empty string, not JSON.
        if (mQuickRepliesString==null)
            return "";
        try {
            JSONObject jsonRepresentation = new JSONObject();

            jsonRepresentation.put(QUICK_REPLIES_KEY, mQuickRepliesString);
            jsonRepresentation.put(TIMESTAMP_KEY, mTimestamp);
            jsonRepresentation.put(ORIGINATOR_ID_KEY, mOriginatorId);
            jsonRepresentation.put(SEQUENCE_KEY, mSequence);
            jsonRepresentation.put(SHOW_KEY, mShow);

            return jsonRepresentation.toString();
        } catch (JSONException e) {
            LPMobileLog.w("QuickRepliesMessageHolder", "getJsonString: error parsing quick reply json");
        }

        return "";
    }

    //---------------------------------------------------------
	// Getters
    //---------------------------------------------------------
	public String getBrandId()
	{
		return mBrandId;
	}

	public String getOriginatorId()
	{
		return mOriginatorId;
	}

	public String getQuickRepliesString()
	{
		return mQuickRepliesString;
	}

	public int getSequence()
	{
		return mSequence;
	}

    public long getTimestamp()  {
        return mTimestamp;
    }

    public boolean isShow()
	{
		return mShow;
	}

    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------

	/**
	 * Validates that quick replies holder contains valid data
	 * @return is valid quick replies holder
	 */
	public boolean isValid()
	{
		// Valid only while there is content and it is still marked to show.
		return ( (mQuickRepliesString != null) && mShow);
	}


    /**
     * A missing comparison object counts as older, so the first write for a brand always goes
     * through. Equal sequences pass here, while newerThan rejects them.
     */
    public boolean newerOrEqualThan(QuickRepliesMessageHolder comparisonObj)
    {
        if (comparisonObj == null)
        {
            return true;
        }

        // Compare according to server sequence
        return (mSequence >= comparisonObj.mSequence);
    }

    public boolean newerThan(QuickRepliesMessageHolder comparisonObj)
    {
        if (comparisonObj == null)
        {
            return true;
        }

        // Compare according to server sequence
        return (mSequence > comparisonObj.mSequence);
    }

    public void setShow(boolean show)
    {
        mShow = show;

        // Persisted at once. The sequence is unchanged, so the equal-sequence case lets this
        // replace the stored copy of the same message.
        this.writeToSharedPreferences();
    }

    @Override
    public String toString()
    {
        return "QuickRepliesMessageHolder{" +
                "mQuickRepliesString='" + mQuickRepliesString + '\'' +
                ", mOriginatorId='" + mOriginatorId + '\'' +
                ", mSequence=" + mSequence +
                ", mTimestamp=" + mTimestamp +
                ", mShow=" + mShow +
                ", mBrandId='" + mBrandId + '\'' +
                '}';
    }

    /**
     * Updates the new data in shared preferences in case the current quick replies are newer or equal to the data on the disk
     */
    public void writeToSharedPreferences()
    {
        // Load existing quick replies
        QuickRepliesMessageHolder oldQuickRepliesMessageHolder = QuickRepliesMessageHolder.loadFromSharedPreferences(mBrandId);

        // Written only when this sequence is at least the stored one, so a late older event cannot
        // replace newer quick replies. If nothing can be loaded, the write always happens.
        if (this.newerOrEqualThan(oldQuickRepliesMessageHolder)) {
            String quickReplyJsonString = this.getJsonString();

            String encryptedJsonString = DBEncryptionHelper.encrypt(EncryptionVersion.VERSION_1, quickReplyJsonString);

            PreferenceManager.getInstance().setStringValue(
                    QUICK_REPLIES_SHARED_PREFERENCES_KEY,
                    mBrandId,
                    encryptedJsonString
            );
        }
    }
}
