/*
 * Checks the full image fragment placed as a child of a host fragment: it shows a local PNG,
 * offers share and save but not copy in its context menu, routes those actions to its parent
 * fragment, and turns the host's full image mode on while attached and off when removed. Two host
 * classes are used, one implementing only the file actions and one that also implements the
 * container callbacks, so the test covers share from either kind of parent.
 */
package com.evdedex.infra.messaging_ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The full image screen inside a host's conversation fragment. */
@RunWith(RobolectricTestRunner.class)
public class FullImageFragmentTest {

    /** A host fragment that holds the full image and does the file actions, and takes no container callbacks. */
    public static class FileActionsFragment extends Fragment implements ContextualItemAction {
        /**
         * Records each action as text, such as "save /path", so the test can compare the calls in
         * order.
         */
        final List<String> actions = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The frame gets a generated id so that child fragments can be added into it by that
            // id.
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(View.generateViewId());
            return frame;
        }

        public void PerformCopyTextToClipboard(String text) { actions.add("copy " + text); }
        public void performFileAction(String filePath, Action action) { actions.add(action + " " + filePath); }
        public void performOpenLink(String url) { actions.add("open " + url); }
        public void performSaveFile(String filePath) { actions.add("save " + filePath); }
    }

    /** The host's conversation fragment: it also takes the container callbacks. */
    public static class HostFragment extends FileActionsFragment implements NestedFragmentsContainerCallbacks {
        /**
         * Set through the container callback; the test reads it to see when the full image view is
         * entered and left.
         */
        boolean fullImageMode;

        public void setFullImageMode(boolean enabled) { fullImageMode = enabled; }
        public void setSecureFormMode(boolean isInSecureFormFragment, String secureFormURL) { }
        public void slideOutSecureFormFragment() { }
        public void slideOutFragment() { }
        public void sendCSAT(int rating, int surveyId) { }
        public void onSurveySubmitted(String postSurveyJson) { }
    }

    @Test
    public void showsTheLocalImageAndOffersShareAndSave() throws Exception {
        AppCompatActivity activity = SdkRig.activity();
        File png = SdkRig.png("receipt.png", 6, 4, 0);
        HostFragment host = new HostFragment();
        // commitNow runs the transaction at once, so the host's view exists for the child
        // transaction that follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        FullImageFragment fragment = FullImageFragment.newInstance(png.getPath());
        host.getChildFragmentManager().beginTransaction().add(host.getView().getId(), fragment).commitNow();
        // Attaching the image fragment has turned full image mode on in its parent.
        assertTrue(host.fullImageMode);

        View view = fragment.getView();
        ImageView image = view.findViewById(R.id.lpui_full_image_view);
        // Waits for the image to become visible, then expects the progress bar to be hidden and
        // the bitmap to be 6 pixels wide.
        SdkRig.waitForClock(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.lpui_full_image_progress_bar).getVisibility());
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        image.createContextMenu(menu);
        // Copy is hidden for an image, while share and save are shown.
        assertFalse(menu.findItem(R.id.context_menu_copy).isVisible());
        assertTrue(menu.findItem(R.id.context_menu_share).isVisible() && menu.findItem(R.id.context_menu_save).isVisible());
        menu.performIdentifierAction(R.id.context_menu_share, 0);
        menu.performIdentifierAction(R.id.context_menu_save, 0);
        // Share reaches performFileAction with the SHARE action, printed by name, and save reaches
        // performSaveFile, both with the file path.
        assertEquals(List.of("SHARE " + png.getPath(), "save " + png.getPath()), host.actions);

        host.getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment turns full image mode back off.
        assertFalse(host.fullImageMode);

        // a host that only does the file actions still gets them
        FileActionsFragment plain = new FileActionsFragment();
        // replace swaps out the callback host, leaving one that implements only the file actions.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, plain).commitNow();
        fragment = FullImageFragment.newInstance(png.getPath());
        plain.getChildFragmentManager().beginTransaction().add(plain.getView().getId(), fragment).commitNow();
        menu = new ContextMenuBuilder(activity);
        ((ImageView) fragment.getView().findViewById(R.id.lpui_full_image_view)).createContextMenu(menu);
        menu.performIdentifierAction(R.id.context_menu_share, 0);
        // Only the share entry is triggered here, so the list holds a single entry.
        assertEquals(List.of("SHARE " + png.getPath()), plain.actions);
    }
}
