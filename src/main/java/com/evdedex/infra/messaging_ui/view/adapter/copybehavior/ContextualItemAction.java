/*
 * Callbacks through which the list hands copy, link, share or open, and save requests to its host.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

public interface ContextualItemAction {
    void PerformCopyTextToClipboard(String text);

    void performFileAction(String filePath, Action action);

    void performOpenLink(String url);

    void performSaveFile(String filePath);

    public enum Action {
        SHARE,
        OPEN
    }
}
