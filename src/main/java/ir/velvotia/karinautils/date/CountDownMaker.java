package ir.velvotia.karinautils.date;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * this class for know the differences between the two dates
 */
public class CountDownMaker {

    /**
     * All state is static, so only one countdown can run at a time across the app.
     */
    private static long endMillis;
    private static long startMillis;
    private static DateTime startDateTime = null;
    private static DateTime endDateTime = null;
    private static Timer timer;
    private static TimerTask timerTask;


    /**
     * Splits the time left until end into days, hours, minutes and seconds. For example, 90061 s
     * gives 1 d, 1 h, 1 min, 1 s.
     */
    private static CountDownDateTime getDuration(DateTime end) {

        startDateTime = DateTime.now();
        endDateTime = end;

        startMillis = startDateTime.getMillis();
        endMillis = endDateTime.getMillis();
        CountDownDateTime date = new CountDownDateTime();

        long diffInMilli = endMillis - startMillis;
        long s = TimeUnit.SECONDS.convert(diffInMilli,
                TimeUnit.MILLISECONDS);
        // Each field is truncated toward zero, so once the target has passed the parts come out
        // negative.
        long days = s / (24 * 60 * 60);
        long rest = s - (days * 24 * 60 * 60);
        long hrs = rest / 3600;
        long min = (rest - (hrs * 3600)) / 60;
        long sec = s % 60;

        // The exact moment of end still counts as not ended.
        if (diffInMilli >= 0) {
            date.setEnded(false);
        } else {
            date.setEnded(true);
        }
        date.setDay(days);
        date.setHour(hrs);
        date.setMinute(min);
        date.setSeconds(sec);
        return date;
    }

    /**
     * start get differences between two dates ( given end day and since now date)
     *
     * @param endDateTime endDate time
     * @param startDelay  when timer should be started
     * @param period      every time should provide a method
     * @param listener    result
     */
    public static void start(final DateTime endDateTime, long startDelay, long period, final CountDownListener listener) {
        // A second start before end() ends the running countdown, so only the latest one runs.
        end();
        if (timer == null) timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    CountDownDateTime finalDate = getDuration(endDateTime);
                    if (finalDate.isEnded()) {
                        end();
                        listener.onEnded();
                    } else
                        listener.onTick(finalDate);
                }
            };
        }
        timer.schedule(timerTask, startDelay, period);
    }

    /**
     * stop counter and calculator
     */
    public static void end() {
        // Clears the static state, so the next start() runs a fresh countdown.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }


}
