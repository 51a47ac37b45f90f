/*
 * Builds the form fields for a service command as a string map, with setters that return this for
 * chaining. setPassword stores only the MD5 of what it is given. The body is one field holding
 * either tab-joined values or JSON.
 */
package com.alvatix.HeFeiGongAn.request;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.MySharedPreference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 当图服务的请求参数：命令号、账号、密码（MD5）、万能主键、内容
 */
public class DangtuRequestParams extends HashMap<String, String> {

    public DangtuRequestParams setCommandid(int commandid) {
        put("commandid", String.valueOf(commandid));
        return this;
    }

    public DangtuRequestParams setUsername(String username) {
        put("username", username);
        return this;
    }

    public DangtuRequestParams setPassword(String password) {
        // Hashes before storing, so the map holds only the MD5 of the value passed in.
        put("password", MD5.getStringMd5(password));
        return this;
    }

    //已登录用户的请求：账号、密码和主键取自本地
    public DangtuRequestParams getMainInfo(int commandid, Context context) {
        setCommandid(commandid);
        setUsername(MySharedPreference.getString(context.getString(R.string.g_phone), context));
        setPassword(MySharedPreference.getString(context.getString(R.string.g_pass), context));
        // The stored id goes under key.
        put("key", MySharedPreference.getString(context.getString(R.string.g_id), context));
        return this;
    }

    //各字段以tab分隔
    public DangtuRequestParams setBody(String... fields) {
        // For example, "a" and "b" become "a\tb", and a value that contains a tab adds an extra
        // field. Every setBody writes the same key, so the last call wins.
        put("body", TextUtils.join("\t", fields));
        return this;
    }

    public DangtuRequestParams setBody(List<String> fields) {
        put("body", TextUtils.join("\t", fields));
        return this;
    }

    //以JSON对象发送
    public DangtuRequestParams setBody(HashMap<String, Object> map) {
        // JSONObject converts the map values, so a map of n to 1 becomes the text {"n":1}.
        put("body", new JSONObject(map).toString());
        return this;
    }

    /**
     * Returns this map unchanged, ready to be passed as request params.
     */
    public DangtuRequestParams getInfo() {
        return this;
    }
}
