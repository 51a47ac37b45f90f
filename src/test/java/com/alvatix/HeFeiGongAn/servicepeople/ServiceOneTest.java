/*
 * Checks that each of the three service rows on ServiceOne opens WebActivity with the matching
 * title and a portal URL. The URL's trailing parameter, once Base64url-decoded and decrypted with
 * Triple DES, must equal the logged-in resident as JSON. The resident comes from TestSupport.login
 * plus an overwritten g_user_name, so RESIDENT has to follow those preferences. decrypt reverses
 * the encoding that the test expects the activity to apply.
 */
package com.alvatix.HeFeiGongAn.servicepeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.WebActivity;
import com.alvatix.TestSupport;
import com.alvatix.hycom.MySharedPreference;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceOneTest {

    /**
     * The exact text the decrypted parameter must equal, field order included, because the
     * comparison is plain string equality. The phone comes from TestSupport.PHONE, so it follows
     * the login helper.
     */
    static final String RESIDENT = "{\"channel\":\"5\",\"pwd\":\"e10adc3949ba59abbe56e057f20f883e\",\"xm\":\"王五\","
            + "\"gmsfhm\":\"110101199003070000\",\"phone\":\"" + TestSupport.PHONE + "\"}";

    /**
     * Undoes the parameter in three steps: URL-safe Base64 decoding, then DESede in ECB mode with
     * PKCS5 padding, then UTF-8 decoding so the Chinese name comes back intact. It throws if the
     * bytes do not fit the key or the padding.
     */
    String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_ENCRYPTION_KEY_HERE".getBytes(StandardCharsets.US_ASCII), "DESede"));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    @Test
    public void eachServiceOpensThePortalWithTheUserEncrypted() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // Overrides the name that login stores, so that the xm field of RESIDENT matches.
        MySharedPreference.save("g_user_name", "王五", RuntimeEnvironment.getApplication());
        ServiceOne activity = Robolectric.buildActivity(ServiceOne.class).setup().get();
        int[] lays = {R.id.lay1, R.id.lay2, R.id.lay3};
        String[] titles = {"申请居住登记", "申领居住证", "申领居住证签注"};
        String[] cids = {"9980", "9985", "9978"};
        // The three arrays are parallel, so index i pairs a row id with its page title and cid.
        // For example, i = 1 clicks lay2 and expects cid 9985.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(lays[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the activity its
            // own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            String prefix = "https://portal.example/wxpt/gzhyw/ywtz?cid=" + cids[i] + "&pajhhzyw=";
            assertTrue(url, url.startsWith(prefix));
            String data = url.substring(prefix.length());
            // Allows only URL-safe Base64 characters, with no '+', '/' or '=' padding, so the
            // value can sit in the query string unescaped.
            assertTrue(data, data.matches("[A-Za-z0-9_-]+"));
            assertEquals(RESIDENT, decrypt(data));
        }
    }
}
