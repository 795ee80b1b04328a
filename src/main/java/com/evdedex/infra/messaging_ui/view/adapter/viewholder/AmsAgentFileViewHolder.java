/*
 * Binds an agent's file or image message: it shows a preview or the full image with Picasso and
 * drives a status icon through an AmsDownloadableFileViewProcessor, whose overridden callbacks
 * hide the icon on completion, show a download icon when not started, and show progress while a
 * URL is requested. setMessageImage(String, ...) does the initial bind and records the
 * FileSharingType, and applyChanges reuses it when a bundle updates the file paths.
 * mFileSharingType is set only there, so applyChanges with a non-empty full-file path relies on
 * that call having run first. Documents always show their preview image, while other types show
 * the full file once it exists.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import static com.evdedex.messaging.background.filesharing.FileSharingType.CommonFileType.DOCUMENT;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.evdedex.infra.Infra;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.Message;
import com.squareup.picasso.Picasso;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import java.io.File;

/**
 * View holder that used for file message from agent.
 */

public class AmsAgentFileViewHolder extends AmsAgentViewHolder {

    public ImageView mMessageImageView;

    protected ImageView mFileStatusView;
    protected AmsDownloadableFileViewProcessor mDownloadableFileViewProcessor;
    /**
     * Chooses the accessibility word in updateContentDescription: photo for AGENT_IMAGE, file for
     * any other type.
     */
    protected MessagingChatMessage.MessageType mMessageType;
    /**
     * Set only by setMessageImage(String, ...) and read again in applyChanges.
     */
    private FileSharingType mFileSharingType;



    public AmsAgentFileViewHolder(View rootLayout, MessagingChatMessage.MessageType messageType) {
        super(rootLayout);
        mMessageType = messageType;
        mMessageImageView = (ImageView) rootLayout.findViewById(R.id.lpui_message_image);
        mFileStatusView = (ImageView) rootLayout.findViewById(R.id.lpui_message_status_image);
        // The callbacks refer to the field, which is assigned before the processor can call them
        // on later status changes.
        mDownloadableFileViewProcessor = new AmsDownloadableFileViewProcessor(rootLayout, mMessageType) {
            @Override
            protected void onCompletedAction() {
                mDownloadableFileViewProcessor.stopAnimation();
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                mDownloadableFileViewProcessor.mFileStatusView.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onNotStartedAction() {
                mDownloadableFileViewProcessor.stopAnimation();
                mDownloadableFileViewProcessor.mFileStatusView.setVisibility(View.VISIBLE);
                mDownloadableFileViewProcessor.mFileStatusView.setImageResource(R.drawable.lpmessaging_ui_image_download);
            }

            @Override
            protected void onRequestingUrlAction() {
                // The animation is not stopped here, because the progress bar is the animation
                // being shown.
                mDownloadableFileViewProcessor.mFileStatusView.setVisibility(View.VISIBLE);
                mDownloadableFileViewProcessor.startProgressBar();
            }
        };
    }

    @Override
    public void applyChanges(Bundle bundle, Message newMessage) {
        super.applyChanges(bundle, newMessage);
        // The processor consumes the bundle first, and only then are its mFullFile and
        // mPreviewImage read.
        mDownloadableFileViewProcessor.applyChanges(bundle);
        if (!TextUtils.isEmpty(mDownloadableFileViewProcessor.mFullFile)) {
            // For example, a finished image switches to the full file without a placeholder, while
            // a DOCUMENT keeps showing its preview.
            if (mFileSharingType.getCommonFileType() != DOCUMENT)
                setMessageImageNoPlaceholder(Uri.parse(mDownloadableFileViewProcessor.mFullFile));
            else
                setMessageImage(Uri.parse(mDownloadableFileViewProcessor.mPreviewImage));
        } else if (!TextUtils.isEmpty(mDownloadableFileViewProcessor.mPreviewImage)) {
            setMessageImage(Uri.parse(mDownloadableFileViewProcessor.mPreviewImage));
        }

        updateContentDescription();
    }

    public AmsDownloadableFileViewProcessor getAmsDownloadableFileViewProcessor() {
        return mDownloadableFileViewProcessor;
    }

    /**
     * Loads the local file at the URI's path, centre-cropped to the view bounds, with a light
     * vector background while loading and a broken-image icon on error.
     */
    private void setMessageImage(Uri imageUri) {
        Resources res = mFileStatusView.getContext().getResources();
        Resources.Theme theme = mFileStatusView.getContext().getTheme();
        VectorDrawableCompat lightBackground = VectorDrawableCompat.create(res, R.drawable.lpmessaging_ui_image_light_large, theme);
        Picasso.get()
                .load(new File(imageUri.getPath()))
                .error(R.drawable.lp_messaging_ui_icon_image_broken)
                .placeholder(lightBackground)
                .centerCrop()
                .fit()
                .into(mMessageImageView);
    }

    /**
     * Sets no placeholder, so the view is not switched to the light background while the full
     * image loads.
     */
    private void setMessageImageNoPlaceholder(Uri imageUri) {
        LPMobileLog.d("AmsAgentImageViewHolder", mFileStatusView.hashCode() + " setMessageImageNoPlaceholder: displaying imageUri: " + imageUri.getPath());
        Picasso.get()
                .load(new File(imageUri.getPath()))
                .error(R.drawable.lp_messaging_ui_icon_image_broken)
                .noPlaceholder()
                .centerCrop()
                .fit()
                .into(mMessageImageView);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the image so a reused row does not briefly show the previous message's picture.
        mMessageImageView.setImageDrawable(null);
    }

    public void setImageClickListener(View.OnClickListener onClickListener) {
        // The null check covers layouts without lpui_message_image, for which findViewById returns
        // null.
        if (mMessageImageView != null) {
            mMessageImageView.setOnClickListener(onClickListener);
        }
    }

    public void setImageLongClickListener(View.OnLongClickListener onLongClickListener) {
        if (mMessageImageView != null) {
            mMessageImageView.setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Three cases: with a full path, the status follows the upload flow; with only a preview, the
     * download flow; with neither, the download flow is set to PREVIEW_ERROR and the broken-image
     * icon is shown.
     */
    public void setMessageImage(String imageFullFilePath, String imagePreviewPath, FilesTable.LoadStatus loadStatusEnum, FileSharingType fileSharingType) {
        mFileSharingType = fileSharingType;
        if (!TextUtils.isEmpty(imageFullFilePath)) {
            if (mFileSharingType.getCommonFileType() == DOCUMENT)
                setMessageImage(Uri.parse(imagePreviewPath));
            else {
                setMessageImageNoPlaceholder(Uri.parse(imageFullFilePath));
            }
            mDownloadableFileViewProcessor.applyLoadStatusForUploadFlow(loadStatusEnum);
        } else if (!TextUtils.isEmpty(imagePreviewPath)) {
                setMessageImage(Uri.parse(imagePreviewPath));
            mDownloadableFileViewProcessor.applyLoadStatusForDownloadFlow(loadStatusEnum);
        } else if (TextUtils.isEmpty(imagePreviewPath)) {
            mDownloadableFileViewProcessor.applyLoadStatusForDownloadFlow(FilesTable.LoadStatus.PREVIEW_ERROR);
            mMessageImageView.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
        }
    }

    @Override
    public void setMessageText(String text, boolean isPendingForSending) {
        super.setMessageText(text, isPendingForSending);
        // Hides the text view when there is no caption, so image-only messages leave no empty text
        // line.
        if(TextUtils.isEmpty(text)) {
            mMessageTextView.setVisibility(View.GONE);
        } else {
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateContentDescription() {
        String agent = Infra.instance.getApplicationContext().getResources().getString(R.string.lp_accessibility_agent);
        String type = Infra.instance.getApplicationContext().getResources().getString(MessageType.AGENT_IMAGE == mMessageType ? R.string.lp_accessibility_photo : R.string.lp_accessibility_file);

        // A missing nickname becomes an empty string, which yields the agent label followed by a
        // comma and two spaces before the type, for example agent, then nickname, then photo,
        // colon, text, comma and timestamp.
        String nickName = !TextUtils.isEmpty(mAgentNickName) ? mAgentNickName : "";
        setContentDescription(agent + ", " + nickName + " " + type + ": " + mMessageTextView.getText().toString() + ", " + mTimestampAccessibilityString);
    }
}
