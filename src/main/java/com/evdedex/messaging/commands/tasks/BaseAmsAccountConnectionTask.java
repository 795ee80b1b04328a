package com.evdedex.messaging.commands.tasks;

import com.evdedex.infra.Command;

/**
 * A connection step that prepares the brand's account (over HTTP or the database) before the
 * socket opens. The connection sets the brand and callback before each execute.
 */
public abstract class BaseAmsAccountConnectionTask implements Command {

    protected String mBrandId;
    protected BaseAmsAccountConnectionCallback mCallback;

    public void init(String brandId, BaseAmsAccountConnectionCallback callback) {
        mBrandId = brandId;
        mCallback = callback;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
