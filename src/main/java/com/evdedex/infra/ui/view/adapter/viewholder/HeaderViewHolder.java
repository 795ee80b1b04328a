package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.ui.R;

public class HeaderViewHolder extends BaseViewHolder{
    public HeaderViewHolder(View itemView) {
        super(itemView);
        final TextView mTextMessage = (TextView) itemView.findViewById(R.id.lpui_message_text);
    }

    /**
     * Headers give no copy text (null) and leave their content description unchanged.
     */
    @Override
    public String getTextToCopy() {
        return null;
    }

    @Override
    public void updateContentDescription() {
    }
}
