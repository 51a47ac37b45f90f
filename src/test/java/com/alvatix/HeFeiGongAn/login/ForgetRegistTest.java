/*
 * Robolectric test of the forgotten-password flow against the test backend. The first screen asks
 * the server to send a code, and a second request during the wait is refused by toast; the second
 * screen submits the new password with that code. A wrong code is refused, the real one is read
 * from the server's stored codes, and mismatched passwords are caught. The new password then logs
 * in.
 */
package com.alvatix.HeFeiGongAn.login;

import static com.alvatix.TestSupport.PHONE;
import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: a code to the phone, a new password, then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetRegistTest {

    @Test
    public void resetsThePasswordWithTheCodeSentToThePhone() {
        BackendServer server = TestSupport.server();
        // Location permissions are granted up front so the login screen starts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "忘记密码");
        ForgetRegist1Activity first = Robolectric.buildActivity(ForgetRegist1Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("忘记密码", ((android.widget.TextView) first.findViewById(R.id.tv_top_title)).getText().toString());

        ((EditText) first.findViewById(R.id.ed_phone)).setText(PHONE);
        View send = TestSupport.findText(first.getWindow().getDecorView(), "获取验证码");
        send.performClick();
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap while the code is pending is refused with a toast, checked without waiting.
        send.performClick();
        assertEquals("验证码已发送，请等待", ShadowToast.getTextOfLatestToast());

        // 验证码由服务器在提交时核实
        ((EditText) first.findViewById(R.id.ed_code)).setText("000000");
        // Next opens the second screen with whatever code was entered, even a wrong one.
        clickText(first, "下一步");
        ForgetRegist2Activity wrong = Robolectric.buildActivity(ForgetRegist2Activity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) wrong.findViewById(R.id.ed_pass)).setText("abcdef");
        ((EditText) wrong.findViewById(R.id.ed_agent)).setText("abcdef");
        clickText(wrong, "提交");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is read from the server's "codes" store keyed by phone, and the same first
        // screen then opens a fresh second screen.
        String code = server.db().getAsJsonObject("codes").get(PHONE).getAsString();
        ((EditText) first.findViewById(R.id.ed_code)).setText(code);
        clickText(first, "下一步");

        ForgetRegist2Activity second = Robolectric.buildActivity(ForgetRegist2Activity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.ed_pass)).setText("abcdef");
        ((EditText) second.findViewById(R.id.ed_agent)).setText("abcdeg");
        clickText(second, "提交");
        // Mismatched passwords are refused before any request, since the toast is checked without
        // waiting.
        assertEquals("两者密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.ed_agent)).setText("abcdef");
        clickText(second, "提交");
        waitFor("the reset", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful reset the second screen starts an activity, and the test builds the
        // login screen from that intent.
        Intent back = shadowOf(second).getNextStartedActivity();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // Logging in with the new password must open the main screen.
        LoginActivityTest.logIn(again, PHONE, "abcdef");
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
