/*
 * Drives the settings screens end to end on Robolectric against a BackendServer that is reset in
 * setUp, with the preferences a login leaves. Tests move between screens through next, which takes
 * the intent the last click started, checks its target class and builds that activity. The cases
 * cover a password change (both the server record and the app lock password), turning the app lock
 * on from the fingerprint settings, hiding fingerprint options when the service is absent,
 * log-off, and the hotline call gated by CALL_PHONE.
 */
package com.alvatix.HeFeiGongAn.setting;

import static com.alvatix.TestSupport.PASSWORD;
import static com.alvatix.TestSupport.PHONE;
import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.login.LoginActivity;
import com.alvatix.HeFeiGongAn.request.MD5;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.alvatix.hycom.MySharedPreference;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reset to its seed before every test, so the users array read after a password change holds
     * the seeded user first.
     */
    BackendServer server;

    @Before
    public void setUp() {
        // server() comes first so each test starts from the seeded data; login then fills the
        // preferences the screens read.
        server = TestSupport.server();
        TestSupport.login(context);
    }

    <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Fails with a NullPointerException if no activity was started. Otherwise it asserts the
        // target class and runs the new activity through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void changesThePasswordOnceTheOldOneIsRight() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickText(setting, "安全设置");
        SettingAdministrationActivity safety = next(setting, SettingAdministrationActivity.class);
        clickText(safety, "修改密码");
        RepairPassActivity repair = next(safety, RepairPassActivity.class);
        ((EditText) repair.findViewById(R.id.ed_pass)).setText("000000");
        ((EditText) repair.findViewById(R.id.ed_agent)).setText("newpass1");
        // The first submit uses a wrong old password, so the server's refusal toast must appear
        // before the right password is tried.
        clickText(repair, "确定");
        // waitFor keeps idling the main looper until the HTTP reply has posted its toast, for up
        // to ten seconds.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) repair.findViewById(R.id.ed_pass)).setText(PASSWORD);
        clickText(repair, "确定");
        waitFor("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(repair.isFinishing());
        // The stored password is the MD5 hex of the new password, so the check hashes with the
        // app's own MD5 helper.
        JsonObject user = server.db().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(PHONE, user.get("phone").getAsString());
        assertEquals(MD5.getStringMd5("newpass1"), user.get("password").getAsString());
    }

    @Test
    public void switchesTheLockOnWithTheLoginPassword() {
        // Grants USE_FINGERPRINT and makes the fingerprint manager report enrolled prints before
        // the screen is built, so the fingerprint row can be used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setHasEnrolledFingerprints(true);
        SettingAdministrationActivity safety = Robolectric.buildActivity(SettingAdministrationActivity.class).setup().get();
        clickText(safety, "指纹解锁");
        // Kept as a controller so the lock screen can later be paused and resumed to refresh its
        // switch image.
        ActivityController<PassAdministrationActivity> lock = Robolectric.buildActivity(PassAdministrationActivity.class,
                shadowOf(safety).getNextStartedActivity()).setup();
        clickText(lock.get(), "开启应用锁");
        // Turning the lock on first asks for the login password on PassLoginActivity.
        PassLoginActivity confirm = next(lock.get(), PassLoginActivity.class);
        ((EditText) confirm.findViewById(R.id.ed_pass)).setText(PASSWORD);
        clickText(confirm, "确定");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The switch image and the g_is_lock preference are checked only after this pause and
        // resume.
        lock.pause().resume();
        ImageView image = lock.get().findViewById(R.id.image_choose);
        // getCreatedFromResId tells which drawable resource the ImageView is showing.
        assertEquals(R.drawable.bt_switch_on, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("yes", MySharedPreference.getString("g_is_lock", context));
    }

    @Test
    public void safetySettingsHideFingerprintsOnADeviceWithoutThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The permission stays granted while the fingerprint service is marked unavailable, so
        // only the missing service can hide the row.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        SettingAdministrationActivity safety = Robolectric.buildActivity(SettingAdministrationActivity.class).setup().get();
        assertEquals(View.GONE, safety.findViewById(R.id.ll_fingerprint).getVisibility());
    }

    @Test
    public void logOffLeadsBackToLoginOnTheNextResume() {
        // Kept as a controller so MainActivity can be resumed after log-off.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        clickText(main.get(), "设置");
        SettingActivity setting = next(main.get(), SettingActivity.class);
        // The freshly logged-in user has no binding, so tv_weixin shows the unbound label.
        assertEquals("未绑定", ((android.widget.TextView) setting.findViewById(R.id.tv_weixin)).getText().toString());
        clickText(setting, "退出登录");
        assertTrue(setting.isFinishing());
        // Log-off itself only finishes SettingActivity. The start of LoginActivity is expected
        // when MainActivity resumes.
        main.pause().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotlineCallsOnceCallPhoneIsGranted() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickText(setting, "客服热线");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the dialog click posted before checking that no call was started
        // while CALL_PHONE was missing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(setting).getNextStartedActivity());
        // After CALL_PHONE is granted, the same tap and confirm must start an ACTION_CALL intent
        // for the hotline number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(setting, "客服热线");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551-12345678", call.getDataString());
    }

    @Test
    public void theLockTakesTheNewPasswordAfterAChange() {
        // Changes the password directly on RepairPassActivity, then expects the lock confirmation
        // to accept the new password. This means the change must also update the password kept on
        // the device.
        RepairPassActivity repair = Robolectric.buildActivity(RepairPassActivity.class).setup().get();
        ((EditText) repair.findViewById(R.id.ed_pass)).setText(PASSWORD);
        ((EditText) repair.findViewById(R.id.ed_agent)).setText("newpass8");
        clickText(repair, "确定");
        waitFor("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        PassLoginActivity confirm = Robolectric.buildActivity(PassLoginActivity.class).setup().get();
        ((EditText) confirm.findViewById(R.id.ed_pass)).setText("newpass8");
        clickText(confirm, "确定");
        // A finishing PassLoginActivity means the password was accepted.
        assertTrue(confirm.isFinishing());
    }
}
