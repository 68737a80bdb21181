// Stand-in for the FitPolo band SDK (com.fitpolo.support): one day of steps read from the band.
package com.fitpolo.support.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyStep {
    private final String date;
    private final String count;

    public DailyStep(String date, String count) {
        this.date = date;
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    /** Parses date with pattern; null when it does not parse. */
    public Calendar strDate2Calendar(String date, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "DailyStep{date=" + date + ", count=" + count + "}";
    }
}
