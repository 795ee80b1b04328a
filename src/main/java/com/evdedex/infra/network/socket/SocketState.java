package com.evdedex.infra.network.socket;

/**
 * State of the socket of one URL.
 */
public enum SocketState {
    CONNECTING, OPEN, CLOSED
}
