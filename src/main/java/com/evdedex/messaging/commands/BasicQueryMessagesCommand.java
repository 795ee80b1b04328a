/*
 * Abstract base for message-query commands. It holds the controller, the brand, conversation and
 * dialog ids, and a UI-update flag for subclasses whose execute runs the query.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;

public abstract class BasicQueryMessagesCommand implements Command {

    protected final Messaging controller;
    protected final String brandID;
    protected final String conversationId;
    protected final String dialogId;

    protected boolean mUpdateUI;

    public BasicQueryMessagesCommand(final Messaging controller,
                                final String brandId,
                                final String targetId,
                                final String conversationId,
                                final String dialogId,
                                boolean updateUI) {
        this.controller = controller;
        this.brandID = brandId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;

        mUpdateUI = updateUI;
    }

    @Override
    public abstract void execute();

    /**
     * Public and null by default; it holds a socket response callback only if setResponseCallBack
     * is called before a subclass's execute reads it.
     */
    public BaseAmsSocketConnectionCallback mResponseCallBack = null;

    public void setResponseCallBack(BaseAmsSocketConnectionCallback callBack) {
        this.mResponseCallBack = callBack;
    }

}
