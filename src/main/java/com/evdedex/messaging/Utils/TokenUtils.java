package com.evdedex.messaging.Utils;

import android.util.Base64;

import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of the consumer JWT the service issues (the payload is only decoded, not
 * verified).
 */
public class TokenUtils {

    private static final String TAG = TokenUtils.class.getSimpleName();

    /**
     * @return the consumer id the token was first issued for ("sub")
     */
    public static String getOriginalConsumerIdFromJWT(String jwt) {
        return getClaims(jwt).optString("sub", null);
    }

    /**
     * @return the consumer id of the token ("sub")
     */
    public static String getConsumerUserId(String jwt) {
        return getClaims(jwt).optString("sub", null);
    }

    /**
     * @return the expiry of the token in epoch milliseconds, 0 if it has none
     */
    public static long getExpirationTime(String jwt) {
        return getClaims(jwt).optLong("exp") * 1000;
    }

    private static JSONObject getClaims(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        } catch (JSONException | RuntimeException | java.io.UnsupportedEncodingException e) {
            LPMobileLog.e(TAG, "Failed reading JWT", e);
            return new JSONObject();
        }
    }
}
