package com.alvatix.HeFeiGongAn.recruit;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.HY_BaseActivity;

/**
 * Everything on this screen comes from the layout returned below.
 */
public class RecruitHomeActivity extends HY_BaseActivity {

    @Override
    public int setContentViewID() {
        return R.layout.activity_recruit_home;
    }
}
