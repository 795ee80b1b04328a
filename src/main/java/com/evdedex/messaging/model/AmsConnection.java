/*
 * Every public control method only posts an event, and the state machine hands each event to the
 * active state's visit method. The root state holds the handling all states share (network,
 * background, service, socket problem, shut down), while the disconnected, connecting and
 * connected states add their own. Connecting builds a fresh task list and advances one task per
 * success event; reaching its end enters the connected state. Socket changes arrive through the
 * SocketStateListener callback, and results reach the host app as local broadcasts.
 */
package com.evdedex.messaging.model;

import android.os.Bundle;

import com.evdedex.infra.Command;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.infra.network.socket.SocketStateListener;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownAsync;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.BaseStateMachine;
import com.evdedex.infra.statemachine.StateMachineExecutor;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.Utils.ClockUtils;
import com.evdedex.messaging.commands.tasks.BaseAmsAccountConnectionCallback;
import com.evdedex.messaging.commands.tasks.BaseAmsAccountConnectionTask;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionTask;
import com.evdedex.messaging.commands.tasks.CsdsTask;
import com.evdedex.messaging.commands.tasks.DataBaseTask;
import com.evdedex.messaging.commands.tasks.GetAgentUserTask;
import com.evdedex.messaging.commands.tasks.GetClockTask;
import com.evdedex.messaging.commands.tasks.GetConsumerUserTask;
import com.evdedex.messaging.commands.tasks.HandlePendingMessagesTask;
import com.evdedex.messaging.commands.tasks.IdpTask;
import com.evdedex.messaging.commands.tasks.LptagTask;
import com.evdedex.messaging.commands.tasks.SubscribeExConversationsTask;
import com.evdedex.messaging.controller.connection.BaseConnectionState;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One brand's connection. Its state machine runs the connection tasks in order (account tasks,
 * opening the socket, socket tasks), keeps the socket through the host's lifecycle and reconnects
 * after a failure. All state work runs on the state machine's thread.
 */
public class AmsConnection implements ShutDownAsync, SocketStateListener {

    private static final String TAG = AmsConnection.class.getSimpleName();

    /** Sent on each connected/disconnected change, extras BRAND_ID_EXTRA and IS_CONNECTED_EXTRA. */
    public static final String BROADCAST_AMS_CONNECTION_UPDATE = "BROADCAST_AMS_CONNECTION_UPDATE";
    /** Sent once connected and the first conversation changes after subscribing are in. */
    public static final String BROADCAST_AMS_CONNECTION_UPDATED = "BROADCAST_AMS_CONNECTION_UPDATED";
    /** Sent when connecting failed, extras BRAND_ID_EXTRA, TASK_TYPE_EXTRA and ERROR_EXTRA. */
    public static final String BROADCAST_CONNECTING_TO_SERVER_ERROR = "BROADCAST_CONNECTING_TO_SERVER_ERROR";
    public static final String BRAND_ID_EXTRA = "BRAND_ID_EXTRA";
    public static final String IS_CONNECTED_EXTRA = "IS_CONNECTED_EXTRA";

    /**
     * Applies to each task on its own: the timer restarts for every task, so a full connect of ten
     * tasks can take up to 300 s.
     */
    private static final long TASK_TIMEOUT = 30000;
    /**
     * Counted in mRetries, which only entering the connected state resets, so after three failed
     * reconnects in a row no retry is posted until a connect succeeds.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * The names must match SocketState's, since registerSocket and onStateChanged convert by name
     * with valueOf, which throws IllegalArgumentException for a name missing here.
     */
    public enum AmsSocketState {
        CONNECTING, OPEN, CLOSED
    }

    private final Messaging mController;
    private final String mBrandId;
    private final BaseStateMachine mStateMachine;

    /**
     * Handling shared by all states: the other three states are built with it as their parent, and
     * the flags it sets decide in connectIfPossible whether a connect may start.
     */
    private final BaseConnectionState mRootState = new BaseConnectionState("RootState", TAG) {
        @Override
        public void visit(DisconnectEvent event) {
            // Clearing the wish to connect stops later retries, network and foreground events from
            // reconnecting until a new connect request.
            mShouldConnect = false;
            toDisconnected();
        }

        @Override
        public void visit(NetworkLostEvent event) {
            mNetworkAvailable = false;
            // Moving to the disconnected state closes the socket; it reconnects once a
            // NetworkAvailableEvent reaches the disconnected state.
            toDisconnected();
        }

        @Override
        public void visit(NetworkAvailableEvent event) {
            mNetworkAvailable = true;
        }

        @Override
        public void visit(BackgroundEvent event) {
            mInBackground = true;
            // With the host's foreground service on, no timer is set and the socket stays open in
            // the background.
            if (!mServiceOn) {
                // Cancelling first keeps only one timer: a second BackgroundEvent restarts the
                // count, e.g. timeouts of 60 000 ms sent at 0 s and 10 s disconnect at 70 s, not
                // at 60 s.
                cancel(mBackgroundTimeout);
                mBackgroundTimeout = mStateMachine.postDelayEvent(new BackgroundTimeOutEvent(), event.getTimeout());
            }
        }

        @Override
        public void visit(BackgroundTimeOutEvent event) {
            // Checked again because ServiceOffEvent posts this event straight away, and the host
            // may have come back or started a service since it was queued.
            if (mInBackground && !mServiceOn) {
                mBackgroundDisconnected = true;
                toDisconnected();
            }
        }

        @Override
        public void visit(ForegroundEvent event) {
            mInBackground = false;
            // connectIfPossible refuses to connect while this flag is set, so it must be false for
            // the disconnected state to reconnect on coming back.
            mBackgroundDisconnected = false;
            cancel(mBackgroundTimeout);
        }

        @Override
        public void visit(ServiceOnEvent event) {
            mServiceOn = true;
            // Cancelling the pending timer keeps the socket open for as long as the service runs
            // in the background.
            cancel(mBackgroundTimeout);
        }

        @Override
        public void visit(ServiceOffEvent event) {
            mServiceOn = false;
            if (mInBackground) {
                // The background delay is not started again: with the host still in the
                // background, the connection disconnects as soon as this event is handled.
                mStateMachine.postEvent(new BackgroundTimeOutEvent());
            }
        }

        @Override
        public void visit(SocketProblemEvent event) {
            // Disconnecting comes first so the retry's delayed SecondaryConnectEvent finds the
            // disconnected state, the one that connects on it.
            toDisconnected();
            retry();
        }

        @Override
        public void visit(SendStateEvent event) {
            sendConnectionState(isSocketReady());
        }

        @Override
        public void visit(ShutDownEvent event) {
            // The socket is closed while the state machine still runs, then the machine stops, and
            // only then is the listener told; init can start it again later.
            mShouldConnect = false;
            cancel(mBackgroundTimeout);
            toDisconnected();
            mStateMachine.shutDown();
            event.getListener().shutDownCompleted();
        }
    };

    /**
     * Entering this state always closes the socket; the three connect events set mShouldConnect,
     * while network and foreground events only reconnect a connection that already should.
     */
    private final BaseConnectionState mDisconnectedState = new BaseConnectionState(mRootState, "DisconnectedState", TAG) {
        @Override
        public void actionOnEntry() {
            closeSocket();
        }

        @Override
        public void visit(ConnectEvent event) {
            mShouldConnect = true;
            connectIfPossible(false);
        }

        @Override
        public void visit(SecondaryConnectEvent event) {
            mShouldConnect = true;
            connectIfPossible(true);
        }

        @Override
        public void visit(SecondaryTaskSuccessEvent event) {
            mShouldConnect = true;
            connectIfPossible(true);
        }

        @Override
        public void visit(NetworkAvailableEvent event) {
            super.visit(event);
            // Reconnects only if the connection still should connect and was not disconnected by
            // the background timeout; a secondary connect reuses known CSDS values.
            connectIfPossible(true);
        }

        @Override
        public void visit(ForegroundEvent event) {
            super.visit(event);
            connectIfPossible(true);
        }

        // Ignored here: the socket is already closed, and the root's handling would schedule
        // another retry and use up one of the MAX_RETRIES.
        @Override
        public void visit(SocketProblemEvent event) {
        }
    };

    private final ConnectingState mConnectingState = new ConnectingState();

    private final BaseConnectionState mConnectedState = new BaseConnectionState(mRootState, "ConnectedState", TAG) {
        @Override
        public void actionOnEntry() {
            mRetries = 0;
            sendConnectionState(true);
            // Notifications handled while still connecting sent nothing, since isSocketReady was
            // false then; if the first one is already in, the UPDATED broadcast goes out here.
            sendUpdatedIfReady();
        }

        @Override
        public void actionOnExit() {
            // Any way out of this state, such as a failure or a disconnect, tells listeners the
            // connection is down.
            sendConnectionState(false);
        }

        @Override
        public boolean isConnected() {
            return true;
        }
    };

    /**
     * Volatile because these are read and set outside the state machine's thread, through the
     * public getters and setters and the socket listener.
     */
    private volatile AmsSocketState mSocketState = AmsSocketState.CLOSED;
    private String mSocketUrl;
    private volatile long mClockDiff;
    private volatile long mLastUpdateTime;
    private volatile boolean mFirstNotificationAfterSubscribe;
    private volatile boolean mUpdated;
    private volatile boolean mAgentDetailsUpdated;

    private boolean mShouldConnect;
    private boolean mNetworkAvailable = true;
    private boolean mInBackground;
    private boolean mBackgroundDisconnected;
    private boolean mServiceOn;
    private int mRetries;
    private Runnable mBackgroundTimeout;
    private Runnable mRetryEvent;

    public AmsConnection(Messaging controller, String brandId) {
        mController = controller;
        mBrandId = brandId;
        mStateMachine = new BaseStateMachine(TAG + "_" + brandId) {
        };
        init();
    }

    /**
     * Starts the state machine again (after a shut down) in the disconnected state.
     */
    public void init() {
        // Only a machine without an active state or one that was shut down is set up again, with a
        // new executor; on a running machine this does nothing.
        if (mStateMachine.activeState() == null || !mStateMachine.isInitialized()) {
            mStateMachine.setStateMachineExecutor(new StateMachineExecutor(mStateMachine.getTag(), mStateMachine));
            mStateMachine.initActiveState(mDisconnectedState);
        }
    }

    /**
     * A primary connect runs every task; a secondary one (account data still known) refreshes the
     * token if needed and runs the socket part.
     */
    public void startConnecting(boolean secondaryConnect, boolean taskSuccess) {
        // The two flags pick the event: (false, any) posts ConnectEvent, (true, false)
        // SecondaryConnectEvent and (true, true) SecondaryTaskSuccessEvent; the disconnected state
        // handles the last two alike.
        if (!secondaryConnect) {
            mStateMachine.postEvent(new ConnectEvent());
        } else if (!taskSuccess) {
            mStateMachine.postEvent(new SecondaryConnectEvent());
        } else {
            mStateMachine.postEvent(new SecondaryTaskSuccessEvent());
        }
    }

    public void startDisconnecting() {
        mStateMachine.postEvent(new DisconnectEvent());
    }

    @Override
    public void shutDown(ShutDownCompletionListener listener) {
        // A state machine already shut down would drop the event: this connection is done
        if (!mStateMachine.isInitialized()) {
            listener.shutDownCompleted();
            return;
        }
        mStateMachine.postEvent(new ShutDownEvent(listener));
    }

    public void moveToBackground(long backgroundTimeoutMillis) {
        mStateMachine.postEvent(new BackgroundEvent(backgroundTimeoutMillis));
    }

    public void moveToForeground() {
        mStateMachine.postEvent(new ForegroundEvent());
    }

    public void networkAvailable() {
        mStateMachine.postEvent(new NetworkAvailableEvent());
    }

    public void networkLost() {
        mStateMachine.postEvent(new NetworkLostEvent());
    }

    public void serviceStarted() {
        mStateMachine.postEvent(new ServiceOnEvent());
    }

    public void serviceStopped() {
        mStateMachine.postEvent(new ServiceOffEvent());
    }

    /**
     * The socket stopped answering (e.g. a publish timed out): reconnect.
     */
    public void socketProblem() {
        mStateMachine.postEvent(new SocketProblemEvent());
    }

    public boolean isConnecting() {
        return ((BaseConnectionState) mStateMachine.activeState()).isConnecting();
    }

    public boolean isSocketOpen() {
        return mSocketState == AmsSocketState.OPEN;
    }

    public boolean isSocketReady() {
        return ((BaseConnectionState) mStateMachine.activeState()).isConnected();
    }

    public boolean isUpdated() {
        // Needs both the first change notification since subscribing and the connected state;
        // either alone gives false.
        return mUpdated && isSocketReady();
    }

    public long getClockDiff() {
        return mClockDiff;
    }

    public void setClock(long timeDiffInMilli) {
        mClockDiff = timeDiffInMilli;
        ClockUtils.setClockDiff(timeDiffInMilli);
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public boolean isLastUpdateTimeExists() {
        return mLastUpdateTime > 0;
    }

    public boolean isFirstNotificationAfterSubscribe() {
        return mFirstNotificationAfterSubscribe;
    }

    /**
     * Set on subscribing; cleared by the first change notification, which makes the connection
     * updated.
     */
    public void setFirstNotificationAfterSubscribe(boolean firstNotificationAfterSubscribe) {
        mFirstNotificationAfterSubscribe = firstNotificationAfterSubscribe;
        // The two flags stay opposite: true means still waiting and not updated, false means
        // updated, which sends UPDATED if the connection is already connected.
        mUpdated = !firstNotificationAfterSubscribe;
        sendUpdatedIfReady();
    }

    public boolean isAgentDetailsUpdated() {
        return mAgentDetailsUpdated;
    }

    public void setAgentDetailsUpdated(boolean agentDetailsUpdated) {
        mAgentDetailsUpdated = agentDetailsUpdated;
    }

    /**
     * Registers this connection for the state of its socket.
     *
     * @return the socket's current state
     */
    public AmsSocketState registerSocket() {
        // Kept for closeSocket; null before the brand's CSDS values are known, since
        // getConnectionUrl needs their messaging host.
        mSocketUrl = mController.mAccountsController.getConnectionUrl(mBrandId);
        mSocketState = AmsSocketState.valueOf(SocketManager.getInstance().registerSocketStateListener(mSocketUrl, this).name());
        return mSocketState;
    }

    @Override
    public void onStateChanged(SocketState state) {
        mSocketState = AmsSocketState.valueOf(state.name());
        // OPEN goes straight to the running open-socket task, whose callback posts a
        // TaskSuccessEvent; CLOSED becomes a SocketProblemEvent; CONNECTING only updates
        // mSocketState.
        if (state == SocketState.OPEN) {
            mConnectingState.onSocketOpen();
        } else if (state == SocketState.CLOSED) {
            mStateMachine.postEvent(new SocketProblemEvent());
        }
    }

    // ----- state work, on the state machine's thread -----

    private void toDisconnected() {
        if (mStateMachine.activeState() != mDisconnectedState) {
            mStateMachine.changeState(mDisconnectedState);
        }
    }

    private void connectIfPossible(boolean secondary) {
        // All three must hold: e.g. after the background timeout mBackgroundDisconnected stays
        // true, so a NetworkAvailableEvent does nothing until the host returns to the foreground.
        if (mShouldConnect && mNetworkAvailable && !mBackgroundDisconnected) {
            cancel(mRetryEvent);
            // Without the brand's CSDS values only a full connect can go on
            mConnectingState.setTasks(secondary && mController.mAccountsController.getConnectionUrl(mBrandId) != null);
            mStateMachine.changeState(mConnectingState);
        }
    }

    /**
     * Connects again after 1, 2 and 4 seconds, then gives up until the next connect.
     */
    private void retry() {
        if (mShouldConnect && mRetries < MAX_RETRIES) {
            cancel(mRetryEvent);
            // mRetries++ shifts by its old value: 1000 << 0 = 1000 ms, then 2000 ms, then 4000 ms;
            // with mRetries at 3 no retry is posted.
            mRetryEvent = mStateMachine.postDelayEvent(new SecondaryConnectEvent(), 1000L << mRetries++);
        }
    }

    private void cancel(Runnable delayedEvent) {
        if (delayedEvent != null) {
            mStateMachine.cancelDelayedEvent(delayedEvent);
        }
    }

    /**
     * Leaves the socket without telling this connection of its close, and forgets what was tied
     * to it.
     */
    private void closeSocket() {
        if (mSocketUrl != null) {
            // Unregistering before disconnecting keeps the coming CLOSED state from reaching
            // onStateChanged and posting a SocketProblemEvent.
            SocketManager.getInstance().unregisterSocketStateListener(mSocketUrl);
            SocketManager.getInstance().disconnect(mSocketUrl);
            mSocketUrl = null;
        }
        mSocketState = AmsSocketState.CLOSED;
        // Reset so the next connect starts not updated, with no event subscriptions or pending
        // message timeouts left from this socket.
        mUpdated = false;
        mAgentDetailsUpdated = false;
        mController.mMessagingEventSubscriptionManager.clearAllSubscriptions();
        mController.amsMessages.mMessageTimeoutQueue.removeAll();
    }

    private void onConnectingFailed(Enum type, Exception exception) {
        LPMobileLog.e(TAG, "Connecting " + mBrandId + " failed: " + type, exception);
        toDisconnected();
        Bundle extras = new Bundle();
        extras.putString(BRAND_ID_EXTRA, mBrandId);
        // A timeout or socket close has no type, which String.valueOf turns into the text "null".
        extras.putString("TASK_TYPE_EXTRA", String.valueOf(type));
        extras.putString("ERROR_EXTRA", exception.getMessage());
        LocalBroadcast.sendBroadcast(BROADCAST_CONNECTING_TO_SERVER_ERROR, extras);
        // Not counted as a retry: a primary ConnectEvent is posted right after the stored
        // credentials and consumer are cleared.
        if (type == TaskType.USER_EXPIRED) {
            // The anonymous consumer is gone: start over as a new one
            mController.mAccountsController.getAccount(mBrandId).setNonAuthCode(null);
            mController.mAccountsController.setToken(mBrandId, null);
            mController.amsUsers.clearConsumerFromDB(mBrandId);
            mStateMachine.postEvent(new ConnectEvent());
        } else if (type != TaskType.IDP && type != TaskType.INVALID_CERTIFICATE) {
            retry();
        }
    }

    private void sendConnectionState(boolean connected) {
        Bundle extras = new Bundle();
        extras.putString(BRAND_ID_EXTRA, mBrandId);
        extras.putBoolean(IS_CONNECTED_EXTRA, connected);
        LocalBroadcast.sendBroadcast(BROADCAST_AMS_CONNECTION_UPDATE, extras);
    }

    private void sendUpdatedIfReady() {
        if (isUpdated()) {
            Bundle extras = new Bundle();
            extras.putString(BRAND_ID_EXTRA, mBrandId);
            LocalBroadcast.sendBroadcast(BROADCAST_AMS_CONNECTION_UPDATED, extras);
        }
    }

    /**
     * Runs the tasks one by one, each under a timeout; any failure ends the connecting.
     */
    private class ConnectingState extends BaseConnectionState {

        /**
         * The current attempt's task list, the index of the running task (the list size once the
         * attempt ended), its timer, and the open-socket task that onSocketOpen reaches.
         */
        private List<Command> mTasks;
        private int mIndex;
        private Runnable mTimeout;
        private OpenSocketTask mOpenSocketTask;

        ConnectingState() {
            super(mRootState, "ConnectingState", AmsConnection.TAG);
        }

        void setTasks(boolean secondary) {
            Messaging c = mController;
            // Fresh task objects for each attempt, so callbacks of an earlier attempt's tasks fail
            // isCurrent and are ignored.
            mOpenSocketTask = new OpenSocketTask();
            List<Command> socketTasks = Arrays.<Command>asList(new IdpTask(c.mAccountsController, c.amsUsers, c.mHostVersion),
                    mOpenSocketTask, new GetClockTask(c), new GetConsumerUserTask(c), new SubscribeExConversationsTask(c),
                    new GetAgentUserTask(c), new HandlePendingMessagesTask(c.amsMessages, c.amsConversations, c.amsDialogs, c.mConnectionController));
            mTasks = new ArrayList<>();
            if (!secondary) {
                mTasks.add(new DataBaseTask(c.amsUsers, c.amsConversations, c.amsDialogs, c.amsMessages));
                mTasks.add(new CsdsTask(c.mAccountsController));
            }
            // A full list runs DataBaseTask, CsdsTask, IdpTask, LptagTask, OpenSocketTask,
            // GetClockTask, GetConsumerUserTask, SubscribeExConversationsTask, GetAgentUserTask,
            // HandlePendingMessagesTask; a secondary one runs the seven from IdpTask, with
            // OpenSocketTask at index 1 instead of 4.
            mTasks.addAll(socketTasks);
            if (!secondary) {
                // LPTAG needs no socket; it runs right after the IDP
                mTasks.add(mTasks.indexOf(mOpenSocketTask), new LptagTask(c.mAccountsController));
            }
            mIndex = 0;
        }

        @Override
        public void actionOnEntry() {
            // The list always holds seven or ten tasks, so index 0 exists; the task runs when its
            // event is handled.
            mStateMachine.postEvent(new RunTaskEvent(mTasks.get(0)));
        }

        @Override
        public void actionOnExit() {
            cancel(mTimeout);
        }

        @Override
        public boolean isConnecting() {
            return true;
        }

        void onSocketOpen() {
            mOpenSocketTask.onOpen();
        }

        private boolean isCurrent(Command task) {
            // Compares by identity; once mIndex is past the end every event is dropped, so late
            // results of a failed attempt change nothing.
            return mIndex < mTasks.size() && mTasks.get(mIndex) == task;
        }

        @Override
        public void visit(RunTaskEvent event) {
            final Command task = event.getTask();
            if (!isCurrent(task)) {
                return;
            }
            // Account tasks and socket tasks take different callback types; a task of neither kind
            // would throw ClassCastException here.
            if (task instanceof BaseAmsAccountConnectionTask) {
                ((BaseAmsAccountConnectionTask) task).init(mBrandId, new BaseAmsAccountConnectionCallback() {
                    @Override
                    public void onTaskSuccess() {
                        // Callbacks only post events, so results from any thread are handled in
                        // order on the state machine's thread.
                        mStateMachine.postEvent(new TaskSuccessEvent(task));
                    }

                    @Override
                    public void onTaskError(TaskType type, Exception exception) {
                        mStateMachine.postEvent(new TaskFailedEvent(task, type, exception));
                    }
                });
            } else {
                ((BaseAmsSocketConnectionTask) task).init(mBrandId, new BaseAmsSocketConnectionCallback() {
                    @Override
                    public void onTaskSuccess() {
                        mStateMachine.postEvent(new TaskSuccessEvent(task));
                    }

                    @Override
                    public void onTaskError(SocketTaskType type, Exception exception) {
                        mStateMachine.postEvent(new TaskFailedEvent(task, type, exception));
                    }
                });
            }
            mTimeout = mStateMachine.postDelayEvent(new TaskTimeOutEvent(task), TASK_TIMEOUT);
            task.execute();
        }

        @Override
        public void visit(TaskSuccessEvent event) {
            if (!isCurrent(event.getTask())) {
                return;
            }
            cancel(mTimeout);
            // E.g. in a secondary list of seven, success at index 6 makes mIndex 7 and the
            // connection enters the connected state.
            if (++mIndex < mTasks.size()) {
                mStateMachine.postEvent(new RunTaskEvent(mTasks.get(mIndex)));
            } else {
                mStateMachine.changeState(mConnectedState);
            }
        }

        @Override
        public void visit(TaskFailedEvent event) {
            if (isCurrent(event.getTask())) {
                // Moving the index past the end makes events of this attempt's tasks ignored until
                // the next setTasks.
                mIndex = mTasks.size();
                onConnectingFailed(event.getType(), event.getException());
            }
        }

        @Override
        public void visit(TaskTimeOutEvent event) {
            if (isCurrent(event.getTask())) {
                mIndex = mTasks.size();
                onConnectingFailed(null, new Exception(event.getTask().getClass().getSimpleName() + " timed out"));
            }
        }

        @Override
        public void visit(SocketProblemEvent event) {
            // Only from the socket step on: e.g. in a full list OpenSocketTask is at index 4, so a
            // socket problem during IdpTask at index 2 is ignored.
            if (mIndex < mTasks.size() && mIndex >= mTasks.indexOf(mOpenSocketTask)) {
                mIndex = mTasks.size();
                onConnectingFailed(null, new Exception("Socket closed"));
            }
        }
    }

    /**
     * Opens the brand's socket with its token; succeeds when the socket is open.
     */
    private class OpenSocketTask extends BaseAmsSocketConnectionTask {

        @Override
        public void execute() {
            // Registering first sets mSocketUrl and makes the socket's OPEN change reach
            // onStateChanged, which completes this task.
            registerSocket();
            SocketManager.getInstance().connect(mSocketUrl, mController.mAccountsController.getToken(mBrandId),
                    mController.mAccountsController.getCertificatePinningKeys(mBrandId));
        }

        void onOpen() {
            // No callback means this task has not run yet, and its opening is not reported.
            if (mCallback != null) {
                mCallback.onTaskSuccess();
            }
        }
    }
}
