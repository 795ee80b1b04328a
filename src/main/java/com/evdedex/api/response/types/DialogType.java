package com.evdedex.api.response.types;

/**
 * Type of a dialog within its conversation; toString() is stored in the dialogs table.
 */
public enum DialogType {
    MAIN,
    POST_SURVEY;

    /**
     * Case-insensitive; an empty or unknown name gives MAIN.
     */
    public static DialogType parse(String name) {
        for (DialogType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return MAIN;
    }
}
