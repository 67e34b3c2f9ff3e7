/*
 * Checks FormatUtils text for byte sizes, short byte sizes, ages relative to now and durations.
 */
package com.norbelia.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {
    private static final long DAY = 86400000L;
    private Context context;

    @Before
    public void setUp() {
        // A default locale with a decimal comma would break these exact-string expectations.
        Locale.setDefault(Locale.US);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bytesStepInBinaryUnitsWithMoreDecimalsForLargerUnits() {
        assertEquals("1023 B", FormatUtils.formatBytes(context, 1023));
        // Units step by 1024 and each larger unit adds a decimal: 1536 / 1024 = 1.5 KB, 2621440 /
        // 1024^2 = 2.50 MB, 3221225472 / 1024^3 = 3.000 GB.
        assertEquals("1.5 KB", FormatUtils.formatBytes(context, 1536));
        assertEquals("2.50 MB", FormatUtils.formatBytes(context, 2621440));
        assertEquals("3.000 GB", FormatUtils.formatBytes(context, 3221225472L));
        assertEquals("1.5000 TB", FormatUtils.formatBytes(context, 1649267441664L));
        // A negative count keeps its sign and scales like its absolute value.
        assertEquals("-1.5 KB", FormatUtils.formatBytes(context, -1536));
    }

    @Test
    public void shortBytesUseDecimalStepsOneDecimalAndShortUnits() {
        assertEquals("999 B", FormatUtils.formatShortBytes(context, 999));
        // The unit changes at 1000 but the value is divided by 1024: 1000 / 1024 ≈ 0.98 shows as
        // 1.0 K, and 999999 / 1024 ≈ 976.56 as 976.6 K.
        assertEquals("1.0 K", FormatUtils.formatShortBytes(context, 1000));
        assertEquals("976.6 K", FormatUtils.formatShortBytes(context, 999999));
        assertEquals("2.9 G", FormatUtils.formatShortBytes(context, 3072000000L));
        assertEquals("1.0 T", FormatUtils.formatShortBytes(context, 1099511627776L));
        assertEquals("-1.5 K", FormatUtils.formatShortBytes(context, -1536));
    }

    @Test
    public void agesFallIntoBucketsAndTheFutureGivesTheDate() {
        long now = System.currentTimeMillis();
        // 30.5 s reads as 30 s, so ages are cut down to whole units rather than rounded; the
        // half-second offsets below test the same.
        assertEquals("30 s ago", FormatUtils.getDateTimeBefore(context, now - 30500));
        assertEquals("5 min ago", FormatUtils.getDateTimeBefore(context, now - 5 * 60000 - 500));
        assertEquals("3 h ago", FormatUtils.getDateTimeBefore(context, now - 3 * 3600000 - 500));
        assertEquals("29 days ago", FormatUtils.getDateTimeBefore(context, now - 29 * DAY - 500));
        // 90 days reads as 3 months and 400 days as 1 years, with the unit word staying plural.
        assertEquals("3 months ago", FormatUtils.getDateTimeBefore(context, now - 90 * DAY - 500));
        assertEquals("1 years ago", FormatUtils.getDateTimeBefore(context, now - 400 * DAY));
        // A time after now gets no relative text, only the absolute date and time in this pattern.
        long future = now + 3600000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US).format(future),
                FormatUtils.getDateTimeBefore(context, future));
    }

    @Test
    public void prettyTimeShowsSecondsMinutesHoursAndDays() {
        assertEquals("5 s", FormatUtils.prettyTime(context, 5000));
        assertEquals("1.5 min", FormatUtils.prettyTime(context, 90000));
        // 5400000 ms is 1.5 h and is printed with two decimals, as days are; minutes take one
        // decimal and seconds none.
        assertEquals("1.50 h", FormatUtils.prettyTime(context, 5400000));
        assertEquals("2.00 days", FormatUtils.prettyTime(context, 2 * DAY));
        assertEquals("-5 s", FormatUtils.prettyTime(context, -5000));
    }
}
