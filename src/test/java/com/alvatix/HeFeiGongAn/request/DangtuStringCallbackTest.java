/*
 * Checks how DangtuStringCallback reports a login request: success with the reply head, a refusal
 * with the server's message, and a network failure. Each test records the callbacks in order and
 * waits for onFinish. This shows that exactly one of the two outcomes comes before the final call.
 * The refusal is also toasted.
 */
package com.alvatix.HeFeiGongAn.request;

import static com.alvatix.TestSupport.PASSWORD;
import static com.alvatix.TestSupport.PHONE;
import static com.alvatix.TestSupport.KEY;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.TestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DangtuStringCallbackTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in the order they ran, shared by the anonymous callback and the assertions.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    void login(String url, String password) {
        // Command 213 with the test phone as user name and the given password, built into request
        // parameters.
        DangtuRequestParams params = new DangtuRequestParams().setCommandid(213).setUsername(PHONE).setPassword(password).getInfo();
        OkHttpUtils.get().url(url).params(params).build().execute(new DangtuStringCallback(context) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                calls.add("success " + Arrays.toString(head));
            }

            @Override
            public void onErrorInfo(String msg) {
                calls.add("error " + msg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // The request runs asynchronously, so the test waits until onFinish has been recorded.
        waitFor("the reply", () -> calls.contains("finish"));
    }

    @Test
    public void rightPasswordGivesTheHead() {
        login(AppConfig.URL_GET, PASSWORD);
        // The head holds the user key and an empty second entry.
        assertEquals(Arrays.asList("success [" + KEY + ", ]", "finish"), calls);
    }

    @Test
    public void refusalToastsTheServersMessage() {
        login(AppConfig.URL_GET, "654321");
        // A wrong password gives onErrorInfo with the server's text, and the same text is toasted.
        assertEquals(Arrays.asList("error 密码错误", "finish"), calls);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerEndsInAnError() {
        // Nothing listens on port 1 of localhost, so the connection fails. It ends in the fixed
        // network message followed by onFinish.
        login("http://localhost:1/dangtu", PASSWORD);
        assertEquals(Arrays.asList("error 网络连接失败，请稍后重试", "finish"), calls);
    }
}
