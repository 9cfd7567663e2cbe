package cn.calnolor.pink.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date conversions in the default time zone. Timestamps are strings of epoch milliseconds
 * (timestampToTime) or seconds (the others), as the callers pass them.
 */
public class TimeTool {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public String timestampToTime(String ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(ms)));
    }

    public String timestampToTime2(String sec, String pattern) {
        if (sec == null) return null;
        return timestampToTime(String.valueOf(Long.parseLong(sec) * 1000), pattern);
    }

    /** The weekday of a formatted date, e.g. 星期一; null if the date does not match the pattern. */
    public String timeToweek(String date, String pattern) {
        String sec = getTimestamp(date, pattern);
        return sec == null ? null : timestampToweek(sec);
    }

    public String timestampToweek(String sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(sec) * 1000);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Epoch seconds of a formatted date; null if it does not match the pattern. */
    public String getTimestamp(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Calendar days from the date of ms2 to the date of ms1: positive when ms1 is later. */
    public int getTimeByDateForDays(long ms1, long ms2) {
        return (int) (localDay(ms1) - localDay(ms2));
    }

    private static long localDay(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / DAY_MS;
    }

    /** Whole months from ms1 to ms2: 0 or more when ms1's date is not after ms2's. */
    public int getTimeByDateForMonths(long ms1, long ms2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(ms1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(ms2);
        int months = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        return b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH) ? months - 1 : months;
    }
}
