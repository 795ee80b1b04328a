/*
 * Deletes the closed dialog rows of one target id and returns the count from removeAll.
 */
package com.evdedex.messaging.model;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsDialogs$14 implements DataBaseCommand$QueryCommand<Integer> {

    final AmsDialogs outer;
    final String targetId;
    String whereString;
    String[] whereArgs;

    @Override
    public Integer query() {
        return outer.getDB().removeAll(whereString, whereArgs);
    }

    AmsDialogs$14(final AmsDialogs amsDialogs, String targetId) {
        this.outer = amsDialogs;
        this.targetId = targetId;
        whereString = "target_id=? and state=?";
        // State is stored as the enum ordinal, so CLOSE is matched by its ordinal as a string. The
        // clause is fixed when the object is built.
        whereArgs = new String[]{targetId, String.valueOf(DialogState.CLOSE.ordinal())};

    }
}
