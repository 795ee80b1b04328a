package com.evdedex.testing;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.Interceptors;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.ShutDownEvdeDexCallBack;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseCommand$QueryCallback;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.model.AmsConnection;
import com.evdedex.stubs.service.StandInService;
import com.evdedex.stubs.service.StandInInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.robolectric.Robolectric;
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

    /**
     * Connects and waits for the connection's "updated" broadcast to be handled, so that the work
     * waiting for it (resending pending messages) has run before the test sends anything.
     */
    public SdkRig connectUpdated() {
        AtomicBoolean updated = new AtomicBoolean();
        LocalBroadcastReceiver receiver = new LocalBroadcastReceiver.Builder()
                .addAction(AmsConnection.BROADCAST_AMS_CONNECTION_UPDATED).build((context, intent) -> updated.set(true));
        try {
            connect();
            waitFor(updated::get);
        } finally {
            receiver.unregister();
        }
        return this;
    }

    /** Sends a text as the consumer and waits for the service's conversation and the open dialog; returns its id. */
    public String startConversation(String text) throws InterruptedException {
        messaging.sendMessage(brand, brand, text, null);
        String convId = service.awaitConversation(10_000);
        waitFor(() -> messaging.amsDialogs.getActiveDialog() != null
                && convId.equals(messaging.amsDialogs.getActiveDialog().getDialogId())
                && messaging.amsDialogs.getActiveDialog().getState() == DialogState.OPEN);
        return convId;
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

    /**
     * From now on every HTTP call of the SDK is answered 200 with this body, as by a service that
     * answers with an empty or broken body. The next init sets the host's interceptors again.
     */
    public static void answerHttp(String body) {
        HttpHandler.setInterceptors(new Interceptors(Collections.<Interceptor>singletonList(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, null)).build())));
    }

    /** Runs the query on the DB thread and returns its result. */
    @SuppressWarnings("unchecked")
    public static <T> T query(DataBaseCommand command) {
        AtomicReference<T> result = new AtomicReference<>();
        command.setPostQueryOnBackground((DataBaseCommand$QueryCallback<T>) result::set).execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * A host's resumed Activity in the test theme. First starts the content providers the manifest
     * declares, as Android does before an app runs (Robolectric does not).
     */
    public static AppCompatActivity activity() throws Exception {
        return activity(AppCompatActivity.class);
    }

    public static <T extends AppCompatActivity> T activity(Class<T> type) throws Exception {
        for (ProviderInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class), info.authority);
        }
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type);
        controller.get().setTheme(com.evdedex.infra.messaging.R.style.LPMessagingTestTheme);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds, then once more; fails after 10 s. */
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
        // What the last change posted (e.g. its broadcasts) has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but also moves the paused clock on, for work delayed on other loopers (e.g. Picasso's batches). */
    public static void waitForClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Writes a PNG of the size and colour into the app's cache, as a received or taken image. */
    public static File png(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
