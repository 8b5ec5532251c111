/*
 * Converts a Gregorian date into solar-calendar day, month and year numbers plus localized month
 * and weekday names, all held in public fields. Both constructors run calcSolarCalendar at once,
 * the dateless one on the current time. Each later call overwrites the fields, so one instance
 * holds only the last converted date. The conversion turns the date into a day-of-year count,
 * shifts it by a year-dependent offset, and splits it into 31-day months for counts up to 186 and
 * 30-day months after that.
 */
package ir.velvotia.karinautils.date;

import android.content.Context;

import ir.velvotia.karinautils.R;

import java.util.Calendar;
import java.util.Date;

public class SolarCalendar {

    /**
     * Needed for every name lookup; calcSolarCalendar reads it only after a constructor has set
     * it.
     */
    private Context ctx;

    /**
     * The fields are public, so callers may read them directly or through the getters; a setter
     * changes one field without recomputing the others.
     */
    public String strWeekDay = "";
    public String strMonth = "";
    public int date;
    public int month;
    public int year;


    public SolarCalendar(Context _ctx) {
        this.ctx = _ctx;
        Date MiladiDate = new Date();
        calcSolarCalendar(MiladiDate);
    }

    public SolarCalendar(Context _ctx, Date MiladiDate) {
        this.ctx = _ctx;
        calcSolarCalendar(MiladiDate);
    }

    public String getStrWeekDay() {
        return strWeekDay;
    }

    public void setStrWeekDay(String strWeekDay) {
        this.strWeekDay = strWeekDay;
    }

    public String getStrMonth() {
        return strMonth;
    }

    public void setStrMonth(String strMonth) {
        this.strMonth = strMonth;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void calcSolarCalendar(Date MiladiDate) {
        try {

            Calendar dateCal = Calendar.getInstance();

            dateCal.setTime(MiladiDate);
            // Calendar.getInstance uses the default time zone, so the same instant can convert to
            // a different day on devices set to other zones.
            int miladiYear = dateCal.get(Calendar.YEAR);
            int miladiMonth = dateCal.get(Calendar.MONTH);
            int WeekDay = dateCal.get(Calendar.DAY_OF_WEEK);
            int miladiDate = dateCal.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based; after this step miladiMonth runs from 1 to 12, and the
            // tables are indexed with miladiMonth - 1.
            miladiMonth++;
            // Each entry is the number of days before that Gregorian month; buf1 fits a 28-day
            // February and buf2 a 29-day one.
            int buf1[] = new int[12];
            int buf2[] = new int[12];

            buf1[0] = 0;
            buf1[1] = 31;
            buf1[2] = 59;
            buf1[3] = 90;
            buf1[4] = 120;
            buf1[5] = 151;
            buf1[6] = 181;
            buf1[7] = 212;
            buf1[8] = 243;
            buf1[9] = 273;
            buf1[10] = 304;
            buf1[11] = 334;

            buf2[0] = 0;
            buf2[1] = 31;
            buf2[2] = 60;
            buf2[3] = 91;
            buf2[4] = 121;
            buf2[5] = 152;
            buf2[6] = 182;
            buf2[7] = 213;
            buf2[8] = 244;
            buf2[9] = 274;
            buf2[10] = 305;
            buf2[11] = 335;
            if ((miladiYear % 4) != 0) {
                // date now holds the day of the year; for example, 21 March in a year not
                // divisible by 4 is 59 + 21 = 80.
                date = buf1[miladiMonth - 1] + miladiDate;

                // Days after the 79th get year miladiYear - 621, while earlier days take the else
                // branch and get miladiYear - 622.
                if (date > 79) {
                    date = date - 79;
                    // Trace: day 80 becomes 1, and 1 % 31 = 1, so month 1, date 1.
                    if (date <= 186) {
                        switch (date % 31) {
                            // An exact multiple of 31 is the last day of the earlier month: 31
                            // gives month 1, day 31, and 62 gives month 2, day 31.
                            case 0:
                                month = (date / 31);
                                date = 31;
                                break;
                            default:
                                month = (date / 31) + 1;
                                date = (date % 31);
                                break;
                        }
                        year = miladiYear - 621;
                    } else {
                        // Beyond 186 the remainder is split into 30-day months starting at month
                        // 7; day-of-year 265 becomes 186 + 14, giving month 7, day 14.
                        date = date - 186;
                        switch (date % 30) {
                            case 0:
                                month = (date / 30) + 6;
                                date = 30;
                                break;
                            default:
                                month = (date / 30) + 7;
                                date = (date % 30);
                                break;
                        }
                        year = miladiYear - 621;
                    }
                } else {
                    int ld;

                    // Adds 11 instead of 10 for years after 1996 whose remainder by 4 is 1. Trace
                    // for 1 January with ld 10: date 1 becomes 11, and 11 % 30 = 11, giving month
                    // 10, day 11.
                    if ((miladiYear > 1996) && (miladiYear % 4) == 1)
                        ld = 11;
                    else
                        ld = 10;
                    date = date + ld;
                    switch (date % 30) {
                        case 0:
                            month = (date / 30) + 9;
                            date = 30;
                            break;
                        default:
                            month = (date / 30) + 10;
                            date = (date % 30);
                            break;
                    }
                    year = miladiYear - 622;
                }
            } else {
                int ld;
                // Same day-of-year count, using the buf2 table for years divisible by 4.
                date = buf2[miladiMonth - 1] + miladiDate;

                // The cut-off is day 79 from 1996 on and day 80 before that; the branches below
                // mirror the ones for other years.
                if (miladiYear >= 1996)
                    ld = 79;
                else
                    ld = 80;
                if (date > ld) {
                    date = date - ld;
                    if (date <= 186) {
                        switch (date % 31) {
                            case 0:
                                month = (date / 31);
                                date = 31;
                                break;
                            default:
                                month = (date / 31) + 1;
                                date = (date % 31);
                                break;
                        }
                        year = miladiYear - 621;
                    } else {
                        date = date - 186;
                        switch (date % 30) {
                            case 0:
                                month = (date / 30) + 6;
                                date = 30;
                                break;
                            default:
                                month = (date / 30) + 7;
                                date = (date % 30);
                                break;
                        }
                        year = miladiYear - 621;
                    }
                } else {
                    // In this branch the offset is always 10, unlike the ld choice in the other
                    // branch.
                    date = date + 10;
                    switch (date % 30) {
                        case 0:
                            month = (date / 30) + 9;
                            date = 30;
                            break;
                        default:
                            month = (date / 30) + 10;
                            date = (date % 30);
                            break;
                    }
                    year = miladiYear - 622;
                }
            }
            // strMonth follows the numeric month; a value outside 1 to 12 would leave it at its
            // previous value.
            switch (month) {
                case 1:
                    strMonth = ctx.getString(R.string.strFarvardin);
                    break;
                case 2:
                    strMonth = ctx.getString(R.string.strOrdibehesht);
                    break;
                case 3:
                    strMonth = ctx.getString(R.string.strKhordad);
                    break;
                case 4:
                    strMonth = ctx.getString(R.string.strTir);
                    break;
                case 5:
                    strMonth = ctx.getString(R.string.strMordad);
                    break;
                case 6:
                    strMonth = ctx.getString(R.string.strShahrivar);
                    break;
                case 7:
                    strMonth = ctx.getString(R.string.strMehr);
                    break;
                case 8:
                    strMonth = ctx.getString(R.string.strAban);
                    break;
                case 9:
                    strMonth = ctx.getString(R.string.strAzar);
                    break;
                case 10:
                    strMonth = ctx.getString(R.string.strDey);
                    break;
                case 11:
                    strMonth = ctx.getString(R.string.strBahman);
                    break;
                case 12:
                    strMonth = ctx.getString(R.string.strEsfand);
                    break;
            }

            // Saturday maps to strShanbeh and Friday to strJomeh.
            switch (WeekDay) {
                case Calendar.SUNDAY:
                    strWeekDay = ctx.getString(R.string.str1Shanbeh);
                    break;
                case Calendar.MONDAY:
                    strWeekDay = ctx.getString(R.string.str2Shanbeh);
                    break;
                case Calendar.TUESDAY:
                    strWeekDay = ctx.getString(R.string.str3Shanbeh);
                    break;
                case Calendar.WEDNESDAY:
                    strWeekDay = ctx.getString(R.string.str4Shanbeh);
                    break;
                case Calendar.THURSDAY:
                    strWeekDay = ctx.getString(R.string.str5Shanbeh);
                    break;
                case Calendar.FRIDAY:
                    strWeekDay = ctx.getString(R.string.strJomeh);
                    break;
                case Calendar.SATURDAY:
                    strWeekDay = ctx.getString(R.string.strShanbeh);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a resource lookup with a null ctx, is logged and leaves the
            // fields only partly updated by this call.
            e.printStackTrace();
        }
    }

}
