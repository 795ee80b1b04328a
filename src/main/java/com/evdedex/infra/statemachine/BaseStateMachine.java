package com.evdedex.infra.statemachine;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDown;
import com.evdedex.infra.statemachine.interfaces.IEvent;
import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.infra.statemachine.interfaces.IStateMachine;
import com.evdedex.infra.statemachine.interfaces.IStateMachineExecutor;

/**
 * This is a foundation stateMachine class, we can use to implement any stateMachine concept.
 */
public abstract class BaseStateMachine implements IStateMachine, ShutDown {

    /**
     * This machine's own tag, used in its logs and returned by getTag.
     */
    private final String TAG;

    /**
     * Null until setStateMachineExecutor is called; posting, scheduling, cancelling, shutDown and
     * isInitialized throw NullPointerException before then.
     */
    private IStateMachineExecutor mStateMachineExecutor;

    protected BaseStateMachine(String tag) {
        TAG = tag;
    }
    /**
     * the current active state of the state machine
     */
    protected IState activeState = null;

    /**
     * There should be only one state active, this variable holds the current state.
     * @return a state implemented according ot the BaseState class
     */
    public IState activeState() {
        return activeState;
    }

    /**
     * this method is the workhorse in the stateMachine, it asks the activeState to invoke the visitor of the new event
     * it also logs the event in the system
     * @param event to be invoked
     */
    public void apply(IEvent event) {

        // Runs on the caller's thread, unlike postEvent which queues; activeState must be set
        // through initActiveState first.
        LPMobileLog.d(TAG, activeState().toString() + " <-<- " + event.toString());

        // Step 1: Ask the state to apply the event:
        event.accept(activeState());
    }

    public void cancelDelayedEvent(Runnable runnable) {
        mStateMachineExecutor.cancel(runnable);
    }

    /**
     * method allows change the state, while changing the active state we should handle the
     * actionOnExit and the actionOnEntry methods for states
     */
    public void changeState(IState newState) {
        // Old state exits before the swap and the new state enters after it, so actionOnEntry sees
        // itself as active.
        activeState.actionOnExit();
        LPMobileLog.d(TAG, activeState + " -> " + newState);
        activeState = newState;
        activeState.actionOnEntry();
    }

    /**
     * this method is a convenient method which allows to change the state and proccess the new event.
     * we are do it since changing the state, might require to handle (chain) the event which original trigger it.
     * @param newState is the state to change the state machine's active state to.
     * @param event to be proccessed in the new state.
     */
    public void changeStateAndPassEvent(IState newState, IEvent event) {
        // The state changes first so the new state, not the old one, applies the event,
        // synchronously.
        changeState(newState);
        apply(event);
    }

    public String getTag() {
        return TAG;
    }

    /**
     * Post a delay event to the State Machine
     *
     * @param event
     *         - to post to the flow
     * @param delay
     *         - delay
     */
    public Runnable postDelayEvent(IEvent event, long delay) {
        // Keep the returned Runnable to cancel the event later; StateMachineExecutor returns null
        // when its queue is dead.
        return mStateMachineExecutor.schedule(event, delay);
    }

    /**
     * Post an event to the State Machine
     *
     * @param event
     *         - to post to the flow
     */
    public void postEvent(IEvent event) {
        mStateMachineExecutor.post(event);
    }

    public void shutDown() {
        mStateMachineExecutor.shutdown();
    }

    /**
     * Sets the starting state without calling actionOnEntry, unlike changeState.
     */
    public void initActiveState(IState initialState){
        this.activeState = initialState;
    }

    public boolean isInitialized() {
        return mStateMachineExecutor.isInitialized();
    }
    public void setStateMachineExecutor(IStateMachineExecutor executor){
        this.mStateMachineExecutor = executor;
    }
}
