/*
 * Drives MessageTimeoutQueue with Robolectric's clock and records each listener call as a string,
 * so the order in which timeouts fire can be compared as a list. Entries are added, removed and
 * deduplicated by id; the clock is then moved on and the recorded calls are checked. A second
 * round shows that removeAll drops every entry pending at that point but not entries added
 * afterwards.
 */
package com.evdedex.messaging.network;

import static com.evdedex.messaging.network.MessageTimeoutQueue.MessageType.KEEP_ALIVE;
import static com.evdedex.messaging.network.MessageTimeoutQueue.MessageType.PUBLISH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdedex.messaging.network.http.MessageTimeoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTimeoutQueueTest {

    /**
     * Synchronized because the listener is called on the queue's own thread while the test thread
     * reads the list.
     */
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void publishTimesOutUnlessRemovedKeepAliveOncePerIdAndRemoveAllDropsAll() {
        MessageTimeoutQueue queue = new MessageTimeoutQueue(new MessageTimeoutListener() {
            @Override
            public void onMessageTimeout(String brandId) {
                mCalls.add("timeout " + brandId);
            }

            @Override
            public void onPublishMessageTimeout(String brandId, String eventId, String dialogId) {
                mCalls.add("publish " + brandId + " " + eventId + " " + dialogId);
            }
        });
        // Ids 71 to 74 identify the entries. Removing 72 below means the br-w publish never
        // reports.
        queue.add(PUBLISH, 71, "br-x", "dlg-4", "ev-9");
        queue.add(PUBLISH, 72, "br-w", "dlg-5", "ev-10");
        queue.add(KEEP_ALIVE, 73, "br-y", null, 0);
        // Adding keep-alive id 73 twice still yields a single timeout call.
        queue.add(KEEP_ALIVE, 73, "br-y", null, 0);
        assertTrue(queue.remove(72));
        // fires at 41 s, after everything above
        queue.add(KEEP_ALIVE, 74, "br-end", null, 26000);

        advanceUntil(41000, 4);
        // The br-x publish reports twice, first through onPublishMessageTimeout and then through
        // onMessageTimeout, which is why four calls come from three live entries.
        assertEquals(List.of("timeout br-y", "publish br-x ev-9 dlg-4", "timeout br-x", "timeout br-end"), mCalls);

        mCalls.clear();
        queue.add(PUBLISH, 80, "br-x", "dlg-4", "ev-11");
        queue.add(KEEP_ALIVE, 81, "br-y", null, 0);
        // Both pending entries are dropped, so only the one added afterwards reports.
        queue.removeAll();
        queue.add(KEEP_ALIVE, 82, "br-end", null, 26000);
        advanceUntil(41000, 1);
        assertEquals(List.of("timeout br-end"), mCalls);
    }

    /** Moves Robolectric's clock on, then waits for the queue's thread to report count calls. */
    private void advanceUntil(long millis, int count) {
        // After the clock moves on, the listener is called on another thread, so the test spins
        // for up to 10 s. On timeout it simply returns, and the list assertion that follows shows
        // the shortfall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long deadline = System.currentTimeMillis() + 10000;
        while (mCalls.size() < count && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
    }
}
