/*
 * Collects the channel, password hash, name, ID number and phone; it has setters only, so the
 * values are read back by reflection or same-package code.
 */
package com.alvatix.HeFeiGongAn.bean;

/**
 * 居住服务门户的居民信息（加密后放进链接）
 */
public class EncryptDataBean {

    String channel;//渠道
    String pwd;//密码MD5
    String xm;//姓名
    String gmsfhm;//公民身份号码
    String phone;//手机号

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setGmsfhm(String gmsfhm) {
        this.gmsfhm = gmsfhm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
