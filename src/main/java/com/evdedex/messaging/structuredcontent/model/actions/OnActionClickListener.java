package com.evdedex.messaging.structuredcontent.model.actions;

/**
 * Runs an action when its element is clicked.
 */
public interface OnActionClickListener {

    void onClick();
}
