/*
 * Binds an agent's text message to a row view. The constructor caches the text and timestamp
 * views, applyChanges takes partial updates from a change bundle, and updateContentDescription
 * builds the accessibility text from the shown text, the stored nickname and
 * mTimestampAccessibilityString. The description is only rebuilt when updateContentDescription
 * runs again, so a nickname set by applyChanges does not change it by itself.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.Message;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * View holder of an agent's text bubble: the text (lpui_message_text) and the time
 * (lpui_message_timestamp, optional).
 */
public class AmsAgentViewHolder extends BaseViewHolder {

    protected TextView mMessageTextView;
    protected TextView mTimestampTextView;
    /**
     * Null until a bundle carries a nickname, then kept across later bundles that lack the key.
     */
    protected String mAgentNickName;

    public AmsAgentViewHolder(View rootLayout) {
        super(rootLayout);
        mMessageTextView = (TextView) rootLayout.findViewById(R.id.lpui_message_text);
        // findViewById gives null when the layout has no timestamp view, which is why
        // setTimestampTextView checks it.
        mTimestampTextView = (TextView) rootLayout.findViewById(R.id.lpui_message_timestamp);
    }

    /**
     * Applies a row's change bundle: a new text ("EXTRA_MESSAGE_TEXT") and the agent's nickname
     * ("EXTRA_KEY_AGENT_NICKNAME", as the agent details broadcast gives it).
     */
    public void applyChanges(Bundle bundle, Message newMessage) {
        // Only keys present in the bundle are applied, so a missing key leaves the current text or
        // nickname unchanged. newMessage is not read.
        if (bundle.containsKey("EXTRA_MESSAGE_TEXT")) {
            setMessageText(bundle.getString("EXTRA_MESSAGE_TEXT"), false);
        }
        if (bundle.containsKey("EXTRA_KEY_AGENT_NICKNAME")) {
            mAgentNickName = bundle.getString("EXTRA_KEY_AGENT_NICKNAME");
        }
    }

    public void recycle() {
        // Only the text is cleared; mAgentNickName stays until a bundle replaces it.
        mMessageTextView.setText(null);
    }

    /**
     * The pending flag has no effect in this class.
     */
    public void setMessageText(String text, boolean isPendingForSending) {
        mMessageTextView.setText(text);
    }

    @Override
    public void setTimestampTextView(long timestamp) {
        super.setTimestampTextView(timestamp);
        if (mTimestampTextView != null) {
            // Runs after the base call and shows whatever mTimestampAccessibilityString holds at
            // that point.
            mTimestampTextView.setText(mTimestampAccessibilityString);
        }
    }

    @Override
    public String getTextToCopy() {
        return mMessageTextView.getText().toString();
    }

    @Override
    public void updateContentDescription() {
        String agent = itemView.getResources().getString(R.string.lp_accessibility_agent);
        // A null or empty nickname becomes "", so the description reads label + ", : " + text + ",
        // " + time.
        String nickName = !TextUtils.isEmpty(mAgentNickName) ? mAgentNickName : "";
        setContentDescription(agent + ", " + nickName + ": " + mMessageTextView.getText().toString() + ", " + mTimestampAccessibilityString);
    }
}
