package com.evdedex.api.request;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.socket.BaseResponseHandler;

/**
 * The Class is responsible for the request to generate inputToken and outputToken for uploading file to server
 */
public class GenerateUploadTokenRequest extends BaseAMSSocketRequest {

    static final String TAG = "GenerateUploadTokenRequest";

    private String mDialogId;
    private String mFormId;
    private String mInvitationId;

    /**
     * Read directly by both response handlers without a null check. It must be set through
     * setResponseCallBack before any response or give-up arrives.
     */
    ICallback mCallback;

    /**
     * Class constructor
     *
     * @param socketUrl    - the socket URL to be used by the client to send the request
     * @param dialogId     - the dialog ID to be sent in the request to generate the tokens
     * @param formId       - the form ID to be sent in the request to generate the tokens
     * @param invitationId - the invitation ID to be sent in the request to generate the tokens
     */
    public GenerateUploadTokenRequest(String socketUrl, String dialogId, String formId, String invitationId) {
        super(socketUrl);
        mDialogId = dialogId;
        mFormId = formId;
        mInvitationId = invitationId;
    }

    @Override
    protected String getData() {
        // The payload is rebuilt on every call with the current request id, so the id always
        // matches the request being sent.
        return new GeneratedUploadTokenField(mDialogId, mFormId, mInvitationId).toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected BaseResponseHandler getResponseHandler() {
        // Each call returns a new handler bound to this request, which is how the handlers reach
        // mCallback.
        return new GenerateUploadTokenResponseHandler(this);
    }

    /**
     * Sets the call back for all  of the responses returned from the server
     *
     * @param cb - a call back to be called when a response arrives
     */
    public void setResponseCallBack(ICallback cb) {
        mCallback = cb;
    }
}
