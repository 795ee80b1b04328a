/*
 * Builds an https URI from a domain, a path and query parameters, then downloads it with
 * certificate pinning and a 30 s timeout. The whole response body is read into one byte array,
 * which is passed to the callback's onSuccess. Request failures and read errors both go to
 * onError.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;

import com.evdedex.api.response.model.QueryParams;
import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpOpenStreamRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

/**
 * Downloads a file over HTTPS from the given domain and relative path and returns its bytes
 */
public class DownloadFileRequest implements Command {

    /**
     * Called without a null check, so it must be non-null.
     */
    ICallback mCallback;
    private String mDomain;
    private String mRelativePath;
    private QueryParams mQueryParams;
    /**
     * Passed to the request as certificate pinning keys.
     */
    private List mCertificates;

    public DownloadFileRequest(String domain, String relativePath, QueryParams queryParams, List certificates, ICallback callback) {
        mRelativePath = relativePath;
        mQueryParams = queryParams;
        mCallback = callback;
        mDomain = domain;
        mCertificates = certificates;
    }

    @Override
    public void execute() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        // The domain is the authority and relativePath the path, with no separator added.
        builder.encodedAuthority(mDomain);
        builder.path(mRelativePath);
        // QueryParams adds its own parameters to the builder, so mQueryParams must be non-null.
        mQueryParams.appendQueryParameter(builder);

        HttpRequest httpRequest = new HttpOpenStreamRequest(builder.build().toString());
        httpRequest.setTimeout(30000);
        httpRequest.setCertificatePinningKeys(mCertificates);
        LPMobileLog.d("DownloadFileRequest","Downloading image from swift...");
        httpRequest.setCallback(new ICallback<Response, Exception>() {
            @Override
            public void onError(Exception e) {
                mCallback.onError(e);
            }

            @Override
            public void onSuccess(Response response) {
                // The body is read here on the callback's thread; the entire file ends up in
                // memory.
                InputStream is = response.body().byteStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    LPMobileLog.d("DownloadFileRequest","Downloading image from swift....  ");

                    // Reads up to 16384 bytes per call until read returns -1. For example, a
                    // 40000-byte body takes at least three reads, because a read may return fewer
                    // bytes than asked.
                    byte[] byteChunk = new byte[16384]; // 16KB
                    int n;
                    while ((n = is.read(byteChunk, 0, byteChunk.length)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    baos.flush();
                    byte[] byteArray = baos.toByteArray();
                    LPMobileLog.d("DownloadFileRequest","Downloading image from swift - byteArray.length  = " + byteArray.length );
                    mCallback.onSuccess(byteArray);

                } catch (IOException e) {
                    mCallback.onError(e);
                } finally {
                    // Closing the in-memory stream cannot lose data, so its exception is ignored.
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });

        HttpHandler.execute(httpRequest);
    }
}
