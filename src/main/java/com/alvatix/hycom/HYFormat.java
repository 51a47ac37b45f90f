/*
 * Declares string validators, each returning whether the given text matches one format: landline
 * or mobile phone number, ID card, email, integer, decimal, and several date and time layouts.
 */
package com.alvatix.hycom;

public interface HYFormat {
    public boolean isLandlinePhone(String mobiles); //判断座机

    public boolean isMobilePhone(String mobiles);   //判断手机

    public boolean isIDCard(String val);    //身份证

    public boolean isEmail(String val);

    public boolean isNum(String val);
    
    public boolean isFloat(String val);

    public boolean isDateyyMMdd(String val);

    public boolean isDateyyMMddHHmm(String val);

    public boolean isDateyyMMddHHmmss(String val);

    public boolean isTimeHHmm(String val);

    public boolean isTimeHHHmmss(String val);

}
