/*
 * Checks AgentProfileRequest against a connected SDK rig: a known agent's profile comes back with
 * its fields, and an unknown agent gives an error whose message starts with 404. When the request
 * is tied to a dialog, the test also checks that a refusal and an empty HTTP answer both leave the
 * dialog's update-in-progress counter at zero. fetch runs one request and waits for either
 * outcome.
 */
package com.evdedex.messaging.network.http;

import com.evdedex.infra.ICallback;
import com.evdedex.messaging.model.Dialog;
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
            // The profile's description carries the agent id.
            assertEquals("ag-71", profile.getDescription());
            assertEquals("https://pic.test/m.png", profile.getAvatarUrl());
            assertTrue(((Exception) fetch(rig, "ag-nobody")).getMessage().startsWith("404"));

            // for a dialog, a refusal or an empty answer leaves no update marked in progress
            String convId = rig.startConversation("who is helping me?");
            Dialog dialog = rig.messaging.amsDialogs.getDialogById(convId);
            assertTrue(fetch(rig, "ag-nobody", convId) instanceof Exception);
            // After the failed fetch for this dialog, the counter is back at zero.
            assertEquals(0, dialog.getUpdateInProgress());
            // Makes the HTTP answer empty; the request reports this as "Empty response".
            SdkRig.answerHttp("");
            assertEquals("Empty response", ((Exception) fetch(rig, "ag-71", convId)).getMessage());
            assertEquals(0, dialog.getUpdateInProgress());
        } finally {
            rig.stop();
        }
    }

    private static Object fetch(SdkRig rig, String agentId) {
        return fetch(rig, agentId, null);
    }

    /**
     * Either the profile or the Exception is stored, so callers tell the outcomes apart by type. A
     * null dialogId fetches without a dialog.
     */
    private static Object fetch(SdkRig rig, String agentId, String dialogId) {
        AtomicReference<Object> result = new AtomicReference<>();
        new AgentProfileRequest(rig.messaging, rig.brand, agentId, dialogId, false).setCallback(new ICallback<Object, Exception>() {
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
