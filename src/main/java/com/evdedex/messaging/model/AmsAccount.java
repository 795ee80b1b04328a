/*
 * Keeps the authentication params and the CSDS map cache in memory, while the token, the non-auth
 * code and the CSDS values are stored in PreferenceManager under the brand id, so they outlive the
 * process. The CSDS map is read from the preferences on first use and kept after that; setCSDSMap
 * replaces both copies at once.
 */
package com.evdedex.messaging.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.Utils.TokenUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One brand's account: how the consumer authenticates, the tokens the IDP gave (kept in the
 * preferences, so a returning user needs no new sign-up) and the brand's CSDS service URLs.
 */
public class AmsAccount {

    public static final String BROADCAST_AUTHENTICATION_COMPLETED = "BROADCAST_AUTHENTICATION_COMPLETED";

    /**
     * Each key is stored together with the brand id, so every brand keeps its own token, code and
     * CSDS values.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NON_AUTH_CODE = "non_auth_code";
    private static final String KEY_CSDS = "csds_map";

    private final String mBrandId;
    private LPAuthenticationParams mLPAuthenticationParams;
    private String mOriginalConsumerId;
    private HashMap<String, String> mCsdsMap;
    private boolean mAutoMessagesFeatureEnabled;

    public AmsAccount(String brandId) {
        mBrandId = brandId;
        // A new account signs up with no further params until setLPAuthenticationParams replaces
        // them.
        mLPAuthenticationParams = new LPAuthenticationParams(LPAuthenticationParams.LPAuthenticationType.SIGN_UP, null, null, null);
    }

    public LPAuthenticationParams getLPAuthenticationParams() {
        return mLPAuthenticationParams;
    }

    public void setLPAuthenticationParams(LPAuthenticationParams lpAuthenticationParams) {
        mLPAuthenticationParams = lpAuthenticationParams;
    }

    /**
     * The IDP app the anonymous consumer authenticates at.
     */
    public String getConnectorId() {
        return "default";
    }

    public String getToken() {
        // Read from the preferences on each call; null when none was stored.
        return PreferenceManager.getInstance().getStringValue(KEY_TOKEN, mBrandId, null);
    }

    public void setToken(String token) {
        PreferenceManager.getInstance().setStringValue(KEY_TOKEN, mBrandId, token);
    }

    public boolean isTokenExpired() {
        String token = getToken();
        // A missing or empty token counts as not expired; otherwise the token's expiration time is
        // compared with System.currentTimeMillis(), e.g. an expiration 5000 ms before now gives
        // true.
        return !TextUtils.isEmpty(token) && TokenUtils.getExpirationTime(token) < System.currentTimeMillis();
    }

    public String getNonAuthCode() {
        return PreferenceManager.getInstance().getStringValue(KEY_NON_AUTH_CODE, mBrandId, null);
    }

    public void setNonAuthCode(String nonAuthCode) {
        PreferenceManager.getInstance().setStringValue(KEY_NON_AUTH_CODE, mBrandId, nonAuthCode);
    }

    public void setOriginalConsumerId(String originalConsumerId) {
        mOriginalConsumerId = originalConsumerId;
    }

    /**
     * Tells the host app the consumer is authenticated.
     */
    public void sendAuthenticationCompletedStatus() {
        Bundle extras = new Bundle();
        extras.putString("BRAND_ID_EXTRA", mBrandId);
        // The brand id goes in BRAND_ID_EXTRA so a listener knows which brand finished.
        LocalBroadcast.sendBroadcast(BROADCAST_AUTHENTICATION_COMPLETED, extras);
    }

    /**
     * @return true only if earlier values existed and one of them changed
     */
    public boolean setCSDSMap(HashMap<String, String> csdsValues) {
        // Read before the assignment so the old values, from memory or the preferences, are
        // compared: old {} gives false whatever comes, old {a=x} with new {a=y} gives true, an
        // equal map gives false.
        HashMap<String, String> old = getCSDSMap();
        mCsdsMap = csdsValues;
        PreferenceManager.getInstance().setStringValue(KEY_CSDS, mBrandId, new JSONObject(csdsValues).toString());
        return !old.isEmpty() && !old.equals(csdsValues);
    }

    public String getServiceUrl(String serviceName) {
        return getCSDSMap().get(serviceName);
    }

    private HashMap<String, String> getCSDSMap() {
        // Loaded once: a missing entry reads as "{}" and gives an empty map, and a JSONException
        // is swallowed, leaving the map with the entries read before it.
        if (mCsdsMap == null) {
            mCsdsMap = new HashMap<>();
            try {
                JSONObject json = new JSONObject(PreferenceManager.getInstance().getStringValue(KEY_CSDS, mBrandId, "{}"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    mCsdsMap.put(key, json.getString(key));
                }
            } catch (JSONException ignored) {
            }
        }
        return mCsdsMap;
    }

    /**
     * No keys are set, so no certificate is pinned.
     */
    public List<String> getCertificatePinningKeys() {
        return new ArrayList<>();
    }

    public void setAutoMessagesFeatureEnabled(boolean autoMessagesFeatureEnabled) {
        mAutoMessagesFeatureEnabled = autoMessagesFeatureEnabled;
    }
}
