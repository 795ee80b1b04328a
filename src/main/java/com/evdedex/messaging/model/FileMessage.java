package com.evdedex.messaging.model;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.infra.database.tables.FilesTable.LoadStatus;

/**
 * Attachment data for one message row. update() changes this object in place and returns only the
 * fields the view needs to redraw.
 */
public class FileMessage {
    private long mFileRowId;
    private long mRelatedMessageRowID;
    private String mPreview;
    private String mFileType;
    private String mLocalUrl;
    private LoadStatus mLoadStatus;
    private String mSwiftPath;

    /**
     * Reached only through fromCursor, which has already checked that relatedMessageRowID exists.
     * The other columns are read without a check.
     */
    private FileMessage(Cursor cs) {
        // The cursor may come from a full query or from a files-only query,
        // so fall back to the "_id" column when "file_row_id" is missing.
        int fileColumnIndex = cs.getColumnIndex("file_row_id");
        if (fileColumnIndex == -1) {
            fileColumnIndex = cs.getColumnIndex("_id");
        }
        mFileRowId = cs.getLong(fileColumnIndex);
        mRelatedMessageRowID = cs.getLong(cs.getColumnIndex("relatedMessageRowID"));
        mPreview = cs.getString(cs.getColumnIndex("preview"));
        mFileType = cs.getString(cs.getColumnIndex("fileType"));
        mLocalUrl = cs.getString(cs.getColumnIndex("localUrl"));
        // Stored as the LoadStatus ordinal, so reordering the enum changes what stored rows mean.
        // A value outside the enum range throws ArrayIndexOutOfBoundsException.
        mLoadStatus = LoadStatus.values()[cs.getInt(cs.getColumnIndex("loadStatus"))];
        mSwiftPath = cs.getString(cs.getColumnIndex("swiftPath"));
    }

    /**
     * @param preview               For creation of an image - Blurred preview bitmap
     * @param fileType              The type of the file
     * @param localUrl              The local path of the file
     * @param swiftPath             The url of the file in swift
     * @param relatedMessageRowID   The rowid of the message
     */
    public FileMessage(String preview, String fileType, String localUrl, String swiftPath, long relatedMessageRowID) {
        mPreview = preview;
        mFileType = fileType;
        mLocalUrl = localUrl;
        // New files start as NOT_STARTED. The file row id stays 0 until it is read back from a
        // cursor.
        mLoadStatus = LoadStatus.NOT_STARTED;
        mRelatedMessageRowID = relatedMessageRowID;
        mSwiftPath = swiftPath;
    }

    /**
     * Returns null for a null cursor or one without a relatedMessageRowID value. Callers read
     * null as "this row has no file".
     */
    public static FileMessage fromCursor(Cursor cursor){
        if (cursor == null){
            return null;
        }
        int columnIndex = cursor.getColumnIndex("relatedMessageRowID");
        if (columnIndex == -1 || cursor.isNull(columnIndex)){
            return null;
        }
        return new FileMessage(cursor);
    }

    /**
     * Full snapshot, used when a row gains a file for the first time. The keys match the ones
     * update() writes.
     */
    public Bundle getAllFileChanges() {
        Bundle changes = new Bundle();

        changes.putString("EXTRA_PREVIEW", mPreview);
        changes.putString("EXTRA_LOCAL_URL", mLocalUrl);
        changes.putLong("EXTRA_FILE_ROW_ID", mFileRowId);

        // At most one existence flag is set, and the full image takes priority over the preview.
        if (!TextUtils.isEmpty(mLocalUrl)) {
            changes.putBoolean("EXTRA_FULL_IMAGE_EXISTS", true);
        } else if (!TextUtils.isEmpty(mPreview)) {
            changes.putBoolean("EXTRA_PREVIEW_IMAGE_EXISTS", true);
        }


        changes.putInt("EXTRA_LOAD_STATUS", mLoadStatus.ordinal());

        return changes;
    }

    public long getFileRowId() {
        return mFileRowId;
    }

    public String getFileType() {
        return mFileType;
    }

    public LoadStatus getLoadStatus() {
        return mLoadStatus;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public String getPreview() {
        return mPreview;
    }

    public long getRelatedMessageRowID(){
        return mRelatedMessageRowID;
    }

    public String getSwiftPath() {
        return mSwiftPath;
    }

    /**
     * Update the local file object with a new one, and return a diff object.
     * @param newMessageFile the updated message.
     * @return the bundle containing only the changes.
     */
    public Bundle update(FileMessage newMessageFile) {
        // A null argument returns an empty bundle and leaves this object unchanged. The file type
        // is never copied from the new object.
        Bundle newFileMessageBundle = new Bundle();
        if (newMessageFile == null){
            return newFileMessageBundle;
        }

        if (mFileRowId != newMessageFile.getFileRowId()) {
            mFileRowId = newMessageFile.getFileRowId();
            newFileMessageBundle.putLong("EXTRA_FILE_ROW_ID", mFileRowId);
        }

        boolean triggerImageUpdate = false;

        if(!TextUtils.equals(mPreview, newMessageFile.getPreview())) {
            mPreview = newMessageFile.getPreview();
            triggerImageUpdate = true;
        }
        // Preview and local URL are always put, changed or not. So the bundle is never empty once
        // newMessageFile is non-null.
        newFileMessageBundle.putString("EXTRA_PREVIEW", mPreview);

        if(!TextUtils.equals(mLocalUrl, newMessageFile.getLocalUrl())) {
            mLocalUrl = newMessageFile.getLocalUrl();
            triggerImageUpdate = true;
        }
        newFileMessageBundle.putString("EXTRA_LOCAL_URL", mLocalUrl);

        if (mLoadStatus != newMessageFile.getLoadStatus()){
            mLoadStatus = newMessageFile.getLoadStatus();
            newFileMessageBundle.putInt("EXTRA_LOAD_STATUS", mLoadStatus.ordinal());
        }

        // The swift path is updated silently and never reported in the bundle.
        if (!TextUtils.equals(mSwiftPath, newMessageFile.getSwiftPath())) {
            mSwiftPath = newMessageFile.getSwiftPath();
        }

        if (mFileType != null){
            newFileMessageBundle.putString("EXTRA_FILE_TYPE", mFileType);
        }

        // If the preview or local URL changed, neither existence flag is set.
        if(!newFileMessageBundle.isEmpty() && !triggerImageUpdate) {
            // There are changes but the image itself did not change: report which image already exists.
            if (!TextUtils.isEmpty(mLocalUrl)){
                newFileMessageBundle.putBoolean("EXTRA_FULL_IMAGE_EXISTS", true);
            }else if(!TextUtils.isEmpty(mPreview)){
                newFileMessageBundle.putBoolean("EXTRA_PREVIEW_IMAGE_EXISTS", true);
            }
        }

        return newFileMessageBundle;
    }
}
