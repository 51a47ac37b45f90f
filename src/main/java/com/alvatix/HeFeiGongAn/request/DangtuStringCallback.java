/*
 * Turns a service reply into a header row and body rows for the subclass. When result is "0" the
 * subclass gets head and body. Any other result, a network error or bad JSON shows a toast and
 * calls onErrorInfo. onFinish runs after either path, through onAfter.
 */
package com.alvatix.HeFeiGongAn.request;

import android.content.Context;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 当图服务的回调：result为"0"时返回head和body，否则提示msg；onFinish在最后调用
 */
public abstract class DangtuStringCallback extends StringCallback {

    Context context;

    public DangtuStringCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccessInfo(String[] head, ArrayList<String[]> body);

    public abstract void onErrorInfo(String msg);

    public abstract void onFinish();

    @Override
    public void onError(Call call, Exception e, int id) {
        fail("网络连接失败，请稍后重试");
    }

    @Override
    public void onResponse(String response, int id) {
        String[] head;
        ArrayList<String[]> body = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            // A missing result reads as "" and fails like any other non-"0" value, showing msg,
            // which may be empty.
            if (!"0".equals(object.optString("result"))) {
                fail(object.optString("msg"));
                return;
            }
            head = strings(object.optJSONArray("head"));
            JSONArray rows = object.optJSONArray("body");
            // A missing body gives an empty list, and every row must itself be an array or the
            // whole reply counts as a parse failure. For example,
            // {"result":"0","head":["a"],"body":[["1"],["2"]]} gives head {a} and two one-value
            // rows.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                body.add(strings(rows.getJSONArray(i)));
            }
        } catch (JSONException e) {
            fail("数据解析失败");
            return;
        }
        // Reached only after every row has parsed, so head is always assigned here.
        onSuccessInfo(head, body);
    }

    @Override
    public void onAfter(int id) {
        onFinish();
    }

    private void fail(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        onErrorInfo(msg);
    }

    private static String[] strings(JSONArray array) throws JSONException {
        if (array == null) {
            // A missing array becomes an empty one, so onSuccessInfo never receives a null head.
            return new String[0];
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }
}
