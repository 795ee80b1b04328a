package com.evdedex.infra.messaging_ui.fragment;

/**
 * The survey feedback screen, handed to the toolbar and the host while feedback is shown.
 */
public interface IFeedbackActions {
}
