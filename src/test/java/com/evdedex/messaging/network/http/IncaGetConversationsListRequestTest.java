/*
 * Runs the closed-conversation history calls against the service that SdkRig starts. The test
 * closes two conversations and sets the service to page one at a time, then checks that
 * IncaGetConversationsListRequest gathers both, newest first. It also checks that a range ending
 * too far back is answered empty. Last, it checks that QueryMessagesINCACommand reports a failed
 * QUERY_MESSAGES task for an unknown id and for an empty or non-JSON body.
 */
package com.evdedex.messaging.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdedex.api.response.model.ConversationINCADetails;
import com.evdedex.infra.ICallback;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The closed-conversation list and a closed conversation's messages from the history service. */
@RunWith(RobolectricTestRunner.class)
public class IncaGetConversationsListRequestTest {

    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        // connectUpdated rather than connect: it waits for the connection-updated broadcast, so
        // the work run on it is done before the first sendMessage.
        rig = new SdkRig("brand-history").connectUpdated();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void closedConversationsArePagedTogetherAndBadRangesOrIdsEndEarly() throws Exception {
        List<String> closed = new ArrayList<>();
        // The service refuses a second open conversation for one consumer. Each pass therefore
        // waits for the stored message and for the SDK to see the close before the next question
        // opens a new one.
        for (String ask : new String[]{"is shop 4 open sunday?", "lost my receipt 7"}) {
            rig.messaging.sendMessage(rig.brand, rig.brand, ask, null);
            String convId = rig.service.awaitConversation(5000);
            SdkRig.waitFor(() -> rig.service.events(convId).size() == 1);
            rig.service.close(convId);
            SdkRig.waitFor(() -> !rig.messaging.amsConversations.isConversationActive(rig.brand));
            // Inserting at index 0 keeps the list newest first, the order the history search
            // returns. So closed.get(0) is the second conversation.
            closed.add(0, convId);
        }
        // With one record per page and two closed conversations, the first page carries a next
        // link at offset 1. The equality below holds only if the request follows that link.
        rig.service.setHistoryPageLimit(1);
        long now = System.currentTimeMillis();

        AtomicReference<Object> result = new AtomicReference<>();
        // The end bound is a minute past now, so both start times fall inside the range.
        new IncaGetConversationsListRequest(rig.messaging, rig.brand, 0, now + 60_000, 0, callback(result)).execute();
        // The callback stores either the list or the error, so this wait ends on both outcomes. An
        // error then fails with a ClassCastException at the cast below.
        SdkRig.waitFor(() -> result.get() != null);
        List<String> ids = new ArrayList<>();
        for (Object details : (List<?>) result.get()) {
            ids.add(((ConversationINCADetails) details).conversationId);
        }
        assertEquals(closed, ids);

        // a range ending more than 13 months back is answered at once, empty
        result.set(null);
        // 400L*24*3600*1000 is 34,560,000,000 ms, past the int maximum of 2,147,483,647, so the L
        // suffix is needed. With no wait, the list must already be set when execute returns.
        new IncaGetConversationsListRequest(rig.messaging, rig.brand, 0, now - 400L * 24 * 3600 * 1000, 0, callback(result)).execute();
        assertTrue(((List<?>) result.get()).isEmpty());

        // The service has no record of this id and answers 404.
        assertEquals(SocketTaskType.QUERY_MESSAGES, queryMessages("conv-none"));
        // an empty or unreadable answer fails the query too
        SdkRig.answerHttp("");
        assertEquals(SocketTaskType.QUERY_MESSAGES, queryMessages(closed.get(0)));
        SdkRig.answerHttp("<html>busy</html>");
        assertEquals(SocketTaskType.QUERY_MESSAGES, queryMessages(closed.get(0)));
    }

    /** @return the type of the task that failed */
    private SocketTaskType queryMessages(String conversationId) {
        AtomicReference<SocketTaskType> failed = new AtomicReference<>();
        // The conversation id is passed for both id arguments, as each of the service's
        // conversations has one dialog with the conversation's id.
        QueryMessagesINCACommand query = new QueryMessagesINCACommand(rig.messaging, rig.brand, conversationId, conversationId, "0", false);
        query.setResponseCallBack(new BaseAmsSocketConnectionCallback() {
            @Override
            public void onTaskSuccess() {
            }

            @Override
            public void onTaskError(SocketTaskType type, Exception exception) {
                failed.set(type);
            }
        });
        query.execute();
        // Only an error sets the reference. A successful query leaves it null, and waitFor fails
        // after 10 s.
        SdkRig.waitFor(() -> failed.get() != null);
        return failed.get();
    }

    /**
     * The success value and the error share one reference, so callers tell them apart by type.
     */
    private static ICallback callback(AtomicReference<Object> result) {
        return new ICallback<Object, Exception>() {
            @Override
            public void onSuccess(Object value) {
                result.set(value);
            }

            @Override
            public void onError(Exception error) {
                result.set(error);
            }
        };
    }
}
