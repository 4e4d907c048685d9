/*
 * Static date helpers that parse, format, convert and shift date strings and compute epoch
 * milliseconds. Each call builds a fresh strict, US-locale SimpleDateFormat. A parse failure never
 * leaves a method; it returns "", 0, false or the input string instead. Day boundaries follow the
 * device's default time zone through Calendar.
 */
package com.cb.check_my_car.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Data {

    private static final String DATETIME = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat format(String fmt) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
        sdf.setLenient(false);
        return sdf;
    }

    //Converte una data da un formato all'altro, "" se non valida
    public static String toStringDate(String s, String fromFmt, String toFmt) {
        if (s == null || s.equals("")) return "";
        try {
            return format(toFmt).format(format(fromFmt).parse(s));
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getStringData(Context ctx, long ms, String fmt) {
        return format(fmt).format(new Date(ms));
    }

    public static long getTimestamp(Context ctx) {
        return System.currentTimeMillis();
    }

    //Millisecondi della data, 0 se non valida
    public static long getTimestamp(String s, String fmt) {
        try {
            return format(fmt).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getTimestampCleared(Context ctx) {
        Calendar cal = Calendar.getInstance();
        // Only seconds and milliseconds are zeroed, so the value falls on the current minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    //[0] inizio del giorno, [1] inizio del giorno dopo
    public static long[] getMidnights(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long start = cal.getTimeInMillis();
        // Adding a calendar day rather than 86400000 ms keeps the end at midnight even on a 23- or
        // 25-hour daylight-saving day.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, cal.getTimeInMillis()};
    }

    //True se la data e' precedente a oggi
    public static boolean checkDataPast(Context ctx, String s, String fmt) {
        if (s == null || s.equals("")) return false;
        try {
            // The limit is today's midnight, so any time earlier today is not past; only days
            // before today count.
            return format(fmt).parse(s).getTime() < getMidnights(getTimestamp(ctx))[0];
        } catch (ParseException e) {
            return false;
        }
    }

    private static String add(String dt, int field, int n) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format(DATETIME).parse(dt));
            // Calendar.add clamps overflow: one month after the 31st of a month that precedes a
            // 30-day month gives the 30th.
            cal.add(field, n);
            return format(DATETIME).format(cal.getTime());
        } catch (ParseException e) {
            // A dt that is not in yyyy-MM-dd HH:mm comes back unchanged, so callers cannot tell a
            // failed shift from n = 0.
            return dt;
        }
    }

    public static String addDays(String dt, int n) { return add(dt, Calendar.DAY_OF_MONTH, n); }

    public static String addMonths(String dt, int n) { return add(dt, Calendar.MONTH, n); }

    //Aggiunge m minuti: subtractMinutes(dt, -30) e' 30 minuti prima di dt
    public static String subtractMinutes(String dt, int m) { return add(dt, Calendar.MINUTE, m); }

    //Minuti di dt1 meno dt2
    public static long getMinuteDifference(String dt1, String dt2) {
        // Both strings have minute precision, so the division is exact: 10:15 minus 09:30 on the
        // same day is 2700000 ms / 60000 = 45, and a dt1 before dt2 gives a negative result.
        return (getTimestamp(dt1, DATETIME) - getTimestamp(dt2, DATETIME)) / 60000;
    }

    public static void setCalendarDate(Calendar cal, int day, int month, int year) {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
    }

    public static String updateLabelDay(int day, int month, int year) {
        // month is 0-based, as Calendar uses it, hence the + 1; the output is dd-MM-yyyy,
        // zero-padded.
        return String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year);
    }

    public static String updateLabelHour(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
