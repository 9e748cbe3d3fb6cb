/*
 * Checks JalaliCalendar conversion both ways on two known dates; the inputs use 0-based months,
 * while toString prints months 1-based.
 */
package com.bravenix.convertor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JalaliCalendarTest {

    @Test
    public void convertsNowruzBothWays() {
        // 21 March 2021 (month 0-based, as the callers pass it) is 1 Farvardin 1400.
        JalaliCalendar.YearMonthDate jalali =
                JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(2021, 2, 21));
        assertEquals("1400/1/1", jalali.toString());
        // Input month 9 is 0-based, the tenth Jalali month, so 11 of that month in 1378 converts
        // to 1 January 2000.
        assertEquals("2000/1/1", JalaliCalendar.jalaliToGregorian(
                new JalaliCalendar.YearMonthDate(1378, 9, 11)).toString());
    }
}
