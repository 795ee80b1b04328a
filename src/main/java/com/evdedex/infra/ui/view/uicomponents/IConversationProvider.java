package com.evdedex.infra.ui.view.uicomponents;

/**
 * Gives the conversation screen's current target (brand) id. Implemented by the conversation fragment.
 */
public interface IConversationProvider {

    String getTargetId();
}
