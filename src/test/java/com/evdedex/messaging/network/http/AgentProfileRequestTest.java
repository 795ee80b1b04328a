package com.evdedex.messaging.network.http;

import com.evdedex.infra.ICallback;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgentProfileRequestTest {

    @Test
    public void agentProfileIsFetchedFromTheBrandsDomain() throws Exception {
        SdkRig rig = new SdkRig("brand-ac-6").connect();
        try {
            rig.service.addAgent("ag-71", "Maya", "Stone", "maya", "https://pic.test/m.png");
            MessagingUserProfile profile = (MessagingUserProfile) fetch(rig, "ag-71");
            assertEquals("Maya", profile.getFirstName());
            assertEquals("maya", profile.getNickname());
            assertEquals("ag-71", profile.getDescription());
            assertEquals("https://pic.test/m.png", profile.getAvatarUrl());
            assertTrue(((Exception) fetch(rig, "ag-nobody")).getMessage().startsWith("404"));
        } finally {
            rig.stop();
        }
    }

    private static Object fetch(SdkRig rig, String agentId) {
        AtomicReference<Object> result = new AtomicReference<>();
        new AgentProfileRequest(rig.messaging, rig.brand, agentId, null, false).setCallback(new ICallback<Object, Exception>() {
            @Override
            public void onSuccess(Object value) {
                result.set(value);
            }

            @Override
            public void onError(Exception exception) {
                result.set(exception);
            }
        }).execute();
        SdkRig.waitFor(() -> result.get() != null);
        return result.get();
    }
}
