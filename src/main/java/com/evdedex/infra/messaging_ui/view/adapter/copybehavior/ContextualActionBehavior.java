/*
 * Base for per-item contextual actions in a chat list adapter. A subclass binds click and
 * long-click handling to each view holder, collects the selected items and hands copy, link,
 * share, open and save requests to a ContextualItemAction. The activity provider and menu callback
 * are supplied after construction through the two setters. A previous selection can be passed in
 * as a list to rebuild state.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.FileMessage;

import java.util.ArrayList;

public abstract class ContextualActionBehavior implements MenuItem.OnMenuItemClickListener {
    protected ArrayList mBundledViewData;
    protected ContextualItemAction mContextualItemAction;
    protected IActivityProvider mActivityProvider;
    protected IMenuCallback mMenuCallback;
    protected boolean mIsFileSelected;

    /**
     * A null bundledViewData becomes an empty list, so subclasses can call size, contains and add
     * on it without null checks.
     */
    ContextualActionBehavior(ContextualItemAction contextualItemAction, ArrayList bundledViewData, boolean isFileSelected) {
        this.mContextualItemAction = contextualItemAction;
        mIsFileSelected = isFileSelected;
        if (bundledViewData != null) {
            this.mBundledViewData = bundledViewData;
        } else {
            this.mBundledViewData = new ArrayList();
        }
    }

    public abstract void applyContextualActionBehavior(int position, BaseViewHolder holder, FileMessage fileMessage);

    public ContextualItemAction getContextualItemAction() {
        return mContextualItemAction;
    }

    public abstract boolean getIfFileSelectedBeforeOrientation();

    public abstract ArrayList getListOfSelectedItems();

    public abstract View.OnClickListener getOnClickListener(int position, BaseViewHolder holder, FileMessage message);

    public abstract View.OnLongClickListener getOnLongClickListener(int position, BaseViewHolder holder, FileMessage message);

    /**
     * True only for a message with a non-empty file type and a non-empty local URL that does not
     * contain "VOICE". A file whose local URL is empty fails this check but still passes isFile.
     */
    protected boolean hasFilePath(FileMessage fileMessage) {
        return (fileMessage != null &&
                !TextUtils.isEmpty(fileMessage.getFileType()) &&
                !TextUtils.isEmpty(fileMessage.getLocalUrl()) &&
                !fileMessage.getLocalUrl().contains("VOICE"));
    }

    protected boolean isFile(FileMessage fileMessage) {
        return (fileMessage != null &&
                !TextUtils.isEmpty(fileMessage.getFileType()));
    }

    /**
     * The default reports never selectable; a subclass that tracks a selection overrides this.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Returning false reports the click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public abstract void onViewRecycled(RecyclerView.ViewHolder holder);

    public abstract void setActionMode();

    public void setActivityProvider(IActivityProvider activityProvider) {
        this.mActivityProvider = activityProvider;
    }

    public void setMenuStateListener(IMenuCallback menuStateCallback) {
        this.mMenuCallback = menuStateCallback;
    }
}
