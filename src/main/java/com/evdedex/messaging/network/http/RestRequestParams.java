/*
 * Holds the brand ID, domain, token and pinning certificates that REST commands read. isNotValid
 * is true when any of the three strings is null or empty; certificates are not checked.
 */
package com.evdedex.messaging.network.http;

import android.text.TextUtils;

import java.util.List;

public class RestRequestParams {

    String mBrandId;
    String mDomain;
    String mToken;
    public List mCertificates;

    public RestRequestParams() {
    }

    public boolean isNotValid() {
        return (TextUtils.isEmpty(mBrandId) || TextUtils.isEmpty(mDomain) || TextUtils.isEmpty(mToken));
    }

    public void setParams(final String brandId, final String domain, final String token, final List certificates) {
        mBrandId = brandId;
        mDomain = domain;
        mToken = token;
        mCertificates = certificates;
    }
}
