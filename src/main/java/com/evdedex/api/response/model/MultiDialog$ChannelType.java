/*
 * Dialog channel kinds. parse matches names case-insensitively and falls back to MESSAGING for
 * empty or unknown input: "cobrowse" gives COBROWSE, "video" gives MESSAGING.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

public enum MultiDialog$ChannelType {
    MESSAGING,
    COBROWSE;

    public static MultiDialog$ChannelType parse(String name) {
        MultiDialog$ChannelType result = MESSAGING;

        if (!TextUtils.isEmpty(name)) {
            for (MultiDialog$ChannelType type : MultiDialog$ChannelType.values())
            {
                if (type.name().equalsIgnoreCase(name)) {
                    result = type;
                }
            }
        }
        return result;
    }
}
