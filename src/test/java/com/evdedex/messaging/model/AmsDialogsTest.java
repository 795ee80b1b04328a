/*
 * Tests clearing history and paging back through older dialogs. closedConversation opens, answers
 * and closes two conversations, and clearHistory then removes their rows and dialogs. A third,
 * open conversation survives a second clear and gets an agent message while disconnected;
 * reconnecting brings it back together with one dialog for each older conversation.
 * fetchPreviousDialog then returns dialogs newest first, and each fetch fires onHistoryFetched and
 * loads that dialog's two rows, until it returns null. rows sorts by timestamp, so index 0 is
 * always the consumer's question.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Clear history and older dialogs / open-dialog events, from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class AmsDialogsTest {

    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig("brand-cleared-history").connectUpdated();
        // Registers agent ag-31, whom accept assigns to each conversation.
        rig.service.addAgent("ag-31", "Noor", "Haddad", "NH", null);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void clearedHistoryComesBackDialogByDialogAndOpenDialogResumes() throws Exception {
        String older = closedConversation("parcel 88 lost?", "found it in depot B");
        String newer = closedConversation("refund for 88", "refund sent");
        rig.messaging.clearHistory(rig.brand);
        SdkRig.waitFor(() -> rows(older).isEmpty() && rows(newer).isEmpty() && dialogs(older).isEmpty() && dialogs(newer).isEmpty());

        // cleared again with a conversation open: that one stays
        rig.messaging.sendMessage(rig.brand, rig.brand, "new address please", null);
        String open = rig.service.awaitConversation(5000);
        // Waits until the single row has server sequence 0 before the agent accepts.
        SdkRig.waitFor(() -> rows(open).size() == 1 && rows(open).get(0).getServerSequence() == 0);
        // The time is taken before accept; a last update time at or after it means the accept has
        // arrived before history is cleared.
        long accepted = System.currentTimeMillis();
        rig.service.accept(open, "ag-31");
        SdkRig.waitFor(() -> rig.messaging.mConnectionController.getLastUpdateTime(rig.brand) >= accepted);
        rig.messaging.clearHistory(rig.brand);
        // queued after the clearing on the DB thread
        assertEquals(1, SdkRig.<List<?>>query(rig.messaging.amsMessages.getMessagesByDialogId(open)).size());
        assertFalse(dialogs(open).isEmpty());

        // while away the agent answers; on return the open dialog is subscribed from its last sequence
        rig.messaging.mConnectionController.disconnect(rig.brand);
        // No open sockets means the agent's text below is sent while the consumer is offline.
        SdkRig.waitFor(() -> rig.service.openSockets() == 0);
        rig.service.sendText(open, "which street?");
        rig.connect();
        // Reconnecting must deliver the missed message and recreate one dialog for each of the two
        // cleared conversations.
        SdkRig.waitFor(() -> rows(open).size() == 2 && dialogs(older).size() == 1 && dialogs(newer).size() == 1);
        assertEquals("which street?", rows(open).get(1).getMessage());

        AtomicInteger fetched = new AtomicInteger();
        // The listener is registered before fetching, so each onHistoryFetched call is counted.
        rig.messaging.amsMessages.addOnUpdateListener(new NullMessagesListener() {
            @Override
            public void onHistoryFetched() {
                fetched.incrementAndGet();
            }
        }, AmsMessages$MessagesSortedBy.TargetId, rig.brand);
        // The first fetch returns the newer closed dialog, so dialogs come back newest first.
        assertEquals(newer, rig.messaging.amsDialogs.fetchPreviousDialog(rig.brand).executeSynchronously().getDialogId());
        SdkRig.waitFor(() -> fetched.get() == 1 && rows(newer).size() == 2);
        assertEquals("refund sent", rows(newer).get(1).getMessage());
        assertEquals(older, rig.messaging.amsDialogs.fetchPreviousDialog(rig.brand).executeSynchronously().getDialogId());
        SdkRig.waitFor(() -> fetched.get() == 2 && rows(older).size() == 2);
        // With both closed dialogs fetched, none is left and the result is null.
        assertNull(rig.messaging.amsDialogs.fetchPreviousDialog(rig.brand).executeSynchronously());
        // Fetching older history leaves the open conversation's two rows as they were.
        assertEquals(2, rows(open).size());
    }

    /** The consumer asks, the agent answers and closes; returns the conversation id. */
    private String closedConversation(String ask, String answer) throws Exception {
        rig.messaging.sendMessage(rig.brand, rig.brand, ask, null);
        String convId = rig.service.awaitConversation(5000);
        SdkRig.waitFor(() -> rows(convId).size() == 1 && rows(convId).get(0).getServerSequence() == 0);
        rig.service.accept(convId, "ag-31");
        rig.service.sendText(convId, answer);
        SdkRig.waitFor(() -> rows(convId).size() == 2);
        rig.service.close(convId);
        // closed in memory first, then on the DB thread, where clearHistory looks
        SdkRig.waitFor(() -> !rig.messaging.amsConversations.isConversationActive(rig.brand)
                && ((Dialog) dialogs(convId).get(0)).isClosed());
        return convId;
    }

    private List<MessagingChatMessage> rows(String dialogId) {
        ArrayList<MessagingChatMessage> rows = rig.messaging.amsMessages.getMessagesByDialogId(dialogId).executeSynchronously();
        // Sorting by timestamp puts rows oldest first, so the order the store returns them in is
        // not relied on.
        rows.sort((a, b) -> Long.compare(a.getTimeStamp(), b.getTimeStamp()));
        return rows;
    }

    private List<?> dialogs(String conversationId) {
        return rig.messaging.amsDialogs.queryDialogsByConversationId(conversationId).executeSynchronously();
    }
}
