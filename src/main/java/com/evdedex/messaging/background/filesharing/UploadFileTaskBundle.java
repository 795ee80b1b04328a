package com.evdedex.messaging.background.filesharing;

import com.evdedex.infra.utils.MaskedMessage;

/**
 * What an upload task needs: where the file is, what it is and where it goes.
 */
public class UploadFileTaskBundle {

    private final String mBrandId;
    private final String mTargetId;
    private final String mFilePath;
    private final String mFileContentType;
    private final String mFileTypeExtension;
    private final MaskedMessage mMessage;
    private final int mTaskId;

    /**
     * @param fileContentType   - the MIME type of the file, e.g. "audio/mp4"
     * @param fileTypeExtension - the file's extension without the dot, e.g. "m4a"
     * @param message           - the caption sent with the file
     */
    public UploadFileTaskBundle(String brandId, String targetId, String filePath, String fileContentType,
                                String fileTypeExtension, MaskedMessage message, int taskId) {
        mBrandId = brandId;
        mTargetId = targetId;
        mFilePath = filePath;
        mFileContentType = fileContentType;
        mFileTypeExtension = fileTypeExtension;
        mMessage = message;
        mTaskId = taskId;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileContentType() {
        return mFileContentType;
    }

    public String getFileTypeExtension() {
        return mFileTypeExtension;
    }

    public MaskedMessage getMessage() {
        return mMessage;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
