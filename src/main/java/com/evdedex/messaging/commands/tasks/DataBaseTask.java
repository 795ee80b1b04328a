/*
 * Loads the brand's consumer, open conversation and open dialogs from local storage on the
 * database executor, then signals success. The work runs off the calling thread, so execute
 * returns before loading finishes and the callback fires from the executor.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.model.AmsConnectionAnalytics;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.Dialog;

public class DataBaseTask extends BaseAmsAccountConnectionTask {

    final AmsUsers mAmsUsers;
    final AmsConversations mAmsConversations;
    final AmsDialogs mAmsDialogs;

    public DataBaseTask(AmsUsers amsUsers, AmsConversations amsConversations, AmsDialogs amsDialogs, AmsMessages amsMessages){
        mAmsUsers = amsUsers;
        mAmsConversations = amsConversations;
        mAmsDialogs = amsDialogs;
    }

    @Override
    public void execute() {
        LPMobileLog.d("DataBaseTask", "Running Database loading task...");
        AmsConnectionAnalytics.databaseTaskStart();
        // The loads run in order. The active dialog is read only after the open dialogs are
        // loaded, so its assigned agent's profile can be loaded next. With no active dialog the
        // profile step is skipped and the task still succeeds.
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mAmsUsers.loadConsumerForBrand(mBrandId);
                mAmsConversations.loadOpenConversationForBrand(mBrandId);
                mAmsDialogs.loadOpenDialogsForBrand(mBrandId);

                Dialog activeDialog = mAmsDialogs.getActiveDialog();
                if (activeDialog != null) {
                    mAmsUsers.loadProfile(activeDialog.getAssignedAgentId());
                }
                AmsConnectionAnalytics.databaseTaskEnd();
                mCallback.onTaskSuccess();
            }
        });
    }

    @Override
    public String getName() {
        return DataBaseTask.class.getSimpleName();
    }

}
