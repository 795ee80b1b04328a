package com.evdedex.messaging;

/**
 * The socket step a socket task failed in.
 */
public enum SocketTaskType {
    GET_CLOCK, GET_USER, SUBSCRIBE, QUERY_MESSAGES
}
