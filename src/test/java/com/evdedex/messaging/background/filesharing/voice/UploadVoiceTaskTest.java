/*
 * Tests UploadVoiceTask end to end against the rig's service: a voice file written to the app
 * cache is uploaded, published as a hosted/file event and stored as a CONSUMER_VOICE row. send
 * writes the audio, builds the task with its duration as caption and waits until callback fills
 * outcome with either the task id or an exception. assertDelivered then checks that the service's
 * copy of the file, the published event and the local row agree. setUp opens a conversation first
 * so that convId names the conversation whose events are read, and tearDown stops the rig after
 * each test.
 */
package com.evdedex.messaging.background.filesharing.voice;

import android.os.Looper;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.background.filesharing.UploadFileTaskBundle;
import com.evdedex.messaging.commands.SendVoiceCommand;
import com.evdedex.messaging.exception.FileSharingException;
import com.evdedex.messaging.model.AmsMessages$MessagesSortedBy;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.testing.SdkRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.evdedex.testing.SdkRig.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadVoiceTaskTest {

    private static final String BRAND = "brand318";
    private SdkRig rig;
    private String convId;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig(BRAND).connect();
        convId = rig.startConversation("about my parcel");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void voiceMessageIsUploadedAndPublishedOverTheSocket() throws Exception {
        byte[] audio = audio(3000);
        // The id 51 given to the bundle and the task comes back through onSuccess, so 51 means
        // success; an exception in outcome would fail the equality.
        assertEquals(51, send(audio, 7350, null));
        // A duration of 7350 ms must appear as the caption "7350" on both the event and the row.
        assertDelivered(audio, "7350");
    }

    @Test
    public void socketClosedAfterTheUploadPublishesOverRest() throws Exception {
        byte[] audio = audio(900);
        // The task reports once the message is stored, before the publish: close the socket then
        send(audio, 1200, () -> {
            // After closing, this loop spins until the controller sees the socket as not ready,
            // capped at 5 seconds of real time, so the publish that follows cannot go over the old
            // socket.
            rig.service.closeSockets();
            long deadline = System.currentTimeMillis() + 5000;
            while (rig.messaging.mConnectionController.isSocketReady(BRAND) && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
        });
        // The publish reaches the service over REST; the connection retries after a second of the (paused) clock
        waitFor(() -> rig.service.events(convId).stream().anyMatch(e -> "hosted/file".equals(e.optJSONObject("event").optString("contentType"))));
        // Advancing the main looper two seconds passes the retry delay, so the socket is back
        // before the row's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertDelivered(audio, "1200");
    }

    @Test
    public void missingFileEndsInTheTaskError() throws Exception {
        // The file in the cache is never written, so the upload has nothing to read and must end
        // in onError.
        UploadVoiceTask task = new UploadVoiceTask(new UploadFileTaskBundle(BRAND, BRAND,
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.m4a").getPath(),
                "audio/mp4", "m4a", new MaskedMessage(""), 52), 52);
        AtomicReference<Object> outcome = new AtomicReference<>();
        task.startUpload(callback(outcome, null));
        waitFor(() -> outcome.get() != null);
        // The outcome must be the exception and not a task id.
        assertTrue(outcome.get() instanceof FileSharingException);
    }

    private static byte[] audio(int size) {
        // Fills a deterministic byte pattern of (i * 31 + 7) cut to a byte, so the uploaded copy
        // can be compared byte for byte; for example, index 1 gives 38.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    /** Writes the audio, runs the task as a host does and returns its outcome. */
    private Object send(byte[] audio, long durationMs, Runnable onStored) throws Exception {
        // Each call reuses the same file name, and Files.write replaces any earlier content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.m4a");
        Files.write(file.toPath(), audio);
        UploadVoiceTask task = new UploadVoiceTask(new UploadFileTaskBundle(BRAND, BRAND, file.getPath(),
                "audio/mp4", "m4a", new MaskedMessage(""), 51), 51);
        ((SendVoiceCommand) task.getSendMessageCommand()).setDurationAsCaption(durationMs);
        AtomicReference<Object> outcome = new AtomicReference<>();
        task.startUpload(callback(outcome, onStored));
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    private static ICallback<Integer, Exception> callback(AtomicReference<Object> outcome, Runnable onSuccess) {
        return new ICallback<Integer, Exception>() {
            @Override
            public void onSuccess(Integer taskId) {
                // onStored runs before outcome is set, so the socket is closed before send returns
                // and before the publish is checked.
                if (onSuccess != null) {
                    onSuccess.run();
                }
                outcome.set(taskId);
            }

            @Override
            public void onError(Exception exception) {
                outcome.set(exception);
            }
        };
    }

    /** The service holds the audio and the hosted file event; the stored row is SENT with its file row. */
    private void assertDelivered(byte[] audio, String caption) throws Exception {
        AtomicReference<JSONObject> found = new AtomicReference<>();
        // Scans all events and keeps the last hosted/file one, retrying until at least one has
        // arrived.
        waitFor(() -> {
            for (JSONObject e : rig.service.events(convId)) {
                if ("hosted/file".equals(e.optJSONObject("event").optString("contentType"))) {
                    found.set(e);
                }
            }
            return found.get() != null;
        });
        JSONObject published = found.get().getJSONObject("event").getJSONObject("message");
        String path = published.getString("relativePath");
        assertArrayEquals(audio, rig.service.file(path));
        assertEquals(caption, published.getString("caption"));
        assertEquals("m4a", published.getString("fileType"));
        // The preview must be a PNG data URI with at least 20 characters after the base64 prefix.
        assertTrue(published.getString("preview").matches("data:image/png;base64,.{20,}"));

        // voiceRow reloads from the store on each call, so the wait sees the state change to SENT.
        waitFor(() -> voiceRow() != null && voiceRow().getMessagingChatMessage().getMessageState() == MessagingChatMessage.MessageState.SENT);
        FullMessageRow row = voiceRow();
        assertEquals(caption, row.getMessagingChatMessage().getMessage());
        assertEquals(path, row.getFileMessage().getSwiftPath());
        assertEquals(published.getString("preview"), row.getFileMessage().getPreview());
        // A publish again (e.g. of a row still PENDING on reconnect) must be the same file message
        for (JSONObject e : rig.service.events(convId)) {
            // Every event with the same eventId must carry the same relativePath as the one
            // checked above.
            if (found.get().getString("eventId").equals(e.optString("eventId"))) {
                assertEquals(path, e.getJSONObject("event").getJSONObject("message").getString("relativePath"));
            }
        }
    }

    private FullMessageRow voiceRow() {
        // Loads up to 20 of the brand's rows and returns the first CONSUMER_VOICE one, or null
        // while none is stored, which the waits treat as not done.
        List<FullMessageRow> rows = (List<FullMessageRow>) rig.messaging.amsMessages
                .loadMessages(AmsMessages$MessagesSortedBy.TargetId, BRAND, 20, -1, -1).executeSynchronously();
        for (FullMessageRow row : rows) {
            if (row.getMessagingChatMessage().getMessageType() == MessagingChatMessage.MessageType.CONSUMER_VOICE) {
                return row;
            }
        }
        return null;
    }
}
