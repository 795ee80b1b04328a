package com.evdedex.testing;

import android.os.Looper;

import com.evdedex.infra.Interceptors;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.ShutDownEvdeDexCallBack;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.stubs.service.StandInInterceptor;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a host app does in the tests: starts the stand-in service, inits the SDK with the
 * interceptor that points it at the stand-in, connects a brand, and shuts both down.
 */
public class SdkRig {

    public final String brand;
    public final StandInService service;
    public final Messaging messaging;

    public SdkRig(String brand) throws Exception {
        this.brand = brand;
        service = new StandInService(brand);
        service.start();
        AtomicBoolean initialized = new AtomicBoolean();
        InfraInitData initData = new InfraInitData("1.0",
                new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(service))));
        MessagingFactory.getInstance().init(RuntimeEnvironment.getApplication(), initData, new InitEvdeDexCallBack() {
            @Override
            public void onInitSucceed() {
                initialized.set(true);
            }

            @Override
            public void onInitFailed(Exception e) {
                fail("init failed: " + e);
            }
        });
        waitFor(initialized::get);
        messaging = MessagingFactory.getInstance().getController();
    }

    /** Connects the brand as a new consumer (sign-up) and waits for the socket to be ready. */
    public SdkRig connect() {
        return connect(new LPAuthenticationParams(LPAuthenticationParams.LPAuthenticationType.SIGN_UP, null, null, null));
    }

    public SdkRig connect(LPAuthenticationParams params) {
        messaging.connect(brand, params);
        waitFor(() -> messaging.mConnectionController.isSocketReady(brand));
        return this;
    }

    /** Shuts the SDK down through its shutdown callback, then stops the stand-in. */
    public void stop() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        MessagingFactory.getInstance().shutDown(new ShutDownEvdeDexCallBack() {
            @Override
            public void onShutDownSucceed() {
                done.set(true);
            }
        });
        try {
            waitFor(done::get);
        } finally {
            service.stop();
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
