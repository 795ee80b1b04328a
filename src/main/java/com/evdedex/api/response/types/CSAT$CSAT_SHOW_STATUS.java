package com.evdedex.api.response.types;

/**
 * Whether the CSAT survey is shown for a closed dialog; getValue() is stored in csat_status.
 */
public enum CSAT$CSAT_SHOW_STATUS {
    NO_VALUE(0),
    SHOWN(1),
    NOT_SHOWN(2);

    private final int mValue;

    CSAT$CSAT_SHOW_STATUS(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return the status stored with this value, NO_VALUE when unknown
     */
    public static CSAT$CSAT_SHOW_STATUS parse(int value) {
        for (CSAT$CSAT_SHOW_STATUS status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return NO_VALUE;
    }
}
