/*
 * Each converter first counts days from the shared epoch, then peels whole cycles, years and
 * months off that count. YearMonthDate carries the result and shows it only through toString.
 */
package com.bravenix.convertor;

/**
 * Arithmetic conversion between Gregorian and Jalali (Persian) dates, counting days from the
 * common epoch 1600-03-21 = 979-01-01 with the 33-year Jalali leap cycle. Arguments take a
 * zero-based month (0 = first month) and a day from 1; results carry the month from 1, as shown.
 */
public class JalaliCalendar {

    private static final int[] GREGORIAN_DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] JALALI_DAYS_IN_MONTH = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.year - 1600;
        // Days from 1600-01-01 to January 1 of the given year: 365 per year plus the leap days of
        // the 4/100/400 rule. For example, year 1601 gives 365 + 1 - 1 + 1 = 366, since 1600 was a
        // leap year.
        int dayNo = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
        for (int i = 0; i < gregorian.month; i++)
            dayNo += GREGORIAN_DAYS_IN_MONTH[i];
        // Adds February 29 only when the month index is past February (above 1) and the year is
        // leap.
        if (gregorian.month > 1 && ((gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0))
            dayNo++;
        // Subtracting 79 moves the origin to March 21, 1600, the Jalali epoch. The extra -1 makes
        // day 1 count as zero.
        dayNo += gregorian.date - 1 - 79;

        // 12053 days make one 33-year Jalali cycle (33 × 365 + 8), and 1461 days make one
        // four-year block.
        int jy = 979 + 33 * (dayNo / 12053);
        dayNo %= 12053;
        jy += 4 * (dayNo / 1461);
        dayNo %= 1461;
        // After the first, 366-day year of a block, each remaining year is 365 days.
        if (dayNo >= 366) {
            jy += (dayNo - 1) / 365;
            dayNo = (dayNo - 1) % 365;
        }
        int i = 0;
        // The loop stops at index 11, so whatever is left falls into the last month.
        for (; i < 11 && dayNo >= JALALI_DAYS_IN_MONTH[i]; i++)
            dayNo -= JALALI_DAYS_IN_MONTH[i];
        return new YearMonthDate(jy, i + 1, dayNo + 1);
    }

    public static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        int jy = jalali.year - 979;
        // Days from 979-01-01: 365 per year, 8 leap days for each full 33-year cycle, and one for
        // every four years within the current cycle.
        int dayNo = 365 * jy + (jy / 33) * 8 + (jy % 33 + 3) / 4;
        for (int i = 0; i < jalali.month; i++)
            dayNo += JALALI_DAYS_IN_MONTH[i];
        // Adding 79 turns the Jalali count into days since 1600-01-01.
        dayNo += jalali.date - 1 + 79;

        // 146097 days make a 400-year Gregorian cycle. A century without its leap day is 36524,
        // and the first century of a cycle is 36525.
        int gy = 1600 + 400 * (dayNo / 146097);
        dayNo %= 146097;
        // leap tracks whether the year being resolved has a February 29. It is cleared for a
        // non-leap century year or for any year after the first in a four-year block.
        boolean leap = true;
        if (dayNo >= 36525) {
            dayNo--;
            gy += 100 * (dayNo / 36524);
            dayNo %= 36524;
            if (dayNo >= 365)
                dayNo++;
            else
                leap = false;
        }
        gy += 4 * (dayNo / 1461);
        dayNo %= 1461;
        if (dayNo >= 366) {
            leap = false;
            dayNo--;
            gy += dayNo / 365;
            dayNo %= 365;
        }
        int i = 0;
        // Month lengths come from the table, plus one day for February in a leap year.
        for (; dayNo >= GREGORIAN_DAYS_IN_MONTH[i] + (i == 1 && leap ? 1 : 0); i++)
            dayNo -= GREGORIAN_DAYS_IN_MONTH[i] + (i == 1 && leap ? 1 : 0);
        return new YearMonthDate(gy, i + 1, dayNo + 1);
    }

    public static class YearMonthDate {

        private final int year;
        private final int month;
        private final int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        @Override
        public String toString() {
            return year + "/" + month + "/" + date;
        }
    }
}
