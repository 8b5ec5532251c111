/*
 * Date helpers that wrap a Date in a Calendar and turn a past date-time into a short "N units ago"
 * text. The string overload splits its input into six numbers and hands them to the numeric
 * overload. That overload picks the largest whole unit of elapsed time and appends the matching
 * localized suffix.
 */
package ir.velvotia.karinautils.date;

import android.content.Context;

import ir.velvotia.karinautils.R;

import java.util.Calendar;
import java.util.Date;

public class DateCalculator {

    public static Calendar DateToCalendar(Date date) {

        // Uses the default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }

    public static String pastDates(Context context, String date, String dateTimeSeparator, String dateSeparator, String timeSeparator) {
        String s = "";
        try {
            // Separators go to String.split, so they act as regular expressions; "2020-05-17
            // 10:30:00" with " ", "-" and ":" yields year 2020, month 5, day 17, 10:30:00.
            String d[] = date.split(dateTimeSeparator);
            String tmpDate[] = d[0].split(dateSeparator);
            String tmpTime[] = d[1].split(timeSeparator);

            int year = Integer.parseInt(tmpDate[0]);
            int month = Integer.parseInt(tmpDate[1]);
            int day = Integer.parseInt(tmpDate[2]);

            int hour = Integer.parseInt(tmpTime[0]);
            int min = Integer.parseInt(tmpTime[1]);
            int sec = Integer.parseInt(tmpTime[2]);

            s = pastDates(context,year, month, day, hour, min, sec);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Malformed input is logged and the empty string is returned; a null date is not
            // caught by this handler.
            e.printStackTrace();
        }
        return s;
    }


    /**
     * convert date to time past
     */
    public static String pastDates(Context context, int inputYear, int inputMonth, int inputDate, int hours, int minutes, int sec) {
        String string = "";

        Calendar currentCalendar = Calendar.getInstance();
        // this is the date we want to format
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the 1-based month is shifted down by one.
        calendar.set(inputYear, inputMonth - 1, inputDate, hours, minutes, sec);

        long currentMilliseconds = currentCalendar.getTimeInMillis();
        long milliseconds = calendar.getTimeInMillis();
        long diff = currentMilliseconds - milliseconds;

        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (60 * 60 * 1000 * 24);
        // A month counts as 30 days and a year as 12 of those, 360 days; the long literal keeps
        // these products from overflowing int.
        long diffMonth = diff / (30L * 24 * 60 * 60 * 1000);
        long diffYear = diff / (30L * 24 * 60 * 60 * 1000 * 12);
        // Picks the largest nonzero unit: a 45-day gap gives diffMonth 1 and so "1 " plus the
        // month suffix, while 90 minutes gives "1 " plus the hour suffix.
        if (diffYear == 0) {
            if (diffMonth == 0) {
                if (diffDays == 0) {
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {
                            // A future time gives a negative diff, and division truncates toward
                            // zero, so 30 seconds ahead yields "-30" with the seconds suffix.
                            string = "" + diffSeconds + " " + context.getResources().getString(R.string.ago_sec);
                        } else {
                            string = "" + diffMinutes + " " + context.getResources().getString(R.string.ago_min);
                        }
                    } else {
                        string = "" + diffHours + " " + context.getResources().getString(R.string.ago_hour);
                    }
                } else {
                    string = "" + diffDays + " " + context.getResources().getString(R.string.ago_day);
                }
            } else {
                string = "" + diffMonth + " " + context.getResources().getString(R.string.ago_month);
            }
        } else {
            string = "" + diffYear + " " + context.getResources().getString(R.string.ago_year);
        }


        return string;
    }
}
