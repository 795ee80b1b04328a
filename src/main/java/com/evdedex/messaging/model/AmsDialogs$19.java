/*
 * Adds a signed amount to a dialog's concurrent request counter by reading the stored count and
 * writing back the sum.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$19 implements Runnable {

    final AmsDialogs outer;
    final String dialogId;
    final int addValue;

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = outer.getDB().query(new String[]{"concurrent_requests_counter"},
                    "dialog_id = ? ",
                    new String[]{dialogId}, null, null, null);

            // A missing row counts as 0, but the update then matches no row, so nothing is
            // created.
            int requestsInProgress = 0;
            if (cursor != null && cursor.moveToFirst()) {
                requestsInProgress = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
            }

            LPMobileLog.d("AmsDialogs", "update request for dialog in DB: " + dialogId + ", requests in progress: " + requestsInProgress + " added value = " + addValue);
            ContentValues contentValues = new ContentValues();
            // For example, a stored 2 with addValue -1 writes 1, and a stored 0 with addValue 1
            // writes 1.
            contentValues.put("concurrent_requests_counter", requestsInProgress + addValue);
            outer.getDB().update(contentValues, "dialog_id=?", new String[]{String.valueOf(dialogId)});
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    AmsDialogs$19(final AmsDialogs amsDialogs, String dialogId, int addValue) {
        this.outer = amsDialogs;
        this.dialogId = dialogId;
        this.addValue = addValue;
    }
}
