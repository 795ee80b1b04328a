/*
 * Keeps dialogs in memory, keyed by dialog id, together with a single active dialog, and mirrors
 * them into the "dialogs" table through BaseDBRepository. Most mutations change the cached Dialog
 * first. The database write is then either queued on DataBaseExecutor or returned as a
 * DataBaseCommand, which the caller must execute. Server sequence numbers advance only in
 * contiguous steps: out-of-order numbers are parked in acceptedSequenceEvents and drained once the
 * gap fills, and saveMessages uses the same check before storing fetched messages. Changes reach
 * the UI as LocalBroadcast bundles carrying the target id and dialog id.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.model.DialogData;
import com.evdedex.api.response.model.MultiDialog$ChannelType;
import com.evdedex.api.response.types.CSAT$CSAT_SHOW_STATUS;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Clearable;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDown;
import com.evdedex.infra.utils.CollectionsUtil;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.Utils.ClockUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Class to handle all actions and changes with dialogs.
 */
public class AmsDialogs extends BaseDBRepository implements ShutDown, Clearable {

    private static final String TAG = "AmsDialogs";

    /* package */ Map mDialogsByDialogId = new HashMap();

    /**
     * Supplies the clock difference for CSAT expiry, the conversation view parameters for history
     * paging and the events proxy for TTR changes.
     */
    protected final Messaging mController;

    /* package */ Dialog mActiveDialog;

    /**
     * Holds the id the last createDialog call started with. deleteDialogById clears it when that
     * same id is deleted.
     */
    private String mTempDialogId;

    /**
     * Sequence numbers that arrived ahead of the expected next one. One set serves every dialog,
     * and clear empties it.
     */
    private HashSet acceptedSequenceEvents = new HashSet<>();

    public AmsDialogs(Messaging controller) {
        // "dialogs" is the table that every getDB() call in this class reads and writes.
        super("dialogs");
        this.mController = controller;
    }

    /* package */ final void addDialog(String brandId, Dialog dialog) {

        // Returns early only when both the lookup and the dialog are null. Otherwise the dialog is
        // cached, made active if it is not closed, and announced with a state broadcast.
        if ((getDialogById(brandId) == null) && (dialog == null)) {
            return;
        }

        addDialogToMaps(dialog);

        sendUpdateStateIntent(dialog);
    }

    /* package */ final void cacheDialog(Dialog dialog) {
        // Replaces any entry with the same id and leaves mActiveDialog untouched, so a cached copy
        // can differ from the active object.
        mDialogsByDialogId.put(dialog.getDialogId(), dialog);
    }

    private boolean checkExpiry(String brandID, long endTimestamp, boolean displayUI) {
        // A configured value of 0 turns the expiry off. Example: with 10 minutes, an end time T
        // and a clock diff of 2000 ms, the UI flag drops to false once now minus (T + 2000)
        // exceeds 600000 ms. This method can only lower displayUI, never raise it.
        int expirationInMinutes = Configuration.getInteger(R.integer.csatSurveyExpirationInMinutes);

        if (expirationInMinutes != 0) {
            // The clock diff shifts the server end timestamp onto the local clock before it is
            // compared with System.currentTimeMillis().
            long diff = mController.mConnectionController.getClockDiff(brandID);
            if (System.currentTimeMillis() - (endTimestamp + diff) > TimeUnit
                    .MINUTES.toMillis(expirationInMinutes)) {
                LPMobileLog.d(TAG, "Closing dialog - time expired for CSAT. endTime = " + (endTimestamp + diff) + " expirationInMinutes = " + expirationInMinutes);
                displayUI = false;
            }
        }
        return displayUI;
    }

    private void createDialog(String brandId, String targetId, String dialogId, String convId,
                              DialogState state, long requestId) {
        // Records the starting id so getTempDialogId can report it until the dialog is deleted
        // under that id.
        mTempDialogId = dialogId;
        final Dialog dialog = new Dialog(brandId, targetId);
        dialog.setConversationId(convId);
        dialog.setDialogId(dialogId);
        dialog.setChannelType(MultiDialog$ChannelType.MESSAGING);
        dialog.setDialogType(DialogType.MAIN);
        dialog.setState(state);
        dialog.setConversationTTRType(TTRType.NORMAL);
        dialog.setRequestId(requestId);

        // Caching happens before the queued write, so lookups on this thread see the new dialog at
        // once.
        addDialogToMaps(dialog);

        // This set carries only dialog_type, and it is applied to rows whose dialog_id is null.
        ContentValues cv = new ContentValues();
        cv.put("dialog_type", dialog.getDialogType()
                                    .toString()
        );
        // Its values are taken now: the server's id may replace the temporary one before the insert runs.
        final ContentValues values = getContentValues(dialog);
        // Both statements run in order in one executor task: the update runs first, then the full
        // row is inserted.
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getDB().update(cv, "dialog_id is null", null);
                getDB().insert(values);
            }
        });
    }

    /**
     * Always returns at least one dialog. A null or zero-length dialogs array yields one Dialog
     * built from the conversation itself; otherwise there is one Dialog per DialogData entry.
     */
    public static ArrayList extractDialogs(ConversationData conversationData) {
        ArrayList dialogs = new ArrayList<>();
        if (conversationData.dialogs == null) {
            dialogs.add(new Dialog(conversationData));
        } else if (conversationData.dialogs.length > 0) {
            for (DialogData d : conversationData.dialogs) {
                dialogs.add(new Dialog(d, conversationData));
            }
        } else {
            // in case the dialog length == 0 we'll treat it as though the dialogs field is empty
            dialogs.add(new Dialog(conversationData));
        }

        if (dialogs.size() > 1) {
            LPMobileLog.d(TAG, "Before sort: " + dialogs);
            // Sorts by start timestamp in ascending order, so index 0 is the earliest dialog. The
            // single-argument updateClosedDialog relies on that. Long.compare avoids the overflow
            // a subtraction could cause.
            Collections.sort(dialogs, new Comparator<Dialog>() {
                @Override
                public int compare(Dialog lhs, Dialog rhs) {
                    return Long.compare(lhs.getStartTimestamp(), rhs.getStartTimestamp());
                }
            });
            LPMobileLog.d(TAG, "After sort: " + dialogs);
        }

        return dialogs;
    }

    public static HashMap extractDialogsToMap(ConversationData conversationData) {
        ArrayList dialogs = extractDialogs(conversationData);
        // If two dialogs share an id, the later one in start order overwrites the earlier one.
        HashMap dialogsMap = new HashMap(dialogs.size());
        for (Dialog dialog : (ArrayList<Dialog>) dialogs) {
            dialogsMap.put(dialog.getDialogId(), dialog);
        }
        return dialogsMap;
    }

    /**
     * Enum fields are stored by ordinal, with -1 for null. Reordering DialogState, TTRType or
     * CloseReason constants would therefore change the meaning of rows already stored.
     */
    static ContentValues getContentValues(Dialog dialog) {
        ContentValues cv = new ContentValues();
        cv.put("conversation_id", dialog.getConversationId());
        cv.put("dialog_id", dialog.getDialogId());
        cv.put("dialog_type", dialog.getDialogType()
                                    .toString());
        cv.put("brand_id", dialog.getBrandId());
        cv.put("target_id", dialog.getTargetId());
        cv.put("state", dialog.getState() == null ? -1 : dialog.getState()
                                                               .ordinal());
        cv.put("ttr_type", dialog.getConversationTTRType() == null ? -1 : dialog.getConversationTTRType()
                                                                                .ordinal());
        cv.put("assigned_agent_id", dialog.getAssignedAgentId());
        cv.put("request_id", dialog.getRequestId());
        cv.put("close_reason", dialog.getCloseReason() == null ? -1 : dialog.getCloseReason()
                                                                            .ordinal());
        cv.put("start_timestamp", dialog.getStartTimestamp());
        cv.put("end_timestamp", dialog.getEndTimestamp());
        cv.put("last_server_sequence", dialog.getLastServerSequence());
        cv.put("csat_status", dialog.isShowedCSAT().getValue());
        cv.put("unread_msg_count", dialog.getUnreadMessages());
        return cv;
    }

    /* package */ final Cursor getNextDialogToFetch(String targetId) {

        // Picks the newest dialog of the target whose last_server_sequence is still -1.
        // saveMessages treats that value as "nothing fetched yet" and moves it to 0 or above.
        return getDB().rawQuery("select * from dialogs where target_id = ? and last_server_sequence = -1 order by start_timestamp DESC limit 1", targetId);
    }

    /**
     * @return the first open dialog of the given list, or null if there is none
     */
    public static Dialog getOpenDialog(ArrayList dialogs) {
        // OPEN, PENDING, QUEUED and QUEUE_DELAYED all count as open, and the first match in list
        // order wins. With extractDialogs ordering, that is the earliest-starting dialog. An empty
        // list or no match returns null after an error log.
        String errMsg;
        if (dialogs.size() == 0) {
            errMsg = "getOpenDialog: Got an empty dialogs list";
        } else {
            ArrayList filtered = CollectionsUtil.filter(dialogs, new CollectionsUtil.Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    Dialog dialog = (Dialog) object;
                    return dialog.getState() == DialogState.OPEN || dialog.getState() == DialogState.PENDING || dialog.getState() == DialogState.QUEUED || dialog.getState() == DialogState.QUEUE_DELAYED;
                }
            });
            if (filtered.size() == 0) {
                errMsg = "getOpenDialog: Missing open dialog in conversation";
            } else {
                if (filtered.size() > 1) {
                    LPMobileLog.e(TAG, "getOpenDialog: Too many simultaneous open dialogs found in conversation: ");
                }
                return (Dialog) filtered.get(0);
            }
        }
        LPMobileLog.e(TAG, errMsg);
        return null;
    }

    private DataBaseCommand getUpdateSequenceInDb(final String dialogId, final int newLastSequence, final int gap, final boolean shouldUpdateUIDialog, final Dialog dialogToUpdate) {
        // When executed, the command writes the sequence first and only then decides whether to
        // broadcast.
        return new DataBaseCommand(new Runnable() {
            @Override
            public void run() {
                updateLastServerSequence(dialogId, newLastSequence, gap);
                // The dialog-update broadcast goes out only if the in-memory sequence still equals
                // the value written. A later update that moved it past this value suppresses the
                // notification.
                if (shouldUpdateUIDialog && dialogToUpdate != null && dialogToUpdate.getLastServerSequence() == newLastSequence) {
                    sendUpdateStateIntent(dialogToUpdate);
                }
            }
        });
    }

    /**
     * Writes the sequence when the stored one plus the gap equals it; runs on the DB thread.
     */
    private void updateLastServerSequence(String dialogId, int newLastSequence, int gap) {
        new AmsDialogs$10(this, newLastSequence, gap, dialogId, null, false).query();
    }

    /**
     * @param closeReason A reason why dialog was closed
     * @return true if the dialog was closed by {@link CloseReason#TIMEOUT} or {@link CloseReason#SYSTEM}
     */
    private boolean isAutoClose(CloseReason closeReason) {

        return closeReason == CloseReason.TIMEOUT || closeReason == CloseReason.SYSTEM;
    }

    public static boolean isUmsSupportingDialogs() {
        // Reads a process-wide static flag that starts as true and changes only through
        // setIsUmsSupportingDialogs.
        return AmsDialogs.UmsCompatibilityManager.isSupportingDialogs();
    }

    /* package */ final Dialog readDialog(Cursor cursor) {
        // Returns null for zero rows and also for more than one row. readDialogs has already
        // closed the cursor in every case.
        ArrayList dialogs = readDialogs(cursor);
        if (dialogs.size() == 1) {
            return ((Dialog) dialogs.get(0));
        } else {
            return null;
        }
    }

    /* package */ static ArrayList readDialogs(Cursor cursor) {
        // A null cursor gives an empty list. An exception part-way through is logged and keeps the
        // rows read so far, and the cursor is closed in every case.
        final ArrayList dialogs = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        dialogs.add(new Dialog(cursor));
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                LPMobileLog.e(TAG, e);
            } finally {
                cursor.close();
            }

        }
        return dialogs;
    }

    private void removeAllDialogsFromMaps(String brandId) {
        // If the active dialog is open or pending, nothing at all is removed, not even the closed
        // dialogs. brandId is used only in the log.
        Dialog active = mActiveDialog;
        if (active != null && active.isOpenOrPending()) {
            LPMobileLog.w(TAG, "removeAllDialogsFromMaps: current dialog from brand " + brandId + " is active. Did not remove");
        } else {
            mDialogsByDialogId.clear();
            mActiveDialog = null;
            LPMobileLog.d(TAG, "removeAllDialogsFromMaps: Removing all dialogs");
        }
    }

    private void removeDialog(String targetId, String dialogId) {
        LPMobileLog.d(TAG, "Removing dialog Id: " + dialogId + " target Id: " + targetId);
        Dialog active = mActiveDialog;
        // Clears the active reference only when its id matches. The targetId argument appears only
        // in the log line above.
        if (active != null && active.getDialogId()
                                     .equals(dialogId)) {
            LPMobileLog.d(TAG, "MULTI_DIALOG_FLOW", "removeDialog: Cleaning active dialog: " + mActiveDialog);
            mActiveDialog = null;
        }
        mDialogsByDialogId.remove(dialogId);

    }

    /**
     * Drops every parked sequence at or below the new last one. Example: parked {5, 9} with a new
     * last of 7 leaves {9}. Matches are collected first and removed afterwards, so the set is not
     * changed while it is being iterated.
     */
    private void removeOldWaitingSequences(int newLastSequence) {
        HashSet seqToDelete = new HashSet();
        for (Integer sequence : (HashSet<Integer>) acceptedSequenceEvents) {
            if (sequence <= newLastSequence) {
                LPMobileLog.d(TAG, "Waited sequence " + sequence + " deleted after query messages!");
                seqToDelete.add(sequence);
            }
        }
        if (!seqToDelete.isEmpty()) {
            acceptedSequenceEvents.removeAll(seqToDelete);
        }
    }

    /* package */ final void saveMessages(final Dialog dialog, ArrayList messages, boolean beforeAlreadyExistMessages, final boolean shouldUpdateUIDialog, final ICallback queryResultsCallback) {
        // Empty result: a stored -1 becomes a target of 0 with gap 1, which passes the check 1 +
        // (-1) = 0 and marks the dialog as fetched. The callback still gets onError afterwards.
        if (messages.size() == 0) {
            LPMobileLog.d(TAG, "No messages in query response.");
            final int lastSeq;
            if (dialog.getLastServerSequence() == -1) {
                lastSeq = 0;
            } else {
                lastSeq = dialog.getLastServerSequence();
            }
            DataBaseCommand command = updateLastServerSequenceByDialogId(dialog.getDialogId(), lastSeq, 1, shouldUpdateUIDialog);
            if (command != null) {
                command.execute();
            }
            queryResultsCallback.onError(new Exception("Empty results - no messages"));
            return;
        }

        int newLastServerSeq = -1;
        // Walks backwards to find the last message that carries a real sequence (> -1). If none
        // has one, the value stays -1 and nothing is saved.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (((ContentEventNotification) messages.get(i)).sequence > -1) {
                newLastServerSeq = ((ContentEventNotification) messages.get(i)).sequence;
                break;
            }
        }

        LPMobileLog.d(TAG, dialog.getDialogId() + " - Last sequence event received in query messages response: " + newLastServerSeq);

        // The gap is chosen so the gap check in updateLastServerSequenceByDialogId matches this
        // dialog's stored value. Example: last 3 and new 10 give gap 7. An equal sequence gives
        // gap 0 and still saves.
        if (newLastServerSeq != -1 && newLastServerSeq >= dialog.getLastServerSequence()) {
            int gap = newLastServerSeq - dialog.getLastServerSequence();
            DataBaseCommand dataBaseCommand = updateLastServerSequenceByDialogId(dialog.getDialogId(), newLastServerSeq, gap, shouldUpdateUIDialog);
            // The messages are stored once the sequence is written; the callback follows the save.
            dataBaseCommand.setPostQueryOnBackground(new AmsDialogs$27(this, messages, shouldUpdateUIDialog, queryResultsCallback, dialog));
            dataBaseCommand.execute();

        } else {
            LPMobileLog.d(TAG, dialog.getDialogId() + " - didn't receive any new sequence " + newLastServerSeq);
            // No newer sequence: nothing is written, and the caller gets the dialog unchanged as a
            // success.
            queryResultsCallback.onSuccess(dialog);
        }
    }

    /**
     * The agent id is passed in separately rather than read from the dialog, so the caller decides
     * which agent the closed notice names.
     */
    protected static void sendDialogClosedIntent(Dialog dialog, String assignedAgentId) {
        final Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_TARGET_ID", dialog.getTargetId());
        bundle.putString("DIALOG_ID", dialog.getDialogId());
        bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", assignedAgentId);
        LPMobileLog.d(TAG, "Sending dialog autoClosed update with : " + bundle);

        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_DIALOG_CLOSED", bundle);
    }

    protected static void sendUpdateCSATDialogIntent(Dialog dialog) {
        final Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_TARGET_ID", dialog.getTargetId());
        bundle.putString("DIALOG_ID", dialog.getDialogId());
        // getState() must not be null here, because ordinal() is called on it. The same holds for
        // sendUpdateStateIntent.
        bundle.putInt("KEY_DIALOG_STATE", dialog.getState()
                                                .ordinal());
        bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", dialog.getAssignedAgentId());
        bundle.putInt("KEY_DIALOG_SHOWED_CSAT", dialog.isShowedCSAT()
                                                      .getValue());
        LPMobileLog.d(TAG, "Sending dialog CSAT update with : " + bundle);

        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CSAT_DIALOG", bundle);

    }

    protected static void sendUpdateNewDialogIntent(Dialog dialog) {
        final Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_TARGET_ID", dialog.getTargetId());
        bundle.putString("DIALOG_ID", dialog.getDialogId());
        LPMobileLog.d(TAG, "Sending dialog update with : " + bundle);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_NEW_DIALOG_MSG", bundle);
    }

    /* package */ static void sendUpdateStateIntent(Dialog dialog) {

        // This is the general dialog-change broadcast. addDialog and the sequence command send it,
        // after a sequence write only when the in-memory value still matches.
        final Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_TARGET_ID", dialog.getTargetId());
        bundle.putString("DIALOG_ID", dialog.getDialogId());
        bundle.putInt("KEY_DIALOG_STATE", dialog.getState()
                                                .ordinal());
        bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", dialog.getAssignedAgentId());
        LPMobileLog.d(TAG, "Sending dialog update with : " + bundle);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_DIALOG", bundle);
    }

    protected static void sendUpdateUnreadMsgIntent(Dialog dialog) {

        // The bundle carries only the target id. Receivers learn that unread counts changed, not
        // which dialog changed.
        final Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_TARGET_ID", dialog.getTargetId());
        LPMobileLog.d(TAG, "Sending dialog update with : " + bundle);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_DIALOG_UNREAD_MSG", bundle);
    }

    public static void setIsUmsSupportingDialogs(boolean isUmsSupportingDialogs) {
        AmsDialogs.UmsCompatibilityManager.setIsSupportingDialogs(isUmsSupportingDialogs);
    }

    /**
     * This method can only turn true into false. A TIMEOUT or SYSTEM close suppresses the notice
     * outright; other reasons go through the CSAT expiry check.
     */
    private boolean shouldNotifyUIDialogClosed(CloseReason closeReason, String targetId, long endTimestamp, boolean shouldNotifyUIDialogClosed) {
        if (shouldNotifyUIDialogClosed) {
            if (isAutoClose(closeReason)) {
                LPMobileLog.d(TAG, "Updating closed dialog. Close Reason = System. do not update UI.");
                shouldNotifyUIDialogClosed = false;
            } else {
                shouldNotifyUIDialogClosed = checkExpiry(targetId, endTimestamp, shouldNotifyUIDialogClosed);
            }
        }
        return shouldNotifyUIDialogClosed;
    }

    private boolean updateNextWaitingSequences(Dialog dialog, boolean isLastServerSequenceChanged) {
        // Advances through parked numbers one by one. Example: last 4 with parked {5, 6, 8} gives
        // a last of 6, leaves {8}, and returns true. The dialog's in-memory sequence is updated
        // directly.
        int nextSeq = dialog.getLastServerSequence() + 1;
        HashSet seqToDelete = new HashSet();
        while (acceptedSequenceEvents.contains(nextSeq)) {
            LPMobileLog.d(TAG, "Waited sequence " + nextSeq + " this is the new last server sequence!");
            seqToDelete.add(nextSeq);
            dialog.setLastServerSequence(nextSeq);
            nextSeq++;
            isLastServerSequenceChanged = true;
        }
        if (!seqToDelete.isEmpty()) {
            acceptedSequenceEvents.removeAll(seqToDelete);
        }
        return isLastServerSequenceChanged;
    }

    private void updateRequestsInProgress(final String dialogId, final int delta) {

        // Applies the delta to the stored counter on the executor thread, separately from the
        // in-memory counter.
        DataBaseExecutor.execute(new AmsDialogs$19(this, dialogId, delta));
    }

    private void updateSequenceInDb(final Dialog dialog, int gap) {

        // Writes the dialog's current in-memory sequence together with the given gap, and passes
        // the dialog itself so the write can refer back to it.
        new DataBaseCommand<>(new AmsDialogs$10(this, dialog.getLastServerSequence(), gap, dialog.getDialogId(), dialog, false)).execute();
    }

    private void insert(Dialog dialog) {
        // Runs on the calling thread. Every caller here invokes it from inside a DataBaseExecutor
        // task.
        getDB().insert(getContentValues(dialog));
    }

    protected void addDialogToMaps(Dialog dialog) {
        // A closed dialog is cached but never becomes active, and an existing active dialog stays
        // in place in that case.
        if (!dialog.isClosed()) {
            setActiveDialog(dialog);
        }
        cacheDialog(dialog);
        LPMobileLog.d(TAG, "Putting dialog in dialogs ,ap. Dialog ID: " + dialog.getDialogId() + " targetId: " + dialog.getTargetId());
    }

    public void addUpdateRequestInProgress(String dialogId) {
        Dialog dialog = getDialogById(dialogId);
        if (dialog != null) {
            // The in-memory count changes only for a cached dialog, but the database delta is
            // queued either way.
            int updateInProgress = dialog.getUpdateInProgress() + 1;
            LPMobileLog.d(TAG, "adding update request in progress for dialog: " + dialogId + ", requests in progress: " + updateInProgress);
            dialog.setUpdateInProgress(updateInProgress);

        }
        updateRequestsInProgress(dialogId, + 1);

    }

    /**
     * The OPEN history mode always answers false. Otherwise the answer is true when an unfetched
     * dialog exists and, if the max-days filter is on, that dialog is not older than the limit.
     */
    public boolean areMoreMessagesAvailableToFetch(String targetId) {
        final ConversationViewParams conversationViewParams = mController.getConversationViewParams();
        final LPConversationsHistoryStateToDisplay conversationsStateToDisplay = conversationViewParams.getHistoryConversationsStateToDisplay();
        if (conversationsStateToDisplay == LPConversationsHistoryStateToDisplay.OPEN) {
            return false;
        } else {
            Cursor cursor = getNextDialogToFetch(targetId);
            boolean areMoreMessagesAvailableToFetch = false;
            if (cursor != null) {
                // Needs exactly one row. readDialog then consumes and closes the cursor; in the
                // other branch the cursor is closed here.
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    Dialog dialog = readDialog(cursor);
                    areMoreMessagesAvailableToFetch = true;
                    // if need filter by max days
                    if (conversationViewParams.isFilterOn()) {
                        long days = conversationViewParams.getHistoryConversationsMaxDays();
                        // Example: 30 days gives 30 × 86,400,000 = 2,592,000,000 ms, and a dialog
                        // that started before now minus that value stops further fetching.
                        long maxDaysInMillis = days * DateUtils.DAY_IN_MILLIS;
                        switch (conversationViewParams.getHistoryConversationMaxDaysType()) {
                            case startConversationDate:
                                if (dialog.getStartTimestamp() < System.currentTimeMillis() - maxDaysInMillis) {// The first dialog is older than max days
                                    areMoreMessagesAvailableToFetch = false;
                                }
                                break;
                            case endConversationDate:
                                // The end-date mode rejects a dialog when either its end or its
                                // start lies beyond the limit.
                                if (dialog.getEndTimestamp() < System.currentTimeMillis() - maxDaysInMillis
                                        || dialog.getStartTimestamp() < System.currentTimeMillis() - maxDaysInMillis) {// The first dialog is older than max days
                                    areMoreMessagesAvailableToFetch = false;
                                }
                                break;
                        }

                    }
                } else {
                    cursor.close();
                }
            }
            return areMoreMessagesAvailableToFetch;
        }
    }

    @Override
    public void clear() {
        // TTR managers are cleared before the map is emptied. Parked sequences are dropped, so
        // later sequences start from a clean set.
        Collection dialogs = mDialogsByDialogId.values();
        for (Iterator iterator = dialogs.iterator(); iterator.hasNext(); ) {
            Dialog dialog = (Dialog) iterator.next();
            dialog.getTTRManager()
                  .clear();
        }
        acceptedSequenceEvents.clear();

        mDialogsByDialogId.clear();
        mActiveDialog = null;
    }

    public DataBaseCommand clearAllDialogs(final String brandId) {
        // The memory part happens now, subject to the open-active-dialog guard. The table change
        // waits until the caller executes the returned command.
        removeAllDialogsFromMaps(brandId);
        return new DataBaseCommand<>(new AmsDialogs$15(this, brandId));
    }

    /*
     * Clear ALL closed dialog from DB and memory
     */
    public DataBaseCommand clearClosedDialogs(final String brandId) {
        // The memory part is the same full removal as in clearAllDialogs, guard included. Only the
        // returned command's table work differs.
        removeAllDialogsFromMaps(brandId);

        return new DataBaseCommand<>(new AmsDialogs$14(this, brandId));
    }

    /**
     * Marks the cached object with the active id as CLOSE and always drops the active reference.
     * It writes nothing to the database and sends no broadcast.
     */
    public void closeActiveDialog() {
        if (mActiveDialog != null) {
            Dialog dialog = (Dialog) mDialogsByDialogId.get(mActiveDialog.getDialogId());
            if (dialog != null) {
                dialog.setState(DialogState.CLOSE);
            }
        }
        mActiveDialog = null;
    }

    public void createDummyDialogForFirstMessage(final String brandId, final String targetId, final String conversationId, final String dialogId, final long requestId, final long startTimeStamp) {
        // Everything, including the cache update, runs on the executor. The dialog therefore
        // appears in memory only once that task runs, and it becomes active because it is OPEN.
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(brandId, targetId);

                dialog.setConversationId(conversationId);
                dialog.setDialogId(dialogId);
                dialog.setChannelType(MultiDialog$ChannelType.MESSAGING);
                dialog.setDialogType(DialogType.MAIN);
                dialog.setState(DialogState.OPEN);
                dialog.setConversationTTRType(TTRType.NORMAL);
                dialog.setRequestId(requestId);
                dialog.setStartTimestamp(startTimeStamp);

                addDialogToMaps(dialog);
                insert(dialog);

            }
        });
    }

    public void createNewCurrentDialog(final Dialog dialog) {
        DataBaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LPMobileLog.d(TAG, "New dialog from event received. Dialog ID: " + dialog.getDialogId() + " targetId: " + dialog.getTargetId());
                // Caching and the follow-up helper run in the same executor task, so the helper
                // sees the dialog already cached.
                addDialogToMaps(dialog);
                new AmsDialogs$21(AmsDialogs.this, dialog).run();
            }
        });
    }

    public void createPendingDialog(String brandId, String targetId, String dialogId, String convId, long requestId) {
        // The two public creators differ only in the initial state passed to createDialog.
        createDialog(brandId, targetId, dialogId, convId, DialogState.PENDING, requestId);
    }

    public void createQueuedDialog(String brandId, String targetId, String dialogId, String convId, long requestId) {
        createDialog(brandId, targetId, dialogId, convId, DialogState.QUEUED, requestId);
    }

    public DataBaseCommand deleteDialogById(String dialogId) {
        // The temporary id is cleared at once, while the row deletion waits for the returned
        // command. The cache is left untouched. The command yields the number of removed rows.
        if (!TextUtils.isEmpty(dialogId)) {
            if (dialogId.equals(mTempDialogId)) {
                mTempDialogId = null;
            }
        }
        return new DataBaseCommand<>(new DataBaseCommand$QueryCommand<Integer>() {
            @Override
            public Integer query() {
                return getDB().removeAll("dialog_id=?", new String[]{dialogId});
            }
        });
    }

    public DataBaseCommand<Dialog> fetchPreviousDialog(final String targetId) {
        return new DataBaseCommand<>(new AmsDialogs$17(this, targetId));
    }


    public Dialog getActiveDialog() {
        // A closed active dialog yields null but stays referenced in the field.
        return (mActiveDialog != null && mActiveDialog.isClosed()) ? null : mActiveDialog;
    }

    public Dialog getDialogById(String id) {
        return (Dialog) mDialogsByDialogId.get(id);
    }

    public void getDialogByIdAsync(final String dialogId,final ICallback callback) {

        final Dialog dialog = (Dialog) mDialogsByDialogId.get(dialogId);
        // A hit in memory is answered on the caller's thread. A miss is read from the database and
        // answered from the database background callback. An unknown id gives onError.
        if (dialog != null) {
            callback.onSuccess(dialog);
        } else {
            // search in db
            queryDialogById(dialogId)
                    .setPostQueryOnBackground(new AmsDialogs$16(this, callback))
                    .execute();


        }
    }

    public ArrayList getDialogsByConversationId(String conversationId) {

        // Searches memory only. A null id gives an empty list, and the order follows HashMap
        // iteration, so it is unspecified.
        final ArrayList result = new ArrayList();
        if (conversationId == null) {
            return result;
        }
        Iterator<Map.Entry> iterator = mDialogsByDialogId.entrySet()
                                                         .iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = iterator.next();
            Dialog dialog = (Dialog) pair.getValue();
            if (conversationId.equals(dialog.getConversationId())) {
                result.add(dialog);
            }
        }
        return result;
    }

    public String getTempDialogId() {
        return mTempDialogId;
    }

    /**
     * @return true when there is an active dialog and it is open.
     */
    public boolean isDialogActive() {
        // Unlike getOpenDialog, PENDING and QUEUED do not count as active here.
        return mActiveDialog != null && mActiveDialog.getState() == DialogState.OPEN;
    }

    /**
     * Loading open dialogs for brand and put in memory for faster access when view is created
     *
     * @param brandId for which one to load dialogs
     */
    public void loadOpenDialogsForBrand(final String brandId) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // Runs synchronously because it is already on the executor thread. cacheDialog
                // does not make the result active.
                Dialog openDialog = queryActiveDialog(brandId).executeSynchronously();
                // cache it - if one exists then this will override anything else there
                if (openDialog != null) {
                    cacheDialog(openDialog);
                }
            }
        };

        DataBaseExecutor.execute(command);
    }

    public void markPendingDialogsAsFailed(final String brandId) {
        // Only the active dialog changes in memory, and only from PENDING or QUEUED. It gets the
        // synced clock time as its end time, and getActiveDialog then hides it.
        if (mActiveDialog != null) {
            DialogState state = mActiveDialog.getState();
            if (state == DialogState.PENDING || state == DialogState.QUEUED) {
                mActiveDialog.setState(DialogState.CLOSE);
                mActiveDialog.setEndTimestamp(ClockUtils.getSyncedTimestamp());
            }
        }

        DataBaseExecutor.execute(new AmsDialogs$25(this, brandId));
    }

    public DataBaseCommand<Dialog> queryActiveDialog(final String brandId) {

        // Like the other query* methods, this builds a command and does not run it until the
        // caller executes it.
        return new DataBaseCommand<Dialog>(new AmsDialogs$1(this, brandId));
    }

    public DataBaseCommand<Dialog> queryDialogById(final String dialogId) {
        return new DataBaseCommand<>(new AmsDialogs$13(this, dialogId));
    }

    /**
     * Return dialogs by targetID
     */
    public DataBaseCommand queryDialogByIds(final String brandId, final String targetId) {
        // The raw cursor is returned open, so whoever executes the command must close it.
        return new DataBaseCommand(new DataBaseCommand$QueryCommand<Cursor>() {
            @Override
            public Cursor query() {
                return getDB().query(null, "brand_id=? and target_id=?", new String[]{brandId, targetId}, null, null, null);
            }
        });
    }

    public DataBaseCommand<ArrayList> queryDialogsByConversationId(final String conversationId) {
        return new DataBaseCommand<>(new AmsDialogs$24(this, conversationId));
    }

    public DataBaseCommand<ArrayList> queryOpenDialogsOfConversation(final String conversationId) {
        return new DataBaseCommand<>(new AmsDialogs$23(this, conversationId));
    }

    public void removeUpdateRequestInProgress(String dialogId) {
        Dialog dialog = getDialogById(dialogId);
        if (dialog != null) {
            // Mirrors addUpdateRequestInProgress with a delta of -1: memory changes only when the
            // dialog is cached, and the database delta is queued regardless.
            int updateInProgress = dialog.getUpdateInProgress() - 1;
            LPMobileLog.d(TAG, "removing update request for dialog ID: " + dialogId + ", requests in progress: " + updateInProgress);
            dialog.setUpdateInProgress(updateInProgress);
        }
        updateRequestsInProgress(dialogId, -1);
    }

    public void resetEffectiveTTR(String dialogId) {
        Dialog dialog = getDialogById(dialogId);
        // Does nothing for a dialog that is not cached.
        if (dialog != null) {
            dialog.getTTRManager()
                  .resetEffectiveTTR();
        }
    }

    public void saveMessagesResult(String dialogId, final ArrayList messagesQueryBasedOnDialogId, final boolean beforeAlreadyExistMessages, final boolean shouldUpdateUIDialog, final ICallback queryResultsCallback) {
        Dialog memoryDialog = getDialogById(dialogId);
        // Cache miss: the dialog is read from the database and the save continues from the
        // background callback. A hit calls saveMessages on the caller's thread.
        if (memoryDialog == null) {
            queryDialogById(dialogId)
                    .setPostQueryOnBackground(new AmsDialogs$26(this, messagesQueryBasedOnDialogId, beforeAlreadyExistMessages, shouldUpdateUIDialog, queryResultsCallback))
                    .execute();
        } else {
            saveMessages(memoryDialog, messagesQueryBasedOnDialogId, beforeAlreadyExistMessages, shouldUpdateUIDialog, queryResultsCallback);
        }
    }

    public void setActiveDialog(Dialog dialog) {
        // A null argument leaves the current active dialog in place instead of clearing it.
        if (dialog == null) {
            return;
        }
        if (mActiveDialog != null && !mActiveDialog.getDialogId()
                                                         .equals(dialog.getDialogId())) {
            LPMobileLog.d(TAG, "MULTI_DIALOG_FLOW", "Setting a new active dialog: " + dialog);
        }

        mDialogsByDialogId.put(dialog.getDialogId(), dialog);
        mActiveDialog = dialog;
    }

    public void setUpdateRequestInProgress(String dialogId, int updateInProgress) {
        Dialog dialog = getDialogById(dialogId);
        if (dialog != null) {
            LPMobileLog.d(TAG, "adding update request in progress for dialog ID: " + dialogId + ", requests in progress: " + updateInProgress);
            // Sets an absolute value, unlike the +1 and -1 deltas of the add and remove methods,
            // both in memory and in the queued write.
            dialog.setUpdateInProgress(updateInProgress);
        }
        DataBaseExecutor.execute(new AmsDialogs$18(this, dialogId, updateInProgress));
    }

    @Override
    public void shutDown() {
        // Only stops each cached dialog's TTR manager. The cache, active dialog and parked
        // sequences stay, unlike in clear.
        Collection dialogs = mDialogsByDialogId.values();
        for (Iterator iterator = dialogs.iterator(); iterator.hasNext(); ) {
            Dialog dialog = (Dialog) iterator.next();
            dialog.getTTRManager()
                  .shutDown();
        }
    }

    public DataBaseCommand updateClosedDialog(ConversationData conversationData, Dialog dialog, boolean shouldNotifyUIDialogClosed) {
        LPMobileLog.d(TAG, "MULTI_DIALOG_FLOW", "updateClosedDialog: Closing dialog: " + dialog);
        // The passed dialog is closed first, and its close reason and end time drive the notify
        // decision and the CSAT status.
        dialog.setState(DialogState.CLOSE);
        String targetId = dialog.getTargetId();
        final boolean notifyUIDialogClosed = shouldNotifyUIDialogClosed(dialog.getCloseReason(), targetId, dialog.getEndTimestamp(), shouldNotifyUIDialogClosed);

        CSAT$CSAT_SHOW_STATUS showedCSAT = AmsConversations.calculateShowedCsat(conversationData, notifyUIDialogClosed);

        Dialog cachedDialog = (Dialog) mDialogsByDialogId.get(dialog.getDialogId());
        if (cachedDialog != null) {

            // Close details are copied only on the first close, so a repeated close event does not
            // cancel timers again or overwrite the original reason and time. The CSAT status below
            // is overwritten every time.
            if (cachedDialog.getState() != DialogState.CLOSE) {
                LPMobileLog.d(TAG, "MULTI_DIALOG_FLOW", "Closing dialog " + cachedDialog.getDialogId() + ", close reason:" + dialog.getCloseReason() + ", close ts:" + dialog.getEndTimestamp());
                cachedDialog.getTTRManager()
                           .cancelAll();
                cachedDialog.setCloseReason(dialog.getCloseReason());
                cachedDialog.setEndTimestamp(dialog.getEndTimestamp());
                cachedDialog.setAssignedAgentId(dialog.getAssignedAgentId());
                cachedDialog.setState(DialogState.CLOSE);
            }

            cachedDialog.setShowedCSAT(showedCSAT);
        }


        Dialog active = mActiveDialog;
        // Drops the active reference only when it is this dialog. The database write and any UI
        // notice wait for the returned command.
        if (active != null && active.getDialogId()
                                    .equals(dialog.getDialogId())) {
            LPMobileLog.d(TAG, "MULTI_DIALOG_FLOW", "updateClosedDialog: Cleaning active dialog: " + mActiveDialog);
            mActiveDialog = null;
        }

        dialog.setShowedCSAT(showedCSAT);
        return new DataBaseCommand<>(new AmsDialogs$12(this, dialog, showedCSAT, notifyUIDialogClosed));

    }

    public DataBaseCommand updateClosedDialog(ConversationData conversationData, boolean shouldNotifyUIDialogClosed) {
        final ArrayList dialogs = extractDialogs(conversationData);
        // Index 0 is the earliest-starting dialog, because extractDialogs sorts ascending.
        return updateClosedDialog(conversationData, (Dialog) dialogs.get(0), shouldNotifyUIDialogClosed);


    }

    public DataBaseCommand updateCurrentDialogServerId(String dialogId, ConversationData data) {
        Dialog currentDialogInMemory = getDialogById(dialogId);

        // Removal must come before setDialogId below. Otherwise the map key under the old id would
        // stay behind next to the new entry.
        removeDialog(data.targetId, dialogId);

        currentDialogInMemory.setState(DialogState.parse(data.state));
        currentDialogInMemory.setStartTimestamp(data.startTs);
        currentDialogInMemory.setDialogId(DialogData.extractDialogId(data));
        currentDialogInMemory.setConversationId(data.conversationId);
        currentDialogInMemory.setConversationTTRType(data.conversationTTRType);
        currentDialogInMemory.setRequestId(data.requestId);
        currentDialogInMemory.setAssignedAgentId(data.getAssignedAgentId());
        // Re-adding under the server-assigned id makes the dialog active again if the server state
        // is not closed.
        addDialogToMaps(currentDialogInMemory);


        return new DataBaseCommand<>(new AmsDialogs$11(this, currentDialogInMemory));


    }

    /**
     * @param dialog dialog to be updated in db
     * @param data   BL dialog data that should be updated
     */
    public void updateDialogDatabase(Dialog dialog, ConversationData data) {
        // Only fields that differ are copied into the cached dialog, at once, and into
        // contentValues for a queued write. A dialog that is not cached is ignored entirely.
        Dialog dialogInMemory = getDialogById(dialog.getDialogId());
        if (dialogInMemory == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();

        // State change
        final DialogState dialogState = dialog.getState();
        if (dialogInMemory.getState() != dialogState) {
            dialogInMemory.setState(dialogState);
            contentValues.put("state", dialogState != null ? dialogState.ordinal() : -1);
        }

        // Conversation TTR type change
        if (dialogInMemory.getConversationTTRType() != dialog.getConversationTTRType()) {
            dialogInMemory.setConversationTTRType(dialog.getConversationTTRType());

            // URGENT and NORMAL also notify the events proxy. Any other value is only stored.
            switch (dialog.getConversationTTRType()) {
                case URGENT:
                    mController.mEventsProxy.onConversationMarkedAsUrgent();
                    break;
                case NORMAL:
                    mController.mEventsProxy.onConversationMarkedAsNormal();
                    break;
            }

            contentValues.put("ttr_type", dialog.getConversationTTRType()
                                                .ordinal());
        }


        // requestId added
        if (dialogInMemory.getRequestId() != data.requestId) {
            dialogInMemory.setRequestId(data.requestId);
            contentValues.put("request_id", data.requestId);
        }

        // conversationId
        if (!TextUtils.equals(dialogInMemory.getConversationId(), dialog.getConversationId())) {
            // store new conv id
            dialogInMemory.setConversationId(dialog.getConversationId());
            contentValues.put("conversation_id", dialog.getConversationId());
        }

        // assigned agent id
        final String assignedAgentId = dialog.getAssignedAgentId();
        if (!TextUtils.equals(dialogInMemory.getAssignedAgentId(), assignedAgentId)) {
            dialogInMemory.setAssignedAgentId(assignedAgentId);
            contentValues.put("assigned_agent_id", assignedAgentId);
        }

        //Unread messages
        if (dialogInMemory.getUnreadMessages() != dialog.getUnreadMessages()) {
            dialogInMemory.setUnreadMessages(dialog.getUnreadMessages());
            contentValues.put("unread_msg_count", dialog.getUnreadMessages());
            // The unread broadcast goes out immediately, before the queued database write runs.
            sendUpdateUnreadMsgIntent(dialogInMemory);
        }

        //Open dialog start ts
        if (dialogInMemory.getStartTimestamp() != dialog.getStartTimestamp()) {
            dialogInMemory.setStartTimestamp(dialog.getStartTimestamp());
            contentValues.put("start_timestamp", dialog.getStartTimestamp());
        }


        // Id and type are added only when something changed, so the row can be found by id. If no
        // row is updated, the full in-memory dialog is inserted instead.
        if (contentValues.size() > 0) {
            final String repositoryDialogId = dialogInMemory.getDialogId();
            contentValues.put("dialog_id", repositoryDialogId);
            contentValues.put("dialog_type", dialogInMemory.getDialogType().toString());
            DataBaseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // dialog exist in memory and db, and should be update in DB; else it is inserted
                    if (getDB().update(contentValues, "dialog_id = ?", new String[]{repositoryDialogId}) == 0) {
                        insert(dialogInMemory);
                    }
                }
            });
        }
    }

    public void updateDialogState(final String brandID, final String dialogId, final DialogState dialogState) {

        // The in-memory change applies to whatever dialog is active, while the queued database
        // write targets dialogId.
        Dialog currentDialog = getActiveDialog();
        if (currentDialog != null) {
            LPMobileLog.d(TAG, "update dialog state, new state = " + dialogState);
            currentDialog.setState(dialogState);
        }
        DataBaseExecutor.execute(new AmsDialogs$20(this, dialogId, dialogState));

    }

    public void updateDialogs(ConversationData convData) {
        // Dialogs in the conversation that are not cached are skipped by updateDialogDatabase.
        ArrayList dialogs = extractDialogs(convData);

        for (Iterator iterator = dialogs.iterator(); iterator.hasNext(); ) {
            Dialog dialog = (Dialog) iterator.next();
            updateDialogDatabase(dialog, convData);
        }
    }

    /**
     * Update the dialog last server seq.
     *
     * @return null if the new sequence doesn't match the last sequence plus the gap
     */
    public DataBaseCommand updateLastServerSequenceByDialogId(final String dialogId, final int newLastSequence, final int gap, final boolean shouldUpdateUIDialog) {
        // If the dialog is not cached, the gap check is skipped and a command is still returned,
        // with no broadcast since there is no dialog. Example: last 3, gap 2, new 5 is accepted;
        // new 6 gives null.
        final Dialog dialogToUpdate = getDialogById(dialogId);
        if (dialogToUpdate != null) {
            long lastSequence = dialogToUpdate.getLastServerSequence();
            if (gap + lastSequence == newLastSequence) {
                dialogToUpdate.setLastServerSequence(newLastSequence);
                LPMobileLog.d(TAG, "Got an expected sequence!! last sequence = " + lastSequence + " gap = " + gap + ", new current sequence : " + newLastSequence);
                removeOldWaitingSequences(newLastSequence);
            } else {
                LPMobileLog.d(TAG, "Failed! Got an unexpected sequence!! last sequence = " + lastSequence + " gap = " + gap + ", new unexpected sequence : " + newLastSequence);
                return null;
            }
        }
        return getUpdateSequenceInDb(dialogId, newLastSequence, gap, shouldUpdateUIDialog, dialogToUpdate);
    }

    public void updateLastServerSequenceByDialogId(final String dialogId, final int newLastSequence) {
        final Dialog dialogToUpdate = getDialogById(dialogId);
        // An equal sequence is ignored. Example: with last 4, a 6 is parked without a write. When
        // 5 arrives, the last moves to 5, the drain lifts it to 6, and one write follows with gap
        // 2.
        if (dialogToUpdate != null && dialogToUpdate.getLastServerSequence() != newLastSequence) { // Sequence need to be different from last server sequence to continue
            boolean isLastServerSequenceChanged = false;
            long lastSequence = dialogToUpdate.getLastServerSequence();
            if (1+lastSequence == newLastSequence) {
                dialogToUpdate.setLastServerSequence(newLastSequence);
                LPMobileLog.d(TAG, "Got an expected sequence!! last sequence = " + lastSequence + " (1) , new current sequence : " + newLastSequence);
                isLastServerSequenceChanged = true;
            } else {
                LPMobileLog.d(TAG, "Failed! Got an unexpected sequence!! last sequence = " + lastSequence + " (1),  new unexpected sequence : " + newLastSequence);
                // keep it until the missing sequences arrive
                acceptedSequenceEvents.add(newLastSequence);
            }
            isLastServerSequenceChanged = updateNextWaitingSequences(dialogToUpdate, isLastServerSequenceChanged);
            if (isLastServerSequenceChanged) {
                LPMobileLog.d(TAG, "Running update last server sequence in db command. new last sequence = " + dialogToUpdate.getLastServerSequence());
                // The gap spans the start value to the final value, including any drained
                // sequences.
                updateSequenceInDb(dialogToUpdate, (int) (dialogToUpdate.getLastServerSequence() - lastSequence));
            }

        }
    }

    /**
     * Holds one static flag for the whole process, defaulting to true, with no synchronization
     * around reads or writes.
     */
    static class UmsCompatibilityManager {
        public static void setIsSupportingDialogs(boolean isUmsSupportingDialogs) {
            sIsUMSSupportingDialogs = isUmsSupportingDialogs;
        }

        public static boolean isSupportingDialogs() {
            return sIsUMSSupportingDialogs;
        }

        private static boolean sIsUMSSupportingDialogs = true;
    }
}
