/*
 * Checks how AmsUsers stores user profiles and per-brand consumer ids, observing it both through
 * its getters and through the local broadcasts it sends. Each test starts from a fresh Infra init
 * and a receiver that appends three kinds of broadcast to one shared list in arrival order, so the
 * assertions pick broadcasts by index. Broadcasts are delivered on the main looper, so the tests
 * call await, which idles that looper, before reading the list or a result that is written later.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AmsUsersTest {

    /**
     * Filled by the receiver on the main looper; the tests read it by position, so the order of
     * arrival matters.
     */
    private final List<Intent> mBroadcasts = new ArrayList<>();
    private LocalBroadcastReceiver mReceiver;
    private AmsUsers mUsers;

    @Before
    public void setUp() {
        // Infra is set up first, ahead of the receiver and the AmsUsers instance built right after
        // it.
        Infra.instance.init(RuntimeEnvironment.getApplication(), new InfraInitData("t", null));
        mReceiver = new LocalBroadcastReceiver.Builder().addAction("BROADCAST_CONSUMER_ID_ACTION")
                .addAction("BROADCAST_CONSUMER_CHANGED").addAction("BROADCAST_AGENT_CHANGED")
                .build((context, intent) -> mBroadcasts.add(intent));
        mUsers = new AmsUsers();
    }

    @After
    public void tearDown() {
        // Unregistering stops this receiver from collecting broadcasts sent during a later test.
        mReceiver.unregister();
    }

    @Test
    public void storesProfilesEncryptedReadsThemBackAndClearsTheConsumer() {
        MessagingUserProfile consumer = new MessagingUserProfile("Ilse", "Varga", UserProfile$UserType.CONSUMER);
        consumer.setOriginatorID("c-518");
        consumer.setBrandID("brand-users");
        consumer.setEmail("ilse@varga.example");
        MessagingUserProfile agent = new MessagingUserProfile("Tomo", "Reyes", UserProfile$UserType.AGENT);
        agent.setOriginatorID("a-204");
        agent.setBrandID("brand-users");
        agent.setNickname("TR");

        mUsers.updateUserProfile(consumer);
        mUsers.updateUserProfile(agent);
        // Two profiles give three broadcasts: the consumer produces a consumer-id broadcast and
        // then a consumer-changed one, and the agent produces an agent-changed one. The assertions
        // below index them in that order.
        await(() -> mBroadcasts.size() == 3);

        assertEquals("c-518", mUsers.getConsumerId("brand-users"));
        assertEquals("BROADCAST_CONSUMER_ID_ACTION", mBroadcasts.get(0).getAction());
        assertEquals("brand-users", mBroadcasts.get(0).getStringExtra("BRAND_ID_EXTRA"));
        assertEquals("Ilse Varga", mBroadcasts.get(1).getStringExtra("EXTRA_KEY_FULL_NAME"));
        assertEquals("a-204", mBroadcasts.get(2).getStringExtra("EXTRA_KEY_AGENT_SERVER_ID"));

        // Reads the stored row straight from the database, so the test can see that the first name
        // and email are not stored as given and that the row records encryption version 1.
        Cursor raw = mUsers.getDB().query(new String[]{"firstName", "email", "encryptVer"}, "originatorId=?",
                new String[]{"c-518"}, null, null, null);
        assertTrue(raw.moveToFirst());
        assertNotEquals("Ilse", raw.getString(0));
        assertNotEquals("ilse@varga.example", raw.getString(1));
        assertEquals(1, raw.getInt(2));
        raw.close();

        // executeSynchronously runs the lookup on this thread, so the profile comes back with its
        // fields readable and no waiting is needed.
        MessagingUserProfile readConsumer = (MessagingUserProfile) mUsers.getUserById("c-518").executeSynchronously();
        assertEquals("Ilse Varga", readConsumer.getFullName());
        assertEquals("ilse@varga.example", readConsumer.getPrivateData().mail);
        MessagingUserProfile readAgent = (MessagingUserProfile) mUsers.getUserById("a-204").executeSynchronously();
        assertEquals(UserProfile$UserType.AGENT, readAgent.getUserType());
        assertEquals("TR", readAgent.getNickname());

        // The consumer id is gone as soon as the call returns, but the row's removal is polled
        // for. The agent row with the same brand must survive.
        mUsers.clearConsumerFromDB("brand-users");
        assertNull(mUsers.getConsumerId("brand-users"));
        await(() -> mUsers.getUserById("c-518").executeSynchronously() == null);
        assertNotNull(mUsers.getUserById("a-204").executeSynchronously());
    }

    @Test
    public void consumerIdIsKeptPerBrandNeverReplacedAndReloadedFromTheDb() {
        // The second id for brand-p does not replace the first, and brand-q keeps its own id.
        mUsers.updateConsumerId("brand-p", "c-1");
        mUsers.updateConsumerId("brand-p", "c-2");
        mUsers.updateConsumerId("brand-q", "c-3");
        assertEquals("c-1", mUsers.getConsumerId("brand-p"));
        assertEquals("c-3", mUsers.getConsumerId("brand-q"));

        // After clear the in-memory id is gone, yet loadConsumerForBrand restores c-1, so the id
        // was also kept in the database.
        mUsers.clear();
        assertNull(mUsers.getConsumerId("brand-p"));
        mUsers.loadConsumerForBrand("brand-p");
        mUsers.loadConsumerForBrand("brand-none");
        // Each load sends one broadcast, even for a brand that has no stored consumer, so two
        // broadcasts are expected and the second one names brand-none.
        await(() -> mBroadcasts.size() == 2);

        assertEquals("c-1", mUsers.getConsumerId("brand-p"));
        assertNull(mUsers.getConsumerId("brand-none"));
        assertEquals("brand-none", mBroadcasts.get(1).getStringExtra("BRAND_ID_EXTRA"));
        // The refused id c-2 left no profile row behind.
        assertNull(mUsers.getUserById("c-2").executeSynchronously());
    }

    /** Idles the main looper (where local broadcasts arrive) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Ten-second cap. Each pass idles the main looper to deliver pending broadcasts, then
        // sleeps 10 ms so work on other threads can move on before the condition is checked again.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
