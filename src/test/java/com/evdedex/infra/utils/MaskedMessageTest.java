/*
 * Initializes Infra with the test application, then checks MaskedMessage on a text holding a card
 * number and on one without. The card text gets the same masked string for the database and the
 * server, and carries the client-only system message from the app's resources. The other text
 * keeps its wording for both targets and has no system message.
 */
package com.evdedex.infra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskedMessageTest {

    @Test
    public void cardNumbersAreMaskedForDbAndServerOtherTextIsLeft() {
        Infra.instance.init(RuntimeEnvironment.getApplication(), new InfraInitData("t", null));

        MaskedMessage card = new MaskedMessage("card 5105105105105100, ref 88213");
        assertTrue(card.isMasked());
        // The 16-digit number becomes 16 asterisks, while the five-digit ref 88213 is left as it
        // is.
        assertEquals("card ****************, ref 88213", card.getDbMessage());
        assertEquals("card ****************, ref 88213", card.getServerMessage());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lp_system_message_client_only_masked),
                card.getMaskedSystemMessage());

        // the real-time regex is empty by default, so nothing else is masked
        MaskedMessage plain = new MaskedMessage("ticket 4410 and 123456789012 digits");
        assertFalse(plain.isMasked());
        assertEquals("ticket 4410 and 123456789012 digits", plain.getDbMessage());
        assertEquals("ticket 4410 and 123456789012 digits", plain.getServerMessage());
        // A message that was not masked has no system message at all, rather than an empty one.
        assertNull(plain.getMaskedSystemMessage());
    }
}
