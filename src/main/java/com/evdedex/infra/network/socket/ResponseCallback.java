package com.evdedex.infra.network.socket;

/**
 * Told the outcome of a socket request: onSuccess with the parsed reply its handler took, or
 * onError when the reply could not be handled or the socket closed first.
 */
public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onError();
}
