/*
 * Builds bare bubble layouts carrying the ids AmsAgentFileViewHolder looks up. It drives an image
 * bubble and a document bubble through load states, first through setMessageImage and then through
 * applyChanges bundles. After each step it checks the status icon resource, which bitmap is
 * visible and the accessibility text. The preview is red and the full file blue, so the pixel
 * color tells which one the image view shows. A third bubble with neither path shows the
 * broken-image drawable.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.infra.Infra;
import com.evdedex.infra.database.tables.FilesTable.LoadStatus;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** An agent's image and document bubbles with their download status. NATIVE graphics keep the pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmsAgentFileViewHolderTest {

    @Test
    public void imageAndDocumentBubblesShowTheFileAndItsStatus() throws Exception {
        AppCompatActivity activity = SdkRig.activity();
        Infra.instance.init(activity, new InfraInitData("1.0", null));
        // A 4 by 3 red preview and a 40 by 30 blue full image; only the color at pixel (1,1) is
        // compared.
        String preview = SdkRig.png("preview.png", 4, 3, Color.RED).getPath();
        String full = SdkRig.png("full.png", 40, 30, Color.BLUE).getPath();

        AmsAgentFileViewHolder image = bubble(activity, MessageType.AGENT_IMAGE);
        image.setMessageImage(null, preview, LoadStatus.NOT_STARTED, FileSharingType.PNG);
        // NOT_STARTED shows the download icon while the red preview is displayed.
        assertEquals(R.drawable.lpmessaging_ui_image_download, status(image));
        shows(image, Color.RED);
        // REQUESTING_URL, with only the preview, switches the icon to the progress bar.
        image.applyChanges(load(preview, null, LoadStatus.REQUESTING_URL), null);
        assertEquals(R.drawable.lpmessaging_ui_image_progress_bar, status(image));
        Bundle done = load(preview, full, LoadStatus.COMPLETED);
        done.putString("EXTRA_KEY_AGENT_NICKNAME", "Noor");
        // COMPLETED with a local path hides the status view and shows the blue full image. The
        // nickname from the bundle appears in the description.
        image.applyChanges(done, null);
        assertEquals(View.INVISIBLE, image.mFileStatusView.getVisibility());
        shows(image, Color.BLUE);
        assertTrue(image.itemView.getContentDescription().toString().startsWith("Agent, Noor photo: "));

        AmsAgentFileViewHolder document = bubble(activity, MessageType.AGENT_DOCUMENT);
        // the document's own file is blue: only its (red) preview may show
        String pdf = SdkRig.png("manual.pdf", 40, 30, Color.BLUE).getPath();
        document.setMessageText("the manual", false);
        // FAILED shows the error icon, and the red preview stays visible.
        document.setMessageImage(pdf, preview, LoadStatus.FAILED, FileSharingType.PDF);
        assertEquals(R.drawable.lpmessaging_ui_image_error_download, status(document));
        shows(document, Color.RED);
        document.applyChanges(load(preview, pdf, LoadStatus.COMPLETED), null);
        assertEquals(View.INVISIBLE, document.mFileStatusView.getVisibility());
        // Even after completing, the document bubble keeps showing its red preview, not its own
        // blue file.
        shows(document, Color.RED);
        // No nickname is given here, so the name is empty and two spaces follow "Agent,".
        assertTrue(document.itemView.getContentDescription().toString().startsWith("Agent,  file: the manual, "));

        AmsAgentFileViewHolder missing = bubble(activity, MessageType.AGENT_IMAGE);
        missing.setMessageImage(null, null, LoadStatus.NOT_STARTED, FileSharingType.JPG);
        assertEquals(R.drawable.lpmessaging_ui_image_download, status(missing));
        // With neither path, the download icon shows and the image view holds the broken-image
        // drawable.
        assertEquals(R.drawable.lp_messaging_ui_icon_image_broken, shadowOf(missing.mMessageImageView.getDrawable()).getCreatedFromResId());
    }

    /** The host's bubble layout, laid out in its list. */
    private static AmsAgentFileViewHolder bubble(AppCompatActivity activity, MessageType type) {
        LinearLayout root = new LinearLayout(activity);
        // Text views for the message and the timestamp.
        for (int id : new int[]{R.id.lpui_message_text, R.id.lpui_message_timestamp}) {
            TextView text = new TextView(activity);
            text.setId(id);
            root.addView(text);
        }
        // Image views for the picture and the status icon, each given a fixed 60 by 45 size.
        for (int id : new int[]{R.id.lpui_message_image, R.id.lpui_message_status_image}) {
            ImageView view = new ImageView(activity);
            view.setId(id);
            root.addView(view, new LinearLayout.LayoutParams(60, 45));
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        AmsAgentFileViewHolder holder = new AmsAgentFileViewHolder(root, type);
        // A fixed epoch time in milliseconds, so the timestamp view is filled the same way on each
        // run.
        holder.setTimestampTextView(1_700_000_000_000L);
        return holder;
    }

    /** A file change as FileMessage.update gives it: both paths and the new status. */
    private static Bundle load(String preview, String localUrl, LoadStatus status) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_PREVIEW", preview);
        bundle.putString("EXTRA_LOCAL_URL", localUrl);
        // The status is stored as its ordinal, alongside the two paths, under the keys the holder
        // reads.
        bundle.putInt("EXTRA_LOAD_STATUS", status.ordinal());
        return bundle;
    }

    private static int status(AmsAgentFileViewHolder holder) {
        // Asserts that the status icon is visible, then returns the drawable resource it was
        // created from.
        assertEquals(View.VISIBLE, holder.mFileStatusView.getVisibility());
        return shadowOf(holder.mFileStatusView.getDrawable()).getCreatedFromResId();
    }

    private static void shows(AmsAgentFileViewHolder holder, int color) {
        // Waits on the clock until the image view holds a bitmap whose pixel at (1,1) matches the
        // given color.
        SdkRig.waitForClock(() -> holder.mMessageImageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) holder.mMessageImageView.getDrawable()).getBitmap().getPixel(1, 1) == color);
    }
}
