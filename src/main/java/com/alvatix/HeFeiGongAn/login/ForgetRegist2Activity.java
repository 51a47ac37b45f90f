/*
 * Second step of the forgot-password and registration flows. onCreate reads the mode flag and
 * relabels the titles, hints and submit button. onClickNext validates the two password fields,
 * then posts the password together with the phone and verification code carried in the intent from
 * the first step. A successful response opens the login screen and closes this one.
 */
package com.alvatix.HeFeiGongAn.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 忘记密码界面和注册界面(第二步)
 *  密码 确认密码 下一步
 */
public class ForgetRegist2Activity extends PageBaseActivity {


    boolean bForget = false;//是否是忘记密码

    TextView
            tv_top_title,//头部标题
            tv_introduce,//提示
            tv_next;//下一步

    EditText
            ed_pass//密码
            ,ed_agent;//确认密码

    @Override
    public int setContentViewID() {
        return R.layout.activity_forget_regist_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same p_boolean extra the first step forwards; false, which is also the
        // default when the key is absent, means registration.
        bForget = getIntent().getExtras().getBoolean(getString(R.string.p_boolean));

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        ed_pass = (EditText) findViewById(R.id.ed_pass);
        ed_agent = (EditText) findViewById(R.id.ed_agent);
        tv_next = (TextView) findViewById(R.id.tv_next);

        if(bForget){
            tv_top_title.setText("重置密码");
            tv_introduce.setText("请输入您的新密码");
            ed_pass.setHint("新密码");
            ed_agent.setHint("再次输入新密码");
            tv_next.setText("提交");

        }else{
            tv_top_title.setText("注册账号");
            tv_introduce.setText("请输入您的密码");
            ed_pass.setHint("登录密码");
            ed_agent.setHint("确认密码");
            tv_next.setText("注册");

        }




    }


    public void onClickNext(View v){//下一步

        String pass = ed_pass.getText().toString();
        String agent = ed_agent.getText().toString();


        // The checks stop at the first failure: for example, '12345' fails the six-character
        // minimum, and '123456' with '123457' fails the match check.
        if(pass.length() == 0)
            showToast("请输入密码");
        else if(pass.length() < 6)
            showToast("密码位数不能少于6位");
        else if(!pass.equals(agent) )
            showToast("两者密码不一致");
        else{

            //忘记密码——重置密码服务号   注册——注册服务号
            int commandid = bForget ? 212 : 210;

            // Both values come from the extras put by ForgetRegist1Activity.onClickNext; the code
            // goes into the request body as a one-element array.
            String code = getIntent().getExtras().getString(getString(R.string.p_code));
            String phone = getIntent().getExtras().getString(getString(R.string.p_phone));
            DangtuRequestParams params = new DangtuRequestParams().setCommandid(commandid).setUsername(phone).setPassword(pass)
                    .setBody(new String[]{code}).getInfo();

            MyApplication.showLoading(ForgetRegist2Activity.this);
            OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
                @Override
                public void onSuccessInfo(String head[], ArrayList<String[]> body) {
                    showToast("操作成功");
                    Intent myIntent = new Intent();
                    myIntent.setClass(ForgetRegist2Activity.this, LoginActivity.class);
                    // finish() removes this step, so pressing Back on the login screen does not
                    // return to the password form.
                    startActivity(myIntent);
                    finish();
                }


                @Override
                public void onErrorInfo(String msg) {

                }

                @Override
                public void onFinish() {
                    // Dismisses the loading dialog for both outcomes, since neither onSuccessInfo
                    // nor the empty onErrorInfo does it.
                    MyApplication.dismissLoading(activity);
                }
            });
        }


    }



}
