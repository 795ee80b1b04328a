/*
 * Runs the SDK end to end in one Robolectric test. Each asynchronous step is followed by await,
 * which keeps running the main looper until a supplier returns a non-null value, so the steps
 * finish in the order they are written. Callbacks only set AtomicBoolean flags that await polls.
 * The agent's reply is read back from the SDK's dialog and message stores, not from a callback,
 * which shows that it was stored.
 */
package com.evdedex.example;

import android.os.Looper;

import com.evdedex.infra.Interceptors;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.ShutDownEvdeDexCallBack;
import com.evdedex.infra.sdkstatemachine.init.InfraInitData;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.stubs.service.StandInInterceptor;
import com.evdedex.stubs.service.StandInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import okhttp3.Interceptor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example, run by `mvn -B -q test -Pexample`: a host app's part on Robolectric. It
 * starts the stand-in service, inits the SDK, connects a brand, sends a message and shows the
 * agent's reply, which the stand-in's agent side sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static final String BRAND = "example-brand";

    @Test
    public void run() throws Exception {
        StandInService service = new StandInService(BRAND);
        service.start();
        // The agent id registered here, agent-7, is the same id passed to accept further down.
        service.addAgent("agent-7", "Noa", "Bar", "Noa", null);
        step("stand-in service listening on port " + service.getPort());

        // The host app: init the SDK with its interceptor that points the service URLs at the stand-in
        AtomicBoolean initialized = new AtomicBoolean();
        // InfraInitData pairs a version string with the interceptors, and Infra.init keeps these
        // interceptors for the SDK's clients.
        InfraInitData initData = new InfraInitData("1.0",
                new Interceptors(Collections.<Interceptor>singletonList(new StandInInterceptor(service))));
        MessagingFactory.getInstance().init(RuntimeEnvironment.getApplication(), initData, new InitEvdeDexCallBack() {
            @Override
            public void onInitSucceed() {
                initialized.set(true);
            }

            @Override
            public void onInitFailed(Exception e) {
                step("init failed: " + e);
            }
        });
        // await stops only on a non-null result, so the ternary turns false into null to keep
        // polling; if init fails, onInitFailed only prints a step and this wait ends with the 15 s
        // timeout.
        await(() -> initialized.get() ? true : null);
        step("SDK initialized");

        Messaging messaging = MessagingFactory.getInstance().getController();
        messaging.connect(BRAND, new LPAuthenticationParams(LPAuthenticationParams.LPAuthenticationType.SIGN_UP, null, null, null));
        // The same pattern again: polling goes on until the connection controller reports this
        // brand's socket ready, or the 15 s run out.
        await(() -> messaging.mConnectionController.isSocketReady(BRAND) ? true : null);
        step("connected brand " + BRAND);

        String text = "Hi, where is my parcel?";
        messaging.sendMessage(BRAND, BRAND, text, null);
        step("consumer sent: " + text);

        // The agent, on the stand-in's side
        String conversationId = service.awaitConversation(10_000);
        // The id returned by awaitConversation, which is given a 10 000 ms limit, is the one that
        // accept and sendText then address.
        service.accept(conversationId, "agent-7");
        service.sendText(conversationId, "It left the depot this morning.");
        step("agent accepted the conversation and replied");

        // The host shows the agent's message from the SDK's store
        String reply = await(() -> {
            Dialog dialog = messaging.amsDialogs.getActiveDialog();
            if (dialog == null) {
                return null;
            }
            // executeSynchronously runs the query on this thread, the same one await's loop runs
            // on.
            for (MessagingChatMessage message : messaging.amsMessages.getMessagesByDialogId(dialog.getDialogId()).executeSynchronously()) {
                if (message.getMessageType() == MessagingChatMessage.MessageType.AGENT) {
                    return message.getMessage();
                }
            }
            return null;
        });
        step("agent's reply shown: " + reply);

        AtomicBoolean closed = new AtomicBoolean();
        MessagingFactory.getInstance().shutDown(new ShutDownEvdeDexCallBack() {
            @Override
            public void onShutDownSucceed() {
                closed.set(true);
            }
        });
        await(() -> closed.get() ? true : null);
        // The service is stopped only after the shut-down callback has set its flag.
        service.stop();
        step("SDK shut down");
    }

    private static void step(String text) {
        System.out.println("[example] " + text);
    }

    /** Runs the main looper until the value is there; gives up after 15 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // The deadline is fixed once per call, so every await has its own 15 000 ms budget.
        long deadline = System.currentTimeMillis() + 15_000;
        T result;
        // A value already present returns at once, without idling the looper.
        while ((result = value.get()) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks queued on the main looper, which lets the callbacks and store
            // updates posted there happen; the 20 ms sleep then paces the polling.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }
}
