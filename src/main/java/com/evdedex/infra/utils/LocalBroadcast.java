/*
 * Sends an intent with an action and optional extras through LocalBroadcastManager, so only
 * receivers in this process get it.
 */
package com.evdedex.infra.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;

/**
 * Sends the SDK's in-process broadcasts (received with LocalBroadcastReceiver).
 */
public class LocalBroadcast {

    public static void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        // With null extras the intent carries only the action.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Infra.instance must already hold an application context.
        LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(intent);
    }
}
