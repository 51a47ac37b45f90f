/*
 * Holds the WeChat login state in static fields and links a WeChat account to this app's server
 * account. init must run first: it creates and registers the shared IWXAPI that weixinLogin uses
 * to send the cached authorization request. Both methods store the given Context, and
 * requestWeiXinBindings later branches on its class. From LoginActivity it logs in with command
 * 217 and opens MainActivity; otherwise it binds the WeChat account to the logged-in user with
 * command 214. Either way the server's reply and the WeChat profile are written to
 * MySharedPreference.
 */
package com.alvatix.HeFeiGongAn.mycom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.login.LoginActivity;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.MySharedPreference;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 微信总管
 */
public abstract class ThirdPartyAssemble {
    /**
     * Endpoint constants for WeChat's OAuth token and user-info requests; APP_LOGIN_BASE_URL and
     * APP_USER_INFO hold the same address.
     */
    public static final String APP_LOGIN_BASE_URL = "https://api.weixin.qq.com/sns/userinfo";
    public static final String APP_BASE_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String APP_GRANT_TYPE = "authorization_code";
    public static final String APP_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";

    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_SCREET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Last Context passed to init or weixinLogin; it is kept statically and decides which branch
     * requestWeiXinBindings takes.
     */
    private static Context context;
    private static IWXAPI iwxapi;
    private static SendAuth.Req weixinReq;

    //注册APP到微信
    public static void init(Context context) {
        ThirdPartyAssemble.context = context;
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        iwxapi.registerApp(APP_ID);
    }

    /*
        微信登录
     */
    public static void weixinLogin(Context context) {
        ThirdPartyAssemble.context = context;
        // Requires init to have run, otherwise iwxapi is null and this call throws a
        // NullPointerException.
        iwxapi.sendReq(getWeixinReq());
    }

    /**
     * 获取微信授权登录请求，首次调用时创建
     *
     * @return 微信授权登录请求
     */
    public static SendAuth.Req getWeixinReq() {
        // The request is built once and the same object is reused for every login; scope
        // snsapi_userinfo asks WeChat for access to the user's profile.
        if (weixinReq == null) {
            weixinReq = new SendAuth.Req();
            weixinReq.scope = "snsapi_userinfo";
            weixinReq.state = "Dangtu";
        }
        return weixinReq;
    }

    public static void requestWeiXinBindings(final Context context, String openid, final String nickname, final String headimgurl, String unionid) {
        MyApplication.dismissLoading(context);
        // The test uses the statically stored context, not the parameter, and compares exact
        // classes, so a subclass of LoginActivity takes the binding branch.
        if (ThirdPartyAssemble.context.getClass() == LoginActivity.class) {
            System.out.println("class=LoginActivity");
            HashMap<String, Object> map = new HashMap<>();
            map.put("photourl", headimgurl);
            // The nickname is sent under the key avatar and the image URL under photourl.
            map.put("avatar", nickname);

            // Command 217 is sent as a GET with the unionid as username and no password set.
            DangtuRequestParams requestParams=new DangtuRequestParams().setCommandid(217).setUsername(unionid).setBody(map).getInfo();
            OkHttpUtils.get().url(AppConfig.URL_GET).params(requestParams).build().execute(
                    new DangtuStringCallback(context) {
                        @Override
                        public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                            // head[0] becomes the stored user id; head[1], the phone, is saved
                            // only when the reply contains it.
                            MySharedPreference.save(context.getString(R.string.g_id), head[0], context);
                            MySharedPreference.save(context.getString(R.string.g_login), context.getString(R.string.g_yes), context);
                            if(head.length>1){
                                MySharedPreference.save(context.getString(R.string.g_phone), head[1], context);
                            }
                            MySharedPreference.save(context.getString(R.string.g_name), nickname, context);
                            MySharedPreference.save(context.getString(R.string.g_logo), headimgurl, context);
                            MySharedPreference.save(context.getString(R.string.g_openid), openid, context);
                            Toast.makeText(context,"登录成功",Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the
                            // stack and removes the activities above it instead of stacking a new
                            // copy.
                            Intent intent = new Intent(ThirdPartyAssemble.context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ThirdPartyAssemble.context.startActivity(intent);
                        }
                        @Override
                        public void onErrorInfo(String s) {

                        }
                        @Override
                        public void onFinish() {
                        }
                    }
            );


        } else {
            // Binding relies on the id, phone and password already saved by an earlier login.
            String userid=MySharedPreference.getString(context.getString(R.string.g_id),context);
            // Command 214 authenticates with the stored phone and password and sends unionid, user
            // id, image URL and nickname in that order.
            DangtuRequestParams requestParams=new DangtuRequestParams().setCommandid(214)
                    .setUsername(MySharedPreference.getString(context.getString(R.string.g_phone),context))
                    .setPassword(MySharedPreference.getString(context.getString(R.string.g_pass),context))
                    .setBody(new String[]{unionid,userid,headimgurl,nickname}).getInfo();
            OkHttpUtils.post().url(AppConfig.URL_GET).params(requestParams).build().execute(
                    new DangtuStringCallback(context){
                        @Override
                        public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                            MySharedPreference.save(context.getString(R.string.g_name), nickname, context);
                            MySharedPreference.save(context.getString(R.string.g_logo), headimgurl, context);
                            MySharedPreference.save(context.getString(R.string.g_openid), openid, context);
                            Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                            // The id from head[0] replaces the stored user id after the profile
                            // fields are saved.
                            MySharedPreference.save(context.getString(R.string.g_id),head[0],context);
                        }

                        @Override
                        public void onErrorInfo(String s) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );
        }


    }

}
