package com.evdedex.api.response.model;

import android.text.TextUtils;

public enum MultiDialog$ChannelType {
    MESSAGING,
    COBROWSE;

    /**
     * Case-insensitive match on the constant name; null, empty or unknown input returns MESSAGING.
     */
    public static MultiDialog$ChannelType parse(String str) {
        MultiDialog$ChannelType result = MESSAGING;

        if (!TextUtils.isEmpty(str)) {
            for (MultiDialog$ChannelType type : MultiDialog$ChannelType.values())
            {
                if (type.name().equalsIgnoreCase(str)) {
                    result = type;
                }
            }
        }
        return result;
    }
}
