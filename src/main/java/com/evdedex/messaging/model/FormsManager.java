package com.evdedex.messaging.model;

import com.evdedex.infra.log.LPMobileLog;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory registry of Form objects keyed by form id. Nothing is persisted.
 */
public class FormsManager {

    private final static String TAG = FormsManager.class.getSimpleName();
    private Map mFormsMap = new HashMap();

    /**
     * Replaces any form already stored under the same id.
     */
    public void addForm(String formId, Form submittedForm) {
        LPMobileLog.d(TAG,"form add with id: "+formId+" map size: "+mFormsMap.size());
        if (mFormsMap != null) {
            mFormsMap.put(formId, submittedForm);
        }
    }

    /**
     * Returns null when no form is stored under the id.
     */
    public Form getForm(String formId) {
        LPMobileLog.d(TAG,"form get with id: "+formId+" map size: "+mFormsMap.size());
        if (mFormsMap != null && mFormsMap.containsKey(formId)) {
            return (Form) mFormsMap.get(formId);
        }
        return null;
    }

    public void removeForm(String formId) {
        if (mFormsMap != null) {
            mFormsMap.remove(formId);
        }
    }

    /**
     * Records the submission and marks the form SUBMITTED. An unknown id is only logged; no form
     * is created.
     */
    public void updateForm(String formId, String submittedFormId) {
        if (mFormsMap != null && mFormsMap.containsKey(formId)) {
            Form form = (Form)mFormsMap.get(formId);
            form.setSubmissionId(submittedFormId);
            form.setFormStatus(Form.FormStatus.SUBMITTED);
        }
        else {
            LPMobileLog.d(TAG,"form with id: "+formId+" could not be found in map ");
        }
        LPMobileLog.d(TAG,"form update2 with id: "+formId+" map size: "+mFormsMap.size());
    }

    /**
     * Stores the OTKs that getOpenFormURL needs. An unknown id is only logged.
     */
    public void updateForm(String formId, String readOTK, String writeOTK) {
        if (mFormsMap != null && mFormsMap.containsKey(formId)) {
            Form form = (Form)mFormsMap.get(formId);
            form.setReadOTK(readOTK);
            form.setWriteOTK(writeOTK);
        }
        else {
            LPMobileLog.d(TAG,"form with id: "+formId+" could not be found in map ");
        }
        LPMobileLog.d(TAG,"form update1 with id: "+formId+" map size: "+mFormsMap.size());
    }

}
