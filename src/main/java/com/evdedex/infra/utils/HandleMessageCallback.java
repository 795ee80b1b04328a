package com.evdedex.infra.utils;

import android.os.Message;

/**
 * Handles the messages sent to a DispatchQueue, on its thread.
 */
public interface HandleMessageCallback {

    void onHandleMessage(Message msg);
}
