package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;

/**
 * Abstract base ViewHolder for all views which cant be copied\liked\disliked
 */
public abstract class BaseMessageViewHolder extends BaseViewHolder {

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseMessageViewHolder(View itemView) {
        super(itemView);
    }
}
