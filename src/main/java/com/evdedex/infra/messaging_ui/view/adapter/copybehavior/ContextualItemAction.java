package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

public interface ContextualItemAction {
    void PerformCopyTextToClipboard(String str);

    void performFileAction(String str, Action action);

    void performOpenLink(String str);

    void performSaveFile(String str);

    /**
     * Tells performFileAction whether to share or open the file at the given path.
     */
    public enum Action {
        SHARE,
        OPEN
    }
}
