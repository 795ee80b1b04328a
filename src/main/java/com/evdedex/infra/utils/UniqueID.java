package com.evdedex.infra.utils;

import java.util.UUID;

public class UniqueID {

    /**
     * A new random id for a message event created on this device.
     */
    public static String createUniqueMessageEventId() {
        return UUID.randomUUID().toString();
    }
}
