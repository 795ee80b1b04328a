/*
 * Two static entry points, encrypt and decrypt, share one lazily loaded key through getKey. getKey
 * is synchronized so that concurrent first calls make or load only one key. Both methods return
 * the text unchanged unless the version is VERSION_1. Both report a crypto failure by logging it
 * and returning null rather than throwing.
 */
package com.evdedex.infra.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evdedex.infra.Infra;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.utils.EncryptionVersion;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the text the SDK stores. VERSION_1 is AES-256/GCM with a random IV per value and the
 * SDK's own key, made on first use and kept in the SDK's private preferences; the stored form is
 * base64(IV + ciphertext). NONE keeps the text as it is. Null stays null.
 */
public class DBEncryptionHelper {

    private static final String TAG = "DBEncryptionHelper";
    private static final String KEY_PREFERENCES = "messaging_sdk_key";
    private static final String KEY_NAME = "db_key_v1";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * GCM uses a 12-byte IV directly, and decrypt relies on this same length to split the stored
     * bytes.
     */
    private static final int IV_LENGTH = 12;

    private static SecretKey sKey;

    public static String encrypt(EncryptionVersion version, String text) {
        if (text == null || version != EncryptionVersion.VERSION_1) {
            return text;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag makes doFinal append 16 bytes. A 5-byte UTF-8 text therefore
            // encrypts to 21 bytes, and the array before base64 is 12 + 21 = 33 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LPMobileLog.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(EncryptionVersion version, String text) {
        if (text == null || version != EncryptionVersion.VERSION_1) {
            return text;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 12 decoded bytes are read as the IV and the rest as ciphertext plus tag. A
            // different key or altered bytes make doFinal throw a GeneralSecurityException, so the
            // result is null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LPMobileLog.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    private static synchronized SecretKey getKey() throws GeneralSecurityException {
        if (sKey == null) {
            SharedPreferences preferences = Infra.instance.getApplicationContext().getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            String stored = preferences.getString(KEY_NAME, null);
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                sKey = generator.generateKey();
                // commit writes synchronously, so the key is on disk before any value encrypted
                // with it can be stored. If the key were lost, those values could no longer be
                // decrypted.
                preferences.edit().putString(KEY_NAME, Base64.encodeToString(sKey.getEncoded(), Base64.NO_WRAP)).commit();
            } else {
                // Later runs rebuild the key from the stored bytes, so values written in earlier
                // runs still decrypt.
                sKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
        }
        return sKey;
    }
}
