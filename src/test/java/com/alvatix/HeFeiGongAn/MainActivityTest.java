/*
 * Robolectric tests of the main screen. A logged-out start opens the login screen, and a logged-in
 * start shows a grid whose tiles each launch the class at the same index of page_array. A stored
 * flag brings up the WeChat binding dialog once, and losing all connectivity is reported by toast.
 * Login state comes from TestSupport.login; dialogs, toasts and started intents are read through
 * Robolectric shadows.
 */
package com.alvatix.HeFeiGongAn;

import static com.alvatix.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.login.LoginActivity;
import com.alvatix.HeFeiGongAn.wxapi.WXEntryActivity;
import com.alvatix.TestSupport;
import com.alvatix.hycom.MySharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The launcher: `mvn -B test -Dtest=MainActivityTest` starts the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendsALoggedOutUserToLoginAndStaysBeneathIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login screen is started while the main activity itself stays alive, not finishing.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void showsTheTilesToALoggedInUserEachOpeningItsScreen() {
        // Login is stored before the activity is built and set up.
        TestSupport.login(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = main.findViewById(R.id.grid_main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String title = ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString();
            titles.add(title);
            // Each tile is clicked by its title and must start the class at the same index of
            // page_array. When info_array has an entry there, it must arrive as the "info" extra;
            // the title serves as the assertion message.
            clickText(main, title);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(title, main.page_array[i].getName(), started.getComponent().getClassName());
            if (main.info_array[i] != null) {
                assertEquals(main.info_array[i], started.getStringExtra("info"));
            }
        }
        // The grid must show exactly the titles of title_array, in order.
        assertEquals(List.of(main.title_array), titles);
    }

    @Test
    public void offersWeChatBindingOnceAfterALoginWithoutIt() {
        TestSupport.login(context);
        // Sets the flag that asks for the WeChat binding offer before the activity starts.
        MySharedPreference.save("g_show_weixin_popw", "yes", context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The flag is already switched to "no" once the dialog shows, so the offer appears only
        // once.
        assertEquals("no", MySharedPreference.getString("g_show_weixin_popw", context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work posted by the button click runs before the started
        // activity is read from the application shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent wechat = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
    }

    @Test
    public void toastsAConnectivityChange() {
        TestSupport.login(context);
        Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected before the connectivity broadcast, so no
        // network is reported.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast and shows the resulting toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络不可用，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
    }
}
