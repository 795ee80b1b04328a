package com.evdedex.infra;

/**
 * How the consumer signs in to a brand: anonymous sign-up, an authenticated flow with a JWT or an
 * auth code, or unauthenticated.
 */
public class LPAuthenticationParams {

    public enum LPAuthenticationType {
        SIGN_UP,
        AUTH,
        UN_AUTH
    }

    private final LPAuthenticationType mAuthType;
    private final String mAuthKey;
    private final String mHostAppJWT;
    private final String mHostAppRedirectUri;

    public LPAuthenticationParams(LPAuthenticationType authType, String authKey, String hostAppJWT, String hostAppRedirectUri) {
        mAuthType = authType;
        mAuthKey = authKey;
        mHostAppJWT = hostAppJWT;
        mHostAppRedirectUri = hostAppRedirectUri;
    }

    public LPAuthenticationType getAuthType() {
        return mAuthType;
    }

    public String getAuthKey() {
        return mAuthKey;
    }

    public String getHostAppJWT() {
        return mHostAppJWT;
    }

    public String getHostAppRedirectUri() {
        return mHostAppRedirectUri;
    }
}
