/*
 * Overwrites a dialog's concurrent request counter with an absolute value, for use as a Runnable.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$18 implements Runnable {

    final AmsDialogs outer;
    final String dialogId;
    final int numUpdateInProgress;

    @Override
    public void run() {
        LPMobileLog.d("AmsDialogs", "update request for dialog in DB: " + dialogId + ", numUpdateInProgress: " + numUpdateInProgress);

        ContentValues contentValues = new ContentValues();
        // The value is set, not added; AmsDialogs$19 is the task that reads the stored count and
        // adds to it. Passing 0 resets the counter.
        contentValues.put("concurrent_requests_counter", numUpdateInProgress);
        outer.getDB().update(contentValues, "dialog_id=?", new String[]{String.valueOf(dialogId)});
    }

    AmsDialogs$18(final AmsDialogs amsDialogs, String dialogId, int numUpdateInProgress) {
        this.outer = amsDialogs;
        this.dialogId = dialogId;
        this.numUpdateInProgress = numUpdateInProgress;
    }
}
