/*
 * Tests SendSetUserProfileCommand run before the first connection. Once connected, the profile
 * must be stored for the consumer; after the consumer's local user row is deleted, a reconnect
 * must fill it again from the service. stored() looks up the consumer id on each call and reads
 * the user synchronously, so it returns null until the row exists.
 */
package com.evdedex.messaging.commands;

import static org.junit.Assert.assertEquals;

import com.evdedex.api.response.model.UserProfile$UserType;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.model.UserProfileBundle;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consumer's profile, set from the SDK's start and read back from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SendSetUserProfileCommandTest {

    private SdkRig rig;

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void profileSetBeforeConnectingIsSentOnceConnectedAndReadBack() throws Exception {
        rig = new SdkRig("brand-profile");
        // The command runs before connect, so it must hold the profile until a connection is up.
        new SendSetUserProfileCommand(rig.messaging, rig.brand,
                new UserProfileBundle("Ines", "Okafor", "io", "https://pics.example/io.png", "+44 7700 900123")).execute();
        rig.connect();
        SdkRig.waitFor(() -> stored() != null && "Ines".equals(stored().getFirstName()));
        assertEquals("Okafor", stored().getLastName());
        // The fifth bundle value, the phone number, is read back as the description.
        assertEquals("+44 7700 900123", stored().getDescription());
        assertEquals(UserProfile$UserType.CONSUMER, stored().getUserType());

        // on the next connection the consumer's profile is read back from the service
        rig.messaging.mConnectionController.disconnect(rig.brand);
        // Deleting the consumer's row by originatorId means the next read can only be satisfied by
        // data fetched again on reconnect.
        rig.messaging.amsUsers.getDB().removeAll("originatorId=?", new String[]{consumer()});
        rig.connect();
        SdkRig.waitFor(() -> stored() != null && "Ines".equals(stored().getFirstName()));
        // Avatar and nickname were not checked after the first connect; seeing them here shows the
        // full profile came back.
        assertEquals("https://pics.example/io.png", stored().getAvatarUrl());
        assertEquals("io", stored().getNickname());
    }

    private String consumer() {
        return rig.messaging.amsUsers.getConsumerId(rig.brand);
    }

    private MessagingUserProfile stored() {
        return (MessagingUserProfile) rig.messaging.amsUsers.getUserById(consumer()).executeSynchronously();
    }
}
