/*
 * Checks that version-1 encryption hides the text, yields different ciphertext on each call and
 * still decrypts back, while NONE and null inputs pass through unchanged.
 */
package com.evdedex.infra.controller;

import static com.evdedex.infra.utils.EncryptionVersion.NONE;
import static com.evdedex.infra.utils.EncryptionVersion.VERSION_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.evdedex.infra.Infra;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.infra.utils.EncryptionVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBEncryptionHelperTest {

    @Test
    public void version1RoundTripsThroughFreshCipherTextNoneAndNullStayAsGiven() {
        Infra.instance.init(RuntimeEnvironment.getApplication(), new InfraInitData("t", null));
        // The sample mixes non-ASCII letters, a dash and a symbol, so the round trip must keep
        // multi-byte characters intact.
        String text = "Grüße, Zimmer 4B — ☂";

        String first = DBEncryptionHelper.encrypt(VERSION_1, text);
        String second = DBEncryptionHelper.encrypt(VERSION_1, text);
        assertFalse(first.contains("Zimmer"));
        // Two encryptions of the same text differ, yet each decrypts back to it, so the ciphertext
        // itself carries whatever varies per call.
        assertNotEquals(first, second);
        assertEquals(text, DBEncryptionHelper.decrypt(VERSION_1, first));
        assertEquals(text, DBEncryptionHelper.decrypt(VERSION_1, second));

        // NONE returns the input untouched in both directions, even when that input is already
        // ciphertext.
        assertEquals(text, DBEncryptionHelper.encrypt(NONE, text));
        assertEquals(first, DBEncryptionHelper.decrypt(NONE, first));
        // A null input gives null back rather than an exception.
        assertNull(DBEncryptionHelper.encrypt(VERSION_1, null));
        assertNull(DBEncryptionHelper.decrypt(VERSION_1, null));
        // a stored version the SDK does not know is read as plain text
        assertEquals(NONE, EncryptionVersion.fromInt(9));
    }
}
