/*
 * Builds lists of file extensions by filtering FileSharingType on its common kind and lower-casing
 * each constant's name.
 */
package com.evdedex.messaging.background.filesharing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lower-case extensions (without the dot) of the shared file types, by kind.
 */
public class FileExtensionTypes {

    public static List<String> getImageExtensions() {
        return getExtensions(FileSharingType.CommonFileType.IMAGE);
    }

    public static List<String> getDocumentExtensions() {
        return getExtensions(FileSharingType.CommonFileType.DOCUMENT);
    }

    public static List<String> getVoiceExtensions() {
        return getExtensions(FileSharingType.CommonFileType.VOICE);
    }

    /**
     * A new list is made on each call, in enum order; e.g. IMAGE gives jpg, jpeg, png, gif. The
     * English locale keeps the lower-casing the same whatever the device language.
     */
    private static List<String> getExtensions(FileSharingType.CommonFileType commonFileType) {
        List<String> extensions = new ArrayList<>();
        for (FileSharingType type : FileSharingType.values()) {
            if (type.getCommonFileType() == commonFileType) {
                extensions.add(type.name().toLowerCase(Locale.ENGLISH));
            }
        }
        return extensions;
    }
}
