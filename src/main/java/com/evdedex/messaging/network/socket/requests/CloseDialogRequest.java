/*
 * Builds an UpdateConversationField close request and reports the outcome through an optional
 * ICallback. The callback must be set before getResponseHandler is called, because the handler
 * captures the field's value at that moment. The static handler factory is public, so any caller
 * that passes a callback, an id and a failure text gets the same code-based success or error
 * reporting.
 */
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.UpdateConversationField;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.messaging.model.AmsDialogs;

import org.json.JSONObject;

/**
 * Closes a dialog. A service without dialog support gets the whole conversation closed instead.
 * The callback gets the dialog id on success.
 */
public class CloseDialogRequest extends BaseAMSSocketRequest {

    private static final String TAG = "CloseDialogRequest";

    private final String mDialogId;
    private final String mConversationId;
    private final String mCloseReason;
    /**
     * Not final; unless setCallback is used it stays null, and the handler then reports nothing.
     */
    private ICallback mCallback;

    public CloseDialogRequest(String socketUrl, String dialogId, String conversationId, String closeReason) {
        super(socketUrl);
        mDialogId = dialogId;
        mConversationId = conversationId;
        mCloseReason = closeReason;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected String getData() {
        LPMobileLog.d(TAG, "Closing dialog " + mDialogId + ": " + mCloseReason);
        // The support check runs each time the body is built. The dialog form needs both ids,
        // while the conversation form sends only the conversation id.
        UpdateConversationField request = AmsDialogs.isUmsSupportingDialogs()
                ? new UpdateConversationField(mDialogId, mConversationId, "DialogChange", "UPDATE", DialogState.CLOSE)
                : new UpdateConversationField(mConversationId, UpdateConversationField.CONVERSATION_STATE_FIELD(), ConversationState.CLOSE);
        return request.toJsonString(getRequestId());
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected BaseResponseHandler getResponseHandler() {
        return getUpdateConversationFieldHandler(mCallback, mDialogId, "Close dialog failed");
    }

    /**
     * Handles cm.UpdateConversationFieldResponse: the callback gets id for a code below 300, else
     * an error with the failure text and the code; a socket closed first is an error too.
     */
    public static BaseResponseHandler getUpdateConversationFieldHandler(final ICallback callback, final Object id, final String failure) {
        return new BaseResponseHandler() {
            @Override
            public String getAPIResponseType() {
                return "cm.UpdateConversationFieldResponse";
            }

            @Override
            protected Object parse(JSONObject jsonObject) {
                // A reply without a code counts as 200; e.g. {} yields 200, {"code":409} yields
                // 409.
                return jsonObject.optInt("code", 200);
            }

            @Override
            protected boolean handle(Object code) {
                if (callback != null) {
                    // Any code below 300 succeeds. 300 and up, redirects included, go to onError;
                    // e.g. with this class's failure text, 409 gives "Close dialog failed (409)".
                    if ((Integer) code < 300) {
                        callback.onSuccess(id);
                    } else {
                        callback.onError(new Exception(failure + " (" + code + ")"));
                    }
                }
                // Returns true in both branches, and also when no callback was given.
                return true;
            }

            @Override
            protected void giveUp() {
                if (callback != null) {
                    callback.onError(new Exception("Socket closed"));
                }
            }
        };
    }
}
