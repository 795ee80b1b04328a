/*
 * Checks that CSDSRequest gives the service map for a brand the service knows. It gives CSDS_ERROR
 * for an unknown brand, a non-JSON body or a JSON error object. HTTP goes through an interceptor
 * to an in-process service.
 */
package com.evdedex.monitoring.requests;

import com.evdedex.infra.Interceptors;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.utils.DomainBuilder;
import com.evdedex.stubs.service.StandInInterceptor;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.testing.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CSDSRequestTest {

    @Test
    public void lookupGivesServiceMapForKnownBrandAndErrorForUnknown() throws Exception {
        StandInService service = new StandInService("70331842");
        service.start();
        // There is no SDK init here, so the interceptors are set on HttpHandler directly.
        HttpHandler.setInterceptors(new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(service))));
        try {
            String domain = DomainBuilder.getCsdsDomain(RuntimeEnvironment.getApplication(), "70331842");
            // The interceptor rewrites the host, so this domain still reaches the local server.
            assertEquals("adminlogin.evdedex.net", domain);
            Map map = (Map) lookup(domain, "70331842");
            // The service gives every service name the same host, so both keys map to
            // SERVICE_HOST.
            assertEquals(StandInService.SERVICE_HOST, map.get("asyncMessagingEnt"));
            assertEquals(StandInService.SERVICE_HOST, map.get("idp"));
            // Brand "99" is unknown, so it gets an empty baseURIs list, which the request reports
            // as CSDS_ERROR.
            assertEquals(MonitoringErrorType.CSDS_ERROR, lookup(domain, "99"));
            // a body that is no JSON, or an error object without baseURIs, is an error too
            SdkRig.answerHttp("<html>busy</html>");
            assertEquals(MonitoringErrorType.CSDS_ERROR, lookup(domain, "70331842"));
            SdkRig.answerHttp("{\"error\":\"maintenance\"}");
            assertEquals(MonitoringErrorType.CSDS_ERROR, lookup(domain, "70331842"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            service.stop();
        }
    }

    /** @return the success payload, or the error type */
    private static Object lookup(String domain, String brand) {
        AtomicReference<Object> result = new AtomicReference<>();
        new CSDSRequest(domain, brand, new IMonitoringCallback() {
            public void onSuccess(Object lpResponse) {
                result.set(lpResponse);
            }

            public void onError(MonitoringErrorType type, Throwable error) {
                result.set(type);
            }
        }).execute();
        // The wait ends on either callback, since both set the reference.
        SdkRig.waitFor(() -> result.get() != null);
        return result.get();
    }
}
