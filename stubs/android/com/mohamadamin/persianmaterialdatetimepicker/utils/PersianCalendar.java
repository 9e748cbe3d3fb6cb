// Stand-in for the Persian date/time picker's calendar: a GregorianCalendar that also reads and sets
// Persian (Jalali) dates; months are 0-based as in Calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {
    private static final int[] MONTH_DAYS = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    private static final long DAYS_1600_TO_1970 = 135140, DAY_MS = 86400000L;

    // {year, month (0-based), day}; 33-year cycle arithmetic counted in days since 1600-01-01.
    private int[] persian() {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
        long days = Math.floorDiv(utc.getTimeInMillis(), DAY_MS) + DAYS_1600_TO_1970 - 79;
        int year = 979 + 33 * (int) (days / 12053);
        int rest = (int) (days % 12053);
        year += 4 * (rest / 1461);
        rest %= 1461;
        if (rest >= 366) {
            year += (rest - 1) / 365;
            rest = (rest - 1) % 365;
        }
        int month = 0;
        while (month < 11 && rest >= MONTH_DAYS[month]) rest -= MONTH_DAYS[month++];
        return new int[]{year, month, rest + 1};
    }

    public int getPersianYear() {
        return persian()[0];
    }

    public int getPersianMonth() {
        return persian()[1];
    }

    public int getPersianDay() {
        return persian()[2];
    }

    public void setPersianDate(int year, int month, int day) {
        int y = year - 979;
        long days = 365L * y + (y / 33) * 8 + (y % 33 + 3) / 4 + day - 1;
        for (int m = 0; m < month; m++) days += MONTH_DAYS[m];
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis((days + 79 - DAYS_1600_TO_1970) * DAY_MS);
        set(utc.get(YEAR), utc.get(MONTH), utc.get(DAY_OF_MONTH));
    }

    public void addPersianDate(int field, int amount) {
        if (field != YEAR && field != MONTH) {
            add(field, amount);
            return;
        }
        int[] p = persian();
        int months = p[0] * 12 + p[1] + (field == YEAR ? 12 * amount : amount);
        int month = Math.floorMod(months, 12);
        setPersianDate(Math.floorDiv(months, 12), month, Math.min(p[2], MONTH_DAYS[month]));
    }
}
