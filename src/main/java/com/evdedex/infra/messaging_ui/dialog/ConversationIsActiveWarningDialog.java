/*
 * Shows a one-button notice telling the user to end the active conversation first. It reuses the
 * clear-history title with a different message. The factory sets an empty arguments bundle that
 * onCreateDialog never reads, and pressing OK only closes the dialog.
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.R;

/**
 * Warning dialog fragment telling the user to end the active conversation first
 */
public class ConversationIsActiveWarningDialog extends DialogFragment {

    /**
     * No data is passed in, so every instance shows the same fixed text.
     */
    public static ConversationIsActiveWarningDialog getInstance() {
        final ConversationIsActiveWarningDialog warningDialog = new ConversationIsActiveWarningDialog();
        final Bundle args = new Bundle();
        warningDialog.setArguments(args);
        return warningDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_end_conversation_first)
                .setPositiveButton(R.string.lp_ok,
                        new DialogInterface.OnClickListener() {
                            // The dialog's own dismissal on click is the only effect.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // User clicked ok
                            }
                        }
                )
                .create();
    }

}
