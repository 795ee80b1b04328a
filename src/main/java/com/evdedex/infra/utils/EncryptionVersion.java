package com.evdedex.infra.utils;

/**
 * How stored text is encrypted. The ordinal is what the database keeps.
 */
public enum EncryptionVersion {
    NONE,
    VERSION_1;

    /**
     * An unknown value gives NONE.
     */
    public static EncryptionVersion fromInt(int value) {
        if (value >= 0 && value < values().length) {
            return values()[value];
        }
        return NONE;
    }
}
