package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

/**
 * Told when the selection (action mode) menu opens and closes.
 */
public interface IMenuCallback {

    void onMenuOpen();

    void onMenuClose();
}
