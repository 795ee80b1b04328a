package com.evdedex.infra.sdkstatemachine;

import com.evdedex.infra.sdkstatemachine.events.InitEvent;
import com.evdedex.infra.sdkstatemachine.events.ShutDownEvent;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.BaseStateMachine;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.infra.statemachine.StateMachineExecutor;

/**
 * The SDK's own state: not initialized or initialized. Init and shut down run their processes on
 * this machine's thread, one at a time, and end in the process's callback.
 */
public class InfraStateMachine extends BaseStateMachine {

    private static final String TAG = "InfraStateMachine";

    private final BaseInfraState mIdleState = new BaseInfraState("IdleState", TAG) {
        @Override
        public void visit(InitEvent event) {
            InitProcess initProcess = event.getInitProcess();
            try {
                initProcess.init();
            } catch (Exception e) {
                initProcess.getInitCallback().onInitFailed(e);
                return;
            }
            changeState(mInitializedState);
            initProcess.getInitCallback().onInitSucceed();
        }

        @Override
        public void visit(ShutDownEvent event) {
            event.getShutDownProcess().getShutDownCallback().onShutDownSucceed();
        }
    };

    private final BaseInfraState mInitializedState = new BaseInfraState("InitializedState", TAG) {
        @Override
        public void visit(InitEvent event) {
            event.getInitProcess().getInitCallback().onInitSucceed();
        }

        /**
         * The SDK counts as not initialized from the start of the shut down, so a later init
         * starts over.
         */
        @Override
        public void visit(ShutDownEvent event) {
            final ShutDownProcess shutDownProcess = event.getShutDownProcess();
            changeState(mIdleState);
            shutDownProcess.shutDown(new ShutDownCompletionListener() {
                @Override
                public void shutDownCompleted() {
                    shutDownProcess.getShutDownCallback().onShutDownSucceed();
                }

                @Override
                public void shutDownFailed() {
                }
            });
        }
    };

    public InfraStateMachine() {
        super(TAG);
        setStateMachineExecutor(new StateMachineExecutor(TAG, this));
        initActiveState(mIdleState);
    }
}
