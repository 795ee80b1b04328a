/*
 * Runs the identity requests directly against a StandInService whose interceptor takes the HTTP
 * traffic. A signed-up or authenticated consumer gets a token that carries a consumer user id, and
 * the same code gives the same user each time. An unauthenticated account keeps a code that brings
 * the same user back, and a code issued with zero lifetime fails first with IDP and then with
 * USER_EXPIRED. run takes both request kinds and returns either the token or the error's TaskType.
 */
package com.evdedex.messaging.network.http;

import com.evdedex.infra.Infra;
import com.evdedex.infra.Interceptors;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.LPAuthenticationParams.LPAuthenticationType;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.Utils.TokenUtils;
import com.evdedex.messaging.commands.tasks.IdpTask;
import com.evdedex.messaging.model.AmsAccount;
import com.evdedex.stubs.service.StandInInterceptor;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class IdpRequestTest {

    private static final String BRAND = "brand-idp-3";
    private StandInService mService;
    private final AtomicReference<Object> mResult = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        mService = new StandInService(BRAND);
        mService.start();
        // The same interceptors go to both Infra and HttpHandler, so requests made through
        // HttpHandler reach the service.
        Interceptors interceptors = new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(mService)));
        Infra.instance.init(RuntimeEnvironment.getApplication(), new InfraInitData("2.1", interceptors));
        HttpHandler.setInterceptors(interceptors);
    }

    @After
    public void tearDown() throws Exception {
        mService.stop();
    }

    @Test
    public void signUpAndAuthenticationGiveConsumerTokens() {
        // With no authentication params the request signs a new consumer up.
        String signedUp = (String) run(idp(null));
        assertNotNull(TokenUtils.getConsumerUserId(signedUp));

        LPAuthenticationParams auth = new LPAuthenticationParams(LPAuthenticationType.AUTH, "code-77", null, null);
        // Two exchanges of the same code must resolve to the same consumer user id.
        String first = (String) run(idp(auth));
        String again = (String) run(idp(auth));
        assertEquals(TokenUtils.getConsumerUserId(first), TokenUtils.getConsumerUserId(again));

        // An empty code is refused, and the error is reported as TaskType.IDP.
        assertEquals(TaskType.IDP, run(idp(new LPAuthenticationParams(LPAuthenticationType.AUTH, "", null, null))));
    }

    @Test
    public void unAuthUserIsNewThenReturningThenExpired() {
        AmsAccount account = new AmsAccount(BRAND);
        // The first call stores a non-auth code on the account. The second call reuses it, so the
        // same user comes back.
        String fresh = (String) run(unAuth(account));
        assertNotNull(account.getNonAuthCode());
        String returning = (String) run(unAuth(account));
        assertEquals(TokenUtils.getConsumerUserId(fresh), TokenUtils.getConsumerUserId(returning));

        // A code issued already expired: its exchange fails, then authorize finds the user expired
        AmsAccount expiring = new AmsAccount("brand-idp-4");
        // A lifetime of 0 makes every code issued from here on already expired.
        mService.setTokenLifetime(0);
        assertEquals(TaskType.IDP, run(unAuth(expiring)));
        assertEquals(TaskType.USER_EXPIRED, run(unAuth(expiring)));
    }

    private IdpRequest idp(LPAuthenticationParams params) {
        // Each call builds a fresh AmsAccount, so no state carries over between these requests.
        return new IdpRequest(new AmsAccount(BRAND), StandInService.SERVICE_HOST, BRAND, params, "2.1", callback(), null);
    }

    private UnAuthRequest unAuth(AmsAccount account) {
        // Takes the caller's account so the code stored by one call is used by the next.
        return new UnAuthRequest(account, StandInService.SERVICE_HOST, BRAND, null, "2.1", callback(), null, account.getConnectorId());
    }

    /** Runs the request; returns the token, or the task type of the error. */
    private Object run(IdpRequest request) {
        // UnAuthRequest is passed here too, so it is accepted wherever an IdpRequest is.
        request.execute();
        SdkRig.waitFor(() -> mResult.get() != null);
        return mResult.get();
    }

    private IdpTask.IDPExceptionICallback callback() {
        // Clears the result when the callback is built, before run is called, so run waits for
        // this request's answer and not the previous one.
        mResult.set(null);
        return new IdpTask.IDPExceptionICallback(null) {
            @Override
            public void onSuccess(String token) {
                mResult.set(token);
            }

            @Override
            public void onError(TaskType taskType, Exception ex) {
                mResult.set(taskType);
            }
        };
    }
}
