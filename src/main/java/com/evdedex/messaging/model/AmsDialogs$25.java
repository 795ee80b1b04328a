/*
 * Marks every pending dialog of one brand as closed in a single update and logs how many rows
 * changed.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$25 implements Runnable {

    final AmsDialogs outer;
    final String brandId;

    @Override
    public void run() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", DialogState.CLOSE.ordinal());

        // Only PENDING rows of this brand match, so open dialogs stay as they are. No close
        // reason, end time or intent is written.
        int affectedRows = outer.getDB().update(contentValues, "state =? AND " +
                "brand_id = ?", new String[]{String.valueOf(DialogState.PENDING.ordinal()), brandId});

        LPMobileLog.d("AmsDialogs", String.format("Updated %d pending dialog as Closed on DB", affectedRows));
    }

    AmsDialogs$25(final AmsDialogs amsDialogs, String brandId) {
        this.outer = amsDialogs;
        this.brandId = brandId;
    }
}
