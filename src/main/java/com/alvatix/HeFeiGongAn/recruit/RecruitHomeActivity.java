/*
 * Shows the recruitment home screen, supplying only its layout resource through setContentViewID.
 */
package com.alvatix.HeFeiGongAn.recruit;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

public class RecruitHomeActivity extends PageBaseActivity {

    @Override
    public int setContentViewID() {
        return R.layout.activity_recruit_home;
    }
}
