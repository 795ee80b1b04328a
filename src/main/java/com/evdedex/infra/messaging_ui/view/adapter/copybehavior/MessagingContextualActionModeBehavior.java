/*
 * A long click starts an ActionMode and later clicks toggle items. The copy and "more" menu items
 * stay visible according to how many items are selected and whether any of them is a file. Adapter
 * binding calls applyContextualActionBehavior, which installs the listeners and reapplies the
 * selection; setActionMode restarts the mode when a restored selection exists. However the mode
 * ends, onDestroyActionMode clears both collections. setActivityProvider and setMenuStateListener
 * must be called before any selection starts, because starting and creating the mode dereference
 * both.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.FileMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Multi-select of chat items through an Android ActionMode. mSelectedItems maps each adapter
 * position to its content, which is a File or the text to copy. mBundledViewData holds the same
 * positions as Integers and can be passed back in to restore a selection.
 */
public class MessagingContextualActionModeBehavior
        extends ContextualActionBehavior
        implements ActionMode.Callback, MenuItem.OnMenuItemClickListener {
    private static final String TAG = MessagingContextualActionModeBehavior.class.getSimpleName();
    private MenuItem copyItem;
    private boolean mIsSelectable = false;
    private ActionMode mMode;
    /**
     * SparseArray iterates keys in ascending order, so the copied text and the "more" actions
     * follow list order.
     */
    private SparseArray mSelectedItems = new SparseArray();
    private MenuItem moreItem;

    public MessagingContextualActionModeBehavior(ContextualItemAction contextualItemAction, ArrayList bundledViewData, boolean isFileSelected) { super(contextualItemAction, bundledViewData, isFileSelected); }

    /**
     * Reads the view's selected flag, which the caller has already set, to decide whether to add
     * or remove the item. A file with a usable path is stored as a File and anything else as the
     * holder's copy text. Integer.valueOf in the remove call picks the object overload, so it
     * removes the value rather than the element at that index.
     */
    private void addSelectedItem(int position, BaseViewHolder holder, FileMessage fileMessage) {
        boolean selected = holder.itemView.isSelected();
        Object item = hasFilePath(fileMessage) ? new File(fileMessage.getLocalUrl()) : holder.getTextToCopy();
        if (selected) {
            this.mSelectedItems.put(position, item);
            // Stops duplicates when a restored position is bound again.
            if (!this.mBundledViewData.contains(position)) {
                this.mBundledViewData.add(position);
            }
        } else {
            this.mSelectedItems.delete(position);
            this.mBundledViewData.remove(Integer.valueOf(position));
        }
        enableActionItemsAsRequired();
    }

    private void clearAll() {
        this.mSelectedItems.clear();
        this.mBundledViewData.clear();
        setSelectable(false);
    }

    /**
     * Example: one selected file hides copy and shows "more"; two texts show copy and hide "more";
     * a file plus a text hides both. An empty selection ends the mode. Nothing changes before
     * onCreateActionMode has stored mMode and found the items.
     */
    private void enableActionItemsAsRequired() {
        if (this.mMode != null) {
            if (this.mBundledViewData.size() == 0) {
                setSelectable(false);
                return;
            } else if (this.mBundledViewData.size() == 1 && hasFile()) {
                this.copyItem.setVisible(false);
                this.moreItem.setVisible(true);
                return;
            } else {
                if (this.mBundledViewData.size() <= 1 || !hasFile()) {
                    this.copyItem.setVisible(true);
                } else {
                    this.copyItem.setVisible(false);
                }
                this.moreItem.setVisible(false);
                return;
            }
        }
    }

    /**
     * Unequal counts mean a restored selection is only partly rebound, so its File entries are
     * incomplete and the constructor's flag answers instead. Otherwise the method scans the values
     * for any File.
     */
    private boolean hasFile() {
        if (this.mSelectedItems.size() != this.mBundledViewData.size()) {
            return this.mIsFileSelected;
        }
        if (this.mSelectedItems != null) {
            for (int i = 0; i < this.mSelectedItems.size(); i++) {
                if (this.mSelectedItems.get(this.mSelectedItems.keyAt(i)) instanceof File) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSelected(int position) {
        return this.mSelectedItems.get(position) != null;
    }

    /**
     * Repeated requests with the same value are ignored, so only one mode is started. Starting the
     * mode calls back onCreateActionMode, which rejects it unless mIsSelectable is already true;
     * that is why the flag is set first.
     */
    private void setSelectable(boolean selectable) {
        if (this.mIsSelectable == selectable) {
            return;
        }
        this.mIsSelectable = selectable;
        if (selectable) {
            this.mActivityProvider.getActivity().startActionMode(this);
        } else if (this.mMode != null) {
            this.mMode.finish();
        }
        LPMobileLog.d(TAG, "set Selectable : " + selectable);
    }

    public void applyContextualActionBehavior(int position, BaseViewHolder holder, FileMessage fileMessage) {
        setOnLongClickListener(position, holder, fileMessage);
        setOnClickListener(position, holder, fileMessage);
        setSelected(position, holder, fileMessage);
    }

    /**
     * Can be passed back as the constructor's isFileSelected, which hasFile falls back on while a
     * restored selection is incomplete.
     */
    public boolean getIfFileSelectedBeforeOrientation() { return hasFile(); }

    /**
     * Returns the live list of selected positions, not a copy.
     */
    public ArrayList getListOfSelectedItems() { return this.mBundledViewData; }

    public View.OnClickListener getOnClickListener(int position, BaseViewHolder holder, FileMessage message) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(position, holder, message);
            }
        };
    }

    public View.OnLongClickListener getOnLongClickListener(int position, BaseViewHolder holder, FileMessage message) {
        return new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return onViewLongClick(position, holder, message);
            }
        };
    }

    /**
     * Joins the values in ascending position order with a newline between each pair and none at
     * the end; a File contributes its path through toString. Example: positions 3 "hi" and 7 "yo"
     * give "hi\nyo".
     */
    public String getSelectionTextToCopy() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < this.mSelectedItems.size(); i++) {
            LPMobileLog.d(TAG, "mSelectedPositions.keyAt(i) = " + this.mSelectedItems.keyAt(i));
            text.append(this.mSelectedItems.get(this.mSelectedItems.keyAt(i)));
            if (i < this.mSelectedItems.size() - 1) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    public boolean isSelectable() { return this.mIsSelectable; }

    /**
     * Copy sends the joined text and finishes the mode, which clears the selection. "More" only
     * opens its submenu, whose entries are handled in onMenuItemClick.
     */
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_mode_menu_copy) {
            String copiedText = getSelectionTextToCopy();
            this.mContextualItemAction.PerformCopyTextToClipboard(copiedText);
            mode.finish();
            return true;
        } else if (item.getItemId() == R.id.action_mode_menu_more) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false, cancelling the mode, unless setSelectable has set the flag. Otherwise it
     * keeps the mode, inflates the menu and registers this as the listener for the share and save
     * submenu entries.
     */
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (!isSelectable()) {
            return false;
        }
        this.mMode = mode;
        this.mMenuCallback.onMenuOpen();
        this.mActivityProvider.getActivity().getMenuInflater().inflate(R.menu.lpmessaging_ui_action_mode_item_menu, menu);
        this.copyItem = menu.findItem(R.id.action_mode_menu_copy);
        this.moreItem = menu.findItem(R.id.action_mode_menu_more);
        this.moreItem.getSubMenu().findItem(R.id.action_mode_more_menu_share).setOnMenuItemClickListener(this);
        this.moreItem.getSubMenu().findItem(R.id.action_mode_more_menu_save).setOnMenuItemClickListener(this);
        return true;
    }

    /**
     * Resetting all selection state here lets the next long click start a new mode.
     */
    public void onDestroyActionMode(ActionMode mode) {
        clearAll();
        this.mMenuCallback.onMenuClose();
        this.mMode = null;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // Takes the lowest selected position. While a restored selection is only partly rebound,
        // "more" can show with no entry or a text one collected; then there is no file to act on.
        Object selected = this.mSelectedItems.size() > 0 ? this.mSelectedItems.valueAt(0) : null;
        if (selected instanceof File) {
            File file = (File) selected;
            if (item.getItemId() == R.id.action_mode_more_menu_share) {
                this.mContextualItemAction.performFileAction(file.getPath(), ContextualItemAction.Action.SHARE);
                return true;
            } else if (item.getItemId() == R.id.action_mode_more_menu_save) {
                this.mContextualItemAction.performSaveFile(file.getPath());
                return true;
            }
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Returning false means the menu is unchanged; enableActionItemsAsRequired handles item
     * visibility.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Toggles only in selection mode, and skips file messages that lack a usable local path.
     */
    final void onViewClick(int position, BaseViewHolder holder, FileMessage fileMessage) {
        if (isSelectable() && (!isFile(fileMessage) || hasFilePath(fileMessage))) {
            holder.itemView.setSelected(!holder.itemView.isSelected());
            addSelectedItem(position, holder, fileMessage);
        }
    }

    /**
     * Returns false, leaving the long click unconsumed, when selection is already active or the
     * message is a file with no usable path. Otherwise the mode starts before the item is added,
     * so enableActionItemsAsRequired sees mMode.
     */
    final boolean onViewLongClick(int position, BaseViewHolder holder, FileMessage fileMessage) {
        if (isSelectable()) {
            return false;
        }
        if (isFile(fileMessage) && !hasFilePath(fileMessage)) {
            return false;
        }
        setSelectable(true);
        holder.itemView.setSelected(true);
        addSelectedItem(position, holder, fileMessage);
        return true;
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) { holder.itemView.setLongClickable(false); }

    /**
     * Positions are reselected later, as setSelected binds each one.
     */
    public void setActionMode() {
        if (this.mBundledViewData.size() > 0) {
            setSelectable(true);
        }
    }

    public void setOnClickListener(final int position, BaseViewHolder holder, final FileMessage fileMessage) {
        holder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClick(position, holder, fileMessage);
            }
        });
    }

    public void setOnLongClickListener(final int position, BaseViewHolder holder, final FileMessage fileMessage) {
        holder.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return onViewLongClick(position, holder, fileMessage);
            }
        });
    }

    /**
     * Runs on every bind. A restored position is reselected and its content collected again. Any
     * other view mirrors mSelectedItems, so a recycled view keeps no stale highlight.
     */
    public void setSelected(int position, BaseViewHolder holder, FileMessage fileMessage) {
        if (this.mBundledViewData == null || this.mBundledViewData.size() == 0) {
            holder.itemView.setSelected(isSelected(position));
            return;
        }
        if (this.mBundledViewData.contains(position)) {
            holder.itemView.setSelected(true);
            // addSelectedItem reads the selected flag, so setting it to true first makes the item
            // be stored rather than removed.
            addSelectedItem(position, holder, fileMessage);
        } else {
            // Refreshes menu visibility while a restored selection is still being rebound.
            enableActionItemsAsRequired();
            holder.itemView.setSelected(isSelected(position));
        }
    }
}
