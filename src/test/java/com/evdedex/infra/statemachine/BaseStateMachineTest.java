/*
 * Checks that BaseStateMachine, driven by a StateMachineExecutor, runs posted and delayed events
 * on its own thread. It also checks that a delayed event can be cancelled, that each event goes to
 * whichever state is active when it runs, and that posting stops after shutDown. States and events
 * append their entries, exits and applications to the shared mSeen list. await spins until mSeen
 * reaches a given size, so the final list shows the exact order of everything that happened.
 */
package com.evdedex.infra.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdedex.infra.statemachine.interfaces.IState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseStateMachineTest {

    /**
     * The list is synchronized because the machine's thread appends to it while the test thread
     * polls its size.
     */
    private final List<String> mSeen = Collections.synchronizedList(new ArrayList<>());

    private static class Machine extends BaseStateMachine {
        Machine() {
            super("TestMachine");
        }
    }

    private class State implements IState {
        final String name;

        State(String name) {
            this.name = name;
        }

        @Override
        public void actionOnEntry() {
            mSeen.add("enter " + name);
        }

        @Override
        public void actionOnExit() {
            mSeen.add("exit " + name);
        }
    }

    private BaseEvent event(String name) {
        return new BaseEvent(name) {
            @Override
            public void accept(IState state) {
                // The current thread's name is recorded so the assertion can show the event ran on
                // the machine's thread, named "TestMachine".
                mSeen.add(name + " in " + ((State) state).name + " on " + Thread.currentThread().getName());
            }
        };
    }

    @Test
    public void runsPostedAndDelayedEventsOnItsQueueCancelsOneAndShutsDown() {
        Machine machine = new Machine();
        // The executor gets the machine's name, which is the thread name the events report.
        machine.setStateMachineExecutor(new StateMachineExecutor("TestMachine", machine));
        machine.initActiveState(new State("idle"));
        assertTrue(machine.isInitialized());

        machine.postEvent(event("go"));
        machine.postDelayEvent(event("late"), 300);
        Runnable cancelled = machine.postDelayEvent(event("cancelled"), 500);
        machine.postDelayEvent(event("last"), 700);
        // The Runnable returned by postDelayEvent is the handle. Only that event is dropped, so
        // the 300 ms and 700 ms events still run.
        machine.cancelDelayedEvent(cancelled);
        // Only "go" is awaited here, because the delayed events need the main Looper's clock moved
        // forward.
        await(1);
        // the state active when a delayed event runs applies it
        machine.changeState(new State("busy"));
        // Advancing 700 ms covers both remaining delays, 300 and 700, and they run in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The five entries are go, exit idle, enter busy, late and last.
        await(5);
        assertEquals(List.of("go in idle on TestMachine", "exit idle", "enter busy",
                "late in busy on TestMachine", "last in busy on TestMachine"), mSeen);

        machine.shutDown();
        assertFalse(machine.isInitialized());
        // After shutDown, postDelayEvent returns null instead of a handle.
        assertNull(machine.postDelayEvent(event("after"), 10));
    }

    private void await(int count) {
        // The ten-second wall-clock limit makes a missing event fail the test instead of hanging
        // it.
        long deadline = System.currentTimeMillis() + 10000;
        while (mSeen.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.yield();
        }
    }
}
