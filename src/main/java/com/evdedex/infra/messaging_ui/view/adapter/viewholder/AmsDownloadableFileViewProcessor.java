package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * Drives a file bubble's status icon (lpui_message_status_image) from the file's load status and
 * keeps the file's local paths. The owner says what each state shows through the on*Action hooks.
 */
public abstract class AmsDownloadableFileViewProcessor {

    public ImageView mFileStatusView;
    public String mFullFile;
    public String mPreviewImage;

    public AmsDownloadableFileViewProcessor(View rootLayout, MessagingChatMessage.MessageType messageType) {
        mFileStatusView = (ImageView) rootLayout.findViewById(R.id.lpui_message_status_image);
    }

    protected abstract void onCompletedAction();

    protected abstract void onNotStartedAction();

    protected abstract void onRequestingUrlAction();

    /**
     * Takes the paths and the load status of a file change bundle (see FileMessage). With a local
     * file the status is read as an upload, else as a download.
     */
    public void applyChanges(Bundle bundle) {
        mFullFile = bundle.getString("EXTRA_LOCAL_URL", mFullFile);
        mPreviewImage = bundle.getString("EXTRA_PREVIEW", mPreviewImage);
        if (bundle.containsKey("EXTRA_LOAD_STATUS")) {
            FilesTable.LoadStatus loadStatus = FilesTable.LoadStatus.values()[bundle.getInt("EXTRA_LOAD_STATUS")];
            if (mFullFile != null && !mFullFile.isEmpty()) {
                applyLoadStatusForUploadFlow(loadStatus);
            } else {
                applyLoadStatusForDownloadFlow(loadStatus);
            }
        }
    }

    /**
     * An upload starts by itself, so every unfinished status shows progress.
     */
    public void applyLoadStatusForUploadFlow(FilesTable.LoadStatus loadStatus) {
        switch (loadStatus) {
            case COMPLETED:
            case PREVIEW_ERROR:
                onCompletedAction();
                break;
            case FAILED:
                showError();
                break;
            default:
                onRequestingUrlAction();
                break;
        }
    }

    /**
     * A download waits for the user, so a file not yet requested (or without preview) offers it.
     */
    public void applyLoadStatusForDownloadFlow(FilesTable.LoadStatus loadStatus) {
        switch (loadStatus) {
            case NOT_STARTED:
            case PREVIEW_ERROR:
                onNotStartedAction();
                break;
            case COMPLETED:
                onCompletedAction();
                break;
            case FAILED:
                showError();
                break;
            default:
                onRequestingUrlAction();
                break;
        }
    }

    private void showError() {
        stopAnimation();
        mFileStatusView.setVisibility(View.VISIBLE);
        mFileStatusView.setImageResource(R.drawable.lpmessaging_ui_image_error_download);
    }

    public void startProgressBar() {
        mFileStatusView.setImageResource(R.drawable.lpmessaging_ui_image_progress_bar);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mFileStatusView.startAnimation(rotate);
    }

    public void stopAnimation() {
        mFileStatusView.clearAnimation();
    }
}
