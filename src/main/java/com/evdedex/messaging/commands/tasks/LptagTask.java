/*
 * Reads LPTag data for the brand to learn whether the AutoMessages feature is enabled, and stores
 * that flag in the brand's connection params cache. The request is kept in a field so the same
 * request can run again. When a reply carries a positive max-retries value, the request is posted
 * again on a DispatchQueue after the reply's retry timeout, until the counter reaches that
 * maximum. Any reply that needs no further retry ends with success, and request errors are
 * reported as failures.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.model.LptagData;
import com.evdedex.infra.network.http.requests.LptagRequest;
import com.evdedex.infra.utils.DispatchQueue;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.model.AmsConnectionAnalytics;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class LptagTask extends BaseAmsAccountConnectionTask {
    
    final AccountsController mAccountsController;

    // Kept so the request can be executed again on retry
    LptagRequest mLptagRequest = null;
    /**
     * The queue is created anew and the counter reset on each execute, so a repeated run starts
     * its retries from zero.
     */
    DispatchQueue mDispatchQueue;
    int mRetryCounter;

    public LptagTask(AccountsController accountsController) {
        mAccountsController = accountsController;
    }

    @Override
    public void execute() {
        LPMobileLog.d("LptagTask", "Running LPTag task...");
        AmsConnectionAnalytics.lptagTaskStart();
        mDispatchQueue = new DispatchQueue("Lptag");
        mRetryCounter = 0;
        final List<String> certificatePinningKeys = mAccountsController.getCertificatePinningKeys(mBrandId);
        String domain = Infra.instance.getLptagEnvironment().getLptagDomain();
        mLptagRequest = new LptagRequest(domain, mBrandId, certificatePinningKeys, new ICallback<LptagData, Exception>() {

            public void onSuccess(LptagData lptagdata) {
                String message;
                if (lptagdata != null) {
                    // A positive max-retries value means the reply is not final. With a maximum of
                    // 3, each of the first three replies increments the counter and reruns the
                    // request. On the fourth reply the counter equals 3, so the task succeeds
                    // without storing the feature flag.
                    if (lptagdata.getMaxRetries() > 0) {
                        // Need to check if we need to apply retries
                        if (mRetryCounter < lptagdata.getMaxRetries()) {
                            // Need to retry
                            LPMobileLog.d("LptagTask", "onSuccess: Need retry. MaxRetries = "+ lptagdata.getMaxRetries()
                                                            + ", current retry = " + mRetryCounter
                                                            + ", RetryTimeout = " + lptagdata.getRetryTimeout());
                            mRetryCounter++;
                            // The retry does not block this callback. It is posted with the
                            // reply's retry timeout as its delay, and the return keeps success
                            // from being reported yet.
                            mDispatchQueue.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mLptagRequest.execute();
                                }
                            }, lptagdata.getRetryTimeout());
                            return;
                        }
                        else {
                            // Exceeded retry attempts
                            LPMobileLog.d("LptagTask", "Done all retries but still didn't get reply. AutoMessages is off. Return success");
                        }
                    } else {
                        // Don't need any retry
                        mAccountsController.getConnectionParamsCache(mBrandId).setAutoMessagesFeatureEnabled(lptagdata.isAutoMessagesFeatureEnabled());
                        message = "onSuccess: Got AutoMessages feature: " + lptagdata.isAutoMessagesFeatureEnabled();
                        LPMobileLog.d("LptagTask", message);
                        AmsConnectionAnalytics.lptagTaskEnd();
                    }
                } else {
                    message = "onSuccess: No AutoMessages feature received from LPTag";
                    LPMobileLog.d("LptagTask", message);
                    AmsConnectionAnalytics.lptagTaskEnd();
                }
                // This is reached after a final reply, after exhausted retries, or when no data
                // came back. Only the no-retry branch updates the cache.
                mCallback.onTaskSuccess();
            }

            public void onError(Exception ex) {
                AmsConnectionAnalytics.lptagTaskEnd();
                // An SSLPeerUnverifiedException maps to INVALID_CERTIFICATE. Any other exception
                // is passed on with TaskType.CSDS.
                if(ex instanceof SSLPeerUnverifiedException){
                    mCallback.onTaskError(TaskType.INVALID_CERTIFICATE, ex);
                }
                else {
                    mCallback.onTaskError(TaskType.CSDS, ex);
                }
            }
        });
        mLptagRequest.execute();
    }

    @Override
    public String getName() {
        return LptagTask.class.getSimpleName();
    }

}
