/*
 * Builds a minimal conversation screen holding the list and off-hours banner ids the controller
 * looks up, and registers an InlineMessagesController for the rig's brand. It then pushes
 * time-to-respond and off-hours updates through the rig's service and waits for the snackbar text
 * or the banner to follow. The default time zone is shifted so that local time falls between noon
 * and 1 pm, and tearDown restores it. The main looper clock is advanced with idleFor to check that
 * the banner hides at its end time, and stays up when that time is moved later.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The TTR snackbar and the off-hours banner on a host's conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class InlineMessagesControllerTest {

    /**
     * Captured when the test instance is created, before the test changes the default, so tearDown
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private SdkRig rig;

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        rig.stop();
    }

    @Test
    public void ttrShowsTheSnackbarAndOffHoursTheBannerUntilItsTime() throws Exception {
        // a zone where it is now between noon and 1 pm, so that "today" and "tomorrow" are stable
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
                12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        rig = new SdkRig("brand-inline").connect();
        String conv = rig.startConversation("when do you open?");
        AppCompatActivity activity = SdkRig.activity();
        FrameLayout screen = new FrameLayout(activity);
        View list = new FrameLayout(activity);
        list.setId(R.id.lpui_recycler_view);
        TextView banner = new TextView(activity);
        banner.setId(R.id.lpmessaging_ui_off_hours_view);
        banner.setVisibility(View.GONE);
        screen.addView(list);
        screen.addView(banner);
        activity.setContentView(screen);
        InlineMessagesController controller = new InlineMessagesController(activity, activity.getResources(), screen, () -> rig.brand);
        controller.register(rig.brand);

        // 86400 + 10800 + 420 + 30 = 98850 seconds, which is 1 day, 3 hours, 7 minutes and 30
        // seconds; the expected text drops the seconds and ends in a space.
        rig.service.setTtr(conv, "NORMAL", 86400 + 3 * 3600 + 7 * 60 + 30);
        SdkRig.waitFor(() -> snackbar("An agent will respond within 1 day 3 hours 7 minutes ", screen));
        // 172800 + 90 = 172890 seconds, which is 2 days and 1 minute; the zero hours are left out
        // and "days" takes the plural.
        rig.service.setTtr(conv, "NORMAL", 2 * 86400 + 60 + 30);
        SdkRig.waitFor(() -> snackbar("An agent will respond within 2 days 1 minute ", screen));

        // Because local time is between noon and 1 pm, 18:45 today is still ahead, which gives
        // "today at 6:45 PM"; the minute stays 45 for the cases below.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 18);
        at.set(Calendar.MINUTE, 45);
        offHours(conv, at, "We are closed. We will be back today at 6:45 PM", banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the off-hours banner is up, the TTR snackbar's text view is no longer present.
        assertNull(screen.findViewById(com.google.android.material.R.id.snackbar_text));
        // The next day at 9:45 gives "tomorrow at 9:45 AM".
        at.add(Calendar.DAY_OF_YEAR, 1);
        at.set(Calendar.HOUR_OF_DAY, 9);
        offHours(conv, at, "We are closed. We will be back tomorrow at 9:45 AM", banner);
        // Three days ahead falls back to the full date, formatted here with the same Calendar so
        // both sides agree.
        at.add(Calendar.DAY_OF_YEAR, 2);
        offHours(conv, at, String.format("We are closed. We will be back on %tB %<te, %<tY at 9:45 AM", at), banner);

        at = Calendar.getInstance();
        // The end is 90 seconds ahead: the banner must still be visible after 85 seconds and gone
        // after 95 more in total.
        at.add(Calendar.SECOND, 90);
        rig.service.setOffHours(conv, at.getTimeInMillis());
        SdkRig.waitFor(() -> banner.getText().toString().startsWith("We are closed. We will be back today"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(85));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, banner.getVisibility());

        // shown again, then moved two minutes later: it stays up past the first time
        at = Calendar.getInstance();
        at.add(Calendar.SECOND, 90);
        rig.service.setOffHours(conv, at.getTimeInMillis());
        SdkRig.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        String first = banner.getText().toString();
        // Moving the end two minutes later changes the text, and after 95 seconds, past the first
        // end, the banner is still visible, so the earlier hide did not fire.
        at.add(Calendar.MINUTE, 2);
        rig.service.setOffHours(conv, at.getTimeInMillis());
        SdkRig.waitFor(() -> !first.equals(banner.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Sets the off-hours end for the conversation and waits until the banner is visible with
     * exactly the given text.
     */
    private void offHours(String conv, Calendar at, String text, TextView banner) {
        rig.service.setOffHours(conv, at.getTimeInMillis());
        SdkRig.waitFor(() -> banner.getVisibility() == View.VISIBLE && text.equals(banner.getText().toString()));
    }

    /**
     * Searches from the root view so the snackbar is found whichever ancestor it is attached to;
     * returns false while none is shown or its text differs.
     */
    private static boolean snackbar(String text, View screen) {
        TextView shown = screen.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return shown != null && text.equals(shown.getText().toString());
    }
}
