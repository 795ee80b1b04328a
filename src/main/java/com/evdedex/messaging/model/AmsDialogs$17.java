/*
 * Picks the next dialog to fetch for a target, caches it on the outer AmsDialogs, and starts a
 * fetch of its conversation together with that conversation's dialogs. It returns the dialog, or
 * null when no row is available.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;

import java.util.ArrayList;

class AmsDialogs$17 implements DataBaseCommand$QueryCommand<Dialog> {

    final AmsDialogs outer;
    final String targetId;

    @Override
    public Dialog query() {
        Cursor cursor = outer.getNextDialogToFetch(targetId);
        Dialog dialog = null;
        // On the found path the cursor goes to readDialog; it is closed here only when it is
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            dialog = outer.readDialog(cursor);
            outer.cacheDialog(dialog);
            FetchConversationManager manager = new FetchConversationManager(outer.mController);
            // Both lookups run synchronously inside this command, so the fetch starts only after
            // the conversation and its dialogs are loaded.
            Conversation conversation = outer.mController.amsConversations.queryConversationById(dialog.getConversationId()).executeSynchronously();
            ArrayList<Dialog> dialogs = outer.mController.amsDialogs.queryDialogsByConversationId(conversation.getConversationId()).executeSynchronously();
            manager.fetchConversation(conversation, dialogs);
        } else if (cursor != null) {
            cursor.close();
        }
        return dialog;
    }

    AmsDialogs$17(final AmsDialogs amsDialogs, String targetId) {
        this.outer = amsDialogs;
        this.targetId = targetId;
    }
}
