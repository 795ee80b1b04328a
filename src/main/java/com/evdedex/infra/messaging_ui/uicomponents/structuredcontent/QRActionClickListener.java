package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent;

/**
 * Called after a quick-reply button's actions ran (e.g. to hide the quick replies).
 */
public interface QRActionClickListener {

    void onClick();
}
