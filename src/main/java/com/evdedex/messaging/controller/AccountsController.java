package com.evdedex.messaging.controller;

import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.messaging.R;
import com.evdedex.messaging.model.AmsAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one AmsAccount per brand id and answers the per-brand questions of the connection tasks
 * and requests through it.
 */
public class AccountsController {

    private final Map<String, AmsAccount> mAccounts = new HashMap<>();

    /**
     * An existing account keeps its tokens and only takes the new authentication params.
     */
    public synchronized void addNewAccount(String brandId, LPAuthenticationParams lpAuthenticationParams) {
        AmsAccount account = mAccounts.get(brandId);
        if (account == null) {
            account = new AmsAccount(brandId);
            mAccounts.put(brandId, account);
        }
        if (lpAuthenticationParams != null) {
            account.setLPAuthenticationParams(lpAuthenticationParams);
        }
    }

    public synchronized AmsAccount getAccount(String brandId) {
        return mAccounts.get(brandId);
    }

    /**
     * The account itself keeps the params the connection learns (LPTAG's AutoMessages flag).
     */
    public AmsAccount getConnectionParamsCache(String brandId) {
        return getAccount(brandId);
    }

    /**
     * @return the CSDS host, a resource value
     */
    public String getDomain(String brandId) {
        return Configuration.getString(R.string.csds_url);
    }

    public List<String> getCertificatePinningKeys(String brandId) {
        return getAccount(brandId).getCertificatePinningKeys();
    }

    public boolean setCSDSMap(String brandId, HashMap<String, String> csdsValues) {
        return getAccount(brandId).setCSDSMap(csdsValues);
    }

    /**
     * @return the host of the CSDS service, null if the brand has none
     */
    public String getServiceUrl(String brandId, String serviceName) {
        AmsAccount account = getAccount(brandId);
        return account == null ? null : account.getServiceUrl(serviceName);
    }

    /**
     * @return the brand's messaging socket URL, null before CSDS gave its host. The token goes in
     * a header, so the URL stays the same across token refreshes.
     */
    public String getConnectionUrl(String brandId) {
        String host = getServiceUrl(brandId, "asyncMessagingEnt");
        return host == null ? null : String.format("wss://%s/ws_api/account/%s/messaging/consumer?v=3", host, brandId);
    }

    public String getToken(String brandId) {
        return getAccount(brandId).getToken();
    }

    public void setToken(String brandId, String token) {
        getAccount(brandId).setToken(token);
    }

    public boolean isTokenExpired(String brandId) {
        return getAccount(brandId).isTokenExpired();
    }

    public LPAuthenticationParams getLPAuthenticationParams(String brandId) {
        return getAccount(brandId).getLPAuthenticationParams();
    }
}
