/*
 * Requests the assigned agent's details only while the brand connection's agent-details flag is
 * unset. If the flag is set, the task succeeds at once. Otherwise it looks up the active open
 * dialog, starts an AgentProfileRequest for its assigned agent when there is one, and then sets
 * the flag.
 */
package com.evdedex.messaging.commands.tasks;

import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.http.AgentProfileRequest;

public class GetAgentUserTask extends BaseAmsSocketConnectionTask {

	private static final String TAG = GetAgentUserTask.class.getSimpleName();

	private final Messaging mController;
	

    public GetAgentUserTask(Messaging controller) {
    	mController = controller;
    }

    @Override
    public void execute() {
    	if(mController.mConnectionController.getConnection(mBrandId).isAgentDetailsUpdated()) {
    		mCallback.onTaskSuccess();
    	} else {

    		LPMobileLog.i(TAG, "Running get updated user task...");

    		String state = "No active conversation";
    		Dialog activeDialog = mController.amsDialogs.getActiveDialog();

    		// Success does not wait for the profile request, which is started and left to finish
    		// on its own. The task reports success in all three cases; only the logged state text
    		// differs.
    		if(activeDialog != null && activeDialog.isOpen()) {
    			String agentId = activeDialog.getAssignedAgentId();

    			if(TextUtils.isEmpty(agentId)) {
    				state = "No assigned agent for current conversation";
    			} else {
					new AgentProfileRequest(mController, activeDialog.getTargetId(),
							activeDialog.getAssignedAgentId(), activeDialog.getDialogId(), false).execute();
    				state = "Bringing assigned agent details...";
    			}
    		}

    		finishTaskSuccessfully(state);
    	}
    }

    private void finishTaskSuccessfully(String state) {
        LPMobileLog.d(TAG, state);

        mController.mConnectionController.getConnection(mBrandId).setAgentDetailsUpdated(true);
        mCallback.onTaskSuccess();

    }
}
