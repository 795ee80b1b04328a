/*
 * Has an agent send a quick-replies message of eight buttons with itemsPerRow 2. The test waits
 * until the message store holds it as the brand's quick-replies message, parses it with
 * ElementParser, and binds it into a QuickRepliesControl that contains a rows layout under the id
 * the control fills. It checks the row layout, shortened titles and accessibility text, then taps
 * one button. The tap is checked through the metadata callback, the hide callback and the
 * published text reaching the service.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;
import com.evdedex.testing.SdkRig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An agent's quick replies as a host shows them under the conversation. */
@RunWith(RobolectricTestRunner.class)
public class QuickRepliesControlTest {

    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private SdkRig rig;

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void repliesLayOutInAtMostThreeRowsAndATapPublishesAndHides() throws Exception {
        rig = new SdkRig("brand-quick-replies").connect();
        String conv = rig.startConversation("I need new boots");
        rig.service.addAgent("ag-7", "Noor", "Haddad", "noor", null);
        rig.service.accept(conv, "ag-7");
        JSONArray replies = new JSONArray();
        for (String size : new String[]{"37", "38", "39", "40", "41", "42", "43", "Extra extra large please!"}) {
            // Each reply carries an ExternalId metadata of "size-" plus its title and a
            // publishText action of "size " plus its title; the last title is long enough to be
            // shortened.
            replies.put(new JSONObject().put("type", "button").put("title", size).put("click", new JSONObject()
                    .put("metadata", new JSONArray().put(new JSONObject().put("type", "ExternalId").put("id", "size-" + size)))
                    .put("actions", new JSONArray().put(new JSONObject().put("type", "publishText").put("text", "size " + size)))));
        }
        // sendText returns the message sequence, and the wait compares it, so only this message's
        // holder satisfies the condition.
        int seq = rig.service.sendText(conv, "Which size?", new JSONObject().put("type", "quickReplies").put("itemsPerRow", 2).put("replies", replies).toString());
        SdkRig.waitFor(() -> rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand) != null
                && rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand).getSequence() == seq);
        QuickRepliesElement element = (QuickRepliesElement) ElementParser.parse(
                new JSONObject(rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand).getQuickRepliesString()));

        AppCompatActivity activity = SdkRig.activity();
        QuickRepliesControl control = new QuickRepliesControl(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setId(R.id.buttons_row_layout);
        rows.setOrientation(LinearLayout.VERTICAL);
        control.addView(rows);
        activity.setContentView(control);
        List<String> metadata = new ArrayList<>();
        // The padding of 24 is applied to the rows layout. The metadata callback records each
        // metadata as a string, and the last callback hides the control as a host would.
        control.setQuickRepliesElement(element, 24, rig.brand, m -> metadata.add(m.toString()), () -> control.setVisibility(View.GONE));

        assertEquals("Quick replies", control.getContentDescription());
        assertEquals(24, rows.getPaddingLeft());
        List<String> laidOut = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int b = 0; b < row.getChildCount(); b++) {
                laidOut.add(r + ":" + ((Button) row.getChildAt(b)).getText());
            }
        }
        // With itemsPerRow 2, rows 0 and 1 take two buttons each, and the remaining four all land
        // in row 2, so there are three rows for eight replies. The long title shows cut off with
        // "...".
        assertEquals(List.of("0:37", "0:38", "1:39", "1:40", "2:41", "2:42", "2:43", "2:Extra extra large..."), laidOut);
        Button last = (Button) ((LinearLayout) rows.getChildAt(2)).getChildAt(3);
        // The description keeps the full title and the position, 8 of 8, even though the button
        // text was shortened.
        assertEquals("Quick reply 8 of 8: Extra extra large please!.", last.getContentDescription().toString());

        ((LinearLayout) rows.getChildAt(1)).getChildAt(1).performClick();
        // The tapped button is row 1, index 1, which is "40". It hides the control through the
        // callback, hands its metadata to the listener, and its "size 40" text then reaches the
        // service's events.
        assertEquals(View.GONE, control.getVisibility());
        assertEquals(List.of("[{\"type\":\"ExternalId\",\"id\":\"size-40\"}]"), metadata);
        SdkRig.waitFor(() -> rig.service.events(conv).toString().contains("size 40"));
    }
}
