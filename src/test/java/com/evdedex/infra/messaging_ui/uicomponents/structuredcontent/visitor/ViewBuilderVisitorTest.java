/*
 * Parses one vertical structured-content card holding text, an image, a row of buttons, a map and
 * a carousel, runs a ViewBuilderVisitor over it, and inspects the view tree it builds. The
 * callbacks record every metadata and every avatar and container-height call into one list, so the
 * order of those reports can be asserted. The image comes from a local PNG and is awaited on the
 * clock. The button, map and carousel are then clicked or dragged to check their effects.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The views of an agent's structured message, as a host's bubble shows them. */
@RunWith(RobolectricTestRunner.class)
public class ViewBuilderVisitorTest {

    @Test
    public void buildsEveryElementAndTheCarouselPages() throws Exception {
        AppCompatActivity activity = SdkRig.activity();
        Infra.instance.init(activity, new InfraInitData("1.0", null));
        // A local 8 by 5 PNG file URI, so the image load reads from disk; the width of 8 is
        // checked once it has loaded.
        String photo = Uri.fromFile(SdkRig.png("lamp.png", 8, 5, 0)).toString();
        // The org.json parser accepts the single-quoted strings used here, which keeps the card
        // readable inside a Java string.
        String card = "{'type':'vertical','elements':["
                + "{'type':'text','text':'Desk lamp','style':{'bold':true,'size':'large'}},"
                + "{'type':'image','url':'" + photo + "','caption':'lamp photo'},"
                + "{'type':'horizontal','elements':["
                + "{'type':'button','title':'Details','click':{'actions':[{'type':'link','uri':'https://shop.test/lamp'}]}},"
                + "{'type':'button','title':'Like','click':{'metadata':[{'type':'ExternalId','id':'like-lamp'}],'actions':[]}}]},"
                + "{'type':'map','la':52.37,'lo':4.89,'tooltip':'our store'},"
                + "{'type':'carousel','elements':[{'type':'text','text':'red'},{'type':'text','text':'green'},{'type':'text','text':'blue'}]}]}";
        List<String> calls = new ArrayList<>();
        // The metadata listener and the container operations write into calls; the timestamp is
        // ignored and the left padding is 0.
        ViewBuilderVisitor visitor = new ViewBuilderVisitor(activity, "brand-structured", m -> calls.add("metadata " + m),
                new ViewBuilderVisitor.StructuredContentContainerOperations() {
                    public void showAvatar(boolean val) { calls.add("avatar " + val); }
                    // Only whether the reported height is positive is recorded, so the check does
                    // not depend on exact pixel sizes.
                    public void onChangeContainerSize(int shortestHeight) { calls.add("height " + (shortestHeight > 0)); }
                    public void showTimestamp(boolean showTimestamp) { }
                    public int getLeftPadding() { return 0; }
                });
        ElementParser.parse(new JSONObject(card)).accept(visitor);
        activity.setContentView(visitor.getViewGroup());

        LinearLayout layout = (LinearLayout) visitor.getViewGroup().getChildAt(0);
        // One child per element, in the order they appear in the card.
        assertEquals(5, layout.getChildCount());
        TextView text = (TextView) layout.getChildAt(0);
        assertEquals("Desk lamp", text.getText().toString());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        // The card's "large" size is compared with the xlarge_text_size dimension, within 0.1
        // pixels.
        assertEquals(activity.getResources().getDimension(R.dimen.xlarge_text_size), text.getTextSize(), 0.1);
        ImageView image = (ImageView) layout.getChildAt(1);
        SdkRig.waitForClock(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Building and loading reported exactly one positive height change and then the avatar
        // being shown, in that order.
        assertEquals(List.of("height true", "avatar true"), calls);
        calls.clear();

        LinearLayout buttons = (LinearLayout) layout.getChildAt(2);
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
        // The first button has layout weight 1 inside the horizontal row.
        assertEquals(1f, ((LinearLayout.LayoutParams) buttons.getChildAt(0).getLayoutParams()).weight, 0);
        // The description ends in a comma and a space after the title.
        assertEquals("button, Details, ", buttons.getChildAt(0).getContentDescription());
        // Like has metadata and an empty action list, so its click records only that metadata as a
        // JSON array.
        buttons.getChildAt(1).performClick();
        assertEquals(List.of("metadata [{\"type\":\"ExternalId\",\"id\":\"like-lamp\"}]"), calls);

        TextView map = (TextView) layout.getChildAt(3);
        // The map shows its latitude and longitude separated by a comma and a space.
        assertEquals("52.37, 4.89", map.getText().toString());
        // a maps app is installed
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps.test";
        // An app is registered for this exact geo intent, so the click finds a handler; the
        // started intent's data is the geo URI with the coordinates repeated in q.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.37,4.89?q=52.37,4.89")), maps);
        map.performClick();
        assertEquals("geo:52.37,4.89?q=52.37,4.89", shadowOf(activity).getNextStartedActivity().getDataString());

        ViewPager carousel = (ViewPager) layout.getChildAt(4);
        // The adapter has three pages, but ViewPager only creates views near the current page, so
        // at least two children exist and the first is "red".
        assertEquals(3, carousel.getAdapter().getCount());
        assertTrue(carousel.getChildCount() >= 2);
        assertEquals("red", ((TextView) ((LinearLayout) carousel.getChildAt(0)).getChildAt(0)).getText().toString());
        calls.clear();
        // A fake drag left and back reports the avatar hidden while dragging and shown again
        // afterwards.
        assertTrue(carousel.beginFakeDrag());
        carousel.fakeDragBy(-120);
        carousel.fakeDragBy(120);
        carousel.endFakeDrag();
        assertEquals(List.of("avatar false", "avatar true"), calls);
    }
}
