/*
 * Gives a message row a long-press context menu in place of multi-select: the selection overrides
 * report nothing selectable and return no selected items, and applyContextualActionBehavior only
 * installs a context-menu listener on the holder's item view. When the menu is built, it is
 * inflated through the activity from mActivityProvider, and the copy, share and save items are
 * shown or hidden depending on whether the message is a file with a local path or plain text. Each
 * visible item gets a MyOnMenuItemClickListener, which sends the click back to this behavior's
 * mContextualItemAction.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.FileMessage;

import java.util.ArrayList;

public class MessagingContextualSimpleMenuBehavior extends ContextualActionBehavior {

    public MessagingContextualSimpleMenuBehavior(ContextualItemAction contextualItemAction, ArrayList bundledViewData, boolean isFileSelected) {
        super(contextualItemAction, bundledViewData, isFileSelected);
    }

    @Override
    public boolean isSelectable() {
        // Rows using this behavior have no selection state; the context menu takes the place of
        // selection.
        return false;
    }

    @Override
    public void setActionMode() {

    }

    @Override
    public boolean getIfFileSelectedBeforeOrientation() {
        return false;
    }

    @Override
    public void applyContextualActionBehavior(int position, BaseViewHolder holder, FileMessage message) {
        applyListeners(holder,message);
    }

    @Override
    public ArrayList getListOfSelectedItems() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener(int position, BaseViewHolder holder, FileMessage message) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so Android goes on to show the
                // view's context menu, which applyListeners sets up.
                return false;
            }
        };
    }

    @Override
    public View.OnClickListener getOnClickListener(int position, BaseViewHolder holder, FileMessage message) {
        // No click handling is supplied; callers receive null.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Runs on every bind and replaces the item view's previous listener, so the menu always
     * reflects the message bound last; holder and message are captured for the lifetime of the
     * listener.
     */
    void applyListeners(final BaseViewHolder holder, final FileMessage message) {

            holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // Without an activity provider, nothing is inflated or wired.
                    if (mActivityProvider != null) {
                        Activity activity = mActivityProvider.getActivity();
                        MenuInflater inflater = activity.getMenuInflater();
                        inflater.inflate(R.menu.lpmessaging_ui_item_copy_menu, menu);
                        if (isFile(message)) {
                            // Files offer share and save only once they are stored locally
                            if (hasFilePath(message)) {
                                MenuItem share = menu.findItem(R.id.context_menu_share);
                                share.setVisible(true);
                                share.setOnMenuItemClickListener(new MyOnMenuItemClickListener(MessagingContextualSimpleMenuBehavior.this, holder, message.getLocalUrl()));
                                MenuItem save = menu.findItem(R.id.context_menu_save);
                                save.setVisible(true);
                                save.setOnMenuItemClickListener(new MyOnMenuItemClickListener(MessagingContextualSimpleMenuBehavior.this, holder, message.getLocalUrl()));

                                MenuItem copy = menu.findItem(R.id.context_menu_copy);
                                copy.setVisible(false);
                            } else {
                                // A file with no local path gets no item listeners, and item
                                // visibility is left as the menu resource defines it.
                                return;
                            }
                        } else {
                            MenuItem copyItem = menu.findItem(R.id.context_menu_copy);
                            // The copy branch of the listener reads the text from the holder again
                            // when clicked, so it copies whatever the holder shows at that moment.
                            copyItem.setOnMenuItemClickListener(new MyOnMenuItemClickListener(MessagingContextualSimpleMenuBehavior.this, holder, holder.getTextToCopy()));
                            copyItem.setVisible(true);

                            MenuItem shareItem = menu.findItem(R.id.context_menu_share);
                            shareItem.setVisible(false);

                            MenuItem saveItem = menu.findItem(R.id.context_menu_save);
                            saveItem.setVisible(false);
                        }
                    }
                }
            });
    }

    /**
     * Static, with an explicit behavior reference to reach mContextualItemAction; one instance is
     * created per menu item, and it branches on the clicked item's id.
     */
    static class MyOnMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        private BaseViewHolder viewHolder;
        private final MessagingContextualSimpleMenuBehavior behavior;
        private String filePath;

        MyOnMenuItemClickListener(final MessagingContextualSimpleMenuBehavior behavior, BaseViewHolder viewHolder, String filePath) {
            this.behavior = behavior;
            this.viewHolder = viewHolder;
            this.filePath = filePath;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (item.getItemId() == R.id.context_menu_copy) {
                behavior.mContextualItemAction.PerformCopyTextToClipboard(viewHolder.getTextToCopy());
                return true;
            } else if (item.getItemId() == R.id.context_menu_share) {
                behavior.mContextualItemAction.performFileAction(filePath, ContextualItemAction.Action.SHARE);
                return true;
            } else if (item.getItemId() == R.id.context_menu_save) {
                behavior.mContextualItemAction.performSaveFile(filePath);
                return true;
            }
            // Any other item id is reported as unhandled, so normal menu handling continues.
            return false;
        }
    }
}
