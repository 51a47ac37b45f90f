/*
 * Changes the account password. onClickSure checks that both fields are filled and that the new
 * password has at least six characters. requestInfo then posts command 211 to AppConfig.URL_GET,
 * with the saved phone as username, the current password, and a body of the new password's MD5
 * plus the saved g_id. On success the new plain password replaces g_pass, which PassLoginActivity
 * and ServiceOne read, and the screen closes. The activity watches both fields, but its
 * TextWatcher callbacks only print positions to stdout.
 */
package com.alvatix.HeFeiGongAn.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.HeFeiGongAn.request.MD5;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class RepairPassActivity extends PageBaseActivity implements TextWatcher {
    EditText ed_pass, ed_agent;

    @Override
    public int setContentViewID() {
        return R.layout.activity_repair_pass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
        ed_pass.addTextChangedListener(this);
        ed_agent = (EditText) findViewById(R.id.ed_agent);
        ed_agent.addTextChangedListener(this);
    }

    public void onClickSure(View v) {
        if (TextUtils.isEmpty(ed_pass.getText().toString())) {
            showToast("请输入您的密码");
            return;
        }
        if (TextUtils.isEmpty(ed_agent.getText().toString())) {
            showToast("请输入您新的密码");
            return;
        }
        // Counts characters: "12345" is rejected and "123456" passes.
        if (ed_agent.length() < 6) {
            showToast("密码不能小于6位");
            return;
        }
        requestInfo();
    }

    // 修改密码请求
    void requestInfo() {
        // The body order is the MD5 of the new password first, then the saved g_id; the current
        // password goes in unhashed through setPassword.
        DangtuRequestParams params = new DangtuRequestParams().setCommandid(211)
                .setUsername(MySharedPreference.getString(getString(R.string.g_phone), this))
                .setPassword(ed_pass.getText().toString())
                .setBody(new String[]{MD5.getStringMd5(ed_agent.getText().toString()),
                        MySharedPreference.getString(getString(R.string.g_id), this)}).getInfo();
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params)
                .build().execute(new DangtuStringCallback(activity) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                // Saved unhashed, so a later lock check in PassLoginActivity compares against
                // exactly what the user typed here.
                saveSharedPreferenceString(getString(R.string.g_pass), ed_agent.getText().toString());
                showToast("修改成功");
                finish();
            }

            @Override
            public void onErrorInfo(String response) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Typing one character at the end of "abc" prints "beforeTextChanged-->3-0-1-<--": start
        // 3, nothing replaced, one char added.
        String str_out = "beforeTextChanged-->";
        str_out += start + "-";
        str_out += count + "-";
        str_out += after + "-";
        str_out += "<--";
        System.out.println(str_out);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str_out = "onTextChanged-->";
        str_out += start + "-";
        str_out += before + "-";
        str_out += count + "-";
        str_out += "<--";
        System.out.println(str_out);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str_out = "afterTextChanged-->";
        str_out += "<--";
        System.out.println(str_out);
    }
}
