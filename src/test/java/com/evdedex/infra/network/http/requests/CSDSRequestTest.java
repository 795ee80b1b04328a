/*
 * Runs CSDSRequest and LptagRequest against a StandInService for brand br-cs5 and checks the
 * result each one hands to its callback. HttpHandler is given an interceptor list holding a
 * StandInInterceptor, so the requests' HTTP calls pass through it to the started service. Each
 * callback writes its success value or its exception into its own AtomicReference through into.
 * The test waits until all three references are set, then casts each one to the outcome it
 * expects.
 */
package com.evdedex.infra.network.http.requests;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.Interceptors;
import com.evdedex.infra.model.LptagData;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.stubs.service.StandInInterceptor;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CSDSRequestTest {

    @Test
    public void csdsMapsKnownBrandFailsUnknownAndLptagGivesFeatures() throws Exception {
        StandInService service = new StandInService("br-cs5");
        service.start();
        // This is set before any execute, so all three requests already go through
        // StandInInterceptor.
        HttpHandler.setInterceptors(new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(service))));
        try {
            AtomicReference<Object> known = new AtomicReference<>(), unknown = new AtomicReference<>(), lptag = new AtomicReference<>();
            // The known brand succeeds with a Map, and its msgHist entry must equal the service
            // host.
            new CSDSRequest("csds.example", "br-cs5", null, into(known)).execute();
            // br-other is not the brand the service was started with, so onError gets an exception
            // whose message holds "Brand not found".
            new CSDSRequest("csds.example", "br-other", null, into(unknown)).execute();
            new LptagRequest("lptag.example", "br-cs5", null, into(lptag)).execute();
            // The requests complete asynchronously, so waiting for all three keeps the assertions
            // off a reference that is still null.
            SdkRig.waitFor(() -> known.get() != null && unknown.get() != null && lptag.get() != null);

            assertEquals(StandInService.SERVICE_HOST, ((Map) known.get()).get("msgHist"));
            assertTrue(((Exception) unknown.get()).getMessage().contains("Brand not found"));
            assertEquals(1000, ((LptagData) lptag.get()).getRetryTimeout());
            assertTrue(((LptagData) lptag.get()).isAutoMessagesFeatureEnabled());
        } finally {
            // This sits in finally, so a failed assertion still stops the service.
            service.stop();
        }
    }

    /**
     * The helper is generic over T, so it fits callbacks with different success types. Success and
     * error write to the same reference, so the assertions tell them apart only by the cast they
     * apply.
     */
    private static <T> ICallback<T, Exception> into(AtomicReference<Object> result) {
        return new ICallback<T, Exception>() {
            public void onSuccess(T value) {
                result.set(value);
            }

            public void onError(Exception exception) {
                result.set(exception);
            }
        };
    }
}
