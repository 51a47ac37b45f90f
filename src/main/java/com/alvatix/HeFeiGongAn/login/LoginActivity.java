/*
 * Login screen. onCreate requests location permission and may pre-fill the phone field from an
 * extra. onClickLogin validates the input and posts the credentials, then stores the returned
 * identity and login state in shared preferences. It then chains to getUserInfo, which stores
 * profile fields and opens MainActivity. Other handlers open the forgot-password and registration
 * pages or start WeChat login, and onKeyDown needs two Back presses within two seconds to quit.
 */
package com.alvatix.HeFeiGongAn.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.MyActivityManager;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.mycom.ThirdPartyAssemble;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.RequestPer;
import com.alvatix.hycom.HYFormat;
import com.alvatix.hycom.HYFormatImpl;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends PageBaseActivity {

    EditText
            ed_phone//手机号
            ,ed_pass;//密码


    public LoginActivity() {
        // Set in the constructor, so the value is already false before any lifecycle method of the
        // base class runs.
        isCanSlideClose = false;
    }


    @Override
    public int setContentViewID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取定位权限
        String[] per = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // Only a grant is recorded; a denial leaves any earlier stored 'location' value as it was.
        setRequestPer(new RequestPer() {
            @Override
            public void isPermission(Boolean granted) {
                if(granted){
                    //保存为已授权
                    MySharedPreference.save("location", "1", getApplicationContext());
                }
            }
        });
        RequestPermission(per);


        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_pass = (EditText) findViewById(R.id.ed_pass);

        // When no extras were passed, getExtras returns null and the exception is swallowed, which
        // leaves the phone field empty.
        try{//如果其他界面跳入，会传值，弹出号码


            String info = getIntent().getExtras().getString(getString(R.string.p_info));

            ed_phone.setText(info);

        }catch (Exception ex){

        }

    }

    public void onClickLogin(View V){//点击登录

        final String phone = ed_phone.getText().toString();
        final String pass = ed_pass.getText().toString();

        HYFormat format = new HYFormatImpl();
        // Validation stops at the first failure, in this order: empty phone, phone format, empty
        // password, then fewer than 6 characters.
        if(phone.equals("")){
            showToast("请输入手机号");
        }else if(!format.isMobilePhone(phone) ){
            showToast("您输入的手机号有误，请重输");
        }else if(pass.equals("")){
            showToast("请输入密码");
        }else if(pass.length()<6){
            showToast("输入的密码不能少于6位");
        }else{

            DangtuRequestParams params = new DangtuRequestParams().setCommandid(213).setUsername(phone).setPassword(pass).getInfo();//登录当图服务

            MyApplication.showLoading(LoginActivity.this);
            OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
                @Override
                public void onSuccessInfo(String head[], ArrayList<String[]> body) {

                    // Phone and password are stored only on success, so a failed login leaves
                    // earlier saved credentials untouched.
                    saveSharedPreferenceString(getString(R.string.g_phone), phone);
                    saveSharedPreferenceString(getString(R.string.g_pass), pass);
                    //万能主键保存至本地，用于获取用户信息
                    saveSharedPreferenceString(getString(R.string.g_id), head[0]);

                    // head[1] is optional: a one-element header and an empty value both take the
                    // empty branch, which stores an empty openid and sets the WeChat login prompt
                    // flag.
                    String openid = null;
                    if(head.length > 1)
                        openid = head[1];

                    if(TextUtils.isEmpty(openid)){//本地openid没有值——显示微信登录弹框
                        saveSharedPreferenceString(getString(R.string.g_show_weixin_popw), getString(R.string.g_yes));//显示微信登录弹框
                        saveSharedPreferenceString(getString(R.string.g_openid), "");
                    }else{
                        saveSharedPreferenceString(getString(R.string.g_openid), openid);
                    }

                    saveSharedPreferenceString(getString(R.string.g_login), getString(R.string.g_yes));//登录状态——已登录，二次进入时不需要登录了
                    // Cleared so values from a previous account are not shown; getUserInfo refills
                    // the user name, while the logo stays empty here.
                    saveSharedPreferenceString(getString(R.string.g_logo), "");//登录后，头像和用户名称均需要重新赋值
                    saveSharedPreferenceString(getString(R.string.g_user_name), "");//登录后，头像和用户名称均需要重新赋值

                    //获取用户信息（手机号、用户名称）
                    MyApplication.showLoading(activity);
                    getUserInfo();

                }
                @Override
                public void onErrorInfo(String msg) {

                }
                @Override
                public void onFinish() {
                    MyApplication.dismissLoading(activity);
                }
            });

        }
    }
    void getUserInfo(){//获取用户信息（手机号、用户名称）
        //登录后获取个人信息215
        DangtuRequestParams params = new DangtuRequestParams().getMainInfo(215,this).getInfo();
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String head[], ArrayList<String[]> body) {

                // Fields are read by position: index 0 is stored as the user name, 12 as the phone
                // and 19 as userid. The nested length checks skip missing ones, so a 15-element
                // header stores the name and phone but no userid.
                MySharedPreference.save(getString(R.string.g_user_name), head[0], activity);
                if(head.length > 12){
                    MySharedPreference.save(getString(R.string.g_user_phone), head[12], activity);
                    
                    if(head.length > 19){
                        MySharedPreference.save("userid", head[19], activity);
                    }
                }

                Intent intent = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, if MainActivity is already in the task, the
                // activities above it are finished and the existing instance gets the intent in
                // onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void onErrorInfo(String msg) {

            }

            @Override
            public void onFinish() {
                MyApplication.dismissLoading(activity);
            }
        });
    }

    public void onClickForget(View v){
        Intent intent = new Intent(LoginActivity.this,ForgetRegist1Activity.class);
        // true puts ForgetRegist1Activity into forgot-password mode.
        intent.putExtra(getString(R.string.p_boolean), true);
        startActivity(intent);
    }

    public void onClickRegist(View v){
        Intent intent = new Intent(LoginActivity.this,NewRegistActvity.class);
        intent.putExtra(getString(R.string.p_boolean), false);
        startActivity(intent);

    }


    public void onClickWeiXin(View v){//微信登录

        ThirdPartyAssemble.weixinLogin(this);

    }


    /**
     * 两次返回按键关闭 双击退出
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores the auto-repeat events sent while Back is held down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // exitTime starts at 0, so the first press always shows the hint. For example, a press
            // at t and another at t+1500 ms exits, while a press at t+2500 ms shows the hint again
            // and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {//两次返回，间隔超过2秒,提示退出
                Toast.makeText(activity, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {//间隔小于两秒，直接退出吧
                MyActivityManager.getInstance().clearAllActivity();
                finish();
            }

            // Returning true consumes Back, so the default handling never closes the screen by
            // itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
