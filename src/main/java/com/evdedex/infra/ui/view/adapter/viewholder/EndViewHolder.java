package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.ui.R;

/**
 * Abstract base ViewHolder for all views which contains timestamp but cant be copied\liked\disliked
 */
public abstract class EndViewHolder extends BaseMessageViewHolder {

    protected TextView mTimestampTextView;

    public EndViewHolder(View itemView) {
        super(itemView);

        // The layout must contain lpui_message_timestamp; otherwise the field is null and
        // setTimestampTextView throws NullPointerException.
        mTimestampTextView = (TextView) itemView.findViewById(R.id.lpui_message_timestamp);
    }

    @Override
    public void setTimestampTextView(long timestamp) {
        // Superclass handling runs before the formatted time is shown.
        super.setTimestampTextView(timestamp);
        mTimestampTextView.setText(getTimeFormat(timestamp));
    }
}
