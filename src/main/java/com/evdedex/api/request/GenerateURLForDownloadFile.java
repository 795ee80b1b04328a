package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for the request to generate the URL for downloading a file
 */
public class GenerateURLForDownloadFile extends BaseGenerateURL {

    /**
     * Relative path of the stored file that the download URL is generated for.
     */
    String mRelativePath;

    /**
     * Class constructor
     *
     * @param relativePath - the relative path of the file to generate the URL for
     */
    public GenerateURLForDownloadFile(String relativePath) {
        mRelativePath = relativePath;
    }

    @Override
    protected String getMessageType() {
        return "ms.GenerateURLForDownloadFile";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {

        // This local object shadows the inherited body field, so each call builds a new body and
        // the shared one stays empty.
        JSONObject body = new JSONObject();

        body.put("relativePath", mRelativePath);

        json.put("body", body);
    }
}
