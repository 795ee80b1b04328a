package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;

/**
 * A notice shown inline on the conversation screen from a local broadcast.
 */
public interface IInlineMessage {

    void show(Context context, Intent intent);

    void hide();
}
