/*
 * Writes a new state for one dialog row as the DialogState ordinal, changing no other column and
 * sending no intent.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$20 implements Runnable {

    final AmsDialogs outer;
    final String dialogId;
    final DialogState state;

    @Override
    public void run() {
        LPMobileLog.d("AmsDialogs", "update new state for dialog in DB: " + dialogId + ", state: " + state);

        ContentValues contentValues = new ContentValues();
        // Rows hold ordinals, so reordering the DialogState constants would change what existing
        // rows decode to.
        contentValues.put("state", state.ordinal());
        outer.getDB().update(contentValues, "dialog_id=?", new String[]{String.valueOf(dialogId)});
    }

    AmsDialogs$20(final AmsDialogs amsDialogs, String dialogId, DialogState dialogState) {
        this.outer = amsDialogs;
        this.dialogId = dialogId;
        this.state = dialogState;
    }
}
