/*
 * Exercises the action-mode and the simple context-menu copy behaviours on bubbles that the bubble
 * helper binds through applyContextualActionBehavior. The ContextualItemAction host writes each
 * copy, file action, link and save request into done, so each test asserts the exact requests in
 * order. HostActivity keeps the ActionMode its window starts, so tests can reach that menu. The
 * second test builds the behaviour with saved positions and a true flag, then binds rows later, as
 * after a rotation.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentViewHolder;
import com.evdedex.messaging.model.FileMessage;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Selecting bubbles to copy their text, and sharing or saving a file, in both copy behaviours. */
@RunWith(RobolectricTestRunner.class)
public class ContextualActionBehaviorTest {

    /** The host's screen; it keeps the action mode the selection starts. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Null until a selection starts an action mode; then it is the mode whose menu the tests
         * press.
         */
        ActionMode mode;

        @Override
        public void onActionModeStarted(ActionMode mode) {
            super.onActionModeStarted(mode);
            // Kept after the platform's own handling has run.
            this.mode = mode;
        }
    }

    /**
     * The shared log of host and menu-state callbacks, compared whole in each test.
     */
    private final List<String> done = new ArrayList<>();
    private final ContextualItemAction host = new ContextualItemAction() {
        public void PerformCopyTextToClipboard(String text) { done.add("copy " + text); }
        // File actions are logged with the action's name first, for example "SHARE
        // /data/files/box.jpg".
        public void performFileAction(String filePath, Action action) { done.add(action + " " + filePath); }
        public void performOpenLink(String url) { done.add("open " + url); }
        public void performSaveFile(String filePath) { done.add("save " + filePath); }
    };
    /**
     * Has a local path, so it is treated as a loaded file; the notLoaded bubble below passes null
     * there.
     */
    private final FileMessage photo = new FileMessage("prev", "JPG", "/data/files/box.jpg", "swift/box.jpg", 3);

    @Test
    public void actionModeSelectsBubblesCopiesTextsAndSharesAFile() throws Exception {
        HostActivity activity = SdkRig.activity(HostActivity.class);
        // Built with no saved positions and false, unlike the rotation test below.
        MessagingContextualActionModeBehavior behavior = new MessagingContextualActionModeBehavior(host, null, false);
        behavior.setActivityProvider(() -> activity);
        behavior.setMenuStateListener(new IMenuCallback() {
            public void onMenuOpen() { done.add("open"); }
            public void onMenuClose() { done.add("close"); }
        });
        AmsAgentViewHolder first = bubble(activity, behavior, 0, "Order 5521", null);
        AmsAgentViewHolder second = bubble(activity, behavior, 1, "ships Monday", null);
        AmsAgentViewHolder file = bubble(activity, behavior, 2, "", photo);
        AmsAgentViewHolder notLoaded = bubble(activity, behavior, 3, "", new FileMessage("prev", "JPG", null, "swift/x.jpg", 4));

        // A long press on a file without a local path starts no selection, and the behaviour stays
        // non-selectable.
        assertFalse(notLoaded.itemView.performLongClick());
        assertFalse(behavior.isSelectable());
        // A long press on a text bubble starts selection; a plain click on another bubble then
        // adds it.
        assertTrue(second.itemView.performLongClick());
        first.itemView.performClick();
        assertTrue(first.itemView.isSelected() && second.itemView.isSelected());
        Menu menu = activity.mode.getMenu();
        assertTrue(menu.findItem(R.id.action_mode_menu_copy).isVisible());
        // With only text bubbles selected, copy is shown and the file submenu is hidden.
        assertFalse(menu.findItem(R.id.action_mode_menu_more).isVisible());
        menu.performIdentifierAction(R.id.action_mode_menu_copy, 0);
        // The texts are joined with a newline in position order, 0 then 1, although position 1 was
        // selected first. Copying then closes the menu, which ends selection.
        assertEquals(List.of("open", "copy Order 5521\nships Monday", "close"), done);
        assertFalse(behavior.isSelectable());

        done.clear();
        assertTrue(file.itemView.performLongClick());
        menu = activity.mode.getMenu();
        // With only the file selected, copy is hidden and share and save come from the "more"
        // submenu.
        assertFalse(menu.findItem(R.id.action_mode_menu_copy).isVisible());
        Menu more = menu.findItem(R.id.action_mode_menu_more).getSubMenu();
        more.performIdentifierAction(R.id.action_mode_more_menu_share, 0);
        more.performIdentifierAction(R.id.action_mode_more_menu_save, 0);
        // No "close" follows: share and save ran without closing the menu.
        assertEquals(List.of("open", "SHARE /data/files/box.jpg", "save /data/files/box.jpg"), done);
    }

    @Test
    public void selectionRestoredAfterRotationSharesTheFileOnlyOnceItIsBoundAgain() throws Exception {
        HostActivity activity = SdkRig.activity(HostActivity.class);
        // Positions 0 and 2 and true stand for a selection carried over a rotation.
        MessagingContextualActionModeBehavior behavior = new MessagingContextualActionModeBehavior(host, new ArrayList<>(List.of(0, 2)), true);
        behavior.setActivityProvider(() -> activity);
        behavior.setMenuStateListener(new IMenuCallback() {
            public void onMenuOpen() { }
            public void onMenuClose() { }
        });
        // Reopens the action mode before any row is bound again.
        behavior.setActionMode();
        AmsAgentViewHolder text = bubble(activity, behavior, 0, "Order 5521", null);
        // the text is let go before the file's row is bound again: "more" stands for the file
        text.itemView.performClick();
        Menu more = activity.mode.getMenu().findItem(R.id.action_mode_menu_more).getSubMenu();
        more.performIdentifierAction(R.id.action_mode_more_menu_share, 0);
        // Position 2 has not been bound yet, so share has no file path and records nothing.
        assertTrue(done.isEmpty());
        bubble(activity, behavior, 2, "", photo);
        more.performIdentifierAction(R.id.action_mode_more_menu_share, 0);
        // Once row 2 is bound with the file, the same share item acts on its path.
        assertEquals(List.of("SHARE /data/files/box.jpg"), done);
    }

    @Test
    public void simpleMenuCopiesATextAndSharesOrSavesAFile() throws Exception {
        AppCompatActivity activity = SdkRig.activity();
        // Same host, but with the simple context-menu behaviour and no restored selection.
        MessagingContextualSimpleMenuBehavior behavior = new MessagingContextualSimpleMenuBehavior(host, null, false);
        behavior.setActivityProvider(() -> activity);
        AmsAgentViewHolder text = bubble(activity, behavior, 0, "draft text", null);
        AmsAgentViewHolder file = bubble(activity, behavior, 1, "", photo);

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        text.itemView.createContextMenu(menu);
        // A text bubble's menu hides both share and save.
        assertFalse(menu.findItem(R.id.context_menu_share).isVisible() || menu.findItem(R.id.context_menu_save).isVisible());
        text.setMessageText("Gate code 4471", false);
        // The text was changed after the menu was built, yet copy records "Gate code 4471", so it
        // reads the bubble's current text.
        menu.performIdentifierAction(R.id.context_menu_copy, 0);

        menu = new ContextMenuBuilder(activity);
        file.itemView.createContextMenu(menu);
        // A file bubble's menu hides copy.
        assertFalse(menu.findItem(R.id.context_menu_copy).isVisible());
        menu.performIdentifierAction(R.id.context_menu_share, 0);
        menu.performIdentifierAction(R.id.context_menu_save, 0);
        assertEquals(List.of("copy Gate code 4471", "SHARE /data/files/box.jpg", "save /data/files/box.jpg"), done);
    }

    /** A bubble as the host's adapter binds it. */
    private static AmsAgentViewHolder bubble(AppCompatActivity activity, ContextualActionBehavior behavior, int position, String text, FileMessage file) {
        LinearLayout root = new LinearLayout(activity);
        TextView textView = new TextView(activity);
        textView.setId(R.id.lpui_message_text);
        root.addView(textView);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        // The root is attached to the activity's content view before the holder is created, so its
        // views sit in the window.
        AmsAgentViewHolder holder = new AmsAgentViewHolder(root);
        holder.setMessageText(text, false);
        // The position and the file, null for text bubbles, are what later selection and menu
        // actions work from.
        behavior.applyContextualActionBehavior(position, holder, file);
        return holder;
    }
}
