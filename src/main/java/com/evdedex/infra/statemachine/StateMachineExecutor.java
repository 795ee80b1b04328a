/*
 * Runs events for one state machine on its own DispatchQueue, named by the log tag. post and
 * schedule wrap each event in a RunnableWrapper that, when the queue runs it, logs the event and
 * hands it to the machine's active state; schedule returns that wrapper so cancel can later remove
 * it. Every method except shutdown first checks that the queue is alive and does nothing once it
 * is dead, with schedule returning null. shutdown disposes the queue.
 */
package com.evdedex.infra.statemachine;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.statemachine.interfaces.IEvent;
import com.evdedex.infra.statemachine.interfaces.IStateMachine;
import com.evdedex.infra.statemachine.interfaces.IStateMachineExecutor;
import com.evdedex.infra.utils.DispatchQueue;

public class StateMachineExecutor implements IStateMachineExecutor {

    final IStateMachine stateMachine;
    final String logTag;
    private DispatchQueue mDispatchQueue;

    public StateMachineExecutor(final String logTag, final IStateMachine stateMachine){
        this.logTag = logTag;
        this.stateMachine = stateMachine;
        mDispatchQueue = new DispatchQueue(logTag);
    }

    static class RunnableWrapper implements Runnable{

        final IEvent event;
        final StateMachineExecutor executor;

        RunnableWrapper(final StateMachineExecutor executor, final IEvent event) {
            this.executor = executor;
            this.event = event;
        }

        @Override
        public void run() {
            // The active state is read when the runnable runs, not when it is posted, so a state
            // change in between sends the event to the newer state.
            LPMobileLog.d(executor.logTag, executor.stateMachine.activeState().toString() + " <-<- " + event.toString());
            // Step 1: Ask the state to apply the event:
            event.accept(executor.stateMachine.activeState());
        }
    }

    private boolean isThreadDead(){
        if(!mDispatchQueue.isAlive()){
            LPMobileLog.w(logTag, "State Machine DispatchQueue is dead.");
            return true;
        }
        return false;
    }

    @Override
    public void cancel(Runnable runnable) {
        if(isThreadDead()) return;
        mDispatchQueue.removeRunnable(runnable);
    }

    @Override
    public boolean isInitialized() {
        return !isThreadDead();
    }

    @Override
    public void post(IEvent event) {
        if(isThreadDead()) return;
        mDispatchQueue.postRunnable(new RunnableWrapper(this, event));
    }

    @Override
    public Runnable schedule(IEvent event, long delay) {
        // On a dead queue this returns null, so the caller gets no handle to cancel.
        if(isThreadDead()) return null;
        Runnable runnableWrapper = new RunnableWrapper(this, event);
        mDispatchQueue.postRunnable(runnableWrapper,delay);
        return runnableWrapper;
    }

    @Override
    public void shutdown() {
        mDispatchQueue.dispose();
    }
}
