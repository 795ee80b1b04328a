/*
 * Forms are registered with addForm and later found by the same invitation id. Both updateForm
 * overloads change the stored Form in place, so any caller holding that Form sees the new OTKs,
 * submission id or status. An unknown id in an update is only logged, and getForm returns null for
 * it.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory registry of Form objects keyed by invitation id. Nothing is persisted.
 */
public class FormsManager {

    private final static String TAG = FormsManager.class.getSimpleName();
    private Map mFormsMap = new HashMap();

    public void addForm(String invitationId, Form form) {
        LPMobileLog.d(TAG,"form add with id: "+invitationId+" map size: "+mFormsMap.size());
        if (mFormsMap != null) {
            // A second add with the same invitation id replaces the earlier form.
            mFormsMap.put(invitationId, form);
        }
    }

    public Form getForm(String invitationId) {
        LPMobileLog.d(TAG,"form get with id: "+invitationId+" map size: "+mFormsMap.size());
        if (mFormsMap != null && mFormsMap.containsKey(invitationId)) {
            return (Form) mFormsMap.get(invitationId);
        }
        return null;
    }

    public void removeForm(String invitationId) {
        if (mFormsMap != null) {
            mFormsMap.remove(invitationId);
        }
    }

    public void updateForm(String invitationId, String submissionId) {
        if (mFormsMap != null && mFormsMap.containsKey(invitationId)) {
            Form form = (Form)mFormsMap.get(invitationId);
            // The submission id is stored before the status moves to SUBMITTED.
            form.setSubmissionId(submissionId);
            form.setFormStatus(Form.FormStatus.SUBMITTED);
        }
        else {
            LPMobileLog.d(TAG,"form with id: "+invitationId+" could not be found in map ");
        }
        LPMobileLog.d(TAG,"form update2 with id: "+invitationId+" map size: "+mFormsMap.size());
    }

    public void updateForm(String invitationId, String readOTK, String writeOTK) {
        if (mFormsMap != null && mFormsMap.containsKey(invitationId)) {
            Form form = (Form)mFormsMap.get(invitationId);
            // This overload leaves the status unchanged and only supplies the OTKs that the form
            // URL needs.
            form.setReadOTK(readOTK);
            form.setWriteOTK(writeOTK);
        }
        else {
            LPMobileLog.d(TAG,"form with id: "+invitationId+" could not be found in map ");
        }
        LPMobileLog.d(TAG,"form update1 with id: "+invitationId+" map size: "+mFormsMap.size());
    }

}
