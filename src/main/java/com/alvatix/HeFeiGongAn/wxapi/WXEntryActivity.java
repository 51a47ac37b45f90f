/*
 * Receives the WeChat authorisation result and carries a successful code through two HTTP calls:
 * the code is exchanged for an access token and openid, then the token fetches the user's profile.
 * The profile's nickname, avatar and unionid go with the openid to ThirdPartyAssemble, and the
 * screen closes. A denial, a cancel, a network error or a missing JSON field each go to fail,
 * which hides the loading dialog, shows a toast and finishes.
 */
package com.alvatix.HeFeiGongAn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.mycom.ThirdPartyAssemble;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 微信授权登录的回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent, which dispatches the response to onResp.
        api = WXAPIFactory.createWXAPI(this, ThirdPartyAssemble.APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                MyApplication.showLoading(this);
                // Only a success carries a code to exchange; the loading dialog stays up across
                // both requests.
                getAccessToken(((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                fail("用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                fail("用户取消授权");
                break;
            default:
                fail("微信登录失败");
                break;
        }
    }

    void fail(String text) {
        MyApplication.dismissLoading(this);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        finish();
    }

    //用code换取access_token和openid
    void getAccessToken(String code) {
        OkHttpUtils.get().url(ThirdPartyAssemble.APP_BASE_URL)
                .addParams("appid", ThirdPartyAssemble.APP_ID)
                .addParams("secret", ThirdPartyAssemble.APP_SCREET)
                .addParams("code", code)
                .addParams("grant_type", ThirdPartyAssemble.APP_GRANT_TYPE)
                .build().execute(new WeiXinCallback() {
            @Override
            void onJson(JSONObject json) throws Exception {
                // A missing field throws here, and WeiXinCallback treats that as a failure.
                getUserInfo(json.getString("access_token"), json.getString("openid"));
            }
        });
    }

    //获取微信用户信息，然后登录或绑定
    void getUserInfo(String token, final String openid) {
        OkHttpUtils.get().url(ThirdPartyAssemble.APP_USER_INFO)
                .addParams("access_token", token)
                .addParams("openid", openid)
                .build().execute(new WeiXinCallback() {
            @Override
            void onJson(JSONObject json) throws Exception {
                ThirdPartyAssemble.requestWeiXinBindings(WXEntryActivity.this, openid,
                        json.getString("nickname"), json.getString("headimgurl"), json.getString("unionid"));
                // Finishes after handing off the profile.
                finish();
            }
        });
    }

    /**
     * Inner and non-static, so each callback can call fail and getUserInfo on this activity;
     * network errors and parse errors both end in the same message.
     */
    abstract class WeiXinCallback extends StringCallback {

        abstract void onJson(JSONObject json) throws Exception;

        @Override
        public void onError(Call call, Exception e, int id) {
            fail("微信登录失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                onJson(new JSONObject(response));
            } catch (Exception e) {
                fail("微信登录失败");
            }
        }
    }
}
