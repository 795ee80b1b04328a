/*
 * End-to-end Robolectric tests that start the SDK for a brand through an SdkRig and drive its
 * ConnectionsController. They cover a first connection reaching the updated state, authenticated
 * and anonymous identities, background and foreground moves, broadcast-driven socket changes, the
 * clock difference, a callback held until the connection is up, and an unknown brand failing
 * before shutdown. Each test builds its own rig and stops it in a finally block, so sockets and
 * threads are closed even when an assertion fails. Connection errors reach the tests through
 * catchBroadcasts, which collects local broadcasts into a list that the waits read from the test
 * thread.
 */
package com.evdedex.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.LPAuthenticationParams.LPAuthenticationType;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AmsConnection;
import com.evdedex.messaging.model.SynchronizedAmsConnectionCallback;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndConnectTest {

    @Test
    public void newConsumerConnectsAndIsUpdated() throws Exception {
        SdkRig rig = new SdkRig("brand77").connect();
        try {
            Messaging m = rig.messaging;
            // Every store and controller must exist once connect returns; a null one would only
            // show up later as a NullPointerException in some other test step.
            assertTrue(m.amsConversations != null && m.amsDialogs != null && m.amsMessages != null
                    && m.mAccountsController != null && m.mEventsProxy != null);
            // isUpdated turns true only after the connection has finished its update step, so the
            // subscription is read only after this wait.
            SdkRig.waitFor(() -> m.mConnectionController.isUpdated("brand77"));
            String subscription = m.mConnectionController.getSubscriptionId("brand77");
            // The subscription id looked up for brand77 must resolve back to brand77, so the
            // mapping works in both directions.
            assertEquals("brand77", m.mConnectionController.getBrandIDForSubscription(subscription));
            assertNotNull(m.amsUsers.getConsumerId("brand77"));
        } finally {
            rig.stop();
        }
    }

    @Test
    public void authenticatedUserConnectsAndReturnsAsTheSameConsumer() throws Exception {
        // Builds an unsigned three-part token: a fixed header segment, a payload with a sub claim
        // encoded URL-safe without padding or line wrapping as JWT segments are, and a dummy last
        // segment.
        String hostJwt = "eyJhbGciOiJub25lIn0." + Base64.encodeToString("{\"sub\":\"member-5310\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".x";
        SdkRig rig = new SdkRig("brand-auth").connect(new LPAuthenticationParams(LPAuthenticationType.AUTH, null, hostJwt, null));
        try {
            ConnectionsController cc = rig.messaging.mConnectionController;
            String consumer = rig.messaging.amsUsers.getConsumerId("brand-auth");
            assertNotNull(consumer);
            // Without its stored token the consumer goes to the IDP again with the host's JWT and is known
            cc.disconnect("brand-auth");
            // Waiting for the socket to close before clearing the token keeps the reconnect from
            // reusing the session still in progress.
            SdkRig.waitFor(() -> !cc.isSocketReady("brand-auth"));
            rig.messaging.mAccountsController.setToken("brand-auth", null);
            rig.connect(null);
            assertEquals(consumer, rig.messaging.amsUsers.getConsumerId("brand-auth"));

            // a JWT the IDP cannot read is refused, and the host is told
            List<Intent> errors = catchBroadcasts(AmsConnection.BROADCAST_CONNECTING_TO_SERVER_ERROR);
            // The receiver is registered before this disconnect, so the error from the reconnect
            // below cannot be missed.
            cc.disconnect("brand-auth");
            SdkRig.waitFor(() -> !cc.isSocketReady("brand-auth"));
            rig.messaging.mAccountsController.setToken("brand-auth", null);
            // "not.a-jwt" has no readable payload, so authentication must fail at the identity
            // step instead of producing a consumer.
            rig.messaging.connect("brand-auth", new LPAuthenticationParams(LPAuthenticationType.AUTH, null, "not.a-jwt", null));
            SdkRig.waitFor(() -> !errors.isEmpty());
            // Only the first error is checked; its TASK_TYPE_EXTRA names the task that failed,
            // here the IDP step.
            assertEquals(TaskType.IDP.name(), errors.get(0).getStringExtra("TASK_TYPE_EXTRA"));
        } finally {
            rig.stop();
        }
    }

    @Test
    public void anonymousUserConnectsAndAnExpiredOneStartsOver() throws Exception {
        // The rig is created without connecting so the token lifetime can be shortened before the
        // first anonymous identity is issued.
        SdkRig rig = new SdkRig("brand-anon");
        List<Intent> errors = catchBroadcasts(AmsConnection.BROADCAST_CONNECTING_TO_SERVER_ERROR);
        try {
            // A 4000 ms lifetime lets the first token expire within seconds; the lifetime goes
            // back to one hour right after, so the identity issued on reconnect stays valid for
            // the rest of the test.
            rig.service.setTokenLifetime(4000);
            rig.connect(new LPAuthenticationParams(LPAuthenticationType.UN_AUTH, null, null, null));
            String consumer = rig.messaging.amsUsers.getConsumerId("brand-anon");
            assertNotNull(consumer);
            rig.service.setTokenLifetime(3600_000);
            ConnectionsController cc = rig.messaging.mConnectionController;
            cc.disconnect("brand-anon");
            SdkRig.waitFor(() -> rig.messaging.mAccountsController.isTokenExpired("brand-anon"));

            // The stored anonymous identity has expired: the service says so, the SDK starts over
            cc.connect("brand-anon");
            // Both conditions are needed: the socket must be back after the SDK starts over, and
            // the USER_EXPIRED error must have been broadcast.
            SdkRig.waitFor(() -> cc.isSocketReady("brand-anon") && !errors.isEmpty());
            // Exactly one error means the expiry is reported once and the fresh identity then
            // connects without another failure.
            assertEquals(1, errors.size());
            assertEquals(TaskType.USER_EXPIRED.name(), errors.get(0).getStringExtra("TASK_TYPE_EXTRA"));
            SdkRig.waitFor(() -> rig.messaging.amsUsers.getConsumerId("brand-anon") != null);
            // A different consumer id shows that a new anonymous identity was created and the
            // expired one was not reused.
            assertNotEquals(consumer, rig.messaging.amsUsers.getConsumerId("brand-anon"));
        } finally {
            rig.stop();
        }
    }

    @Test
    public void lifecycleChangesLeaveTheConnectionInTheRightState() throws Exception {
        SdkRig rig = new SdkRig("brand-life").connect();
        ConnectionsController cc = rig.messaging.mConnectionController;
        String b = "brand-life";
        try {
            // In the background the socket stays until the given time has passed
            cc.moveToBackground(b, 60_000);
            // A one-element array lets the lambda add to the counter, because captured locals must
            // be effectively final.
            long[] seconds = {0};
            SdkRig.waitFor(() -> {
                // Each poll advances Robolectric's paused main looper by 5 seconds, so seconds
                // counts simulated time until the socket closes; with 60_000 ms given, the count
                // must reach at least 60.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                seconds[0] += 5;
                return !cc.isSocketReady(b);
            });
            assertTrue(seconds[0] >= 60);
            cc.moveToForeground(b);
            SdkRig.waitFor(() -> cc.isSocketReady(b));

            // Sending the connectivity broadcasts directly simulates the network dropping and
            // coming back; the controller must close and then reopen the socket in response.
            LocalBroadcast.sendBroadcast("CONNECTION_DISCONNECTED", new Bundle());
            SdkRig.waitFor(() -> !cc.isSocketReady(b));
            LocalBroadcast.sendBroadcast("CONNECTION_CONNECTED", new Bundle());
            SdkRig.waitFor(() -> cc.isSocketReady(b));

            // A clock difference far off is set on purpose: after the reconnect it must be
            // recomputed to less than 60 seconds in magnitude.
            cc.setClockDiff(b, 987_654);
            cc.disconnect(b);
            // The wait also covers isConnecting, so the callback below starts from a connection
            // that is fully down.
            SdkRig.waitFor(() -> !cc.isSocketReady(b) && !cc.isConnecting(b));
            AtomicInteger runs = new AtomicInteger();
            // The callback's action must not run while the brand is disconnected; idling the main
            // looper with runs still at 0 proves it was held back.
            new SynchronizedAmsConnectionCallback(cc, b, runs::incrementAndGet).execute();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, runs.get());
            cc.connect(b, true, false);
            // Reconnecting releases the held callback, which must run exactly once.
            SdkRig.waitFor(() -> runs.get() == 1);
            assertTrue(cc.isSocketReady(b));
            assertTrue(Math.abs(cc.getClockDiff(b)) < 60_000);
            SdkRig.waitFor(() -> cc.isUpdated(b));
        } finally {
            rig.stop();
        }
    }

    @Test
    public void unknownBrandEndsInCsdsErrorAndShutDownWaitsForEveryConnection() throws Exception {
        SdkRig rig = new SdkRig("brand-known").connect();
        List<Intent> errors = catchBroadcasts(AmsConnection.BROADCAST_CONNECTING_TO_SERVER_ERROR);
        ConnectionsController cc = rig.messaging.mConnectionController;
        try {
            // Connecting a brand the service does not know must fail at the CSDS step; the error
            // intent carries the brand in BRAND_ID_EXTRA and the failed task in TASK_TYPE_EXTRA.
            rig.messaging.connect("brand-nowhere", null);
            SdkRig.waitFor(() -> !errors.isEmpty());
            assertEquals("brand-nowhere", errors.get(0).getStringExtra(AmsConnection.BRAND_ID_EXTRA));
            assertEquals(TaskType.CSDS.name(), errors.get(0).getStringExtra("TASK_TYPE_EXTRA"));
            assertFalse(cc.isSocketReady("brand-nowhere"));
            // The failed brand must not disturb the brand that is already connected.
            assertTrue(cc.isSocketReady("brand-known"));
            // connections the controller has shut down already still let the SDK's shutdown finish
            AtomicInteger done = new AtomicInteger();
            // shutDownFailed is left empty: a failure would leave done at 0, and the wait below
            // would never see 1.
            cc.shutDown(new ShutDownCompletionListener() {
                @Override
                public void shutDownCompleted() {
                    done.incrementAndGet();
                }

                @Override
                public void shutDownFailed() {
                }
            });
            SdkRig.waitFor(() -> done.get() == 1);
        } finally {
            // The SDK's callback comes once both connections have shut down
            rig.stop();
        }
        // After rig.stop, the brand that was connected is down too.
        assertFalse(cc.isSocketReady("brand-known"));
    }

    /**
     * Registers a LocalBroadcastReceiver for the action and returns the list it fills. The
     * CopyOnWriteArrayList allows intents to be added by the receiver while waits read the list.
     * The receiver is not unregistered here, so it keeps collecting for the rest of the test.
     */
    private static List<Intent> catchBroadcasts(String action) {
        List<Intent> caught = new CopyOnWriteArrayList<>();
        new LocalBroadcastReceiver.Builder().addAction(action).build((context, intent) -> caught.add(intent));
        return caught;
    }
}
