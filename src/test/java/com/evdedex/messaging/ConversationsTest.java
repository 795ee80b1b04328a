/*
 * Runs end-to-end conversation scenarios through SdkRig between the messaging layer and a
 * StandInService. The scenarios cover sending and masking consumer texts, a send timeout, agent
 * messages, statuses, typing and structured content, agent profile and TTR, closing with and
 * without a survey, and read receipts that depend on the foreground target. Most tests call open
 * to connect, start a conversation and have agent ag-5 accept it, while chosen broadcast actions
 * are collected. row reads back what the client stored, and statuses reads back what the service
 * received. tearDown clears the foreground target, unregisters the receiver and stops the rig
 * after each test.
 */
package com.evdedex.messaging;

import static com.evdedex.messaging.model.MessagingChatMessage.MessageState.ERROR;
import static com.evdedex.messaging.model.MessagingChatMessage.MessageState.READ;
import static com.evdedex.messaging.model.MessagingChatMessage.MessageState.RECEIVED;
import static com.evdedex.messaging.model.MessagingChatMessage.MessageState.SENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.ForegroundService;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.commands.ChangeChatStateCommand;
import com.evdedex.messaging.model.AmsMessages$MessagesSortedBy;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.model.NullMessagesListener;
import com.evdedex.messaging.network.socket.MessagingEventNotificationHandler;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** A conversation's messages and changes between the consumer and the agent. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private SdkRig rig;
    /**
     * This holds the service's id of the conversation under test, which row and statuses both
     * read.
     */
    private String convId;
    /**
     * A CopyOnWriteArrayList is used because the receiver's callback adds intents while waitFor
     * polls the list from the test.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private LocalBroadcastReceiver receiver;

    /** Connects, opens a conversation with one consumer text and lets agent ag-5 accept it. */
    private void open(String brand, String... actions) throws Exception {
        // The rig is stored before anything else, so tearDown can stop it even if a later step
        // fails.
        rig = new SdkRig(brand).connectUpdated();
        LocalBroadcastReceiver.Builder builder = new LocalBroadcastReceiver.Builder();
        for (String action : actions) {
            builder.addAction(action);
        }
        // Only the given actions are registered. With none, as in the read test, the receiver
        // collects nothing.
        receiver = builder.build((context, intent) -> broadcasts.add(intent));
        convId = rig.startConversation("my parcel never came");
        // Waiting for SENT makes the conversation exist on the service before the agent is added
        // and accepts it.
        SdkRig.waitFor(() -> row(0) != null && row(0).getMessageState() == SENT);
        rig.service.addAgent("ag-5", "Ines", "Vale", "ines", "https://pic.test/i.png");
        rig.service.accept(convId, "ag-5");
    }

    @After
    public void tearDown() throws Exception {
        // ForegroundService is a singleton, so a target set by one test would otherwise carry into
        // the next.
        ForegroundService.getInstance().setForegroundTarget(null);
        // The null checks cover tests that never call open or that fail before the rig is built.
        if (receiver != null) {
            receiver.unregister();
        }
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void firstTextOpensConversationNextGoesIntoItMaskedAddsSystemRow() throws Exception {
        rig = new SdkRig("brand-texts").connectUpdated();
        // three back to back: the next two wait in the pending dialog for the service's ids
        String[] texts = {"is the order 5531 shipped?", "it was due monday", "the tracking page is empty"};
        for (String text : texts) {
            rig.messaging.sendMessage(rig.brand, rig.brand, text, null);
        }
        // This waits up to 5000 ms for the service to open a conversation and returns its id.
        convId = rig.service.awaitConversation(5000);
        // all stored under the service's dialog id, sent and acknowledged in order
        SdkRig.waitFor(() -> row(2) != null && row(2).getMessageState() == SENT);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], row(i).getMessage());
            assertEquals(SENT, row(i).getMessageState());
        }
        // and none is left under a temporary dialog
        assertEquals(3, SdkRig.<ArrayList<FullMessageRow>>query(
                rig.messaging.amsMessages.loadMessages(AmsMessages$MessagesSortedBy.TargetId, rig.brand, 50, -1, -1)).size());

        rig.messaging.sendMessage(rig.brand, rig.brand, "charge 4024007186543212 twice", null);
        // The card text is the fourth message, so it takes sequence 3.
        SdkRig.waitFor(() -> row(3) != null && row(3).getMessageState() == SENT);
        assertEquals(MessagingChatMessage.MessageType.CONSUMER_MASKED, row(3).getMessageType());
        assertEquals("charge **************** twice", row(3).getMessage());
        // The client-only system row for the masked text is stored under server sequence -3, which
        // row finds.
        assertEquals(MessagingChatMessage.MessageType.SYSTEM_MASKED, row(-3).getMessageType());
        // The same id shows the card text joined the open conversation rather than starting a new
        // one.
        assertEquals(convId, rig.service.awaitConversation(0));
        List<JSONObject> events = rig.service.events(convId);
        // The service received four events, and the fourth carries the masked text, so the raw
        // number never reached it.
        assertEquals(4, events.size());
        assertEquals("charge **************** twice", events.get(3).getJSONObject("event").getString("message"));
    }

    @Test
    public void textTheServiceNeverAnswersTurnsError() throws Exception {
        rig = new SdkRig("brand-timeout").connectUpdated();
        convId = rig.startConversation("warm-up");
        SdkRig.waitFor(() -> row(0) != null && row(0).getMessageState() == SENT);
        // holding the stand-in's lock keeps it from answering
        synchronized (rig.service) {
            rig.messaging.sendMessage(rig.brand, rig.brand, "anyone there?", null);
            // read on the DB thread, so after the publish and its timeout entry
            SdkRig.waitFor(() -> row(-1) != null);
            // This moves the main Looper's clock 41 s so the timeout entry for the unanswered
            // publish can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
            SdkRig.waitFor(() -> row(-1).getMessageState() == ERROR);
            // and the socket is taken as broken
            assertFalse(rig.messaging.mConnectionController.isSocketReady(rig.brand));
        }
    }

    @Test
    public void agentMessagesStatusesAndTypingReachTheConsumer() throws Exception {
        open("brand-agent", MessagingEventNotificationHandler.BROADCAST_AGENT_TYPING);
        AtomicInteger updates = new AtomicInteger();
        // Each query result bumps the counter, so the wait also covers the listener having been
        // told about the new row.
        rig.messaging.amsMessages.addOnUpdateListener(new NullMessagesListener() {
            @Override
            public void onQueryMessagesResult(long from, long to) {
                updates.incrementAndGet();
            }
        }, AmsMessages$MessagesSortedBy.TargetId, rig.brand);

        // sendText returns the sequence the service gave the agent text. The extra JSON attaches
        // quick replies with one button.
        int text = rig.service.sendText(convId, "Which order number?",
                "{\"type\":\"quickReplies\",\"itemsPerRow\":1,\"replies\":[{\"type\":\"button\",\"title\":\"The last one\"}]}");
        SdkRig.waitFor(() -> row(text) != null && updates.get() > 0);
        // what a host's conversation screen loads for the brand
        FullMessageRow shown = SdkRig.<ArrayList<FullMessageRow>>query(
                rig.messaging.amsMessages.loadMessages(AmsMessages$MessagesSortedBy.TargetId, rig.brand, 50, -1, -1)).get(1);
        assertEquals("Which order number?", shown.getMessagingChatMessage().getMessage());
        assertEquals(MessagingChatMessage.MessageType.AGENT, shown.getMessagingChatMessage().getMessageType());
        assertEquals(RECEIVED, shown.getMessagingChatMessage().getMessageState());
        // The quick-replies holder keeps the sequence of the message that brought them.
        assertEquals(text, rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand).getSequence());
        assertTrue(rig.messaging.amsMessages.getQuickRepliesMessageHolder(rig.brand).getQuickRepliesString().contains("The last one"));

        // ACCEPT and then READ for sequence 0, the consumer's first text, move its stored state to
        // RECEIVED and then to READ.
        rig.service.sendStatus(convId, "ACCEPT", 0);
        SdkRig.waitFor(() -> row(0).getMessageState() == RECEIVED);
        rig.service.sendStatus(convId, "READ", 0);
        SdkRig.waitFor(() -> row(0).getMessageState() == READ);

        rig.service.sendChatState(convId, "COMPOSING");
        // Only BROADCAST_AGENT_TYPING was registered, so the first broadcast is the typing one.
        SdkRig.waitFor(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).getBooleanExtra(MessagingEventNotificationHandler.EXTRA_IS_TYPING, false));

        // The structured message's button publishes its text as the consumer
        int card = rig.service.sendStructured(convId, "{\"type\":\"vertical\",\"elements\":[{\"type\":\"text\",\"text\":\"Size?\"},"
                + "{\"type\":\"button\",\"title\":\"Medium\",\"click\":{\"actions\":[{\"type\":\"publishText\",\"text\":\"medium please\"}]}}]}");
        SdkRig.waitFor(() -> row(card) != null);
        assertEquals(MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT, row(card).getMessageType());
        // The stored message is the card's JSON, parsed back into the element tree so its action
        // can be clicked.
        LayoutElement layout = (LayoutElement) ElementParser.parse(new JSONObject(row(card).getMessage()));
        ((PublishTextAction) ((ButtonElement) layout.getElements().get(1)).getActions().get(0))
                .getOnClickListener(RuntimeEnvironment.getApplication(), rig.brand).onClick();
        // The published text is sent as the consumer and lands at the sequence after the card.
        SdkRig.waitFor(() -> row(card + 1) != null && row(card + 1).getMessageState() == SENT);
        assertEquals("medium please", row(card + 1).getMessage());
    }

    @Test
    public void agentProfileTtrAndCloseChangeTheConversation() throws Exception {
        // Four actions are registered here, and the assertions below count and index the
        // broadcasts in the order they arrive.
        open("brand-close", MessagingEventsProxy.BROADCAST_AGENT_DETAILS_CHANGED, MessagingEventsProxy.BROADCAST_CONVERSATION_MARKED_AS_URGENT,
                "BROADCAST_UPDATE_CSAT_DIALOG", "BROADCAST_UPDATE_DIALOG_CLOSED");
        // the accept fetched the agent's profile
        SdkRig.waitFor(() -> broadcasts.size() == 1);
        assertEquals("ines", broadcasts.get(0).getStringExtra("EXTRA_KEY_AGENT_NICKNAME"));
        assertTrue(broadcasts.get(0).getBooleanExtra("EXTRA_KEY_IS_DIALOG_OPEN", false));
        MessagingUserProfile agent = SdkRig.query(rig.messaging.amsUsers.getUserById("ag-5"));
        assertEquals("https://pic.test/i.png", agent.getAvatarUrl());

        rig.service.setTtr(convId, "URGENT", 300);
        // The TTR change adds the second broadcast, an urgent one.
        SdkRig.waitFor(() -> broadcasts.size() == 2);
        assertEquals(MessagingEventsProxy.BROADCAST_CONVERSATION_MARKED_AS_URGENT, broadcasts.get(1).getAction());

        rig.service.close(convId);
        // The close adds two broadcasts, the CSAT update and then dialog closed, for four in all.
        SdkRig.waitFor(() -> broadcasts.size() == 4);
        assertNull(rig.messaging.amsDialogs.getActiveDialog());
        assertFalse(rig.messaging.amsConversations.isConversationActive(rig.brand));
        assertEquals("BROADCAST_UPDATE_CSAT_DIALOG", broadcasts.get(2).getAction());
        assertEquals(convId, broadcasts.get(2).getStringExtra("DIALOG_ID"));
        assertEquals(CSAT$CSAT_SHOW_STATUS.SHOWN.getValue(), broadcasts.get(2).getIntExtra("KEY_DIALOG_SHOWED_CSAT", -1));
        assertEquals("BROADCAST_UPDATE_DIALOG_CLOSED", broadcasts.get(3).getAction());
        // the stored row is closed with the sequence it had, not the notification's
        assertEquals(0, SdkRig.<Dialog>query(rig.messaging.amsDialogs.queryDialogById(convId)).getLastServerSequence());

        // a close that comes with the history after a reconnect gets no survey
        broadcasts.clear();
        convId = rig.startConversation("and one more question");
        synchronized (rig.service) {
            // The sockets drop first, so the close happens while the client is disconnected and
            // reaches it only after reconnecting.
            rig.service.closeSockets();
            rig.service.close(convId);
        }
        // the clock moves on until the connection's retry has reconnected
        SdkRig.waitFor(() -> !rig.messaging.mConnectionController.isSocketReady(rig.brand));
        SdkRig.waitFor(() -> {
            // Each poll advances the main Looper 200 ms so the connection's retry delay can
            // elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // One broadcast, dialog closed with no CSAT update before it, shows the survey was
            // skipped.
            return broadcasts.size() == 1;
        });
        assertEquals("BROADCAST_UPDATE_DIALOG_CLOSED", broadcasts.get(0).getAction());
        Dialog dialog = SdkRig.query(rig.messaging.amsDialogs.queryDialogById(convId));
        assertEquals(CSAT$CSAT_SHOW_STATUS.NOT_SHOWN, dialog.isShowedCSAT());

        // nor does a close whose record already holds the consumer's answer
        broadcasts.clear();
        convId = rig.startConversation("last one, promise");
        synchronized (rig.service) {
            // The rating is recorded before the close, and both happen while the client cannot be
            // answered.
            rig.service.rate(convId, 4);
            rig.service.close(convId);
        }
        SdkRig.waitFor(() -> broadcasts.size() == 2);
        // Two broadcasts arrive, and the first one carries NOT_SHOWN.
        assertEquals(CSAT$CSAT_SHOW_STATUS.NOT_SHOWN.getValue(), broadcasts.get(0).getIntExtra("KEY_DIALOG_SHOWED_CSAT", -1));
    }

    @Test
    public void consumerTypesMarksUrgentThenNormalAndClosesTheDialog() throws Exception {
        open("brand-urgent", MessagingEventsProxy.BROADCAST_CONVERSATION_MARKED_AS_URGENT,
                MessagingEventsProxy.BROADCAST_CONVERSATION_MARKED_AS_NORMAL);
        // COMPOSING is sent over the brand's connection URL, and the service keeps it as the
        // consumer's chat state.
        new ChangeChatStateCommand(rig.messaging.amsDialogs, rig.brand,
                rig.messaging.mAccountsController.getConnectionUrl(rig.brand), ChatState.COMPOSING).execute();
        SdkRig.waitFor(() -> "COMPOSING".equals(rig.service.consumerChatState(convId)));

        // A null return means the action went ahead, while failures come back as an
        // ActionFailureReason.
        assertNull(rig.messaging.markConversationAsUrgent(rig.brand, rig.brand));
        // The wait covers both the broadcast and the active dialog's stored TTR type.
        SdkRig.waitFor(() -> broadcasts.size() == 1 && rig.messaging.amsDialogs.getActiveDialog().getConversationTTRType() == TTRType.URGENT);
        assertNull(rig.messaging.markConversationAsNormal(rig.brand, rig.brand));
        SdkRig.waitFor(() -> broadcasts.size() == 2);
        assertEquals(MessagingEventsProxy.BROADCAST_CONVERSATION_MARKED_AS_NORMAL, broadcasts.get(1).getAction());

        assertNull(rig.messaging.closeDialog(rig.brand));
        SdkRig.waitFor(() -> rig.messaging.amsDialogs.getActiveDialog() == null);
        // Null means the service has no open conversation left.
        assertNull(rig.service.awaitConversation(0));
        assertEquals(ActionFailureReason.NOT_ACTIVE, rig.messaging.closeDialog(rig.brand));
        assertEquals(ActionFailureReason.NOT_ACTIVE, rig.messaging.markConversationAsUrgent(rig.brand, rig.brand));
        // a text after the close opens the next conversation
        String closed = convId;
        convId = rig.startConversation("one more thing");
        // The new text gets a new conversation id, not the closed one.
        assertFalse(closed.equals(convId));
        SdkRig.waitFor(() -> row(0) != null && row(0).getMessageState() == SENT);

        // With the socket down, both actions report NO_NETWORK even though a dialog is active
        // again.
        rig.messaging.mConnectionController.networkLost(rig.brand);
        SdkRig.waitFor(() -> !rig.messaging.mConnectionController.isSocketReady(rig.brand));
        assertEquals(ActionFailureReason.NO_NETWORK, rig.messaging.markConversationAsUrgent(rig.brand, rig.brand));
        assertEquals(ActionFailureReason.NO_NETWORK, rig.messaging.closeDialog(rig.brand));
    }

    @Test
    public void agentMessagesAreReadOnlyWhileTheTargetIsInTheForeground() throws Exception {
        open("brand-read");
        // This text arrives with no foreground target set, so it is only accepted.
        int away = rig.service.sendText(convId, "Found it");
        SdkRig.waitFor(() -> row(away) != null && statuses().contains("ACCEPT[" + away + "]"));
        // one more DB round, so the first text's read check ran while in the background
        row(away);
        ForegroundService.getInstance().setForegroundTarget(rig.brand);
        int shown = rig.service.sendText(convId, "It ships today");
        // One READ event is expected to cover both texts, formatted as the JSON array of their
        // sequences.
        String read = "READ[" + away + "," + shown + "]";
        SdkRig.waitFor(() -> statuses().contains(read));
        // Exactly three consumer status events are expected, in this order.
        assertEquals(List.of("ACCEPT[" + away + "]", "ACCEPT[" + shown + "]", read), statuses());
        // once the service has passed the READ back, the next text is read alone
        int next = rig.service.sendText(convId, "Courier is Nordline");
        SdkRig.waitFor(() -> statuses().contains("READ[" + next + "]"));
        // Five means the three above plus ACCEPT and READ for next, and the message prints the
        // list if the count is wrong.
        assertEquals(statuses().toString(), 5, statuses().size());
    }

    /** The consumer's status events the service got, as status plus sequences. */
    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (JSONObject e : rig.service.events(convId)) {
            JSONObject event = e.optJSONObject("event");
            // Only AcceptStatusEvent entries from the CONSUMER role are kept, so statuses sent on
            // the agent's side are left out. The suffix is the JSONArray's text, so a single
            // sequence 3 reads as ACCEPT[3].
            if ("AcceptStatusEvent".equals(event.optString("type")) && "CONSUMER".equals(e.optJSONObject("originatorMetadata").optString("role"))) {
                statuses.add(event.optString("status") + event.optJSONArray("sequenceList"));
            }
        }
        return statuses;
    }

    /** The row of the conversation with the sequence, read on the DB thread; null if none. */
    private MessagingChatMessage row(int sequence) {
        // The rows for convId are queried afresh on each call, so repeated calls inside waitFor
        // see the latest stored state, and the first row with a matching server sequence is
        // returned.
        for (MessagingChatMessage m : SdkRig.<ArrayList<MessagingChatMessage>>query(rig.messaging.amsMessages.getMessagesByDialogId(convId))) {
            if (m.getServerSequence() == sequence) {
                return m;
            }
        }
        return null;
    }
}
