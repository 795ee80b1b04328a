/*
 * Prepares a voice-file upload. The constructor reads the whole file at the bundle's path into the
 * inherited mOriginalFileByteArray, builds a fixed preview image as Base64 PNG, and then creates a
 * SendVoiceCommand with its callback attached. The preview must be built before the command,
 * because the command receives mPreviewContentType. If reading the file fails, the constructor
 * logs and returns early, so no preview or command is created. The thumbnail passed to the command
 * is always null, while getThumbnailBase64 returns the preview instead.
 */
package com.evdedex.messaging.background.filesharing.voice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.infra.utils.Utils;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.background.filesharing.BaseUploadTask;
import com.evdedex.messaging.background.filesharing.UploadFileTaskBundle;
import com.evdedex.messaging.commands.SendVoiceCommand;
import com.evdedex.messaging.exception.FileSharingException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadVoiceTask extends BaseUploadTask {

    protected UploadFileTaskBundle mUploadFileTaskBundle;
    protected String mPreviewContentType;

    private String mPreviewBase64;

    public UploadVoiceTask(UploadFileTaskBundle bundle, Integer taskId) throws FileSharingException {
        super(taskId);

        // A null bundle is rejected before any field is set.
        if (bundle == null) {
            throw new FileSharingException("Params is null");
        }
        mUploadFileTaskBundle = bundle;

        // Extract file's byte array content
        final String filePath = mUploadFileTaskBundle.getFilePath();
        final File fileToSend = new File(filePath);

        // A missing file reports length 0, but opening the stream then throws, which is handled by
        // the catch below.
        int size = (int) fileToSend.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(fileToSend))) {
            // try-with-resources closes the stream whether the read completes or throws.
            buf.read(bytes, 0, bytes.length);

            mOriginalFileByteArray = bytes;
        } catch (IOException e) {
            LPMobileLog.e("UploadVoiceTask", "UploadVoiceTask: cannot extract file byteArray. Aborting upload file");
            // The early return leaves mOriginalFileByteArray unset, mPreviewBase64 and
            // mPreviewContentType null, and sendMessageCommand never created.
            return;
        }

        generatePreviewImage();
        final String thumbnailBase64 = createThumbnail();
        createSendMessageCommand(thumbnailBase64, mUploadFileTaskBundle.getFilePath());
    }

    @Override
    public int getTaskId() {
        // Takes the id from the bundle, not the taskId given to super.
        return mUploadFileTaskBundle.getTaskId();
    }

    @Override
    protected byte[] getFileByteArray() {
        return mOriginalFileByteArray;
    }

    @Override
    protected UploadFileTaskBundle getUploadTaskBundle() {
        return mUploadFileTaskBundle;
    }

    /** Voice files have no thumbnail.
     */
    private String createThumbnail() {
        return null;
    }

    /** Creates a local preview image for the file.
     *
     *   We use 'R.drawable.lp_messaging_dummy_file_thumbnal' image just to return a B64 encoding for a non-empty bitmap
     */
    private void generatePreviewImage() {
        int drawableId = R.drawable.lp_messaging_dummy_file_thumbnal;
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getResources(), drawableId);
        // The stored Base64 is what getThumbnailBase64 hands out.
        mPreviewBase64 = ImageUtils.bitmapToBase64(bitmap);
        // Asks the platform MimeTypeMap for the type of the "png" extension, which is "image/png"
        // where that mapping is known and null otherwise.
        mPreviewContentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
    }

    @Override
    public String getThumbnailBase64() {
        return mPreviewBase64;
    }

    /**
     * Creates the send command that the upload hands the file to
     */
    protected void createSendMessageCommand(String base64Thumbnail, String filePath) {
        // The controller comes from the MessagingFactory singleton; base64Thumbnail is null on the
        // constructor's path.
        sendMessageCommand = new SendVoiceCommand(MessagingFactory.getInstance().getController(),
                mUploadFileTaskBundle.getTargetId(),
                mUploadFileTaskBundle.getBrandId(),
                mUploadFileTaskBundle.getFileContentType(),
                base64Thumbnail,
                filePath,
                mUploadFileTaskBundle.getFileTypeExtension(),
                mUploadFileTaskBundle.getMessage(),
                mPreviewContentType);
        // Must follow the assignment above, since it attaches the callback to the command just
        // created.
        setSendMessageCommandCallback();
    }


}
