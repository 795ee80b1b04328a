/*
 * Shows a one-button notice that a new unauthenticated user has been created. Unlike the two
 * dialogs above, it extends the androidx DialogFragment, so it has to be shown through an androidx
 * FragmentManager.
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evdedex.infra.messaging_ui.R;

/**
 * New User Dialog Fragment to inform the new user that new unauthenticated user has been created
 */
public class NewUserDialog extends DialogFragment {

    /**
     * No arguments are set, so getArguments would return null, but onCreateDialog never reads
     * them.
     */
    public static NewUserDialog getInstance() {
        return new NewUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_new_unauth_user_dialog_title)
                .setMessage(R.string.lp_new_unauth_user_dialog_message)
                .setPositiveButton(R.string.lp_new_unauth_user_dialog_positive_button,
                        new DialogInterface.OnClickListener() {
                            // Pressing the button only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // User acknowledged the dialog
                            }
                        }
                )
                .create();
    }
}
