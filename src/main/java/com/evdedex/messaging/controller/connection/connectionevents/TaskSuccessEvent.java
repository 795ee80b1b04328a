/*
 * Posted by a task's callback on success; if the task is still current, the connecting state runs
 * the next task or, after the last, enters the connected state.
 */
package com.evdedex.messaging.controller.connection.connectionevents;

import com.evdedex.infra.Command;
import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.BaseConnectionState;

public class TaskSuccessEvent extends BaseEvent {

    private final Command mTask;

    public TaskSuccessEvent(Command task) {
        super("TaskSuccessEvent " + task.getClass().getSimpleName());
        mTask = task;
    }

    public Command getTask() {
        return mTask;
    }

    @Override
    public void accept(IState state) {
        ((BaseConnectionState) state).visit(this);
    }
}
