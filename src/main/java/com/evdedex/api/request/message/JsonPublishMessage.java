/*
 * Carries a link message: the typed caption plus the URL found in it. It serializes both as a JSON
 * string, with the page's title, description, image and site name alongside. Both constructor
 * arguments are trimmed, so neither may be null.
 */
package com.evdedex.api.request.message;

import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPublishMessage extends BasePublishMessage {

	private static final String TAG = JsonPublishMessage.class.getName();

	private String mCaption;
	private String mCurrentUrl;
	private String mSiteName; // site_name
	private String mTitle; // title
	private String mDescription; // description
	private String mCurrentImageURL; // image_url

	public JsonPublishMessage(String caption, String currentUrl) {
		mCaption = caption.trim();
		mCurrentUrl = currentUrl.trim();
	}

	@Override
	public PublishMessageType getType() {
		return PublishMessageType.JSON;
	}

	/**
	 * Returns the JSON as text, not as a JSONObject. put leaves out any of title, description,
	 * image_url or site name that is still null.
	 */
	@Override
	public String getMessage() {
		JSONObject json = new JSONObject();
		try {

			json.put("title", mTitle);
			json.put("description", mDescription);
			json.put("image_url", mCurrentImageURL);
			json.put("original_message", mCaption);
			json.put("original_url_to_parse", mCurrentUrl);
			json.put("site_name_url_to_parse", mSiteName);
		} catch (JSONException e) {
			LPMobileLog.d(TAG, "getMessage - Can't create URL message:");
		}
		return json.toString();
	}

	@Override
	public String getMessageText() {
		return getMessageTextWithoutSpecialChars(mCaption);
	}
}
