/*
 * Security settings screen linking to the password change (RepairPassActivity) and the app lock
 * switch (PassAdministrationActivity). onCreate hides the fingerprint row unless the OS release is
 * 6 or higher, USE_FINGERPRINT is granted and at least one fingerprint is enrolled. It hides the
 * password row when no phone is saved.
 */
package com.alvatix.HeFeiGongAn.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;

public class SettingAdministrationActivity extends PageBaseActivity {

    LinearLayout ll_pass, ll_fingerprint;

    @Override
    public int setContentViewID() {
        return R.layout.activity_setting_administration;
    }

    /**
     * RequiresApi only informs lint; at run time the release string check below decides whether
     * fingerprint calls are made.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
        ll_fingerprint = (LinearLayout) findViewById(R.id.ll_fingerprint);
        // 判断 SDK 版本
        String[] str_array_sdk = Build.VERSION.RELEASE.split("[.]");
        // "8.1.0" splits to ["8","1","0"] and 8 passes on to the checks; "5.1" gives 5 and hides
        // the row. A first part that is not digits throws NumberFormatException.
        if (Integer.valueOf(str_array_sdk[0]) < 6) {
            ll_fingerprint.setVisibility(View.GONE);
        } else {
            // 支持指纹识别的手机应该声明权限 android.permission.USE_FINGERPRINT
            FingerprintManager manger = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // 判断是否有权限
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                System.out.println("没有指纹识别权限");
                ll_fingerprint.setVisibility(View.GONE);
            } else {
                // Also hides the row on devices with a sensor but no enrolled fingerprint.
                if (manger == null || !manger.hasEnrolledFingerprints()) {
                    System.out.println("手机不支持指纹识别");
                    ll_fingerprint.setVisibility(View.GONE);
                }
            }
        }
        String phone = MySharedPreference.getString(getString(R.string.g_phone), SettingAdministrationActivity.this);
        // RepairPassActivity sends the saved phone as the username, so password change is offered
        // only when one exists.
        if (phone.length() > 0) {
            ll_pass.setVisibility(View.VISIBLE);
        } else {
            ll_pass.setVisibility(View.GONE);
        }
    }

    public void onClickPass(View v) {
        Intent intent = new Intent(this, RepairPassActivity.class);
        startActivity(intent);
    }

    public void onClickHand(View v) {
        Intent intent = new Intent(this, PassAdministrationActivity.class);
        startActivity(intent);
    }
}
