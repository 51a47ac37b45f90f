/*
 * Sorts each connectivity broadcast into one of four states: no network, mobile only, Wi-Fi only,
 * or both, using the NetworkInfo for each type. When a listener is set, it forwards that state as
 * a callback. Without a listener it shows a toast, but only when the state differs from the last
 * one saved under the g_netInfo preference key, so repeated broadcasts for the same state stay
 * silent. The new state string is then saved on every call for the next comparison.
 */
package com.alvatix.hycom.NetworkService.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.NetworkService.receiver.inter.PageConnectNetWorkChangeListener;

/**
 *      广播接收类，类似与接口
 */
public class PageConnectionChangeReceiver extends BroadcastReceiver {

	private Activity activity;
	private PageConnectNetWorkChangeListener connectNetWorkChangeListener;

	/**
	 * The first string is the preference key; the other three are the values saved under it, one
	 * for each single state.
	 */
	String g_netInfo = "g_netInfo";
	String g_noNextInfo = "g_noNetInfo";
	String g_mobNetInfo = "g_mobNetInfo";
	String g_wifiNetInfo = "g_wifiNetInfo";

	/**
	 * This constructor leaves the listener null, so onReceive always takes the toast branches.
	 */
	public PageConnectionChangeReceiver() {
		super();
	}

	public PageConnectionChangeReceiver(Activity activity,
			PageConnectNetWorkChangeListener connectNetWorkChangeListener) {
		super();
		this.activity = activity;
		this.connectNetWorkChangeListener = connectNetWorkChangeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备不支持的网络类型取到null，按未连接处理
		boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

		// On the first run the default "" matches none of the three state values, so the first
		// no-network, mobile or Wi-Fi broadcast always toasts.
		String g_net = MySharedPreference.get(g_netInfo, "", context);
		String str_netInfo = "";
		if (!mobConnected && !wifiConnected) { //网络不可用
			str_netInfo = g_noNextInfo;
			if (connectNetWorkChangeListener != null) {
				connectNetWorkChangeListener.netWorkIsNotConnect();
			} else {
				if (!str_netInfo.equals(g_net)) {
					Toast.makeText(context, "当前网络不可用，请检查您的网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (mobConnected && !wifiConnected) { //手机网络
			str_netInfo = g_mobNetInfo;
			if (connectNetWorkChangeListener != null) {
				connectNetWorkChangeListener
						.netWorkIsChanged(PageConnectNetWorkChangeListener.modeMobile);
			} else {
				if (!str_netInfo.equals(g_net)) {
					Toast.makeText(context, "当前网络切换至手机流量模式", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (!mobConnected && wifiConnected) { //wifi网络
			str_netInfo = g_wifiNetInfo;
			if (connectNetWorkChangeListener != null) {
				connectNetWorkChangeListener
						.netWorkIsChanged(PageConnectNetWorkChangeListener.modeWifi);
			} else {
				if (!str_netInfo.equals(g_net)) {
					Toast.makeText(context, "当前网络切换至wifi模式", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// When mobile and Wi-Fi are both connected, str_netInfo stays "" and only a listener
			// hears about it; no toast is shown.
			if (connectNetWorkChangeListener != null) {
				connectNetWorkChangeListener.netWorkIsConnect();
			}
		}

		// Saved in every branch, "" included, so after a both-connected broadcast the next
		// single-network state toasts again.
		MySharedPreference.save(g_netInfo, str_netInfo, context);
	}

}
