/*
 * Declares an indicator that shows an unread-message count with the last agent's name, can be
 * collapsed, hidden or queried for its expanded state, and takes a click listener; the nested
 * class satisfies the contract while doing nothing.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.view.View;

public interface IScrollDownIndicator {

    void show(int numOfUnreadMessages, String lastAgentName);

    void resetAndShowCollapsed();

    void resetAndHide();

    boolean isExpand();

    void setOnClickListener(View.OnClickListener listener);

    class NullImplementation implements IScrollDownIndicator {

        @Override
        public void show(int numOfUnreadMessages, String lastAgentName) {
            // nothing to do
        }

        @Override
        public void resetAndShowCollapsed() {
            // nothing to do
        }

        @Override
        public void resetAndHide() {
            // nothing to do
        }

        @Override
        public boolean isExpand() {
            // Returning false makes callers treat the null indicator as never expanded.
            return false ;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            // nothing to do
        }
    }
}
