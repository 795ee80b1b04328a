package com.evdedex.infra.network.socket;

/**
 * Base of commands that send a socket request's payload over REST instead.
 */
public abstract class SocketToRestCommand {

    protected String getData(BaseSocketRequest request) {
        return request.getData();
    }
}
