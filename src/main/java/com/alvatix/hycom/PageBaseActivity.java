/*
 * Base activity that sets its layout from the subclass's setContentViewID, hides the inherited
 * toolbar and registers itself with the shared activity manager, removing itself on finish and on
 * destroy. It also offers helpers for toasts, stored preference strings, dp/px conversion, and
 * foreground and screen checks. Permission requests go through AndPermission under one request
 * code. The outcome is passed as true or false to the RequestPer given to setRequestPer, and when
 * a permission is permanently denied, a dialog leading to the system settings is shown.
 */
package com.alvatix.hycom;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.alvatix.HeFeiGongAn.MyActivityManager;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.RequestPer;
import com.alvatix.hycom.NetworkService.receiver.PageConnectionChangeReceiver;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public abstract class PageBaseActivity extends ToolBarActivity {

	protected boolean isNeedConnectionChangeReceiver = true;
	protected PageConnectionChangeReceiver myReceiver;
	public PageBaseActivity activity;

	public boolean is_lock = false;// 是否屏幕锁定

	RequestPer requestPer;
	/**
	 * Must stay a compile-time constant because the onSucceed switch uses it as a case label.
	 */
	final int requestcode = 111111; // 请求码,为了区分定义可能需要定义多个;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass returning 0 sets no layout here and can call setContentView itself.
		if (setContentViewID() != 0) {
			setContentView(setContentViewID());
		}
		activity = this;
		if (toolbar != null) {
			toolbar.setVisibility(View.GONE);
		}
		MyActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 设置Contentview
	 */
	public abstract int setContentViewID();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyActivityManager.getInstance().removeActivity(this);
		MyApplication.dismissLoading(this);
	}

	public void onClickBack(View v) {
		finish();
	}

	/**
	 * Removal happens here as well as in onDestroy, so the manager drops the activity as soon as
	 * finishing starts.
	 */
	public void finish() {
		MyActivityManager.getInstance().removeActivity(this);
		super.finish();
	}

	public void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public String getSharedPreferenceString(String s_name) {

		return MySharedPreference.getString(s_name, this);
	}

	public void saveSharedPreferenceString(String s_name, String value) {
		MySharedPreference.save(s_name, value, this);
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value before the cast truncates; for example, 11 dp at
		// density 1.5 gives 16.5, plus 0.5 is 17.0, so the result is 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 45 px at density 2 is 22.5, plus 0.5 gives 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process named after the package counts, and only at foreground importance;
			// a null process list yields false.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断屏幕是否开启
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean isScreenOn() {
		PowerManager pm = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Any loading indicator left over for this activity is dismissed each time it comes back
		// to the front.
		MyApplication.dismissLoading(this);
		super.onResume();
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	protected void registerNetWorkReceiver() {
		// Needs both the inherited isNeedWork flag and this class's flag; each call registers a
		// fresh receiver for connectivity changes and stores it in myReceiver.
		if (isNeedWork && isNeedConnectionChangeReceiver) {

			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);

			myReceiver = new PageConnectionChangeReceiver();

			registerReceiver(myReceiver, filter);

		}
	}

	public void setRequestPer(RequestPer requestPer) {
		this.requestPer = requestPer;
	}

	/**
	 * 功能描述 : 获取权限
	 *
	 * @param mPermissionList
	 */
	public void RequestPermission(String[] mPermissionList) {
		// Results arrive through permissionListener under requestcode, and the onSucceed switch
		// matches the same value.
		AndPermission.with(this)
				.requestCode(requestcode)
				.permission(mPermissionList)

				.callback(permissionListener)

				// rationale接口会在第二次申请权限的时候，用户拒绝了，就会显示。
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(
							int requestCode, Rationale rationale) {

						AndPermission.rationaleDialog(activity, rationale)
								.show();

						// The listener is told false as soon as the rationale dialog appears.
						if (requestPer != null) {
							requestPer.isPermission(false);
						}

					}
				}).start();
	}

	public PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
			// 权限申请成功回调。
			switch (requestCode) {
			// Results for any other request code are ignored.
			case requestcode: {
				if (requestPer != null) {
					requestPer.isPermission(true);
				}
				break;
			}
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			// The listener learns of the failure before any settings dialog is shown.
			if (requestPer != null) {
				requestPer.isPermission(false);
			}

			// 只有用户拒绝而且禁止提示了，才会弹出设置对话框。
			if (AndPermission.hasAlwaysDeniedPermission(activity,
					deniedPermissions)) {

				AndPermission
						.defaultSettingDialog(activity, 111)
						.setTitle("权限申请失败")
						.setMessage(
								"我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
						.setPositiveButton("好，去设置").show();
			}
		}
	};

}
