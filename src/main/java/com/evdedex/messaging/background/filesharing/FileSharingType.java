/*
 * Lists the shareable file types, each constant named after its extension and tied to one common
 * kind.
 */
package com.evdedex.messaging.background.filesharing;

/**
 * The file types that can be shared, by extension, each with its common kind.
 */
public enum FileSharingType {
    /**
     * FileExtensionTypes lower-cases these names to make its extension lists, so each constant's
     * name has to match the extension itself.
     */
    JPG(CommonFileType.IMAGE),
    JPEG(CommonFileType.IMAGE),
    PNG(CommonFileType.IMAGE),
    GIF(CommonFileType.IMAGE),
    PDF(CommonFileType.DOCUMENT),
    DOCX(CommonFileType.DOCUMENT),
    XLSX(CommonFileType.DOCUMENT),
    PPTX(CommonFileType.DOCUMENT),
    M4A(CommonFileType.VOICE);

    public enum CommonFileType {
        IMAGE, DOCUMENT, VOICE
    }

    private final CommonFileType mCommonFileType;

    FileSharingType(CommonFileType commonFileType) {
        mCommonFileType = commonFileType;
    }

    public CommonFileType getCommonFileType() {
        return mCommonFileType;
    }
}
