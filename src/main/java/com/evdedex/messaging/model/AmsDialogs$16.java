/*
 * Adapts a dialog query result to an ICallback. A found dialog goes to onSuccess, and null becomes
 * onError with an exception whose message is "Dialog not found".
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;

class AmsDialogs$16 implements DataBaseCommand$QueryCallback<Dialog> {

    final ICallback callback;

    @Override
    public void onResult(Dialog dialog) {
        if (dialog != null) {
            callback.onSuccess(dialog);
        } else {
            callback.onError(new Exception("Dialog not found"));
        }
    }

    AmsDialogs$16(final AmsDialogs amsDialogs, ICallback callback) {
        this.callback = callback;
    }
}
