/*
 * Validates phone numbers, ID numbers, emails, numbers and date or time strings. Each check first
 * requires the whole string to match a pattern, treating null as invalid. Date and time checks
 * then parse strictly, so impossible values fail.
 */
package com.alvatix.hycom;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * HYFormat的实现：手机、座机、身份证、邮箱、数字、日期时间
 */
public class HYFormatImpl implements HYFormat {

    /**
     * Weights for the first 17 ID digits; the weighted sum mod 11 indexes ID_CHECKS.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Remainder 0 maps to '1', 1 to '0', 2 to 'X', and so on.
     */
    private static final String ID_CHECKS = "10X98765432";

    //座机：区号3-4位（0开头），号码7-8位，可带分隔符
    @Override
    public boolean isLandlinePhone(String mobiles) {
        // Accepts, for example, 010-12345678 or 01012345678; the area code has 3 or 4 digits
        // including its leading 0.
        return matches(mobiles, "0\\d{2,3}-?\\d{7,8}");
    }

    //手机：1开头的11位
    @Override
    public boolean isMobilePhone(String mobiles) {
        // The second digit must be 3 to 9, with 11 digits in total.
        return matches(mobiles, "1[3-9]\\d{9}");
    }

    //18位身份证，校验出生日期和校验位
    @Override
    public boolean isIDCard(String val) {
        // Characters 7 to 14 must form a real yyyyMMdd date, so a 30 February birth date fails.
        if (!matches(val, "\\d{17}[\\dXx]") || !isDate(val.substring(6, 14), "\\d{8}", "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees the first 17 characters are digits, so subtracting '0' gives
            // their values.
            sum += (val.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lowercase x as the check character is also accepted.
        return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(val.charAt(17));
    }

    @Override
    public boolean isEmail(String val) {
        return matches(val, "[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    //整数
    @Override
    public boolean isNum(String val) {
        return matches(val, "-?\\d+");
    }

    //整数或小数
    @Override
    public boolean isFloat(String val) {
        // "1" and "-2.5" pass; "1." and ".5" fail.
        return matches(val, "-?\\d+(\\.\\d+)?");
    }

    @Override
    public boolean isDateyyMMdd(String val) {
        return isDate(val, "\\d{4}-\\d{2}-\\d{2}", "yyyy-MM-dd");
    }

    @Override
    public boolean isDateyyMMddHHmm(String val) {
        return isDate(val, "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}", "yyyy-MM-dd HH:mm");
    }

    @Override
    public boolean isDateyyMMddHHmmss(String val) {
        return isDate(val, "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public boolean isTimeHHmm(String val) {
        return isDate(val, "\\d{2}:\\d{2}", "HH:mm");
    }

    @Override
    public boolean isTimeHHHmmss(String val) {
        return isDate(val, "\\d{2}:\\d{2}:\\d{2}", "HH:mm:ss");
    }

    private static boolean matches(String val, String regex) {
        // String.matches tests the whole string, not a substring.
        return val != null && val.matches(regex);
    }

    //格式匹配且是真实存在的日期时间
    private static boolean isDate(String val, String regex, String pattern) {
        // The regex fixes field widths, which strict parsing alone would not, for example a
        // one-digit month or trailing text.
        if (!matches(val, regex)) {
            return false;
        }
        // A new formatter is made on each call, since SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing rejects values such as month 13, 30 February or hour 24.
        format.setLenient(false);
        try {
            format.parse(val);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
