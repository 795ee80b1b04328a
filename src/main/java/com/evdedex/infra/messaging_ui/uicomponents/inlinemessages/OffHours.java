/*
 * Shows an off-hours banner in a `TextView` that tells when replies resume, and schedules the
 * banner to hide itself at that time. `show` reads the resume time in epoch milliseconds and a
 * "changed" flag from the intent. The text comes from one of three templates: today, tomorrow, or
 * a later date. Times are formatted in a configured time zone. One lazily created dismiss runnable
 * is shared by `show` and `hide` through a `Handler`, so `hide` can cancel a pending dismissal.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.utils.DateUtils;

import java.text.DateFormat;

public class OffHours implements IInlineMessage {

    TextView mMessage;
    private final String mOffHoursMessageDate;
    private final String mOffHoursMessageToday;
    private final String mOffHoursMessageTomorrow;
    private final String mOffHoursTimeFormat;
    private final String mOffHoursDateFormat;
    /**
     * Used only when formatting times; the date in the later-date template is formatted without
     * it.
     */
    private String mOffHoursTimeZone = "";
    private Handler mHandler;
    private Runnable mDismissRunnable = null;
    private static final String TAG = "OffHours";

    public OffHours(Resources resources, TextView messageViewOffHours) {
        mOffHoursMessageDate = resources.getString(R.string.lp_ttr_message_off_hours_message);
        mOffHoursMessageToday = resources.getString(R.string.lp_ttr_message_off_hours_message_today);
        mOffHoursMessageTomorrow = resources.getString(R.string.lp_ttr_message_off_hours_message_tomorrow);
        mOffHoursTimeZone = resources.getString(R.string.lp_ttr_message_off_hours_time_zone_id);
        mOffHoursTimeFormat = resources.getString(R.string.lp_time_format);
        mOffHoursDateFormat = resources.getString(R.string.lp_date_format);

        mMessage = messageViewOffHours;
        // The no-argument `Handler` binds to the current thread's looper, so this object should be
        // built on the UI thread that owns the view.
        mHandler = new Handler();
    }

    @Override
    public void hide() {
        // Cancels a queued dismiss before hiding the banner.
        mHandler.removeCallbacks(getRunnable());
        mMessage.setVisibility(View.GONE);
    }

    @Override
    public void show(Context context, Intent intent) {
        // Returns -1 when the extra is absent, and `showOffHours` treats -1 as "no resume time".
        long delayTillWhen = intent.getLongExtra("DELAY_TILL_WHEN", -1);
        boolean whenChanged = intent.getBooleanExtra("DELAY_TILL_WHEN_CHANGED", false);
        showOffHours(delayTillWhen, whenChanged);
    }

    /**
     * The same instance must come back on every call, because `removeCallbacks` matches the
     * runnable by identity.
     */
    private Runnable getRunnable() {
        if (mDismissRunnable == null) {
            mDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mMessage != null) {
                        mMessage.setVisibility(View.GONE);
                    }
                }
            };
        }

        return mDismissRunnable;
    }

    /**
     * Today and tomorrow fill their template with the time only, as one argument. Any other day
     * fills the date template with a LONG-style date and then the time, as two arguments.
     */
    private String prepareMessage(long delayTillWhen) {
        String message;
        if (DateUtils.isToday(delayTillWhen)) {
            String time = DateUtils.getFormattedTime(mOffHoursTimeFormat, DateFormat.SHORT, delayTillWhen, mOffHoursTimeZone);
            message = String.format(mOffHoursMessageToday, time);
        } else if (DateUtils.isTomorrow(delayTillWhen)) {
            String time = DateUtils.getFormattedTime(mOffHoursTimeFormat, DateFormat.SHORT, delayTillWhen, mOffHoursTimeZone);
            message = String.format(mOffHoursMessageTomorrow, time);
        } else {
            String date = DateUtils.getFormattedDate(mOffHoursDateFormat, DateFormat.LONG, delayTillWhen);
            String time = DateUtils.getFormattedTime(mOffHoursTimeFormat, DateFormat.SHORT, delayTillWhen, mOffHoursTimeZone);
            message = String.format(mOffHoursMessageDate, date, time);
        }

        return message;
    }

    private void showOffHours(long delayTillWhen, boolean whenChanged) {
        // -2 marks "post no dismiss".
        long timeTillDelay = -2;
        // No resume time, so a visible banner is hidden.
        if (delayTillWhen == -1) {
            // Invalid
            if (mMessage != null && mMessage.getVisibility() == View.VISIBLE) {
                mMessage.setVisibility(View.GONE);
            }
        } else {
            // The banner is already visible and the time is unchanged, so the current text and
            // pending dismissal are kept.
            if (mMessage != null && mMessage.getVisibility() == View.VISIBLE && !whenChanged) {
                return;
            }

            String message = prepareMessage(delayTillWhen);
            LPMobileLog.d(TAG, "show off hours message: " + message + ", reShow = " + whenChanged);

            // For example, a resume time 90 minutes ahead gives 5,400,000 ms, which is posted as
            // is. A gap above `Integer.MAX_VALUE` ms (about 24.8 days) keeps -2.
            long delayTime = delayTillWhen - System.currentTimeMillis();
            if (delayTime > Integer.MAX_VALUE) {
                timeTillDelay = -2;
            } else {
                timeTillDelay = delayTime;
            }

            // Setting the text in the view
            mMessage.setText(message);
            mMessage.setVisibility(View.VISIBLE);
            // A dismiss queued for an earlier resume time is replaced; a gap too long to post
            // leaves the banner up.
            mHandler.removeCallbacks(getRunnable());
            if (timeTillDelay != -2) {
                mHandler.postDelayed(getRunnable(), timeTillDelay);
            }
        }
    }
}
