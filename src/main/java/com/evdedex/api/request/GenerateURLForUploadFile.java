package com.evdedex.api.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class is responsible for the request to generate the URL for uploading a file
 */
public class GenerateURLForUploadFile extends BaseGenerateURL {

    String fileType;
    int fileSize;

    /**
     * Class constructor
     *
     * @param fileType - the type of the file to upload
     * @param fileSize - the size of the file to upload
     */
    public GenerateURLForUploadFile(String fileType, int fileSize) {
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    @Override
    protected String getMessageType() {
        return "ms.GenerateURLForUploadFile";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {

        // Each call builds a new local body and leaves the inherited field untouched.
        JSONObject body = new JSONObject();

        body.put("fileType", fileType);
        // Size is sent as a string, e.g. 2048 becomes "2048". An int caps it at 2147483647.
        body.put("fileSize", String.valueOf(fileSize));

        json.put("body", body);
    }
}
