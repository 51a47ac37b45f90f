/*
 * Settings screen. onCreate hides the logout row when no phone is saved. onResume reads the WeChat
 * openid again on every return, so the bound or unbound label reflects a binding made elsewhere.
 * Tapping WeChat starts ThirdPartyAssemble.weixinLogin only while unbound. getWXUserInfo fetches a
 * WeChat profile and passes its nickname and avatar URL to requestWeiXinBindings before closing.
 * Other rows open the security screen, dial the hotline after a dialog, or clear the login flag.
 */
package com.alvatix.HeFeiGongAn.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.mycom.ThirdPartyAssemble;
import com.alvatix.hycom.MyDialog;
import com.alvatix.hycom.MyDialogOnClick;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中的页面啊
 */
public class SettingActivity extends PageBaseActivity {

    TextView tv_weixin;// 微信状态的TextView
    LinearLayout ll_setting;// 最底部的退出，如果没有登陆的话，应该进人就把退出的按钮消失掉的

    @Override
    public int setContentViewID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        String phone = MySharedPreference.getString(getString(R.string.g_phone), this);
        // TextUtils.isEmpty treats both null and "" as no phone.
        if (TextUtils.isEmpty(phone)) {
            ll_setting.setVisibility(View.GONE);
        } else {
            ll_setting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String open_id = MySharedPreference.getString(getString(R.string.g_openid), this);
        // Checked here rather than in onCreate so that coming back from the WeChat login updates
        // the label.
        if (TextUtils.isEmpty(open_id)) {
            tv_weixin.setText("未绑定");
        } else {
            tv_weixin.setText("已绑定");
        }
    }

    // 安全设置
    public void onClickPass(View v) {
        Intent intent = new Intent(this, SettingAdministrationActivity.class);
        startActivity(intent);
    }

    // 绑定微信
    public void onClickWeiXin(View v) {
        String open_id = MySharedPreference.getString(getString(R.string.g_openid), this);
        // When already bound, the tap does nothing.
        if (TextUtils.isEmpty(open_id)) {
            ThirdPartyAssemble.weixinLogin(activity);
        }
    }

    //============================获取解析的数据============================
    private void getWXUserInfo(final String openid, final String token) {
        // 获取个人信息
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("openid", openid)
                .addParams("access_token", token)
                .addParams("lang", "zh_CN")
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored: no binding is made and the screen stays open.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(">>>>>>>>>>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when a key is absent, as in an error
                            // reply; the catch below then skips both binding and finish.
                            String nickname = jsonObject.getString("nickname");
                            String headimgurl = jsonObject.getString("headimgurl");
                            ThirdPartyAssemble.requestWeiXinBindings(activity, openid, nickname, headimgurl, null);
                            // Closes right after the bind request is issued, not after it
                            // completes.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 拨打客服热线
    public void onClickCall(View v) {
        new MyDialog(activity, -1, "客服热线", "0551-12345678", null, "确定", "取消", new MyDialogOnClick() {
            @Override
            public void sureOnClick(View v) {
                String str_phone = "0551-12345678";
                if ("".equals(str_phone) || str_phone == null) {
                    showToast("没有获取到电话，无法拨打");
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str_phone));
                    // Without CALL_PHONE granted the call is skipped without notice; this method
                    // never asks for the permission.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void cancleOnClick(View v) {
            }
        }).show();
    }

    // 注销登陆
    public void onClickLogOff(View v) {
        // 更改登录入状态
        saveSharedPreferenceString(getString(R.string.g_login), getString(R.string.g_no));
        // Only g_login changes; phone, openid and password stay saved, so the logout row still
        // shows on the next visit.
        finish();
    }
}
