/*
 * Header row holder that offers no text to copy (null) and leaves its content description
 * unchanged.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;

public class HeaderViewHolder extends BaseViewHolder{
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public String getTextToCopy() {
        return null;
    }

    @Override
    public void updateContentDescription() {
    }
}
