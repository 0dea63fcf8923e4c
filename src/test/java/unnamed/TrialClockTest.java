/*
 * Tests the trial clock of ClientSettings on a Robolectric activity: startTrial is given start
 * times around now and reports through the listener, which records the last status and seconds
 * left. The last part writes the stored end time and the time of the last server answer, then lets
 * check decide whether the stored end still counts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

/** The trial clock's rules for trial start times given to it. */
@RunWith(RobolectricTestRunner.class)
public class TrialClockTest
{
    static final long HOUR = 3600000L;
    static final long DAY = 24 * HOUR;

    int status;
    long secondsLeft;
    /**
     * Keeps only the last call's values; each assertion reads the outcome of the call just before
     * it.
     */
    final TrialListener listener = (s, left) -> {
        status = s;
        secondsLeft = left;
    };

    @Test
    public void startWindowLengthAndTrustWindow()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Its store is read back as StillSizeSettings and its prefs as SharedPreferences to check
        // what the clock wrote.
        ClientSettings client = new ClientSettings(activity, Executors.newSingleThreadExecutor());
        StillSizeSettings store = (StillSizeSettings) client.store;
        long now = System.currentTimeMillis();

        // A start up to 12 h ahead of now is accepted, with 3 days from that start.
        client.clock.startTrial(listener, now + 11 * HOUR);
        assertEquals(2, status);
        // A start 11 h ahead ends 3 days later, so about (3 × 86400 + 39600) s remain; the 60 s
        // slack covers time passing during the test.
        assertTrue(Math.abs(secondsLeft - (3 * DAY + 11 * HOUR) / 1000) < 60);
        client.clock.startTrial(listener, now + 13 * HOUR);
        assertEquals(4, status);
        // A start 13 h ahead is refused: the end time is stored as −1 and the trialIsOver flag is
        // set.
        assertEquals(-1L, store.getLong("endtrialtime", 0));
        assertTrue(((SharedPreferences) client.prefs).getBoolean("trialIsOver", false));

        // The trial lasts 3 days.
        client.clock.startTrial(listener, now - 3 * DAY + 60000);
        assertEquals(2, status);
        assertTrue(secondsLeft <= 60);
        client.clock.startTrial(listener, now - 3 * DAY - 60000);
        assertEquals(4, status);

        // The stored end time is trusted for 6 days after the server's last answer.
        store.putLong("endtrialtime", now + DAY);
        store.putLong("lastTrialResponse", now - 5 * DAY);
        client.check(listener);
        assertEquals(2, status);
        assertTrue(Math.abs(secondsLeft - DAY / 1000) < 60);
        // Seven days since the last answer is past the 6-day window, so check gives status 0 and
        // −1 seconds instead of the stored end.
        store.putLong("lastTrialResponse", now - 7 * DAY);
        client.check(listener);
        assertEquals(0, status);
        assertEquals(-1L, secondsLeft);
    }
}
