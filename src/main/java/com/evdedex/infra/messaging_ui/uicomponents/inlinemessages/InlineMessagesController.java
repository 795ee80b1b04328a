/*
 * Shows two inline notices on a conversation screen, a time-to-response snackbar and an off-hours
 * banner, in answer to local broadcasts. The constructor reads two feature flags once and builds
 * both notices from the given view, and those flags decide which receivers `register` sets up.
 * `register` attaches the receivers and asks the messaging controller for the off-hours status of
 * the target, and `unregister` detaches them. A broadcast is acted on only when its target id
 * matches the provider's current one. Each show path hides the other notice first, so the two are
 * never shown together.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.uicomponents.IConversationProvider;
import com.evdedex.messaging.MessagingFactory;

public class InlineMessagesController {
    private static final String LOG_TAG = "InlineMessagesController";

    /**
     * Built lazily on the first registration and kept after `unregister`, so later registrations
     * reuse the same instance.
     */
    protected LocalBroadcastReceiver mTTRReceiver;
    private LocalBroadcastReceiver mOffHoursTTRReceiver;
    Context mContext;
    private final IConversationProvider mConversationProvider;
    private boolean mTTRNotificationEnabled;
    private boolean mOffHoursNotificationEnabled;

    private IInlineMessage mTTRSnackBar;
    private IInlineMessage mOffHours;

    /**
     * The TTR flag is the inverse of a "disable" setting. The view must contain both the recycler
     * view that anchors the snackbar and the off-hours `TextView`.
     */
    public InlineMessagesController(Context context, Resources resources, View view, IConversationProvider conversationProvider) {
        mConversationProvider = conversationProvider;
        mOffHoursNotificationEnabled = Configuration.getBoolean(R.bool.ttr_message_off_hours_enabled);
        mTTRNotificationEnabled = !Configuration.getBoolean(R.bool.disableTTRPopup);

        mTTRSnackBar = new TTRSnackBar(resources, view.findViewById(R.id.lpui_recycler_view));
        mOffHours = new OffHours(resources, (TextView) view.findViewById(R.id.lpmessaging_ui_off_hours_view));
        mContext = context;
    }

    /**
     * A broadcast without the extra gives null here, and `String.equals(null)` is false, so such
     * broadcasts are ignored.
     */
    final boolean isTargetIdMatch(Intent intent) {
        String targetIdFromBroadcast = intent.getStringExtra("CONVERSATION_TARGET_ID");
        String currentTargetId = mConversationProvider.getTargetId();

        return currentTargetId.equals(targetIdFromBroadcast);
    }

    /**
     * Does nothing when off-hours notices are disabled. The first call only builds the receiver,
     * and later calls (for example after `unregister`) re-register the existing one.
     */
    private void registerOffHoursTTRReceiver() {
        if (mOffHoursNotificationEnabled) {
            if (mOffHoursTTRReceiver == null) {
                mOffHoursTTRReceiver = new LocalBroadcastReceiver.Builder().addAction("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS")
                        .build(new LocalBroadcastReceiver.IOnReceive() {
                            @Override
                            public void onBroadcastReceived(Context context, Intent intent) {
                                LPMobileLog.d(LOG_TAG, "Off hours broadcast");
                                if (isTargetIdMatch(intent)) {
                                    showOffHours(context, intent);
                                }
                            }
                        });
            } else {
                mOffHoursTTRReceiver.register();
            }
        }
    }

    /**
     * Hiding the snackbar before showing the banner keeps the two notices from appearing together.
     */
    final void showOffHours(Context context, Intent intent) {
        mTTRSnackBar.hide();
        mOffHours.show(context, intent);
    }

    final void showTTR(Context context, Intent intent) {
        mOffHours.hide();
        mTTRSnackBar.show(context, intent);
    }

    public void hideAll() {
        mOffHours.hide();
        mTTRSnackBar.hide();
    }

    /**
     * Only the TTR snackbar is hidden, and the off-hours banner is left as it is.
     */
    public void onConversationResolved() {
        mTTRSnackBar.hide();
    }

    /**
     * The receivers are set up before the status query is sent, so an off-hours broadcast that
     * follows can be handled.
     */
    public void register(String targetId) {
        registerTTRReceiver();
        registerOffHoursTTRReceiver();
        //Query backend for current status of off hours
        MessagingFactory.getInstance().getController().amsConversations.notifyOffHoursStatus(targetId);
    }

    /**
     * Protected, so a subclass can replace how the TTR receiver is set up. The callback passes the
     * stored `mContext` rather than the broadcast's context.
     */
    protected void registerTTRReceiver() {
        if (mTTRNotificationEnabled) {
            if (mTTRReceiver == null) {
                mTTRReceiver = new LocalBroadcastReceiver.Builder().addAction("BROADCAST_UPDATE_CONVERSATION_TTR")
                        .build(new LocalBroadcastReceiver.IOnReceive() {
                            @Override
                            public void onBroadcastReceived(Context context, Intent intent) {
                                LPMobileLog.d(LOG_TAG, "TTR broadcast");
                                if (isTargetIdMatch(intent)) {
                                    showTTR(mContext, intent);
                                }
                            }
                        });
            } else {
                mTTRReceiver.register();
            }
        }
    }

    /**
     * The null checks cover a call made before any registration, or with both features disabled.
     * The receivers are kept for reuse by the next `register`.
     */
    public void unregister() {
        if (mOffHoursTTRReceiver != null) {
            mOffHoursTTRReceiver.unregister();
        }

        if (mTTRReceiver != null) {
            mTTRReceiver.unregister();
        }
    }
}
