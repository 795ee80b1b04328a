package com.evdedex.infra.network.socket;

/**
 * Told each state change of the socket it is registered for, on an OkHttp thread (CLOSED from
 * disconnect on the caller's thread).
 */
public interface SocketStateListener {

    void onStateChanged(SocketState state);
}
