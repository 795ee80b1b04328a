/*
 * Fetches the brand's CSDS service map over HTTP with certificate pinning and reports the result
 * to the task callback. execute reads the domain and pinning keys from AccountsController and
 * builds a CSDSRequest. The request's callback saves the returned map through setCSDSMap, and
 * execute then starts the request. If the saved map differs from the previous one, the task
 * reports a CSDS error instead of success. Certificate failures are reported apart from other
 * errors.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.requests.CSDSRequest;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.model.AmsConnectionAnalytics;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class CsdsTask extends BaseAmsAccountConnectionTask {

    final AccountsController mAccountsController;

    public CsdsTask(AccountsController accountsController) {
        mAccountsController = accountsController;
    }

    @Override
    public void execute() {
        LPMobileLog.d("CsdsTask", "Running CSDS task...");
        AmsConnectionAnalytics.csdsTaskStart();
        String domain = mAccountsController.getDomain(mBrandId);
        final List<String> certificatePinningKeys = mAccountsController.getCertificatePinningKeys(mBrandId);
        CSDSRequest domainRequest = new CSDSRequest(domain, mBrandId, certificatePinningKeys, new ICallback<HashMap<String, String>, Exception>() {
            @Override
            public void onSuccess(HashMap<String, String> csdsValues) {
                // The map is saved before the result is checked, so a changed value is kept even
                // though the task ends in error. Analytics end is recorded on both branches.
                if (mAccountsController.setCSDSMap(mBrandId, csdsValues)) {
                    // one of the values had changed -> return error
                    LPMobileLog.d("CsdsTask", "onSuccess: One of the CSDS values had changed. Return error");
                    AmsConnectionAnalytics.csdsTaskEnd();
                    mCallback.onTaskError(TaskType.CSDS,new Exception("New CSDS values were set."));
                }
                else {
                    AmsConnectionAnalytics.csdsTaskEnd();
                    mCallback.onTaskSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                // An SSLPeerUnverifiedException is reported as INVALID_CERTIFICATE so the caller
                // can tell a certificate failure apart. Any other exception is reported as CSDS.
                if(e instanceof SSLPeerUnverifiedException){
                    mCallback.onTaskError(TaskType.INVALID_CERTIFICATE, e);
                }
                else {
                    mCallback.onTaskError(TaskType.CSDS,e);
                }
            }
        });
        domainRequest.execute();
    }

    @Override
    public String getName() {
        return CsdsTask.class.getSimpleName();
    }
}
