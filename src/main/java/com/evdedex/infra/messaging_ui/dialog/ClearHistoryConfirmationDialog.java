/*
 * Shows a confirmation prompt that, when the user accepts, asks the messaging controller to clear
 * the history for one target. The factory stores the target id in the fragment's arguments, and
 * onCreateDialog reads it back later. Because the id lives in the arguments bundle rather than a
 * field, it is still there when the framework recreates the fragment.
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.MessagingFactory;

/**
 * Confirmation dialog fragment for clear history
 */
public class ClearHistoryConfirmationDialog extends DialogFragment {

    /**
     * Create the dialog through this method, not the constructor. It puts the id under the
     * "target_id" key that onCreateDialog reads, and a null id is stored unchanged.
     */
    public static ClearHistoryConfirmationDialog getInstance(final String targetId) {
        final ClearHistoryConfirmationDialog clearHistoryConfirmationDialog = new ClearHistoryConfirmationDialog();
        final Bundle args = new Bundle();
        args.putString("target_id", targetId);
        clearHistoryConfirmationDialog.setArguments(args);
        return clearHistoryConfirmationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The id is read once here and captured by the positive listener. If the arguments were
        // never set, getArguments returns null and this line throws.
        final String targetId = args.getString("target_id");

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_clear_history_dialog_message)
                .setPositiveButton(R.string.lp_clear_history_dialog_positive_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // History is cleared only from the positive button, and the dialog
                                // does nothing with the outcome.
                                MessagingFactory.getInstance().getController().clearHistory(targetId);
                            }
                        }
                )
                .setNegativeButton(R.string.lp_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // User cancelled the dialog
                            }
                        }
                )
                .create();
    }

}
