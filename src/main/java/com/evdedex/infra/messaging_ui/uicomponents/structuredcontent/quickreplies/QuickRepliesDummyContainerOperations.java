/*
 * Implements StructuredContentContainerOperations with no effects: it ignores avatar, timestamp
 * and size calls, discards the QuickRepliesControl it receives, and reports zero left padding, so
 * quick-reply buttons built through it change nothing outside their row.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.visitor.ViewBuilderVisitor.StructuredContentContainerOperations;

class QuickRepliesDummyContainerOperations implements StructuredContentContainerOperations {

    QuickRepliesDummyContainerOperations(QuickRepliesControl quickRepliesControl) {
    }

    @Override
    public void showAvatar(boolean showAvatar) {

        // do nothing
    }

    @Override
    public void onChangeContainerSize(int shortestHeight) {

        // do nothing
    }

    @Override
    public void showTimestamp(boolean showTimestamp) {

        // do nothing
    }

    @Override
    public int getLeftPadding() {

        return 0;
    }
}
