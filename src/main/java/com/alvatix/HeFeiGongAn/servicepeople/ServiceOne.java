/*
 * Opens three residence-service web pages in WebActivity. Each page gets the signed-in user's
 * identity, sent encrypted in its query string. onCreate fills an EncryptDataBean from saved
 * preferences (the MD5 of the password, the name, the phone), a fixed channel and a fixed ID
 * number, turns it into JSON with Gson, and encrypts it once with EncryptData. The three click
 * listeners read encryptedInfo only when tapped and differ only in page title and cid. If
 * encryption throws, the stack trace is printed and encryptedInfo stays empty, so the pages still
 * open with an empty parameter.
 */
package com.alvatix.HeFeiGongAn.servicepeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alvatix.EncryptData;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.WebActivity;
import com.alvatix.HeFeiGongAn.bean.EncryptDataBean;
import com.alvatix.HeFeiGongAn.request.MD5;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;

public class ServiceOne extends PageBaseActivity {
    EncryptDataBean bean;

    String key = "";
    String infoJson = "";
    /**
     * Written only in onCreate and read by all three listeners; stays empty if encryption fails.
     */
    String encryptedInfo = "";

    @Override
    public int setContentViewID() {
        return R.layout.activity_service_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String password = MySharedPreference.getString(activity.getString(R.string.g_pass), getApplicationContext());
        String name = MySharedPreference.get(getString(R.string.g_user_name), "", activity);
        String phone = MySharedPreference.get(getString(R.string.g_user_phone), "", activity);
        bean = new EncryptDataBean();
        bean.setChannel("5");
        // The stored password is plain text, as RepairPassActivity saves it, so it is hashed here
        // before it goes into the bean.
        bean.setPwd(MD5.getStringMd5(password));
        bean.setXm(name);
        bean.setGmsfhm("110101199003070000");
        bean.setPhone(phone);
        key = "YOUR_ENCRYPTION_KEY_HERE";
        Gson gson = new Gson();
        // Gson names the JSON keys after the bean's fields, so renaming a field in EncryptDataBean
        // changes what the page receives.
        infoJson = gson.toJson(bean);
        try {
            EncryptData encryptData = new EncryptData(key);
            encryptedInfo = encryptData.createEncryptData(infoJson);

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.lay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "申请居住登记");
                // The pages differ only in the cid value; the encrypted text is appended as is,
                // with no URL encoding.
                intent.putExtra("url", "https://portal.example/wxpt/gzhyw/ywtz?cid=9980&pajhhzyw=" + encryptedInfo);
                startActivity(intent);
            }
        });
        findViewById(R.id.lay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "申领居住证");
                intent.putExtra("url", "https://portal.example/wxpt/gzhyw/ywtz?cid=9985&pajhhzyw=" + encryptedInfo);
                startActivity(intent);
            }
        });
        findViewById(R.id.lay3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "申领居住证签注");
                intent.putExtra("url", "https://portal.example/wxpt/gzhyw/ywtz?cid=9978&pajhhzyw=" + encryptedInfo);
                startActivity(intent);
            }
        });
    }
}
