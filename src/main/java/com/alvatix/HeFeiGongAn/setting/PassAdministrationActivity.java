/*
 * A switch screen for the app lock flag stored under g_is_lock. onResume reads the flag every time
 * the screen shows and sets both bChoose and the switch image from it. Turning the switch on opens
 * PassLoginActivity, which writes "yes" only after the password matches, so the switch shows on
 * only once this screen resumes with the flag saved. Turning it off writes "no" at once.
 */
package com.alvatix.HeFeiGongAn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;

public class PassAdministrationActivity extends PageBaseActivity {

    LinearLayout ll_choose;
    boolean bChoose = false;// 判断是否选择了

    @Override
    public int setContentViewID() {
        return R.layout.activity_pass_administration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String g_is_lock = MySharedPreference.get(getString(R.string.g_is_lock), "", this);
        ImageView image = (ImageView) ll_choose.findViewById(R.id.image_choose);
        // A missing flag reads as "", so the switch starts off until a yes is saved.
        if (g_is_lock.equals(getString(R.string.g_yes))) {
            bChoose = true;
            image.setImageResource(R.drawable.bt_switch_on);
        } else {
            bChoose = false;
            image.setImageResource(R.drawable.bt_switch_off);
        }
    }

    public void onClickChoose(View v) {
        ImageView image = (ImageView) v.findViewById(R.id.image_choose);
        // On the "on" path the image is left alone; if the password check fails or is left,
        // onResume resets bChoose and the image from the still unchanged flag.
        bChoose = !bChoose;
        if (bChoose) {
            Intent intent = new Intent(this, PassLoginActivity.class);
            startActivity(intent);
        } else {
            MySharedPreference.save(getString(R.string.g_is_lock), getString(R.string.g_no), this);
            image.setImageResource(R.drawable.bt_switch_off);
        }
    }
}
