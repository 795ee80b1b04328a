package com.evdedex.messaging.controller.connection.connectionevents;

import com.evdedex.infra.Command;
import com.evdedex.infra.statemachine.BaseEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.BaseConnectionState;

/**
 * A task failed. The type is a TaskType for account tasks, a SocketTaskType for socket tasks and
 * null for a timeout.
 */
public class TaskFailedEvent extends BaseEvent {

    private final Command mTask;
    private final Enum mType;
    private final Exception mException;

    public TaskFailedEvent(Command task, Enum type, Exception exception) {
        super("TaskFailedEvent " + task.getClass().getSimpleName() + " " + type);
        mTask = task;
        mType = type;
        mException = exception;
    }

    public Command getTask() {
        return mTask;
    }

    public Enum getType() {
        return mType;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public void accept(IState state) {
        ((BaseConnectionState) state).visit(this);
    }
}
