/*
 * Guards and confirms conversation actions for a brand and reports failures through long toasts.
 * Each dialog method first calls checkActionAvailableMessage, which needs a ready socket and an
 * active conversation; if either check fails, a toast is shown and no dialog opens. Otherwise a
 * two-button dialog is built from configured strings. The confirm button calls the Messaging
 * controller and passes the returned failure reason to showRelevantErrorIfNeeded, and the cancel
 * button only dismisses.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.utils.UIUtils;
import com.evdedex.messaging.ActionFailureReason;
import com.evdedex.messaging.Messaging;

public class MessagingUIUtils {

    /**
     * Shared by every method: its connection controller and conversation store feed the
     * pre-checks, and its mark and close calls carry out the confirmed actions.
     */
    Messaging messagingController;

    public MessagingUIUtils(Messaging messagingController) {
        this.messagingController = messagingController;
    }

    /**
     * A true result means the action is blocked and a toast has already been shown. The network is
     * checked before the conversation state, so with no socket the user sees only the network
     * toast even if the conversation is also inactive.
     */
    private boolean checkActionAvailableMessage(final String brandId, Context context) {

        // Check network
        if (!messagingController.mConnectionController.isSocketReady(brandId)) {
            showNoNetworkMessage(context);
            return true;
        }

        // Check if a conversation is active
        if (!(messagingController.amsConversations.isConversationActive(brandId))) {
            showActionNotAvailableMessage(context);
            return true;
        }

        return false;
    }

    private void showActionNotAvailableInDialogTypeMessage(Context context) {
        Toast.makeText(context, R.string.lp_action_not_available_in_dialog_type_toast_message, Toast.LENGTH_LONG).show();
    }

    /**
     * A null reason means the action succeeded, so nothing is shown. NOT_ACTIVE, NO_NETWORK and
     * POST_SURVEY_IN_PROGRESS each map to one toast, and any other reason is ignored.
     */
    final void showRelevantErrorIfNeeded(Context context, ActionFailureReason reason) {
        if (reason == null) return;

        switch (reason) {
            case NOT_ACTIVE:
                showActionNotAvailableMessage(context);
                break;
            case NO_NETWORK:
                showNoNetworkMessage(context);
                break;
            case POST_SURVEY_IN_PROGRESS:
                showActionNotAvailableInDialogTypeMessage(context);
                break;
            default:
                // No message for other failure reasons
                break;
        }
    }

    public void showActionNotAvailableMessage(Context context) {
        Toast.makeText(context, R.string.lp_no_action_not_available_toast_message, Toast.LENGTH_LONG).show();
    }

    public void showMarkAsNormalDialog(final Context context, final String targetId, final String brandId) {

        // Check if action is available
        boolean isActionNotAvailable = checkActionAvailableMessage(brandId, context);
        // Returning before the dialog is built means a blocked action never asks for confirmation.
        if (isActionNotAvailable) return;

        UIUtils.createDialog(context,
                Configuration.getString(R.string.lp_dismiss_urgent_dialog_header),
                Configuration.getString(R.string.lp_dismiss_urgent_dialog_message),
                Configuration.getString(R.string.lp_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The controller reports failure by returning a reason instead of
                        // throwing. The error toast is queued before this dialog is dismissed.
                        ActionFailureReason reason = messagingController.markConversationAsNormal(targetId, brandId);
                        showRelevantErrorIfNeeded(context, reason);
                        dialog.dismiss();
                    }
                },
                Configuration.getString(R.string.lp_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling makes no controller call, so the conversation state is left
                        // unchanged.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showMarkAsUrgentDialog(final Context context, final String targetId, final String brandId) {

        // Check if action is available
        boolean isActionNotAvailable = checkActionAvailableMessage(brandId, context);
        if (isActionNotAvailable) return;

        UIUtils.createDialog(context,
                Configuration.getString(R.string.lp_mark_as_urgent_dialog_header),
                Configuration.getString(R.string.lp_mark_as_urgent_dialog_message),
                Configuration.getString(R.string.lp_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Follows the same flow as the mark-as-normal dialog, using the urgent
                        // strings and controller call.
                        ActionFailureReason reason = messagingController.markConversationAsUrgent(targetId, brandId);
                        showRelevantErrorIfNeeded(context, reason);
                        dialog.dismiss();
                    }
                },
                Configuration.getString(R.string.lp_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showNoNetworkMessage(Context context) {
        Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
    }

    public void showResolveDialog(final Context context, final String brandId) {

        // Check if action is available
        boolean isActionNotAvailable = checkActionAvailableMessage(brandId, context);
        if (isActionNotAvailable) return;

        UIUtils.createDialog(context,
                Configuration.getString(R.string.lp_end_conversation),
                Configuration.getString(R.string.lp_mark_as_resolved_dialog_message),
                Configuration.getString(R.string.lp_end),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ending the conversation needs only the brand id, unlike the mark
                        // dialogs, which also pass a target id.
                        ActionFailureReason reason = messagingController.closeDialog(brandId);
                        showRelevantErrorIfNeeded(context, reason);

                        dialog.dismiss();
                    }
                },
                Configuration.getString(R.string.lp_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
