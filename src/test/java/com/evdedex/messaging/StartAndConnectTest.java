package com.evdedex.messaging;

import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndConnectTest {

    @Test
    public void newConsumerConnectsAndIsUpdated() throws Exception {
        SdkRig rig = new SdkRig("brand77").connect();
        try {
            SdkRig.waitFor(() -> rig.messaging.mConnectionController.isUpdated("brand77"));
            assertNotNull(rig.messaging.mConnectionController.getSubscriptionId("brand77"));
            assertTrue(rig.messaging.amsUsers.getConsumerId("brand77") != null);
        } finally {
            rig.stop();
        }
    }
}
