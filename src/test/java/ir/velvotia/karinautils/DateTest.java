/*
 * Robolectric tests of the date helpers: CountDownMaker's ticks, end and restart, driven on real
 * time with sleeps; DateCalculator's phrases for time past, built from dates a chosen amount
 * before now; and fixed Gregorian dates checked against PersianCalendar's text and SolarCalendar's
 * day, month and year.
 */
package ir.velvotia.karinautils;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import ir.velvotia.karinautils.date.CountDownDateTime;
import ir.velvotia.karinautils.date.CountDownListener;
import ir.velvotia.karinautils.date.CountDownMaker;
import ir.velvotia.karinautils.date.DateCalculator;
import ir.velvotia.karinautils.date.PersianCalendar;
import ir.velvotia.karinautils.date.SolarCalendar;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void endCountDown() {
        // Ends any countdown a test left running so its ticks cannot reach the next test.
        CountDownMaker.end();
    }

    private static class Recorder implements CountDownListener {
        /**
         * Copy-on-write so the test can read and count ticks while another thread may be adding
         * them.
         */
        final List<CountDownDateTime> ticks = new CopyOnWriteArrayList<>();
        /**
         * Opens on the first onEnded, letting a test wait for the end with a timeout.
         */
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public void onTick(CountDownDateTime result) {
            ticks.add(result);
        }

        @Override
        public void onEnded() {
            ended.countDown();
        }
    }

    @Test
    public void countDownTicksTheTimeLeftUntilEnded() throws Exception {
        Recorder recorder = new Recorder();
        // The extra 500 ms keeps whole seconds at 4 even after the delay before the first tick.
        CountDownMaker.start(DateTime.now().plusDays(1).plusHours(2).plusMinutes(3).plusSeconds(4).plusMillis(500), 0, 50, recorder);
        Thread.sleep(300);
        CountDownMaker.end();
        CountDownDateTime first = recorder.ticks.get(0);
        assertEquals(1, first.getDay());
        assertEquals(2, first.getHour());
        assertEquals(3, first.getMinute());
        assertEquals(4, first.getSeconds());
        assertFalse(first.isEnded());
        // end() stops the ticks.
        int ticks = recorder.ticks.size();
        Thread.sleep(200);
        // Equal sizes 200 ms apart show that no tick came after end.
        assertEquals(ticks, recorder.ticks.size());

        // A second start while one runs replaces it.
        CountDownMaker.start(DateTime.now().plusDays(1), 0, 50, recorder);
        Recorder latest = new Recorder();
        // Two days and a minute ahead, so after the 200 ms wait the day count still reads 2.
        CountDownMaker.start(DateTime.now().plusDays(2).plusMinutes(1), 0, 50, latest);
        Thread.sleep(200);
        assertEquals(2, latest.ticks.get(0).getDay());
        ticks = recorder.ticks.size();
        Thread.sleep(200);
        // The replaced recorder gains no ticks once the second start has taken over.
        assertEquals(ticks, recorder.ticks.size());
    }

    @Test
    public void countDownToATargetAlreadyPassedEndsWithoutATick() throws Exception {
        Recorder recorder = new Recorder();
        CountDownMaker.start(DateTime.now().minusSeconds(1), 0, 50, recorder);
        assertTrue(recorder.ended.await(2, TimeUnit.SECONDS));
        assertTrue(recorder.ticks.isEmpty());
        // Once ended, the next start runs a new countdown.
        Recorder next = new Recorder();
        CountDownMaker.start(DateTime.now().plusDays(1), 0, 50, next);
        Thread.sleep(200);
        assertFalse(next.ticks.isEmpty());
    }

    /**
     * That long ago and a second more, as the input has no fractions of a second to round on.
     */
    private static Calendar ago(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        calendar.add(Calendar.SECOND, -1);
        return calendar;
    }

    @Test
    public void pastDatesNamesTheLargestUnitAgo() {
        // The pattern writes dates in yyyy-MM-dd HH:mm:ss form, matching the space, dash and colon
        // separators passed after it.
        assertEquals("3 ساعت پیش", DateCalculator.pastDates(context,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ago(Calendar.HOUR_OF_DAY, 3).getTime()), " ", "-", ":"));
    }

    @Test
    public void pastDatesCoversEachUnitAndBadInput() {
        String[] expected = {"6 ثانیه پیش", "7 دقیقه پیش", "2 روز پیش", "2 ماه پیش", "3 سال پیش"};
        int[] fields = {Calendar.SECOND, Calendar.MINUTE, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH};
        // With the extra second from ago, 5 seconds expect 6, and 7 minutes, 2 days, 61 days and 3
        // x 361 = 1083 days expect the counts 7, 2, 2 and 3 in the strings above.
        int[] amounts = {5, 7, 2, 61, 3 * 361};
        for (int i = 0; i < expected.length; i++) {
            Calendar c = ago(fields[i], amounts[i]);
            // Calendar months count from 0, so one is added for the 1-based month argument.
            assertEquals(expected[i], DateCalculator.pastDates(context, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        }
        // A date that fails to parse yields an empty string instead of an exception.
        assertEquals("", DateCalculator.pastDates(context, "2020-xx-01 10:20:30", " ", "-", ":"));
    }

    @Test
    public void persianCalendarWritesTheSolarHijriDate() {
        assertEquals("نوشته شده در چهارشنبه  1 فروردین 1403", PersianCalendar.dateCnverter(context, "2024-03-20 10:00:00"));
        // dateCnverterWithOutWroteAt returns the same layout without the leading phrase.
        assertEquals("یکشنبه 22 آذر 1405", PersianCalendar.dateCnverterWithOutWroteAt(context, "2026-12-13 10:00:00"));
    }

    @Test
    public void solarCalendarCoversBothHalvesOfTheYearAndTheMonthsBeforeNowruz() {
        // {Gregorian year, month, day, Solar day, month, year}
        int[][] dates = {
                {2024, 3, 19, 29, 12, 1402},  // leap year, before Nowruz
                {2023, 3, 20, 29, 12, 1401},  // common year, before Nowruz
                {2023, 3, 21, 1, 1, 1402},    // Nowruz
                {2023, 9, 22, 31, 6, 1402},   // last day of the 31-day months
                {2023, 9, 23, 1, 7, 1402},    // first day of the 30-day months
                {2024, 12, 21, 1, 10, 1403},  // Dey, in a leap year
        };
        for (int[] d : dates) {
            // GregorianCalendar months count from 0, hence d[1] - 1.
            SolarCalendar sc = new SolarCalendar(context, new GregorianCalendar(d[0], d[1] - 1, d[2]).getTime());
            // Day, month and year are joined into one string so a mismatch shows all three at
            // once.
            assertEquals(d[3] + "/" + d[4] + "/" + d[5], sc.getDate() + "/" + sc.getMonth() + "/" + sc.getYear());
        }
    }
}
