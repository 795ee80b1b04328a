/*
 * Follows a secure form from invitation to submission through a connected SDK rig. The service
 * sends a form invitation and FormsManager records it. The test then asks for upload tokens over
 * the socket and hands the keys back to the form so it can build its open URL. Finally it checks
 * that a submission marks both the form and its chat message as submitted. The rig is connected
 * and given an agent in setUp, and stopped in tearDown.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdedex.api.request.GenerateUploadTokenRequest;
import com.evdedex.api.request.GeneratedUploadTokenField;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Secure forms, from the SDK's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FormsManagerTest {

    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig("brand-forms").connectUpdated();
        rig.service.addAgent("ag-9", "Lea", "Brun", "LB", null);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void invitationGetsKeysOpensAndIsMarkedSubmitted() throws Exception {
        // Taken straight from the messaging model, so the test holds the same instance that
        // incoming socket events update.
        FormsManager forms = rig.messaging.amsMessages.mFormsManager;
        // Sending a message opens the conversation that the agent then accepts.
        rig.messaging.sendMessage(rig.brand, rig.brand, "I want to pay by card", null);
        String convId = rig.service.awaitConversation(5000);
        rig.service.accept(convId, "ag-9");
        rig.service.sendForm(convId, "inv-61", "form-3", "Card details");
        // The invitation arrives on another thread, so the test polls until FormsManager has
        // recorded it.
        SdkRig.waitFor(() -> forms.getForm("inv-61") != null);
        Form form = forms.getForm("inv-61");
        assertEquals("Card details", form.getFormTitle());
        assertEquals(convId, form.getDialogId());

        // a token for an invitation the agent never sent is refused
        AtomicReference<Object> refused = new AtomicReference<>();
        requestToken(convId, "form-3", "inv-00", refused);
        SdkRig.waitFor(() -> refused.get() != null);
        assertTrue(refused.get() instanceof Exception);

        AtomicReference<Object> token = new AtomicReference<>();
        requestToken(convId, "form-3", "inv-61", token);
        SdkRig.waitFor(() -> token.get() != null);
        // On success the response body carries two one-time keys, one for reading and one for
        // writing.
        GeneratedUploadTokenField.Response.Body keys = (GeneratedUploadTokenField.Response.Body) token.get();
        // Once updateForm has stored the keys, the URL carries the write key as otk, the read key
        // as formOtk, and brand:invitation as otkJson.
        forms.updateForm("inv-61", keys.readOtk, keys.writeOtk);
        String url = form.getOpenFormURL();
        assertTrue(url, url.startsWith("https://service.stand-in/pcigw/pci_dynamic_le.jsp?siteid=brand-forms&"));
        assertTrue(url, url.contains("&otk=" + keys.writeOtk + "&") && url.contains("&formOtk=" + keys.readOtk + "&"));
        assertTrue(url, url.contains("&otkJson=brand-forms:inv-61&"));

        rig.service.submitForm(convId, "inv-61", "sub-804");
        SdkRig.waitFor(() -> form.getFormStatus() == Form.FormStatus.SUBMITTED);
        assertEquals("sub-804", form.getSubmissionId());
        // The chat message that holds the form, found by the form's event id, must reach SUBMITTED
        // as well.
        SdkRig.waitFor(() -> rig.messaging.amsMessages.getMessageByEventId(form.getEventId()).executeSynchronously()
                .getMessageState() == MessagingChatMessage.MessageState.SUBMITTED);
    }

    /**
     * Sends a GenerateUploadTokenRequest on the shared socket to the brand's connection URL.
     * Either outcome, the body or the Exception, goes into result, so callers wait for a non-null
     * value and then check its type.
     */
    private void requestToken(String dialogId, String formId, String invitationId, AtomicReference<Object> result) {
        GenerateUploadTokenRequest request = new GenerateUploadTokenRequest(
                rig.messaging.mAccountsController.getConnectionUrl(rig.brand), dialogId, formId, invitationId);
        request.setResponseCallBack(new ICallback<Object, Exception>() {
            @Override
            public void onSuccess(Object value) {
                result.set(value);
            }

            @Override
            public void onError(Exception error) {
                result.set(error);
            }
        });
        SocketManager.getInstance().send(request);
    }
}
