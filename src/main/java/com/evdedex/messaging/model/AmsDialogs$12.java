/*
 * Records that a dialog has closed. It looks up the stored row by dialog id and inserts the given
 * dialog if there is none. If the stored row is already closed, only its CSAT status is refreshed;
 * otherwise the close fields are copied onto the stored dialog and the row is rewritten. Null is
 * returned only on the already-closed path.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.log.LPMobileLog;

class AmsDialogs$12 implements DataBaseCommand$QueryCommand<Dialog> {

    final AmsDialogs outer;
    final Dialog dialog;
    final CSAT$CSAT_SHOW_STATUS csatShowStatus;
    final boolean notifyUIDialogClosed;

    @Override
    public Dialog query() {
        Cursor cursor = outer.getDB().query(null, "dialog_id=?", new
                String[]{dialog.getDialogId()}, null, null, null);
        Dialog oldDialog = outer.readDialog(cursor);
        // No CSAT or closed intent is sent when the row is first inserted here.
        if (oldDialog == null) {
            LPMobileLog.i("AmsDialogs", "Old dialog " + dialog.getDialogId()
                    + " does not exist in DB. creating new one closed conversation"
                    + ", close reason:" + dialog.getCloseReason() + ", close ts:"
                    + dialog.getEndTimestamp());
            outer.getDB().insert(AmsDialogs.getContentValues(dialog));
        } else {
            DialogState state = oldDialog.getState();
            // The closed intent is still sent on this path, but null is returned, unlike the other
            // two paths.
            if (state == DialogState.CLOSE) {
                // The row is written only when the status changed, using the given dialog's full
                // values rather than the stored row's.
                if (dialog.isShowedCSAT() != csatShowStatus) {
                    dialog.setShowedCSAT(csatShowStatus);
                    ContentValues cv = AmsDialogs.getContentValues(dialog);
                    outer.getDB()
                            .update(cv, "dialog_id=?", new String[]{String.valueOf(dialog.getDialogId())});
                }
                if (notifyUIDialogClosed) {
                    AmsDialogs.sendUpdateCSATDialogIntent(dialog);
                }
                AmsDialogs.sendDialogClosedIntent(dialog, dialog.getAssignedAgentId());
                return null;
            }
            LPMobileLog.d("AmsDialogs", "Closing current dialog.. ");
            // The state is set to CLOSE here regardless of the state carried by the given dialog.
            oldDialog.setState(DialogState.CLOSE);
            oldDialog.setCloseReason(dialog.getCloseReason());
            oldDialog.setEndTimestamp(dialog.getEndTimestamp());
            oldDialog.setAssignedAgentId(dialog.getAssignedAgentId());
            oldDialog.setShowedCSAT(csatShowStatus);
            // The stored row keeps its sequence, unread count and request id; only the close
            // fields above change.
            ContentValues cv = AmsDialogs.getContentValues(oldDialog);
            outer.getDB().update(cv, "dialog_id=?", new String[]{String.valueOf(dialog.getDialogId())});
            // Both intents carry the given dialog, not the updated stored copy.
            if (notifyUIDialogClosed) {
                AmsDialogs.sendUpdateCSATDialogIntent(dialog);
            }
            AmsDialogs.sendDialogClosedIntent(dialog, dialog.getAssignedAgentId());
        }
        return dialog;
    }

    AmsDialogs$12(final AmsDialogs amsDialogs, Dialog dialog, CSAT$CSAT_SHOW_STATUS csatShowStatus, boolean notifyUIDialogClosed) {
        this.outer = amsDialogs;
        this.dialog = dialog;
        this.csatShowStatus = csatShowStatus;
        this.notifyUIDialogClosed = notifyUIDialogClosed;
    }
}
