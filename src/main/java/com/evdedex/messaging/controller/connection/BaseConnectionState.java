/*
 * Base state for the connection state machine, giving every state an optional parent to form a
 * hierarchy. Entry and exit actions and every event visit default to delegating up the parent
 * chain, so a subclass overrides only the events it handles and leaves the rest to its ancestors.
 * An event that reaches a state with no parent without being handled is ignored. The connected and
 * connecting queries default to false for states that do not override them.
 */
package com.evdedex.messaging.controller.connection;

import com.evdedex.infra.statemachine.interfaces.IState;
import com.evdedex.messaging.controller.connection.connectionevents.BackgroundEvent;
import com.evdedex.messaging.controller.connection.connectionevents.BackgroundTimeOutEvent;
import com.evdedex.messaging.controller.connection.connectionevents.ConnectEvent;
import com.evdedex.messaging.controller.connection.connectionevents.DisconnectEvent;
import com.evdedex.messaging.controller.connection.connectionevents.ForegroundEvent;
import com.evdedex.messaging.controller.connection.connectionevents.NetworkAvailableEvent;
import com.evdedex.messaging.controller.connection.connectionevents.NetworkLostEvent;
import com.evdedex.messaging.controller.connection.connectionevents.RunTaskEvent;
import com.evdedex.messaging.controller.connection.connectionevents.SecondaryConnectEvent;
import com.evdedex.messaging.controller.connection.connectionevents.SecondaryTaskSuccessEvent;
import com.evdedex.messaging.controller.connection.connectionevents.SendStateEvent;
import com.evdedex.messaging.controller.connection.connectionevents.ServiceOffEvent;
import com.evdedex.messaging.controller.connection.connectionevents.ServiceOnEvent;
import com.evdedex.messaging.controller.connection.connectionevents.ShutDownEvent;
import com.evdedex.messaging.controller.connection.connectionevents.SocketProblemEvent;
import com.evdedex.messaging.controller.connection.connectionevents.TaskFailedEvent;
import com.evdedex.messaging.controller.connection.connectionevents.TaskSuccessEvent;
import com.evdedex.messaging.controller.connection.connectionevents.TaskTimeOutEvent;

public class BaseConnectionState implements IState {
    protected final String TAG;
    protected final String name;
    /**
     * Null for a top-level state; the parent chain ends there and delegation stops.
     */
    BaseConnectionState parent = null;

    /**
     * Creates a top-level state with no parent.
     */
    public BaseConnectionState(String name, String tag) {
        this(null, name, tag);
    }

    public BaseConnectionState(BaseConnectionState parent, String name, String tag) {
        this.parent = parent;
        this.name = name;
        TAG = tag;
    }


    /**
     * Runs the parent's entry action, which in turn runs its own parent's, so entering a nested
     * state runs the shared entry logic of every ancestor.
     */
    @Override
    public void actionOnEntry() {
        if (parent != null) {
            parent.actionOnEntry();
        }

    }

    /**
     * Exit mirrors entry, running each ancestor's exit action up the chain.
     */
    @Override
    public void actionOnExit() {
        if (parent != null) {
            parent.actionOnExit();
        }
    }

    /**
     * Default for states that do not represent an established connection; connected states
     * override it.
     */
    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    /**
     * Returns the name given at construction, which makes log output show the state name.
     */
    @Override
    public String toString() {
        return name;
    }


    /**
     * Each visit overload is the default handler for one event type: pass it to the parent, or
     * drop it at the top of the chain. Example: a child of a parent that handles BackgroundEvent
     * passes that event up, where the parent acts on it; with no parent it is ignored.
     */
    public void visit(BackgroundEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(BackgroundTimeOutEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(ConnectEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(DisconnectEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(ForegroundEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(NetworkAvailableEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(NetworkLostEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(RunTaskEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(SecondaryConnectEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(SecondaryTaskSuccessEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(SendStateEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(ServiceOffEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(ServiceOnEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    /**
     * Shutdown is handled like every other event here, so a state handles it only if it or one of
     * its ancestors overrides this overload.
     */
    public void visit(ShutDownEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(SocketProblemEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(TaskFailedEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    public void visit(TaskSuccessEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }

    /**
     * Like the other overloads, a timeout that no state on the chain overrides ends silently at
     * the top-level state.
     */
    public void visit(TaskTimeOutEvent event) {
        if (parent != null) {
            parent.visit(event);
        }
    }
}
