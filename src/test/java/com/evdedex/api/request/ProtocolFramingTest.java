/*
 * Checks, against fixed JSON, how protocol requests serialize into framed messages, how reply
 * frames are read back into typed bodies, and how notifications turn raw records into model
 * objects while dropping or nulling records that lack needed fields. The body helper frames a
 * request and returns its body, resp wraps a body in a response frame, and message builds one
 * messaging-event record. Robolectric supplies Android classes such as Uri.
 */
package com.evdedex.api.request;

import android.net.Uri;

import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.events.ExConversationChangeNotification;
import com.evdedex.api.response.events.MessagingEventNotification;
import com.evdedex.api.response.model.Change;
import com.evdedex.api.response.model.ConversationUMSDetails;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.api.response.types.CsatStatus;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.IncaGetConversationsListResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFramingTest {

    @Test
    public void requestFamiliesFrameTheirBodies() throws Exception {
        JSONObject frame = new JSONObject(new GetClock().toJsonString(9));
        // The frame carries the given id, the class name as type, kind req and an empty body;
        // comparing it as one string relies on the parsed object keeping its key order.
        assertEquals("{\"id\":9,\"type\":\"GetClock\",\"kind\":\"req\",\"body\":{}}", frame.toString());

        // An empty skill argument comes out as skillId -1, and with no campaign info the
        // conversation context is the mobile-app type, with the first argument as APP_ID.
        JSONObject b = body(new ConsumerRequestConversation("app-k", TTRType.PRIORITIZED, "br-77", "", null));
        assertEquals("MobileAppContext", b.getJSONObject("conversationContext").getString("type"));
        assertEquals("app-k", b.getJSONObject("context").getString("APP_ID"));
        assertEquals(-1, b.getInt("skillId"));
        // With campaign info, engagementId is taken from its second number, 902, and the context
        // carries the campaign's session id; getString renders that nested object as JSON text, so
        // key order matters here too.
        b = body(new ConsumerRequestConversation("app-k", TTRType.NORMAL, "br-77", "sk-4", new CampaignInfo(501L, 902L, "", "s-3", null)));
        assertEquals(902, b.getJSONObject("campaignInfo").getLong("engagementId"));
        assertEquals("{\"type\":\"SharkContext\",\"sessionId\":\"s-3\",\"lang\":\"en-US\"}", b.getString("conversationContext"));

        JSONArray meta = new JSONArray().put(new JSONObject().put("id", "q-1"));
        // The delivery-status info lands as a metadata field of the frame itself, beside body
        // rather than inside it.
        JSONObject content = new JSONObject(new PublishEvent("d-1", "c-1", new TextPublishMessage(" good day "),
                PublishEvent.Type.ContentEvent, ContentType.text_plain, "ev-44", new DeliveryStatusUpdateInfo(meta)).toJsonString(12));
        assertEquals(meta.toString(), content.getString("metadata"));
        JSONObject event = content.getJSONObject("body").getJSONObject("event");
        // The leading and trailing spaces of " good day " are gone from the sent message.
        assertEquals("text/plain good day", event.getString("contentType") + " " + event.getString("message"));
        assertEquals("ev-44", content.getJSONObject("body").getString("eventId"));
        assertEquals("COMPOSING", event(new PublishEvent("d-1", "c-1", PublishEvent.Type.ChatStateEvent, ChatState.COMPOSING)).getString("chatState"));
        // The int array is serialized as a JSON list.
        assertEquals("[3,7]", event(new PublishEvent("d-1", "c-1", PublishEvent.Type.AcceptStatusEvent, "READ", new int[]{3, 7}, null))
                .getString("sequenceList"));

        // A rating of -1 with SKIPPED status leaves csatRate null or absent (isNull covers both
        // cases), while the resolution confirmation comes out true.
        b = body(new UpdateConversationField("c-5", "CSATRate", -1, 1, CsatStatus.SKIPPED)).getJSONObject("conversationField");
        assertTrue(b.isNull("csatRate") && b.getBoolean("csatResolutionConfirmation"));
        // A dialog close becomes an UPDATE that carries the dialog id, the CLOSE state and
        // CONSUMER as the closer.
        b = body(new UpdateConversationField("d-5", "c-5", "DialogChange", "ANY", DialogState.CLOSE)).getJSONObject("conversationField");
        assertEquals("{\"dialogId\":\"d-5\",\"state\":\"CLOSE\",\"closedBy\":\"CONSUMER\"}", b.getString("dialog"));
        assertEquals("UPDATE", b.getString("type"));
        assertEquals(120, body(new UpdateConversationField("c-5", "TTRField", TTRType.URGENT, 120)).getJSONObject("conversationField").getInt("value"));
        // The participant fields are public and set after construction; they still appear because
        // serialization happens when body runs, so they must be set before that call.
        UpdateConversationField participants = new UpdateConversationField("c-5", "ParticipantsChange", null);
        participants.type = "ADD";
        participants.userId = "ag-2";
        participants.role = "READER";
        b = body(participants).getJSONObject("conversationField");
        assertEquals("ADD ag-2 READER", b.getString("type") + " " + b.getString("userId") + " " + b.getString("role"));

        // The -1 and 0 numeric arguments leave both max fields null or absent, and the stage array
        // is written twice, as stage and as convState.
        b = body(new SubscribeExConversations("cons-2", -1, 1700L, new String[0], "br-77", 0, new String[]{"OPEN", "CLOSE"}));
        assertTrue(b.isNull("maxLastUpdatedTime") && b.isNull("maxETTR"));
        assertEquals("[\"OPEN\",\"CLOSE\"]", b.getString("stage"));
        assertEquals(b.getString("stage"), b.getString("convState"));
        // fromSeq is left out entirely when null, rather than written as null.
        assertFalse(body(new SubscribeMessagingEvents("c-5", "d-5", null)).has("fromSeq"));
        assertEquals(8, body(new SubscribeMessagingEvents("c-5", "d-5", 8)).getInt("fromSeq"));

        // This request's body is the bare user id string, not an object.
        assertEquals("agent-5", new JSONObject(new GetUserProfile("agent-5").toJsonString(3)).getString("body"));
        UserProfile profile = new UserProfile("Noa", "Brill", UserProfile$UserType.CONSUMER);
        profile.setEmail("noa@example.org");
        // The profile's email is sent as mail inside privateData.
        assertEquals("noa@example.org", body(new SetUserProfile(profile)).getJSONObject("privateData").getString("mail"));
        // The int file size is sent as the string "4096".
        assertEquals("4096", body(new GenerateURLForUploadFile("PDF", 4096)).getString("fileSize"));
        assertEquals("/s/f.png", body(new GenerateURLForDownloadFile("/s/f.png")).getString("relativePath"));
        assertEquals("SecureForm", body(new GeneratedUploadTokenField("d-1", "form-6", "inv-2")).getJSONObject("uploadable").getString("type"));
    }

    @Test
    public void repliesParseTheirBodies() throws Exception {
        // org.json accepts the single-quoted JSON used throughout this test.
        assertEquals("c-88", new RequestConversation.Response(resp("{'conversationId':'c-88'}")).getBody().conversationId);
        assertEquals(14, new PublishEvent.Response(resp("{'sequence':14}")).getBody().sequence);
        // A reply without a sequence reads as -1.
        assertEquals(-1, new PublishEvent.Response(resp("{}")).getBody().sequence);
        // A millisecond time beyond int range, 1765000000123, survives as a long.
        assertEquals(1765000000123L, new GetClock.Response(resp("{'currentTime':1765000000123}")).getBody().currentTime);
        UserProfile profile = new GetUserProfile.Response(resp("{'firstName':'Ido','userId':'u-3','privateData':{'mobileNum':'555'}}")).getBody();
        // userId in the reply becomes the profile's originator id.
        assertEquals("u-3", profile.getOriginatorId());
        assertEquals("555", profile.getPrivateData().mobileNum);

        BaseGenerateURL.Response url = new BaseGenerateURL.Response(resp("{'relativePath':'/st/a.jpg','queryParams':{'sig':'x9','expires':'1800'}}"));
        Uri.Builder builder = Uri.parse("https://files.test" + url.getBody().getRelativePath()).buildUpon();
        // Query parameters are appended in their JSON order, sig then expires, and the expected
        // URL depends on that order.
        url.getBody().getQueryParams().appendQueryParameter(builder);
        assertEquals("https://files.test/st/a.jpg?sig=x9&expires=1800", builder.build().toString());
    }

    @Test
    public void notificationsParseAndSkipBadRecords() throws Exception {
        // Dialog d-b is created at 3000 and is open with an assigned agent; d-a is created at
        // 1000, is closed and lists endTs 3200.
        JSONObject conversation = new JSONObject("{'convId':'c-20','startTs':1000,'endTs':5000,'stage':'CLOSE',"
                + "'ttr':{'ttrType':'URGENT','value':90},'dialogs':["
                + "{'dialogId':'d-b','creationTs':3000,'state':'OPEN','participantsDetails':[{'id':'ag-1','role':'assigned_agent'}]},"
                + "{'dialogId':'d-a','creationTs':1000,'endTs':3200,'state':'CLOSE'}]}");
        // The second change has no convId in its result and only a bare conversation, so it is
        // expected to be rejected.
        JSONObject note = new JSONObject("{'type':'cqm.ExConversationChangeNotification','body':{'subscriptionId':'sub-4','changes':["
                + "{'type':'UPSERT','result':{'convId':'c-20','lastUpdateTime':5100,'conversationDetails':" + conversation + "}},"
                + "{'type':'UPSERT','result':{'conversationDetails':{'convId':'c-21','startTs':0}}}]}}");
        Change[] changes = new ExConversationChangeNotification(note).getBody().getChanges();
        // A rejected change keeps its slot as null instead of shortening the array.
        assertNull(changes[1]);
        assertEquals(TTRType.URGENT, changes[0].result.ttr.ttrType);
        DialogData[] dialogs = changes[0].result.dialogs;
        // Dialogs come sorted by creation time, so d-a at 1000 precedes d-b at 3000.
        assertEquals("d-a", dialogs[0].dialogId);
        // d-a's stated end of 3200 is cut to one before the next dialog's creation: 3000 - 1 =
        // 2999.
        assertEquals(2999, dialogs[0].endTs);
        assertTrue(dialogs[1].isOpen);
        assertEquals("ag-1", dialogs[1].participantsDetails.getAssignedAgentId());
        // The conversation id is filled in from the enclosing conversation, since the dialog
        // record has none.
        assertEquals("c-20", dialogs[1].conversationId);
        // dialogs started more than 24.8 days apart still come earliest first
        ConversationUMSDetails longRun = new ConversationUMSDetails(new JSONObject("{'convId':'c-22','startTs':1000,'dialogs':["
                + "{'dialogId':'d-late','creationTs':3000000000,'state':'OPEN'},{'dialogId':'d-early','creationTs':1000,'endTs':2000,'state':'CLOSE'}]}"), "c-22");
        // The gap of 2999999000 ms exceeds the int maximum of 2147483647, so this passes only if
        // creation times are compared without narrowing to int; the cast shows the returned list
        // is not typed as Dialog.
        assertEquals("d-early", ((Dialog) AmsDialogs.extractDialogs(new ConversationData("br-77", "br-77", longRun)).get(0)).getDialogId());

        // Only the first record gets a sequence, 5, and its text holds a URL after an escaped
        // newline; the LOST status record has no sequenceList.
        JSONArray events = new JSONArray("["
                + message(5, "{'type':'ContentEvent','contentType':'text/plain','message':'see\\nhttps://shop.test/item now'}") + ","
                + message(-1, "{'type':'AcceptStatusEvent','status':'READ','sequenceList':[4,5]}") + ","
                + message(-1, "{'type':'AcceptStatusEvent','status':'LOST'}") + ","
                + message(-1, "{'type':'ChatStateEvent','chatState':'COMPOSING'}") + "]");
        List<ContentEventNotification> parsed = new MessagingEventNotification(
                new JSONObject().put("body", new JSONObject().put("changes", events))).getBody();
        // Four records give three notifications: the LOST record is the one left out, since the
        // next two positions hold READ and COMPOSING.
        assertEquals(3, parsed.size());
        assertEquals(5, parsed.get(0).sequence);
        // For text containing a URL, the message becomes a JSON string whose original_url_to_parse
        // holds just the URL, without the surrounding words.
        assertEquals("https://shop.test/item", new JSONObject((String) parsed.get(0).event.message.getMessage()).getString("original_url_to_parse"));
        assertEquals(DeliveryStatus.READ, parsed.get(1).event.status);
        assertArrayEquals(new int[]{4, 5}, parsed.get(1).event.sequenceList);
        assertEquals(ChatState.COMPOSING, parsed.get(2).event.chatState);
        // The query-messages reply reads the same array and gives the same count.
        assertEquals(3, new QueryMessages.Response(events).getBody().size());

        // c-31 has an end time of 0 and lacks the start time, stage and close reason that c-30
        // has.
        IncaGetConversationsListResponse list = new IncaGetConversationsListResponse("{'_responseMetadata':{'count':7,"
                + "'next':{'href':'https://hist.test/s?offset=2'}},'conversationHistoryMetadataRecords':["
                + "{'convId':'c-30','startTs':2000,'endTs':9000,'stage':'CLOSE','closeReason':'AGENT'},{'convId':'c-31','endTs':0}]}");
        // The count comes from the response metadata, 7, not from the number of records given.
        assertEquals(7, list.getNumOfResults());
        assertEquals("https://hist.test/s?offset=2", list.getUrlRef());
        // Only c-30 is kept.
        assertEquals(1, list.getListOfConversations().size());
    }

    private static JSONObject body(AbstractRequest request) throws Exception {
        // Frames every request under the id 31 and returns just its body.
        return new JSONObject(request.toJsonString(31)).getJSONObject("body");
    }

    private static JSONObject event(PublishEvent request) throws Exception {
        return body(request).getJSONObject("event");
    }

    private static JSONObject resp(String body) throws Exception {
        // Builds a successful response frame around the body text, with a fixed reqId and code.
        return new JSONObject("{'kind':'resp','reqId':40,'code':200,'body':" + body + "}");
    }

    private static String message(int sequence, String event) {
        // A negative sequence omits the sequence key, so events can be built without one.
        return "{'dialogId':'d-9','originatorId':'ag-9','originatorMetadata':{'id':'ag-9','role':'ASSIGNED_AGENT'},'event':" + event
                + (sequence < 0 ? "}" : ",'sequence':" + sequence + "}");
    }
}
