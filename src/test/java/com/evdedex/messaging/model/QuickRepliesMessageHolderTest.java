/*
 * Checks that an agent's quick replies are stored per brand and survive a restart of the SDK. The
 * first rig receives the replies inside an agent text and then tries to overwrite them with a
 * holder of lower sequence. A second rig on the same brand reads them back. It also checks that
 * another brand has none until its store is written directly.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick replies kept per brand across a restart of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class QuickRepliesMessageHolderTest {

    /**
     * Two buttons, so index 1 of replies is "Size 40"; the restart check relies on that.
     */
    private static final String SIZES = "{\"type\":\"quickReplies\",\"itemsPerRow\":3,\"replies\":["
            + "{\"type\":\"button\",\"title\":\"Size 38\"},{\"type\":\"button\",\"title\":\"Size 40\"}]}";

    @Test
    public void agentsQuickRepliesOutliveARestartAndAnOlderOneDoesNotReplaceThem() throws Exception {
        SdkRig rig = new SdkRig("brand-replies-kept").connectUpdated();
        try {
            rig.service.addAgent("ag-12", "Sam", "Ito", "SI", null);
            rig.messaging.sendMessage(rig.brand, rig.brand, "do you have it in 40?", null);
            String convId = rig.service.awaitConversation(5000);
            rig.service.accept(convId, "ag-12");
            // sendText returns the event's sequence, and the stored holder must carry the same
            // number.
            int seq = rig.service.sendText(convId, "which size?", SIZES);
            SdkRig.waitFor(() -> rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand) != null);
            assertEquals(seq, rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand).getSequence());

            // a late event with a lower sequence is not written over the newer one
            new QuickRepliesMessageHolder(rig.brand, "{\"replies\":[]}", 1L, "ag-12", seq - 1, true).writeToSharedPreferences();
        } finally {
            // Stopped in finally so that a failed assertion does not leave the rig running.
            rig.stop();
        }

        // This rig is not connected, so the holder has to come from storage alone.
        SdkRig restarted = new SdkRig("brand-replies-kept");
        try {
            QuickRepliesMessageHolder kept = restarted.messaging.amsMessages.getQuickRepliesMessageHolder("brand-replies-kept");
            assertEquals("Size 40", new JSONObject(kept.getQuickRepliesString()).getJSONArray("replies").getJSONObject(1).getString("title"));
            assertEquals("ag-12", kept.getOriginatorId());
            assertTrue(kept.isShow());
            // another brand has none of them
            assertNull(restarted.messaging.amsMessages.getQuickRepliesMessageHolder("brand-other"));
            // quick replies put straight into a brand's store load back
            QuickRepliesMessageHolder.updateQuickReplies("brand-other", kept.getJsonString());
            // A round trip: the JSON written for brand-other loads back unchanged.
            assertEquals(kept.getJsonString(), QuickRepliesMessageHolder.loadFromSharedPreferences("brand-other").getJsonString());
        } finally {
            restarted.stop();
        }
    }
}
