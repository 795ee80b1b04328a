package com.evdedex.infra;

/**
 * The outcome of an asynchronous call: one of the two methods is called once.
 */
public interface ICallback<T, E extends Throwable> {

    void onSuccess(T value);

    void onError(E exception);
}
