package com.evdedex.infra.utils;

import android.text.TextUtils;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.messaging.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A consumer's text with its masked forms. Text matching the client-only masking regex is masked
 * both in the local copy and in what goes to the server; text matching the real-time masking regex
 * is masked only in the local copy (the server masks it itself). The regexes, mask characters and
 * system messages are resource values; an empty regex turns that masking off.
 */
public class MaskedMessage {

    private String mDbMessage;
    private String mServerMessage;
    private String mMaskedSystemMessage;
    private boolean mIsMasked;

    public MaskedMessage(String message) {
        mDbMessage = message;
        mServerMessage = message;
        String clientOnlyMasked = mask(message, R.string.client_only_masking_regex, R.string.client_only_mask_character);
        if (clientOnlyMasked != null) {
            mDbMessage = clientOnlyMasked;
            mServerMessage = clientOnlyMasked;
            mMaskedSystemMessage = Configuration.getString(R.string.lp_system_message_client_only_masked);
            mIsMasked = true;
            return;
        }
        String realTimeMasked = mask(message, R.string.real_time_masking_regex, R.string.real_time_mask_character);
        if (realTimeMasked != null) {
            mDbMessage = realTimeMasked;
            mMaskedSystemMessage = Configuration.getString(R.string.lp_system_message_real_time_masked);
            mIsMasked = true;
        }
    }

    /**
     * @return the text with each character of each match replaced by the mask character, or null
     * when the regex is empty or nothing matches
     */
    private static String mask(String message, int regexRes, int maskCharacterRes) {
        String regex = Configuration.getString(regexRes);
        if (TextUtils.isEmpty(regex) || message == null) {
            return null;
        }
        String maskCharacter = Configuration.getString(maskCharacterRes);
        Matcher matcher = Pattern.compile(regex).matcher(message);
        StringBuilder masked = new StringBuilder();
        int last = 0;
        boolean found = false;
        while (matcher.find()) {
            found = true;
            masked.append(message, last, matcher.start());
            for (int i = matcher.start(); i < matcher.end(); i++) {
                masked.append(maskCharacter);
            }
            last = matcher.end();
        }
        if (!found) {
            return null;
        }
        masked.append(message.substring(last));
        return masked.toString();
    }

    public boolean isMasked() {
        return mIsMasked;
    }

    /**
     * The system message shown after a masked message, null when nothing was masked.
     */
    public String getMaskedSystemMessage() {
        return mMaskedSystemMessage;
    }

    public String getDbMessage() {
        return mDbMessage;
    }

    public void setDbMessage(String dbMessage) {
        mDbMessage = dbMessage;
    }

    public String getServerMessage() {
        return mServerMessage;
    }

    public void setServerMessage(String serverMessage) {
        mServerMessage = serverMessage;
    }
}
