/*
 * Robolectric tests of the login screen. Each test builds LoginActivity after the test backend is
 * set up and location permissions are granted. Each test then checks either the toast shown or the
 * activity started next, and sometimes the values saved in MySharedPreference. logIn fills the two
 * fields, taps the view labelled 登录 and waits for whichever outcome comes first. It is static and
 * takes any Activity, so it needs only the ed_phone and ed_pass ids and a 登录 label.
 */
package com.alvatix.HeFeiGongAn.login;

import static com.alvatix.TestSupport.KEY;
import static com.alvatix.TestSupport.PASSWORD;
import static com.alvatix.TestSupport.PHONE;
import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.wxapi.WXEntryActivity;
import com.alvatix.TestSupport;
import com.alvatix.hycom.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.server();
        // Granted before setup() so that any permission check made while the activity is created
        // already sees both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone and password and taps 登录; gives the toast shown, if any. */
    static String logIn(Activity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_pass)).setText(password);
        // Cleared so that a toast left by an earlier call can neither end the wait below nor be
        // returned as this attempt's result. checksTheFieldsThenShowsTheServersRefusal relies on
        // this across its five calls.
        ShadowToast.reset();
        clickText(activity, "登录");
        // Ends on either outcome: a toast means a refusal, and a queued activity means success.
        // peekNextStartedActivity does not consume the intent, so the caller can still take it
        // with getNextStartedActivity.
        waitFor("the login to end", () -> ShadowToast.getTextOfLatestToast() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        // Null when login succeeded without showing any toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightPasswordSavesTheUserAndOpensHome() {
        logIn(login, PHONE, PASSWORD);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The id, name, phone and user id saved here are the values the test backend answers for
        // PHONE and PASSWORD. The WeChat popup flag is stored as yes.
        assertEquals(KEY, MySharedPreference.getString("g_id", login));
        assertEquals("张三", MySharedPreference.getString("g_user_name", login));
        assertEquals(PHONE, MySharedPreference.getString("g_user_phone", login));
        assertEquals("P0001", MySharedPreference.getString("userid", login));
        assertEquals("yes", MySharedPreference.getString("g_show_weixin_popw", login));
    }

    @Test
    public void checksTheFieldsThenShowsTheServersRefusal() {
        // The rules are checked in order: empty phone, a 7-digit phone, empty password, then a
        // 5-character password below the 6-character minimum. Only the last pair is well formed,
        // so it alone reaches the server and gets 密码错误.
        assertEquals("请输入手机号", logIn(login, "", PASSWORD));
        assertEquals("您输入的手机号有误，请重输", logIn(login, "1380000", PASSWORD));
        assertEquals("请输入密码", logIn(login, PHONE, ""));
        assertEquals("输入的密码不能少于6位", logIn(login, PHONE, "12345"));
        assertEquals("密码错误", logIn(login, PHONE, "654321"));
    }

    @Test
    public void weChatLoginReachesWXEntryActivityAndShowsTheRefusal() {
        clickText(login, "微信登录");
        // The intent is taken from the application's shadow rather than the activity's, so it is
        // found even when the start goes through the application context.
        Intent answer = shadowOf(login.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Built with that intent, WXEntryActivity shows the refused-authorisation toast and is
        // already finishing after setup.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aRefusedLoginLeavesTheLauncherAtLogin() {
        assertEquals("密码错误", logIn(login, PHONE, "654321"));
        // After a failed login, a MainActivity built afterwards immediately starts LoginActivity,
        // so the refusal left no signed-in state behind.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
