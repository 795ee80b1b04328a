/*
 * Checks the time-to-respond and off-hours notices that the conversation screen receives as local
 * broadcasts. A receiver appends both actions to one list in arrival order, and await takes them
 * from the front, so each step expects exactly the next notice. The test sets a TTR, then sets off
 * hours, then shows that a TTR arriving during off hours sends no TTR notice, and finally that an
 * end time in the past is reported as -1.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** TTR and off-hours notices, as the broadcasts the conversation screen reads. */
@RunWith(RobolectricTestRunner.class)
public class TTRManagerTest {

    private static final String TTR = "BROADCAST_UPDATE_CONVERSATION_TTR";
    private static final String OFF_HOURS = "BROADCAST_UPDATE_CONVERSATION_OFF_HOURS";

    private SdkRig rig;
    private LocalBroadcastReceiver receiver;
    /**
     * Filled by the receiver in arrival order and consumed from the front by await.
     */
    private final List<Intent> notices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig("brand-ttr").connectUpdated();
        receiver = new LocalBroadcastReceiver.Builder().addAction(TTR).addAction(OFF_HOURS)
                .build((context, intent) -> notices.add(intent));
    }

    @After
    public void tearDown() throws Exception {
        receiver.unregister();
        rig.stop();
    }

    @Test
    public void agentsTtrAndOffHoursReachTheScreenAndOffHoursHideTheTtr() throws Exception {
        rig.messaging.sendMessage(rig.brand, rig.brand, "when will someone reply?", null);
        String convId = rig.service.awaitConversation(5000);
        // The conversation is active before notices is cleared, so broadcasts from starting it are
        // dropped and await sees only those caused below.
        SdkRig.waitFor(() -> rig.messaging.amsConversations.isConversationActive(rig.brand));
        notices.clear();

        // 26 h 5 min 30 s splits into 1 day, 2 hours and 5 minutes; the leftover seconds are not
        // asserted.
        rig.service.setTtr(convId, "URGENT", 26 * 3600 + 5 * 60 + 30);
        Intent ttr = await(TTR);
        assertEquals(rig.brand, ttr.getStringExtra("CONVERSATION_TARGET_ID"));
        TimeBundle left = ttr.getParcelableExtra("CONVERSATION_TTR_TIME");
        assertEquals(1, left.diffDays);
        assertEquals(2, left.diffHours);
        assertEquals(5, left.diffMinutes);

        // An end time five hours from now.
        long reopens = System.currentTimeMillis() + 5 * 3600_000L;
        rig.service.setOffHours(convId, reopens);
        Intent off = await(OFF_HOURS);
        assertEquals(reopens, off.getLongExtra("DELAY_TILL_WHEN", 0));
        // The first off-hours notice reports that the end time changed.
        assertTrue(off.getBooleanExtra("DELAY_TILL_WHEN_CHANGED", false));
        // while off hours are shown, a new TTR gives no TTR notice
        rig.service.setTtr(convId, "NORMAL", 3600);
        // No TTR notice is awaited here. Instead the test polls the conversation until its TTR
        // type is NORMAL, to be sure the event was handled.
        SdkRig.waitFor(() -> rig.messaging.amsConversations.getConversationFromTargetIdMap(rig.brand).getConversationTTRType()
                == TTRType.NORMAL);
        // Asking for the status again sends the same end time, this time marked unchanged.
        rig.messaging.amsConversations.notifyOffHoursStatus(rig.brand);
        Intent status = await(OFF_HOURS);
        assertEquals(reopens, status.getLongExtra("DELAY_TILL_WHEN", 0));
        assertFalse(status.getBooleanExtra("DELAY_TILL_WHEN_CHANGED", true));
        // An empty list confirms that the NORMAL TTR produced no notice.
        assertTrue(notices.isEmpty());

        // an end time already past means no off hours
        rig.service.setOffHours(convId, System.currentTimeMillis() - 60_000);
        // -1 stands for no off hours.
        assertEquals(-1, await(OFF_HOURS).getLongExtra("DELAY_TILL_WHEN", 0));
    }

    /** Waits for the next notice, which must be of the given action. */
    private Intent await(String action) {
        // Taking the front notice keeps arrival order. A notice with a different action fails the
        // test rather than being skipped.
        SdkRig.waitFor(() -> !notices.isEmpty());
        Intent intent = notices.remove(0);
        assertEquals(action, intent.getAction());
        return intent;
    }
}
