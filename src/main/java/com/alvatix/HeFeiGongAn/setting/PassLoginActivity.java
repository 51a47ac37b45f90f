/*
 * Confirms the saved password before the app lock is turned on. onClickSure compares the typed
 * text with g_pass and, only on an exact match, saves g_is_lock as yes and closes. A mismatch does
 * nothing and keeps the screen open.
 */
package com.alvatix.HeFeiGongAn.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;

public class PassLoginActivity extends PageBaseActivity {

    EditText ed_pass;

    @Override
    public int setContentViewID() {
        return R.layout.activity_pass_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ed_pass = (EditText) findViewById(R.id.ed_pass);
    }

    public void onClickSure(View v) {
        String password = MySharedPreference.getString(getString(R.string.g_pass), this);
        // Plain text compare: g_pass holds the unhashed password that RepairPassActivity saves.
        if (ed_pass.getText().toString().equals(password)) {
            MySharedPreference.save(getString(R.string.g_is_lock), getString(R.string.g_yes), this);
            showToast("操作成功");
            finish();
        }
    }
}
