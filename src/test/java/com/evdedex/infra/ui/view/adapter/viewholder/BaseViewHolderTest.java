/*
 * Builds start and end view holders over a minimal row and checks the time text each one shows
 * with the default zone fixed at GMT+02:00. It also checks that a header row offers no text to
 * copy. The test changes the JVM-wide default zone, so the original is saved when the instance is
 * created and restored after each test.
 */
package com.evdedex.infra.ui.view.adapter.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.infra.ui.R;
import com.evdedex.testing.SdkRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The conversation's start, end and header rows a host's list shows. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewHolderTest {

    /**
     * This is captured when the test instance is constructed, before the test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void startAndEndRowsShowTheirTimeAndTheHeaderHasNoText() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        AppCompatActivity activity = SdkRig.activity();
        // These anonymous subclasses supply getTextToCopy and updateContentDescription as no-ops.
        // Only the timestamp is exercised.
        StartViewHolder start = new StartViewHolder(row(activity)) {
            public String getTextToCopy() { return null; }
            public void updateContentDescription() { }
        };
        EndViewHolder end = new EndViewHolder(row(activity)) {
            public String getTextToCopy() { return null; }
            public void updateContentDescription() { }
        };
        start.setTimestampTextView(1_780_000_000_000L);
        // The end time is 3,600,000 ms after the start, exactly one hour, so the expected text
        // moves from 10:26 PM to 11:26 PM.
        end.setTimestampTextView(1_780_003_600_000L);
        assertEquals("10:26 PM", start.mTimestampTextView.getText().toString());
        assertEquals("11:26 PM", end.mTimestampTextView.getText().toString());
        // The accessibility string holds the same formatted time as the visible text.
        assertEquals("11:26 PM", end.mTimestampAccessibilityString);

        assertNull(new HeaderViewHolder(row(activity)).getTextToCopy());
    }

    /** A host's row layout with the text and the time. */
    private static View row(AppCompatActivity activity) {
        LinearLayout root = new LinearLayout(activity);
        // One TextView is added per id, giving the holders the message-text and timestamp views
        // the row provides.
        for (int id : new int[]{R.id.lpui_message_text, R.id.lpui_message_timestamp}) {
            TextView text = new TextView(activity);
            text.setId(id);
            root.addView(text);
        }
        return root;
    }
}
