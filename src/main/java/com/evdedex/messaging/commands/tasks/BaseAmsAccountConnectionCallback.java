package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.TaskType;

/**
 * Told the outcome of an account connection task.
 */
public interface BaseAmsAccountConnectionCallback {

    void onTaskSuccess();

    void onTaskError(TaskType type, Exception exception);
}
