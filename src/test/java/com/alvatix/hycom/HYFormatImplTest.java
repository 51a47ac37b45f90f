/*
 * Checks HYFormatImpl's validators with paired valid and invalid samples. They cover mobile and
 * landline numbers, 18-character ID numbers with a check character and a real birth date, email,
 * integers and decimals, and date and time strings in fixed zero-padded formats. Each invalid
 * sample differs from a valid one in a single point, so the sample itself shows which rule is
 * exercised.
 */
package com.alvatix.hycom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HYFormatImplTest {

    private final HYFormat format = new HYFormatImpl();

    @Test
    public void phones() {
        assertTrue(format.isMobilePhone("13800000001"));
        // A second digit of 2 and a ten-digit number are both rejected, and null returns false
        // instead of throwing.
        assertFalse(format.isMobilePhone("12800000001"));
        assertFalse(format.isMobilePhone("1380000000"));
        assertFalse(format.isMobilePhone(null));
        assertTrue(format.isLandlinePhone("0551-12345678"));
        // The area code may be followed by a hyphen or not, but must begin with 0; a three-digit
        // subscriber part is too short.
        assertTrue(format.isLandlinePhone("01012345678"));
        assertFalse(format.isLandlinePhone("551-12345678"));
        assertFalse(format.isLandlinePhone("0551-123"));
    }

    @Test
    public void idCards() {
        assertTrue(format.isIDCard("11010519491231002X"));
        // Accepts a lowercase x as the check character too. The next two samples keep the right
        // shape but break either the check character or the calendar date.
        assertTrue(format.isIDCard("11010519491231002x"));
        assertFalse("wrong check digit", format.isIDCard("110105194912310021"));
        assertFalse("no such birth date", format.isIDCard("110105194902300020"));
        assertFalse(format.isIDCard("11010519491231002"));
    }

    @Test
    public void emailAndNumbers() {
        assertTrue(format.isEmail("zhang.san@example.com.cn"));
        assertFalse(format.isEmail("zhang.san@example"));
        assertFalse(format.isEmail("@example.com"));
        assertTrue(format.isNum("-42"));
        assertFalse(format.isNum("4.2"));
        assertTrue(format.isFloat("4.25"));
        assertTrue(format.isFloat("4"));
        // isFloat accepts plain integers but rejects a trailing point.
        assertFalse(format.isFloat("4."));
        assertFalse(format.isFloat("abc"));
    }

    @Test
    public void datesAndTimes() {
        assertTrue(format.isDateyyMMdd("2018-02-28"));
        // The calendar is checked, so February 30 fails, and so does a month written with a single
        // digit.
        assertFalse(format.isDateyyMMdd("2018-02-30"));
        assertFalse(format.isDateyyMMdd("2018-2-28"));
        assertTrue(format.isDateyyMMddHHmm("2018-02-28 23:59"));
        // Hours run from 00 to 23, so 24:00 is rejected.
        assertFalse(format.isDateyyMMddHHmm("2018-02-28 24:00"));
        assertTrue(format.isDateyyMMddHHmmss("2018-02-28 23:59:59"));
        assertFalse(format.isDateyyMMddHHmmss("2018-02-28 23:59"));
        assertTrue(format.isTimeHHmm("08:30"));
        assertFalse(format.isTimeHHmm("08:60"));
        assertTrue(format.isTimeHHHmmss("08:30:15"));
        assertFalse(format.isTimeHHHmmss("8:30:15"));
    }
}
