package com.evdedex.api.request;

import com.evdedex.api.response.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class is reponsible for requesting generated input and output token to be used to load file for dialog
 */
public class GeneratedUploadTokenField extends BaseGenerateURL {

    /**
     * These three ids are copied as given into the uploadable object. A null id is passed straight
     * to put.
     */
    private String json_key_body_dialogid_value = null;
    private String json_key_body_formid_value = null;
    private String json_key_body_invitation_id_value = null;

    /**
     * Class constructor
     *
     * @param dialogid     - the ID of the dialog that will be used to create the URL
     * @param formid       - the form ID that will be used to create the URL
     * @param invitationid - the invitationid of the dialog that will be used to create the URL
     */
    public GeneratedUploadTokenField(String dialogid, String formid, String invitationid) {
        json_key_body_dialogid_value = dialogid;
        json_key_body_formid_value = formid;
        json_key_body_invitation_id_value = invitationid;
    }

    @Override
    public String getMessageType() {
        return "ms.GenerateUploadToken";
    }

    @Override
    protected void toJson(JSONObject json) throws JSONException {

        JSONObject uploadable = new JSONObject();

        uploadable.put("type", "SecureForm");
        uploadable.put("dialogId", json_key_body_dialogid_value);
        uploadable.put("formId", json_key_body_formid_value);
        uploadable.put("invitationId", json_key_body_invitation_id_value);

        // Written into the inherited body field. Calling toJson again reuses the same object.
        body.put("uploadable", uploadable);

        json.put("body", body);
    }

    /***
     * This class is reposonsible for storing the JSON response returned to the
     * Generate Upload Token request.
     */
    public static class Response extends AbstractResponse {

        /**
         * The response type that GenerateUploadTokenResponseHandler declares it handles.
         */
        public static String GENERATE_UPLOAD_RESPONSE_TYPE = "ms.UploadToken";

        public Body body = new Body();

        /**
         * Object constructor
         *
         * @param resp - the JSON object of the GenerateUploadTokenRequest response
         * @throws JSONException
         */
        public Response(JSONObject resp) throws JSONException {
            super(resp);
            // body.token and its type, readOtk and writeOtk are all required. getJSONObject and
            // getString throw JSONException when any of them is missing.
            JSONObject resp_body = resp.getJSONObject("body");
            JSONObject resp_token = resp_body.getJSONObject("token");
            body.type = resp_token.getString("type");
            body.readOtk =  resp_token.getString("readOtk");
            body.writeOtk = resp_token.getString("writeOtk");
        }

        @Override
        public Body getBody() {
            return this.body;
        }

        public static class Body {
            public String writeOtk;
            public String readOtk;
            public String type; // enum
        }
    }

}
