/*
 * Sends connectivity broadcasts to PageConnectionChangeReceiver after setting the mobile and Wi-Fi
 * states through the ConnectivityManager shadow. Without a listener the receiver shows a toast,
 * and only when the state differs from the last one it saw. With a listener it reports to the
 * listener and shows no toast. The receiver reads the network state itself, so network must be
 * called before each onReceive.
 */
package com.alvatix.hycom.NetworkService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvatix.hycom.NetworkService.receiver.PageConnectionChangeReceiver;
import com.alvatix.hycom.NetworkService.receiver.inter.PageConnectNetWorkChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageConnectionChangeReceiverTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * One intent is reused for every call; only the shadowed network state changes between calls.
     */
    final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both entries are replaced on every call, so nothing from the previous step remains.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    NetworkInfo info(int type, boolean connected) {
        // The detailed state and the coarse state are kept consistent with each other; the subtype
        // is 0 and the network is marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void toastsOnlyWhenTheStateChanges() {
        PageConnectionChangeReceiver receiver = new PageConnectionChangeReceiver();
        network(false, true);
        receiver.onReceive(context, change);
        assertEquals("当前网络切换至wifi模式", ShadowToast.getTextOfLatestToast());
        // The same state arrives twice, so the second broadcast adds no toast and the count stays
        // at 1.
        receiver.onReceive(context, change);
        assertEquals(1, ShadowToast.shownToastCount());
        network(true, false);
        receiver.onReceive(context, change);
        assertEquals("当前网络切换至手机流量模式", ShadowToast.getTextOfLatestToast());
        network(false, false);
        receiver.onReceive(context, change);
        assertEquals("当前网络不可用，请检查您的网络连接", ShadowToast.getTextOfLatestToast());
        // Three distinct states in a row give exactly three toasts.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void forwardsToAListenerInsteadOfToasting() {
        final List<String> events = new ArrayList<>();
        // The first argument is null; only the listener matters here.
        PageConnectionChangeReceiver receiver = new PageConnectionChangeReceiver(null, new PageConnectNetWorkChangeListener() {
            @Override
            public void netWorkIsChanged(int networkModel) {
                events.add("changed" + networkModel);
            }

            @Override
            public void netWorkIsConnect() {
                events.add("both");
            }

            @Override
            public void netWorkIsNotConnect() {
                events.add("none");
            }
        });
        network(false, true);
        receiver.onReceive(context, change);
        network(true, false);
        receiver.onReceive(context, change);
        network(true, true);
        receiver.onReceive(context, change);
        network(false, false);
        receiver.onReceive(context, change);
        // Wi-Fi alone reports changed0 and mobile alone changed1. Both connected calls
        // netWorkIsConnect, and neither connected calls netWorkIsNotConnect.
        assertEquals("[changed0, changed1, both, none]", events.toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void takesAMissingMobileNetworkForNoMobileData() {
        network(false, true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing mobile entry must be read as no mobile data, leaving Wi-Fi as the reported
        // mode rather than failing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        new PageConnectionChangeReceiver().onReceive(context, change);
        assertEquals("当前网络切换至wifi模式", ShadowToast.getTextOfLatestToast());
    }
}
