/*
 * Subclasses supply init; by default, getInitCallback returns a new callback whose success and
 * failure hooks do nothing, for subclasses to override.
 */
package com.evdedex.infra.statemachine;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public abstract class InitProcess {

    public abstract void init();

    public InitEvdeDexCallBack getInitCallback(){
        return new InitEvdeDexCallBack() {
            @Override
            public void onInitFailed(Exception e) {

            }

            @Override
            public void onInitSucceed() {

            }
        };
    }
}
