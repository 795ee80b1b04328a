/*
 * Fetches closed-conversation metadata for one brand within a time window from the message history
 * service. It follows paginated replies and hands the combined list to a callback. The constructor
 * clamps the window to a cutoff about 13 months back and builds the first search URL, asking for
 * 100 results per page sorted newest first. When there is nothing to fetch, the constructor may
 * answer the callback right away. execute sends the request with the account's bearer token and
 * pinning keys. Each reply is appended to fullConversationList, and when a reply carries a next
 * URL, execute runs again with it. The controller's busy-fetching flag is set for each page and
 * cleared when the chain ends.
 */
package com.evdedex.messaging.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.IncaGetConversationsListResponse;

import java.util.ArrayList;

public class IncaGetConversationsListRequest implements Command {

    final static String TAG = IncaGetConversationsListRequest.class.getSimpleName();
    protected final Messaging mController;
    private String mBrand;
    /**
     * Collects conversations across all pages and is never cleared, so a second execute on the
     * same instance appends to the earlier results.
     */
    ArrayList fullConversationList = new ArrayList();
    /**
     * Holds the first page URL, then each next-page URL. It stays null when the constructor
     * decided there is nothing to fetch.
     */
    String mRequestUrl;
    ICallback callback;
    private long offset;
    private final long startFrom;
    private long startTo;

    public IncaGetConversationsListRequest(Messaging controller, String brand, long startFrom, long startTo, long offset, ICallback callback) {
        mBrand = brand;
        mController = controller;
        this.callback = callback;
        long today = System.currentTimeMillis();
        // Roughly 13 months back
        long thirteenMonthBefore = today - 34070400000L;
        // Clamps the window start. For example, a startFrom of 0 becomes the cutoff.
        if (startFrom < thirteenMonthBefore) {
            startFrom = thirteenMonthBefore;
        }
        this.startFrom = startFrom;

        this.startTo = startTo;
        // When the whole window lies before the cutoff, the callback gets an empty list at once.
        // mRequestUrl stays null, so a later execute does nothing, and offset is left unset.
        if (startTo < thirteenMonthBefore) {
            this.startTo = thirteenMonthBefore;
            LPMobileLog.w(TAG, "Got startTo that is older than 13 months ago. aborting...");
            callback.onSuccess(new ArrayList()); // no more conversation needed
            return;
        }

        this.offset = offset;
        // This compares the clamped startFrom with startTo; an equal pair means an empty window,
        // which is answered with an empty list.
        if (startTo != startFrom) {

            String msgHistServiceUrl = mController.mAccountsController.getServiceUrl(mBrand, "msgHist");

            // With no service URL, mRequestUrl stays null and execute returns early.
            if (!TextUtils.isEmpty(msgHistServiceUrl)) {
                String requestUrl = String.format("https://%s/messaging_history/api/account/%s/conversations/consumer/metadata/%s", msgHistServiceUrl, mBrand, "search");

                Uri requestUri = Uri.parse(requestUrl);
                requestUri = requestUri.buildUpon()
                        .appendQueryParameter("state", "close")
                        .appendQueryParameter("startFrom", String.valueOf(startFrom))
                        .appendQueryParameter("startTo", String.valueOf(this.startTo))
                        .appendQueryParameter("offset", String.valueOf(offset))
                        .appendQueryParameter("limit", String.valueOf(100))
                        .appendQueryParameter("sort", "start:desc")
                        .build();

                mRequestUrl = requestUri.toString();
            }

        } else {
            LPMobileLog.w(TAG, "start to == start from , no need to bring data");
            callback.onSuccess(new ArrayList()); // no more conversation needed
        }

    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(mRequestUrl)) {
            LPMobileLog.d(TAG, "mRequestUrl is empty");
            return;
        }

        // The account is looked up again below for its token, so this check guards that call.
        if (mController.mAccountsController.getAccount(mBrand) == null) {
            LPMobileLog.d(TAG, "mAccountsController is empty");
            return;
        }

        // The flag is set on every page, because execute runs again for each next URL.
        mController.setStillBusyFetching(true);

        LPMobileLog.d(TAG, "Getting inca conversation list url " + mRequestUrl);
        final HttpRequest request = new HttpGetRequest(mRequestUrl);
        request.addHeader("Authorization", "Bearer " + mController.mAccountsController.getAccount(mBrand).getToken());
        request.setCertificatePinningKeys(mController.mAccountsController.getCertificatePinningKeys(mBrand));
        request.setTimeout(30000); // 30 seconds timeout

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                LPMobileLog.d(TAG, "onSuccess with INCA history response details " + result);
                // An empty body ends the chain with an error. By contrast, onError below still
                // delivers any pages already collected.
                if (TextUtils.isEmpty(result)) {
                    mController.setStillBusyFetching(false);
                    callback.onError(new Exception("Empty response"));
                    return;
                }
                IncaGetConversationsListResponse response = new IncaGetConversationsListResponse(result);
                LPMobileLog.d(TAG, "onSuccess with INCA history: got " + response.getListOfConversations().size() + " num of total conversations: " + response.getNumOfResults());

                fullConversationList.addAll(response.getListOfConversations());

                // The next URL replaces mRequestUrl and execute runs again, repeating its checks;
                // the chain continues through asynchronous callbacks until a reply has no next
                // URL.
                if (!TextUtils.isEmpty(response.mNextUrl)) {
                    mRequestUrl = response.mNextUrl;
                    LPMobileLog.d(TAG, "More results available, sending next request...");
                    execute();
                } else {
                    mController.setStillBusyFetching(false);
                    callback.onSuccess(fullConversationList);
                }

            }

            @Override
            public void onError(Exception error) {
                LPMobileLog.e(TAG, "Exception running inca conversation list " + error.getMessage());
                mController.setStillBusyFetching(false);
                // Partial results win over the error: the callback gets onError only when no page
                // has been collected.
                if (fullConversationList.isEmpty()) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(fullConversationList);
                }
            }
        });

        HttpHandler.execute(request);
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
