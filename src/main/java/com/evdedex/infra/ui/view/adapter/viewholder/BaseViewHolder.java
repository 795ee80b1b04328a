package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.ui.R;
import com.evdedex.infra.utils.DateUtils;

import java.text.DateFormat;

/**
 * Base of every conversation row. Click and long-click listeners and the content description go
 * to the row's view.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected String mTimestampAccessibilityString;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @return the text a copy action takes from this row, or null when there is none
     */
    public abstract String getTextToCopy();

    public abstract void updateContentDescription();

    /**
     * Keeps the formatted time for the content description. Subclasses show it.
     */
    public void setTimestampTextView(long timestamp) {
        mTimestampAccessibilityString = getTimeFormat(timestamp);
    }

    /**
     * Formats with the lp_time_format pattern, or the locale's short time when it is empty.
     */
    protected String getTimeFormat(long timestamp) {
        String pattern = itemView.getContext().getResources().getString(R.string.lp_time_format);
        return DateUtils.getFormattedTime(pattern, DateFormat.SHORT, timestamp, null);
    }

    public void setContentDescription(String contentDescription) {
        itemView.setContentDescription(contentDescription);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        itemView.setOnLongClickListener(onLongClickListener);
    }
}
