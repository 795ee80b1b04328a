/*
 * Runnable that finds received messages from other originators and sends the server one delivery
 * status update per dialog, listing those messages' server sequences. Rows are picked by target id
 * when one is given, otherwise by brand id; with neither, nothing is queried or sent. Results are
 * grouped in two maps keyed by dialog id before any command is built, so each dialog yields
 * exactly one command.
 */
package com.evdedex.messaging.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.commands.DeliveryStatusUpdateCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AmsMessages$12
  implements Runnable
{
  final AmsMessages amsMessages;
  final String targetId;
  final String originatorId;
  final String brandId;

  AmsMessages$12(AmsMessages amsMessages, String targetId, String originatorId, String brandId)
  {
    this.amsMessages = amsMessages;
    this.targetId = targetId;
    this.originatorId = originatorId;
    this.brandId = brandId;
  }
  
  public void run()
  {
    Cursor cursor;
    // The target id takes priority: the brand filter is used only when targetId is null or empty.
    if (!TextUtils.isEmpty(this.targetId))
    {
      LPMobileLog.d(AmsMessages.TAG, "Get all unread messages for target " + this.targetId);
      // Joins messages to dialogs on dialog id and keeps rows whose dialog state ordinal is above
      // LOCKED, whose status is RECEIVED, whose server sequence is at least zero and whose
      // originator differs from originatorId.
      String query = String.format("select m.%s, c.%s, c.%s from %s m, %s c where c.%s>? and c.%s=? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "state", "target_id", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
      cursor = this.amsMessages.getDB().rawQuery(query, DialogState.LOCKED.ordinal(), this.targetId, MessagingChatMessage.MessageState.RECEIVED.ordinal(), this.originatorId);
    }
    else if (!TextUtils.isEmpty(this.brandId))
    {
      LPMobileLog.d(AmsMessages.TAG, "Get all unread messages for brand " + this.brandId);
      String query = String.format("select m.%s, c.%s, c.%s  from %s m, %s c where c.%s=? and c.%s>? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "brand_id", "state", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
      cursor = this.amsMessages.getDB().rawQuery(query, this.brandId, DialogState.LOCKED.ordinal(), MessagingChatMessage.MessageState.RECEIVED.ordinal(), this.originatorId);
    }
    else
    {
      cursor = null;
    }
    // Holds the sequences per dialog; a dialog with matching rows at sequences 4 and 7 ends up
    // with the list [4, 7].
    HashMap<String, List<Integer>> sequencesByDialog = new HashMap<>();
    // Each dialog maps to one conversation id; if rows disagree, the last row read for that dialog
    // wins.
    HashMap<String, String> conversationByDialog = new HashMap<>();
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst()) {
          do
          {
            String dialogId = cursor.getString(cursor.getColumnIndex("dialog_id"));
            conversationByDialog.put(dialogId, cursor.getString(cursor.getColumnIndex("conversation_id")));
            List<Integer> sequences = sequencesByDialog.get(dialogId);
            if (sequences == null)
            {
              sequences = new ArrayList<>();
              sequencesByDialog.put(dialogId, sequences);
            }
            sequences.add(cursor.getInt(cursor.getColumnIndex("serverSequence")));
          } while (cursor.moveToNext());
        }
      }
      finally
      {
        cursor.close();
      }
      // Runs only after the cursor is closed. HashMap iteration means dialogs are sent in no fixed
      // order.
      for (String dialogId : sequencesByDialog.keySet())
      {
        LPMobileLog.d(AmsMessages.TAG, "Send a read ack to the server for dialog id " + dialogId + " on the following sequences: " + sequencesByDialog.get(dialogId));
        String conversationId = conversationByDialog.get(dialogId);
        // The connection URL always comes from brandId, while the id given to the command is
        // targetId when set and brandId otherwise.
        DeliveryStatusUpdateCommand command = new DeliveryStatusUpdateCommand(this.amsMessages.mController.mAccountsController.getConnectionUrl(this.brandId), !TextUtils.isEmpty(this.targetId) ? this.targetId : this.brandId, dialogId, conversationId, sequencesByDialog.get(dialogId));
        command.execute();
      }
    }
  }
}
