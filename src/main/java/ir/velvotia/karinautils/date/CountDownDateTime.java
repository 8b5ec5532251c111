/*
 * Value holder for one countdown reading, kept as separate day, hour, minute and second counts
 * plus an ended flag. The setters accept any long, so keeping the units in range is up to the code
 * that fills them; DateTest expects a target 1 day 2 h 3 min 4 s ahead to read back as 1, 2, 3, 4.
 */
package ir.velvotia.karinautils.date;

/**
 * One tick of CountDownMaker: the time left, and whether the target has passed.
 */
public class CountDownDateTime {
    private long day;
    private long hour;
    private long minute;
    private long seconds;
    private boolean ended;

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public long getHour() {
        return hour;
    }

    public void setHour(long hour) {
        this.hour = hour;
    }

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
