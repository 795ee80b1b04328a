package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.SocketTaskType;

/**
 * Told the outcome of a socket connection task.
 */
public interface BaseAmsSocketConnectionCallback {

    void onTaskSuccess();

    void onTaskError(SocketTaskType type, Exception exception);
}
