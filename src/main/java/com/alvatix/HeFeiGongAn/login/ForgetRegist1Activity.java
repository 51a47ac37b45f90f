/*
 * First step of the forgot-password and phone-registration flows, picked by a boolean extra that
 * onCreate uses to set the titles and, in forgot mode, to hide the phone-and-code row. onClickCode
 * validates the phone and requests a verification code. On success it starts a 60-second countdown
 * that blocks repeat requests through issend. onClickNext checks that a code was sent and typed,
 * then forwards the mode, code and phone to ForgetRegist2Activity. The countdown timer is shared
 * with onDestroy, which cancels it.
 */
package com.alvatix.HeFeiGongAn.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.HYFormat;
import com.alvatix.hycom.HYFormatImpl;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 忘记密码界面、注册界面（第一步）
 */
public class ForgetRegist1Activity extends PageBaseActivity {



    boolean bForget = false;//是否是忘记密码

    TextView
            tv_top_title,//头部标题
            tv_introduce;//提示

    LinearLayout ll_phone_code;//手机号和验证码一行

    EditText
            ed_phone//手机号
            , ed_code;//验证码


    @Override
    public int setContentViewID() {
        return R.layout.activity_forget_regist_1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing p_boolean key reads as false, which selects registration mode.
        bForget = getIntent().getExtras().getBoolean(getString(R.string.p_boolean));

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        ll_phone_code = (LinearLayout) findViewById(R.id.ll_phone_code);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);


        if(bForget){
            tv_top_title.setText("忘记密码");
            tv_introduce.setText("请输入您的账号");

            ll_phone_code.setVisibility(View.GONE);

        }else{
            tv_top_title.setText("手机注册");
            tv_introduce.setText("请输入您的手机号");


        }

    }

    /**
     * Starts true and is cleared only after a successful send; the timer's onFinish restores it,
     * so a failed request leaves the button usable for a retry.
     */
    boolean issend = true;//是否可以发送请求,若正在倒计时则为不可以发送
    CountDownTimer myCount;//验证码倒计时，离开页面时取消

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls, which would otherwise keep writing to the button
        // text after the page is gone.
        if (myCount != null) myCount.cancel();
        super.onDestroy();
    }

    /**
     * Stays empty until a send succeeds; onClickNext uses that emptiness to refuse moving on
     * before any code was requested.
     */
    String codePhone = "";//验证码已发往的手机号，验证码由服务器核实
    public void onClickCode(View v) {//获取验证码
        final TextView tv_code = (TextView) v;

        if(!issend){
            showToast("验证码已发送，请等待");
            return;
        }

        HYFormat format = new HYFormatImpl();
        // The checks stop at the first failure: empty phone first, then the format check, and only
        // then the network request.
        if(ed_phone.getText().toString().equals("")){
            showToast("请输入手机号");
        }else if(!format.isMobilePhone(ed_phone.getText().toString()) ){
            showToast("您输入的手机号有误，请重输");
        }else{

            //忘记密码——找回密码201  手机注册——手机注册200
            int commandid = bForget ? 201 : 200;

            DangtuRequestParams params = new DangtuRequestParams().setCommandid(commandid).setUsername(ed_phone.getText().toString()).getInfo();

            MyApplication.showLoading(ForgetRegist1Activity.this);
            OkHttpUtils.get().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
                @Override
                public void onSuccessInfo(String head[], ArrayList<String[]> body) {
                    MyApplication.dismissLoading(activity);

                    showToast("验证码已发送");
                    codePhone = ed_phone.getText().toString();

                    issend = false;//发送后，不可以发送了，点击需要不可点击
                    // Runs for 60000 ms and ticks every 1000 ms; with 45300 ms left the button
                    // reads 已发送(45秒), because the integer division drops the remainder.
                    myCount = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_code.setText("已发送("+millisUntilFinished/1000+"秒)");
                            // Set again on every tick, so the flag stays false for the whole
                            // countdown.
                            issend = false;
                        }
                        @Override
                        public void onFinish() {
                            tv_code.setText("获取验证码");
                            issend = true;
                        }
                    };
                    myCount.start();

                }

                @Override
                public void onErrorInfo(String msg) {

                }

                @Override
                public void onFinish() {
                    // Also runs for error responses, where nothing else dismisses the loading
                    // dialog.
                    MyApplication.dismissLoading(activity);
                }
            });

        }

    }

    public void onClickNext(View v){//下一步

        HYFormat format = new HYFormatImpl();
        if(ed_phone.getText().toString().equals("")){
            showToast("请输入手机号");
        }else if(!format.isMobilePhone(ed_phone.getText().toString()) ){
            showToast("您输入的手机号有误，请重输");
        }else if(codePhone.length() == 0){
            showToast("请先发送验证码");
        }else if(ed_code.getText().toString().equals("")){
            showToast("请输入验证码");
        }else{
            // The mode is forwarded so the second step shows matching texts and picks the matching
            // command id.
            Intent intent = new Intent(ForgetRegist1Activity.this,ForgetRegist2Activity.class);
            intent.putExtra(getString(R.string.p_boolean),bForget);
            intent.putExtra(getString(R.string.p_code),ed_code.getText().toString());//验证码传到下一个界面，由服务器核实
            intent.putExtra(getString(R.string.p_phone),ed_phone.getText().toString());//手机号传到下一个界面，进行核实
            startActivity(intent);
        }

    }




}
