/*
 * Checks SendMessageWithURLCommand. The row stored locally must be a CONSUMER_URL message whose
 * text is a JSON object holding the link preview, while the single event the service receives
 * carries only the plain text. The rig connects and is updated before the command runs, and the
 * test waits for the conversation and for its row to reach SENT.
 */
package com.evdedex.messaging.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Sending with a link preview, from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageWithURLCommandTest {

    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig("brand-link").connectUpdated();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void linkPreviewIsStoredWithTheRowWhileTheServiceGetsThePlainText() throws Exception {
        String text = "is this one in stock? https://kettles.example/p/42";
        // no description: its key is left out of the preview
        new SendMessageWithURLCommand(rig.messaging, rig.brand, rig.brand, new MaskedMessage(text), "https://kettles.example/p/42",
                "Blue kettle 1.7 l", null, "https://kettles.example/img/42.png", "Kettles").execute();
        String convId = rig.service.awaitConversation(5000);
        // Exactly one row must exist and be SENT, so the preview did not add a second row.
        SdkRig.waitFor(() -> rows(convId).size() == 1 && rows(convId).get(0).getMessageState() == MessagingChatMessage.MessageState.SENT);

        List<JSONObject> events = rig.service.events(convId);
        assertEquals(1, events.size());
        // The service sees the text exactly as typed, with none of the preview fields.
        assertEquals(text, events.get(0).getJSONObject("event").getString("message"));
        MessagingChatMessage row = rows(convId).get(0);
        assertEquals(MessagingChatMessage.MessageType.CONSUMER_URL, row.getMessageType());
        // The stored message is JSON with a message_with_url object; original_message inside it
        // keeps the full text.
        JSONObject preview = new JSONObject(row.getMessage()).getJSONObject("message_with_url");
        assertEquals("Blue kettle 1.7 l", preview.getString("title"));
        assertEquals(text, preview.getString("original_message"));
        assertEquals("Kettles", preview.getString("site_name_url_to_parse"));
        assertFalse(preview.has("description"));
    }

    private List<MessagingChatMessage> rows(String dialogId) {
        return rig.messaging.amsMessages.getMessagesByDialogId(dialogId).executeSynchronously();
    }
}
