package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.Command;

/**
 * A connection step on the brand's socket. The connection sets the brand and callback before each
 * execute.
 */
public abstract class BaseAmsSocketConnectionTask implements Command {

    protected String mBrandId;
    protected BaseAmsSocketConnectionCallback mCallback;

    public void init(String brandId, BaseAmsSocketConnectionCallback callback) {
        mBrandId = brandId;
        mCallback = callback;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
