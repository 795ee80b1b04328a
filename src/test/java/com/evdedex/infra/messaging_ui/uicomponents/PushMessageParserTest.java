/*
 * Feeds PushMessageParser.parse a brand id and a push data map, then checks the title, text,
 * conversation id and unread counter of the PushMessage it returns, including the cases of no
 * payload and an unparseable payload.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import com.evdedex.infra.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PushMessageParserTest {

    @Test
    public void parsesTitleTextConversationAndBadge() {
        Map<String, String> data = new HashMap<>();
        // The text splits at its first colon: "Dana" becomes the title and "Your parcel: shipped"
        // keeps its later colon as the message.
        data.put("message", "Dana: Your parcel: shipped");
        data.put("collapse_key", "brand42");
        // The payload JSON supplies the conversation id, and its badge string "3" becomes the
        // unread counter 3.
        data.put("payload", "{\"conversationId\":\"conv-7\",\"backendService\":\"ams\",\"badge\":\"3\"}");

        PushMessage push = PushMessageParser.parse("brand42", data);

        assertEquals("Dana", push.getTitle());
        assertEquals("Your parcel: shipped", push.getMessage());
        assertEquals("conv-7", push.getConversationId());
        assertEquals(3, push.getCurrentUnreadMessgesCounter());
    }

    @Test
    public void missingPayloadLeavesConversationEmptyAndBadPayloadGivesNull() {
        Map<String, String> data = new HashMap<>();
        // With no colon the whole text is the message and the title is "". With no payload the
        // conversation id is "" and the counter is 0.
        data.put("message", "no colon here");

        PushMessage push = PushMessageParser.parse("brand42", data);
        assertEquals("", push.getTitle());
        assertEquals("no colon here", push.getMessage());
        assertEquals("", push.getConversationId());
        assertEquals(0, push.getCurrentUnreadMessgesCounter());

        // A payload that is not valid JSON makes parse return null instead of a partly filled
        // message.
        data.put("payload", "{not json");
        assertNull(PushMessageParser.parse("brand42", data));
    }
}
