package com.evdedex.infra.messaging_ui.uicomponents.list;

import org.json.JSONArray;

/**
 * Gets the click metadata of a structured-content element before its actions run.
 */
public interface OnSCActionClickListener {

    void onClick(JSONArray metadata);
}
