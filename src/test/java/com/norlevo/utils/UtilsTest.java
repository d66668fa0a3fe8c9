/*
 * Checks how Utils formats a time in seconds as a label and computes played progress as a
 * percentage.
 */
package com.norlevo.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void timeLabelIsMinutesSecondsBelowAnHourElseHoursMinutesSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // Pairs by index: 3599 is the last minutes:seconds case and 3600 the first with hours.
        // 3725 is 1 h 2 min 5 s, and 36000 gives two-digit hours.
        long[] secs = {0, 61, 3599, 3600, 3725, 36000};
        String[] label = {"0:00", "1:01", "59:59", "1:00:00", "1:02:05", "10:00:00"};
        for (int i = 0; i < secs.length; i++) {
            assertEquals(label[i], Utils.makeTimeString(context, secs[i]));
        }
    }

    @Test
    public void progressIsThePlayedPartOfTheTotalInPercent() {
        // 30000 played of a 60000 total is half, so 50 percent.
        assertEquals(50, Utils.getProgressPercentage(30000, 60000));
    }
}
