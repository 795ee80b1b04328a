/*
 * Tests the AmsMessages store as a conversation screen uses it: a welcome row kept under its own
 * dialog id, messages sent through the SDK, the listener's first page, paging, search, state
 * updates, a stored message added again, and removal. A second test checks that a message written
 * offline is stored locally and published on reconnect. Listener callbacks fill the three
 * CopyOnWriteArrayLists while the test thread polls them. sentCount counts the SENT rows of the
 * active dialog and returns 0 while no dialog is active.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The message store a host's conversation screen reads, from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class AmsMessagesTest {

    /**
     * A fixed timestamp for the welcome row, which getTimeOfFirstMessage must return.
     */
    private static final long WELCOME_TIME = 1_700_000_000_000L;

    private SdkRig rig;
    private AmsMessages messages;
    /**
     * Filled by initMessages with the listener's first page.
     */
    private final List<FullMessageRow> page = new CopyOnWriteArrayList<>();
    /**
     * Filled by onUpdateMessage with refreshed rows.
     */
    private final List<FullMessageRow> updated = new CopyOnWriteArrayList<>();
    /**
     * Filled by onNewMessage; it must stay empty when a stored message is added again.
     */
    private final List<FullMessageRow> added = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig("brand-store").connectUpdated();
        messages = rig.messaging.amsMessages;
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void welcomeRowThenPagesSearchAndRefreshesReachTheListener() throws Exception {
        // The store starts empty, so there is no first message until the welcome row is added.
        assertFalse(messages.isFirstMessageExists().executeSynchronously());
        messages.addMessage(rig.brand, welcome("Hi, ask us anything"), false).executeSynchronously();
        assertTrue(messages.isFirstMessageExists().executeSynchronously());
        // The welcome row is the only row, so the last message is also the first one until the
        // sent messages follow.
        assertTrue(messages.isLastMessageFirstMessage().executeSynchronously());
        assertEquals(WELCOME_TIME, (long) messages.getTimeOfFirstMessage().executeSynchronously());
        // updateLastMessage replaces the welcome row's text; page.get(0) later reads "Hi again",
        // which shows no second welcome row was added.
        messages.updateLastMessage(welcome("Hi again")).executeSynchronously();

        String[] texts = {"gate 12 code?", "tower 9 parking", "lift broken"};
        for (int i = 0; i < texts.length; i++) {
            rig.messaging.sendMessage(rig.brand, rig.brand, texts[i], null);
            // sent is copied into an effectively final local for the lambda; waiting after each
            // send keeps the three messages in order.
            int sent = i + 1;
            SdkRig.waitFor(() -> sentCount() == sent);
        }
        assertFalse(messages.isLastMessageFirstMessage().executeSynchronously());

        messages.addOnUpdateListener(new NullMessagesListener() {
            @Override
            public void initMessages(ArrayList rows) {
                page.addAll(rows);
            }

            @Override
            public void onUpdateMessage(FullMessageRow row) {
                updated.add(row);
            }

            @Override
            public void onNewMessage(FullMessageRow row) {
                added.add(row);
            }
        }, AmsMessages$MessagesSortedBy.TargetId, rig.brand);
        // Four rows: the welcome row plus the three sent messages.
        SdkRig.waitFor(() -> page.size() == 4);
        assertEquals("Hi again", text(page.get(0)));
        assertEquals("lift broken", text(page.get(3)));

        // Older than "lift broken" are the welcome row, "gate 12 code?" and "tower 9 parking";
        // with a limit of 2, the two nearest come back in ascending order.
        long olderThan = page.get(3).getMessagingChatMessage().getTimeStamp();
        ArrayList<FullMessageRow> older = (ArrayList<FullMessageRow>) messages.loadMessages(AmsMessages$MessagesSortedBy.TargetId,
                rig.brand, 2, olderThan, -1).executeSynchronously();
        assertEquals(2, older.size());
        assertEquals("gate 12 code?", text(older.get(0)));
        assertEquals("tower 9 parking", text(older.get(1)));

        List<MessagingSearchedMessage> found = messages.searchMessages("tower 9").executeSynchronously();
        assertEquals(1, found.size());
        // A phrase found in no message returns an empty list, not null.
        assertTrue(messages.searchMessages("no such words").executeSynchronously().isEmpty());

        MessagingChatMessage lift = page.get(3).getMessagingChatMessage();
        messages.updateMessageState(lift.getEventId(), MessagingChatMessage.MessageState.READ);
        SdkRig.waitFor(() -> updated.stream().anyMatch(r -> r.getMessagingChatMessage().getMessageState()
                == MessagingChatMessage.MessageState.READ && lift.getEventId().equals(r.getMessagingChatMessage().getEventId())));
        // Refreshing by local id pushes the unchanged gate row to onUpdateMessage.
        messages.updateMessageByRowId(page.get(1).getMessagingChatMessage().getLocalId());
        SdkRig.waitFor(() -> updated.stream().anyMatch(r -> "gate 12 code?".equals(text(r))));
        // a stored message coming again with a new state refreshes its row and adds none
        MessagingChatMessage tower = page.get(2).getMessagingChatMessage();
        tower.setMessageState(MessagingChatMessage.MessageState.READ);
        // The row already exists, so adding it again with the new state must update it in place.
        messages.addMessage(rig.brand, tower, true).executeSynchronously();
        SdkRig.waitFor(() -> updated.stream().anyMatch(r -> "tower 9 parking".equals(text(r))));
        assertTrue(added.isEmpty());

        messages.removeLastMessage().executeSynchronously();
        // After the last row is removed, the dialog holds gate and tower; the welcome row has its
        // own dialog id and is not counted.
        assertEquals(2, messages.getMessagesByDialogId(lift.getDialogId()).executeSynchronously().size());
    }

    @Test
    public void messageWrittenWhileOfflineIsSentOnReconnect() throws Exception {
        // The first message creates the conversation that the offline message joins.
        rig.messaging.sendMessage(rig.brand, rig.brand, "first 55", null);
        String convId = rig.service.awaitConversation(5000);
        SdkRig.waitFor(() -> sentCount() == 1);
        rig.messaging.mConnectionController.disconnect(rig.brand);
        SdkRig.waitFor(() -> !rig.messaging.mConnectionController.isSocketOpen(rig.brand));
        rig.messaging.sendMessage(rig.brand, rig.brand, "sent from the tunnel", null);
        // The offline message is stored locally while the service still holds only the first
        // event.
        SdkRig.waitFor(() -> messages.getMessagesByDialogId(convId).executeSynchronously().size() == 2);
        assertEquals(1, rig.service.events(convId).size());

        rig.connect();
        SdkRig.waitFor(() -> sentCount() == 2);
        List<JSONObject> events = rig.service.events(convId);
        assertEquals(2, events.size());
        // After reconnect, the offline text is the second event, after the first message.
        assertEquals("sent from the tunnel", events.get(1).getJSONObject("event").getString("message"));
    }

    /** The brand's welcome row, kept apart from any dialog. */
    private static MessagingChatMessage welcome(String text) {
        // The dialog id KEY_WELCOME_DIALOG_ID keeps this row out of every conversation's dialog.
        return new MessagingChatMessage("welcome", text, WELCOME_TIME, "KEY_WELCOME_DIALOG_ID", "ev-welcome",
                MessagingChatMessage.MessageType.BRAND, MessagingChatMessage.MessageState.RECEIVED, -4, "text/plain", EncryptionVersion.NONE);
    }

    private int sentCount() {
        // Returns 0 when no dialog is active, so the waits simply keep polling until the
        // conversation exists.
        Dialog dialog = rig.messaging.amsDialogs.getActiveDialog();
        if (dialog == null) {
            return 0;
        }
        int sent = 0;
        for (MessagingChatMessage m : messages.getMessagesByDialogId(dialog.getDialogId()).executeSynchronously()) {
            sent += m.getMessageState() == MessagingChatMessage.MessageState.SENT ? 1 : 0;
        }
        return sent;
    }

    private static String text(FullMessageRow row) {
        return row.getMessagingChatMessage().getMessage();
    }
}
