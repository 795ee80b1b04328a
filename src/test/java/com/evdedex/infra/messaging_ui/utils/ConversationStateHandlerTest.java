/*
 * Checks that ConversationStateHandler's static flags read back what was set, with the running
 * flag cleared on its own while the background flag stays set, and that the null
 * IScrollDownIndicator ignores show and stays collapsed.
 */
package com.evdedex.infra.messaging_ui.utils;

import com.evdedex.infra.messaging_ui.uicomponents.IScrollDownIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationStateHandlerTest {

    @Test
    public void flagsAreSharedAndNullIndicatorStaysCollapsed() {
        // The flags are set through static calls, so they are class-wide and outlast this test.
        ConversationStateHandler.setIsConversationFragmentRunning(true);
        ConversationStateHandler.setConversationBackgroundStatus(true);
        assertTrue(ConversationStateHandler.isConversationFragmentRunning());
        assertTrue(ConversationStateHandler.isConversationInBackground());
        ConversationStateHandler.setIsConversationFragmentRunning(false);
        assertFalse(ConversationStateHandler.isConversationFragmentRunning());

        // NullImplementation accepts a count and a name in show but never expands.
        IScrollDownIndicator indicator = new IScrollDownIndicator.NullImplementation();
        indicator.show(4, "Dana");
        assertFalse(indicator.isExpand());
    }
}
