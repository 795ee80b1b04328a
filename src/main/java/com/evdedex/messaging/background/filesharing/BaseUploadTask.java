/*
 * Uploads one file and turns it into a file message in three asynchronous steps. First a socket
 * request asks for an upload URL for the file's extension and size. Then an HTTP request sends the
 * bytes to the brand's swift service. Finally the SendFileCommand is given the relative path and
 * executed. Subclasses supply the bytes, the bundle and the thumbnail, and a null
 * sendMessageCommand fails the task at once. Success is reported once the command has stored the
 * message, and every failed step reports its exception through the same callback.
 */
package com.evdedex.messaging.background.filesharing;

import com.evdedex.api.request.BaseAMSSocketRequest;
import com.evdedex.api.request.BaseGenerateURL;
import com.evdedex.api.request.GenerateURLForUploadFile;
import com.evdedex.api.response.BaseGenerateURLResponse;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.BaseResponseHandler;
import com.evdedex.infra.network.socket.ResponseCallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.commands.SendFileCommand;
import com.evdedex.messaging.exception.FileSharingException;
import com.evdedex.messaging.network.http.UploadFileRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a file and sends it as a message: asks the service for an upload URL, PUTs the bytes to
 * the file storage ("swift"), then hands the relative path to the send command, which stores and
 * publishes the file message. The outcome is reported to the callback given to startUpload.
 */
public abstract class BaseUploadTask {
    private static final String TAG = "BaseUploadTask";

    private final Integer mTaskId;
    protected byte[] mOriginalFileByteArray;
    protected SendFileCommand sendMessageCommand;
    /**
     * Set only by startUpload, and both success and every failure report through it, so
     * startUpload must run before any outcome can arrive.
     */
    private ICallback<Integer, Exception> mCallback;

    public BaseUploadTask(Integer taskId) {
        mTaskId = taskId;
    }

    public int getTaskId() {
        return mTaskId;
    }

    protected abstract byte[] getFileByteArray();

    protected abstract UploadFileTaskBundle getUploadTaskBundle();

    public abstract String getThumbnailBase64();

    public SendFileCommand getSendMessageCommand() {
        return sendMessageCommand;
    }

    /**
     * The task succeeds once the command has stored the file message.
     */
    protected void setSendMessageCommandCallback() {
        // Success is reported when the message row is stored, which is before the message is
        // published. A command error counts as an upload failure.
        sendMessageCommand.setCallback(new ICallback<Long, Exception>() {
            @Override
            public void onSuccess(Long messageRowId) {
                LPMobileLog.d(TAG, "Task " + getTaskId() + ": file message stored, row " + messageRowId);
                mCallback.onSuccess(getTaskId());
            }

            @Override
            public void onError(Exception exception) {
                onUploadFailed(exception);
            }
        });
    }

    /**
     * @param callback - gets the task id on success, or the error
     */
    public void startUpload(ICallback<Integer, Exception> callback) {
        mCallback = callback;
        // The bytes are read once, and the same array gives both the size sent with the URL
        // request and the body of the upload.
        final byte[] file = getFileByteArray();
        // An unreadable file or a missing send command fails the task before any network call.
        if (file == null || sendMessageCommand == null) {
            onUploadFailed(new FileSharingException("File could not be read: " + getUploadTaskBundle().getFilePath()));
            return;
        }

        final Messaging controller = MessagingFactory.getInstance().getController();
        final String brandId = getUploadTaskBundle().getBrandId();
        // The URL request carries the extension and the byte count, e.g. "m4a" and 20480 for a 20
        // KB voice note.
        final GenerateURLForUploadFile generateURL = new GenerateURLForUploadFile(getUploadTaskBundle().getFileTypeExtension(), file.length);
        BaseAMSSocketRequest request = new BaseAMSSocketRequest(controller.mAccountsController.getConnectionUrl(brandId)) {
            @Override
            protected String getData() {
                return generateURL.toJsonString(getRequestId());
            }

            @Override
            protected String getRequestName() {
                return "GenerateURLForUploadFile";
            }

            @Override
            protected BaseResponseHandler getResponseHandler() {
                return new BaseResponseHandler() {
                    @Override
                    public String getAPIResponseType() {
                        return "ms.GenerateURLResponse";
                    }

                    @Override
                    protected Object parse(JSONObject jsonObject) throws JSONException {
                        BaseGenerateURL.Response response = new BaseGenerateURL.Response(jsonObject);
                        // A reply code under 300 parses to the response; any other code parses to
                        // null.
                        return response.code < 300 ? response : null;
                    }

                    @Override
                    protected boolean handle(Object response) {
                        // Returns true for every parsed reply and does no further work here.
                        return true;
                    }
                };
            }
        };
        // On success the upload starts with the URL body. An error ends the task with a
        // FileSharingException naming the task id.
        request.addCallback(new ResponseCallback<BaseGenerateURL.Response>() {
            @Override
            public void onSuccess(BaseGenerateURL.Response response) {
                upload(controller, brandId, file, response.getBody());
            }

            @Override
            public void onError() {
                onUploadFailed(new FileSharingException("No upload URL for task " + getTaskId()));
            }
        });
        SocketManager.getInstance().send(request);
    }

    private void upload(Messaging controller, String brandId, byte[] file, final BaseGenerateURLResponse uploadUrl) {
        // The upload request gets the brand's swift service URL, the generated relative path and
        // query params, and the brand's certificate pinning keys.
        String domain = controller.mAccountsController.getServiceUrl(brandId, "swift");
        new UploadFileRequest(domain, uploadUrl.getRelativePath(), uploadUrl.getQueryParams(),
                controller.mAccountsController.getCertificatePinningKeys(brandId), new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                LPMobileLog.d(TAG, "Task " + getTaskId() + ": uploaded to " + uploadUrl.getRelativePath());
                // The command is given the relative path and run only after the bytes are stored.
                // That same path becomes the file message's location.
                sendMessageCommand.setFileDetails(uploadUrl.getRelativePath(), getUploadTaskBundle().getFilePath(), getThumbnailBase64());
                sendMessageCommand.execute();
            }

            @Override
            public void onError(Exception exception) {
                onUploadFailed(exception);
            }
        }, file, null).execute();
    }

    /**
     * Logs the error and reports it to the caller's callback; nothing is retried.
     */
    private void onUploadFailed(Exception exception) {
        LPMobileLog.e(TAG, "Task " + getTaskId() + " failed", exception);
        mCallback.onError(exception);
    }
}
