/*
 * Shows a time-to-response estimate as a Material `Snackbar` anchored on a given view. The
 * constructor picks a mode from a resource flag. In one mode a fixed message is shown. In the
 * other a template is filled with days, hours and minutes taken from a `TimeBundle` in the intent.
 * Each `show` builds a new `Snackbar` with a configured duration and font, and `hide` dismisses
 * the most recent one if it is showing.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.utils.AccessibilityChecker;
import com.evdedex.messaging.model.TimeBundle;

public class TTRSnackBar implements IInlineMessage {

    private static final String LOG_TAG = "TTRSnackBar";

    enum TTRMode {
        TIMESTAMP, SHORTLY
    }

    private Snackbar mSnackBar;
    private View mViewContainerSnackBar;
    private TTRMode mTTRMode;
    /**
     * In SHORTLY mode this is shown verbatim; in TIMESTAMP mode it is a format template that
     * receives the assembled time span.
     */
    private String mMessage;

    public TTRSnackBar(Resources resources, View viewContainerSnackBar) {
        mViewContainerSnackBar = viewContainerSnackBar;

        if (resources.getBoolean(R.bool.show_timestamp_in_ttr_notification)) {
            mTTRMode = TTRMode.TIMESTAMP;
            mMessage = resources.getString(R.string.lp_ttr_message_with_timestamp);
        } else {
            mTTRMode = TTRMode.SHORTLY;
            mMessage = resources.getString(R.string.lp_ttr_message_no_timestamp);
        }
    }

    /**
     * Appends only the nonzero parts, in the order days, hours, minutes, joined as the plural
     * strings provide them. For example, diffHours 2 and diffMinutes 5 give the hours plural for 2
     * followed by the minutes plural for 5. A null bundle, or all three parts at zero, returns
     * null, and `show` then displays nothing.
     */
    private String buildTTRMessage(Context context, TimeBundle timeBundle) {
        if (timeBundle != null) {
            StringBuilder time = new StringBuilder();
            boolean gotInfo = false;
            if (timeBundle.diffDays > 0) {
                time.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_days, timeBundle.diffDays, timeBundle.diffDays));
                gotInfo = true;
            }

            if (timeBundle.diffHours > 0) {
                time.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_hours, timeBundle.diffHours, timeBundle.diffHours));
                gotInfo = true;
            }

            if (timeBundle.diffMinutes > 0) {
                time.append(context.getResources().getQuantityString(R.plurals.lp_ttr_message_minutes, timeBundle.diffMinutes, timeBundle.diffMinutes));
                gotInfo = true;
            }

            if (gotInfo) {
                return String.format(mMessage, time);
            }
        }

        return null;
    }

    /**
     * A name containing a dot is loaded as an asset file; any other name is looked up as a system
     * font family.
     */
    private void changeSnackbarFont(Context context) {
        String fontName = Configuration.getString(R.string.custom_font_name_non_conversation_feed);
        if (!TextUtils.isEmpty(fontName)) {
            TextView snackbarTextView = (TextView) mSnackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            try {
                Typeface typeface = fontName.toLowerCase().contains(".") ? Typeface.createFromAsset(context.getAssets(), fontName) : Typeface.create(fontName, Typeface.NORMAL);
                snackbarTextView.setTypeface(typeface);
            } catch (Exception ex) {
                LPMobileLog.w(LOG_TAG, "applyCustomFont: Error setting custom font: " + fontName);
                // An invalid font is only logged; the default typeface is kept.
            }
        }
    }

    private void showSnackBar(Context context, String message) {

        // When touch exploration is on, the accessibility duration replaces the normal one.
        int duration = Configuration.getInteger(R.integer.ttr_duration);
        if (AccessibilityChecker.exploreByTouchEnabled(context)) {
            duration = Configuration.getInteger(R.integer.snachbar_duration_for_accessibility);
        }

        LPMobileLog.d(LOG_TAG, "show TTR with message " + message);
        // Builds a new `Snackbar` on each call and replaces the stored one, so `hide` reaches only
        // the latest.
        mSnackBar = Snackbar.make(mViewContainerSnackBar, message, duration);
        changeSnackbarFont(context);
        if (!mSnackBar.isShown()) {
            mSnackBar.show();
        }
    }

    @Override
    public void hide() {
        if (mSnackBar != null && mSnackBar.isShown()) {
            mSnackBar.dismiss();
        }
    }

    @Override
    public void show(Context context, Intent intent) {
            String message;
            // SHORTLY mode ignores the intent entirely.
            if (mTTRMode == TTRMode.SHORTLY) {
                message = mMessage;
            } else {
                TimeBundle ttrTime = intent.getParcelableExtra("CONVERSATION_TTR_TIME");
                message = buildTTRMessage(context, ttrTime);
            }

            if (!TextUtils.isEmpty(message)) {
                showSnackBar(context, message);
            }
    }
}
