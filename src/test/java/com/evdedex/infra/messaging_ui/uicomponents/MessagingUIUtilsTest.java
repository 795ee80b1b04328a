/*
 * Drives the urgent, not-urgent and resolve confirmation dialogs against one live conversation
 * that a connected SdkRig opens. For each dialog it checks the title and text, presses a button,
 * then polls until the active dialog's TTR type changes or no dialog is active. After the
 * conversation is resolved, and again after the brand's socket is dropped, it checks that a
 * further request opens no new dialog and only shows a toast. The ask and click helpers idle the
 * main looper, so posted dialog and toast work has run before anything is asserted.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The urgent, normal and resolve asks a host's menu shows, and their toasts. */
@RunWith(RobolectricTestRunner.class)
public class MessagingUIUtilsTest {

    /**
     * Assigned inside the test and stopped in tearDown after each run.
     */
    private SdkRig rig;

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void asksThenActsOrToastsWhyNot() throws Exception {
        rig = new SdkRig("brand-menu").connect();
        rig.startConversation("the screen cracked");
        AppCompatActivity activity = SdkRig.activity();
        MessagingUIUtils ui = new MessagingUIUtils(rig.messaging);

        ui.showMarkAsUrgentDialog(activity, rig.brand, rig.brand);
        click(ask("Mark as urgent", "Mark this conversation as urgent?"), AlertDialog.BUTTON_POSITIVE);
        // The positive click only starts the change, so the TTR type is polled until it becomes
        // URGENT.
        SdkRig.waitFor(() -> rig.messaging.amsDialogs.getActiveDialog().getConversationTTRType() == TTRType.URGENT);

        ui.showMarkAsNormalDialog(activity, rig.brand, rig.brand);
        click(ask("Dismiss urgent", "Mark this conversation as not urgent?"), AlertDialog.BUTTON_POSITIVE);
        SdkRig.waitFor(() -> rig.messaging.amsDialogs.getActiveDialog().getConversationTTRType() == TTRType.NORMAL);

        ui.showResolveDialog(activity, rig.brand);
        // The negative button closes the dialog without resolving, so the conversation must still
        // be active afterwards.
        click(ask("End conversation", "Are you sure this conversation is resolved?"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rig.messaging.amsConversations.isConversationActive(rig.brand));
        ui.showResolveDialog(activity, rig.brand);
        // A null message skips the text check; for this dialog only the title and the positive
        // button's "End" label are checked.
        AlertDialog resolve = ask("End conversation", null);
        assertEquals("End", resolve.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(resolve, AlertDialog.BUTTON_POSITIVE);
        // Resolving ends the conversation, so the active dialog becomes null.
        SdkRig.waitFor(() -> rig.messaging.amsDialogs.getActiveDialog() == null);

        ui.showMarkAsUrgentDialog(activity, rig.brand, rig.brand);
        // Idled so that any dialog or toast posted by the call above has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the old resolve dialog, which shows that no urgent dialog was
        // built once no conversation is active.
        assertSame(resolve, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("This action is not available now", ShadowToast.getTextOfLatestToast());

        rig.messaging.mConnectionController.networkLost(rig.brand);
        // The socket is polled until it reports not ready, so the resolve request below sees the
        // offline state.
        SdkRig.waitFor(() -> !rig.messaging.mConnectionController.isSocketReady(rig.brand));
        ui.showResolveDialog(activity, rig.brand);
        // No new dialog again; this time the toast gives the network reason instead.
        assertSame(resolve, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles the main looper, takes the most recently created AlertDialog, and asserts that it is
     * showing and has the given title; the message is compared only when it is non-null.
     */
    private static AlertDialog ask(String title, String message) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        if (message != null) {
            assertEquals(message, shadowOf(dialog).getMessage().toString());
        }
        return dialog;
    }

    /**
     * Presses the given button, idles so the dismissal runs, then asserts the dialog has closed.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }
}
