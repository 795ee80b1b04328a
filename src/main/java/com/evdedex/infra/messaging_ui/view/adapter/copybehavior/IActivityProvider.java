package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.app.Activity;

/**
 * Gives the activity that hosts the conversation list (for action modes and menus).
 */
public interface IActivityProvider {

    Activity getActivity();
}
