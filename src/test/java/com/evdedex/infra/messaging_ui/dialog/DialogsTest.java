/*
 * Drives the clear-history, active-conversation warning and new-user dialogs inside a Robolectric
 * activity, pressing their buttons and checking titles, texts, dismissal and, for clear history,
 * the stored messages. SdkRig supplies a connected SDK, conversations and message queries. After
 * each click the main looper is idled so that click handlers and dismissal run before the
 * assertions.
 */
package com.evdedex.infra.messaging_ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The dialogs a host shows from its menu. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void clearHistoryClearsOnlyClosedConversationsAndOnlyOnOk() throws Exception {
        SdkRig rig = new SdkRig("brand-dialogs").connect();
        try {
            // The first conversation is closed, and the test waits until no dialog is active so
            // that the close has taken effect before the second conversation starts.
            String closed = rig.startConversation("old order question");
            rig.service.close(closed);
            SdkRig.waitFor(() -> rig.messaging.amsDialogs.getActiveDialog() == null);
            String open = rig.startConversation("a new question");
            AppCompatActivity activity = SdkRig.activity();

            AlertDialog dialog = show(activity, "Clear history", "All messages of closed conversations will be deleted from this device.");
            // The negative button dismisses without deleting anything: the closed conversation
            // still has its one message.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(1, messages(rig, closed).size());

            // This second show passes null to skip the message check, since that text was already
            // checked.
            dialog = show(activity, "Clear history", null);
            assertEquals("Clear", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Clear removes only the closed conversation's messages; the open conversation keeps
            // its first message.
            assertEquals(0, messages(rig, closed).size());
            assertEquals("a new question", messages(rig, open).get(0).getMessage());
        } finally {
            // Stopping the rig in finally runs even when an assertion fails.
            rig.stop();
        }
    }

    @Test
    public void infoDialogsShowTheirTextsAndDismiss() throws Exception {
        AppCompatActivity activity = SdkRig.activity();
        // This warning is shown through the platform fragment manager, while the new-user dialog
        // below uses the support one.
        ConversationIsActiveWarningDialog.getInstance().show(activity.getFragmentManager(), "warning");
        AlertDialog warning = latest("Clear history", "Please end the current conversation first.");
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());

        NewUserDialog.getInstance().show(activity.getSupportFragmentManager(), "new user");
        AlertDialog newUser = latest("Session ended", "Your session has expired. A new conversation will start.");
        newUser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newUser.isShowing());
    }

    private static AlertDialog show(AppCompatActivity activity, String title, String message) {
        // Shows a fresh clear-history dialog for the test brand on each call, then returns the
        // dialog that appeared.
        ClearHistoryConfirmationDialog.getInstance("brand-dialogs").show(activity.getFragmentManager(), "clear");
        return latest(title, message);
    }

    private static AlertDialog latest(String title, String message) {
        // Idling first lets the fragment transaction run, so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // A null message skips the message check.
        if (message != null) {
            assertEquals(message, shadowOf(dialog).getMessage().toString());
        }
        return dialog;
    }

    private static List<MessagingChatMessage> messages(SdkRig rig, String dialogId) {
        return SdkRig.query(rig.messaging.amsMessages.getMessagesByDialogId(dialogId));
    }
}
