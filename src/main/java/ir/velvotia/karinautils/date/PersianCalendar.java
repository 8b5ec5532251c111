/*
 * Formats a "yyyy-MM-dd hh:mm:ss" date text as a solar-calendar string of weekday, day, month name
 * and year, then maps the digit strings from resources back to Latin digits. Both methods parse
 * the input, let SolarCalendar compute the fields, build the text and run the same ten
 * replacements. They differ only in the leading strWroteAt text.
 */
package ir.velvotia.karinautils.date;

import android.annotation.SuppressLint;
import android.content.Context;

import ir.velvotia.karinautils.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersianCalendar {

    // تغییر سال و روز هفته به حالت رشته ای
    @SuppressLint("SimpleDateFormat")
    public static String dateCnverter(Context context, String strDate) {

        //    الگوی تاریخ و زمان ورودی
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date dt = null;
        try {
            dt = sourceFormat.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including null input, yields the empty string instead of a
            // partial result.
            return "";
        }
        Locale loc = new Locale("en_US");
        // The constructor first computes today's fields; calcSolarCalendar then overwrites them
        // with those for dt.
        SolarCalendar sc = new SolarCalendar(context);
        sc.calcSolarCalendar(dt);
        // The %2d format pads one-digit days with a leading space, so day 5 becomes " 5".
        String result = context.getString(R.string.strWroteAt) + sc.getStrWeekDay() + " " + String.format(loc, "%2d", sc.getDate()) + " " + sc.getStrMonth() + " " + String.valueOf(sc.getYear());
        // جایگزینی رشته های ارقام با ارقام لاتین
        result = result.replaceAll(context.getString(R.string.str0), "0");
        // replaceAll treats each resource string as a regular-expression pattern.
        result = result.replaceAll(context.getString(R.string.str1), "1");
        result = result.replaceAll(context.getString(R.string.str2), "2");
        result = result.replaceAll(context.getString(R.string.str3), "3");
        result = result.replaceAll(context.getString(R.string.str4), "4");
        result = result.replaceAll(context.getString(R.string.str5), "5");
        result = result.replaceAll(context.getString(R.string.str6), "6");
        result = result.replaceAll(context.getString(R.string.str7), "7");
        result = result.replaceAll(context.getString(R.string.str8), "8");
        result = result.replaceAll(context.getString(R.string.str9), "9");
        return result;
    }

    // تغییر سال و روز هفته به حالت رشته ای
    @SuppressLint("SimpleDateFormat")
    public static String dateCnverterWithOutWroteAt(Context context, String strDate) {

        //    الگوی تاریخ و زمان ورودی
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date dt = null;
        try {
            dt = sourceFormat.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        Locale loc = new Locale("en_US");
        SolarCalendar sc = new SolarCalendar(context);
        sc.calcSolarCalendar(dt);
        // Reads the public fields directly; they hold the same values the getters return in
        // dateCnverter.
        String result = sc.strWeekDay + " " + String.format(loc, "%2d", sc.date) + " " + sc.strMonth + " " + String.valueOf(sc.year);
        // جایگزینی رشته های ارقام با ارقام لاتین
        result = result.replaceAll(context.getString(R.string.str0), "0");
        result = result.replaceAll(context.getString(R.string.str1), "1");
        result = result.replaceAll(context.getString(R.string.str2), "2");
        result = result.replaceAll(context.getString(R.string.str3), "3");
        result = result.replaceAll(context.getString(R.string.str4), "4");
        result = result.replaceAll(context.getString(R.string.str5), "5");
        result = result.replaceAll(context.getString(R.string.str6), "6");
        result = result.replaceAll(context.getString(R.string.str7), "7");
        result = result.replaceAll(context.getString(R.string.str8), "8");
        result = result.replaceAll(context.getString(R.string.str9), "9");
        return result;
    }
}
