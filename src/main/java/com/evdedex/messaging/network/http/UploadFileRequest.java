/*
 * Uploads raw file bytes with an HTTPS PUT. The URL is built from a domain, a relative path and
 * query parameters. The request uses certificate pinning and a timeout of 30 seconds unless the
 * caller gives a non-null override. The response string or error is forwarded unchanged to the
 * caller's callback.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;

import com.evdedex.api.response.model.QueryParams;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.HttpImageRequestBody;
import com.evdedex.infra.network.http.request.HttpPutRequest;

import java.util.List;

public class UploadFileRequest implements Command {

    private final static String TAG = UploadFileRequest.class.getSimpleName();

    /**
     * Default of 30,000 milliseconds, replaced in the constructor only when a timeout is given.
     */
    private int mUploadTimeout = 30 * 1000;
    private String mDomain;
    byte[] mFileBytes;
    private List mCertificates;
    private String mRelativePath;
    private QueryParams mQueryParams;
    ICallback mCallback;

    public UploadFileRequest(String domain, String path, QueryParams queryParams,
                             List certificates, ICallback callback, byte[] fileBytes, Integer timeout) {
        mRelativePath = path;
        mQueryParams = queryParams;
        mCallback = callback;
        mDomain = domain;
        mFileBytes = fileBytes;
        mCertificates = certificates;
        // A null timeout keeps the default; for example, passing 60000 makes the upload wait 60
        // seconds.
        if (timeout != null) {
            mUploadTimeout = timeout;
        }
    }

    @Override
    public void execute() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        // The domain is the authority and the path needs its own leading "/": "host" + "/v1/file".
        builder.encodedAuthority(mDomain);
        // Unlike the authority, path() encodes its argument, so characters that are unsafe in a
        // URL path are escaped.
        builder.path(mRelativePath);

        // QueryParams writes its own parameters into the builder. It is called without a null
        // check, so queryParams must be non-null.
        mQueryParams.appendQueryParameter(builder);

        HttpPutRequest request = new HttpPutRequest(builder.build().toString());
        request.setBody(new HttpImageRequestBody() {
            @Override
            public byte[] get() {
                return mFileBytes;
            }

            @Override
            public String getContentType() {
                // The content type is always "text/plain", whatever the file holds.
                return "text/plain";
            }
        });

        request.setCertificatePinningKeys(mCertificates);
        request.setTimeout(mUploadTimeout);
        LPMobileLog.d(TAG, "Sending upload file to swift with timeout: " + mUploadTimeout);
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                // mCallback is a raw ICallback, so the response string and the exception are
                // passed through without type checks.
                mCallback.onSuccess(response);
            }

            @Override
            public void onError(Exception error) {
                mCallback.onError(error);
            }
        });

        HttpHandler.execute(request);
    }
}
