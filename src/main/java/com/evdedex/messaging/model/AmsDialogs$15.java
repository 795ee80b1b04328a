/*
 * Deletes every dialog row of a target id, whatever its state, and returns the count from
 * removeAll; unlike the CLOSE-filtered removal, open and pending rows go too.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand$QueryCommand;

class AmsDialogs$15 implements DataBaseCommand$QueryCommand<Integer> {

    final AmsDialogs outer;
    final String targetId;
    String whereString;
    String[] whereArgs;

    @Override
    public Integer query() {
        return outer.getDB().removeAll(whereString, whereArgs);
    }

    AmsDialogs$15(final AmsDialogs amsDialogs, String targetId) {
        this.outer = amsDialogs;
        this.targetId = targetId;
        whereString = "target_id=?";
        whereArgs = new String[]{targetId};

    }
}
