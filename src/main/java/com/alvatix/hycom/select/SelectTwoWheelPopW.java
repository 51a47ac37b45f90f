/*
 * Shows a two-level wheel picker in a full-screen popup and reports the chosen pair to a callback.
 * getIntance parses a JSON reply into first-level items, each with its own child list; showPopw
 * then builds the popup and both wheels from those lists. getIntance must run first, because
 * initPopW builds nothing while activity is unset. The inner listener keeps index, name1, index2
 * and name2 in step with the wheels, and reloads the second wheel whenever the first one moves.
 */
package com.alvatix.hycom.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.ChildBean;
import com.alvatix.HeFeiGongAn.bean.PoliceBean;
import com.alvatix.hycom.widget.OnWheelChangedListener;
import com.alvatix.hycom.widget.WheelView;
import com.alvatix.hycom.select.widget.adapters.ArrayWheelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义控件--类似日期选择器SelectTwoWheelPopW用于二级滚轮选择
 */
public class SelectTwoWheelPopW{
	
	// 一二级滚轮选择弹出的PopupWindow
	private PopupWindow popWT;
	//一级滚轮控件
	private WheelView wheel4;
	//二级滚轮控件
	private WheelView wheel5;

	// 一级数组--与一级滚轮控件进行绑定
	String[] array = null;
	// 二级数组--与二级滚轮控件进行绑定
	String[] array2 = null;

	// 一级滚轮当前选中项索引
	int index = -1;
	// 二级滚轮当前选中项索引
	int index2 = -1;
	// 一级滚轮当前选中项名称
	String name1 = "";
	// 二级滚轮当前选中项名称
	String name2 = "";
	// 一级列表数据
	List<PoliceBean> policeList = new ArrayList<PoliceBean>();
	// 二级列表数据
	List<ChildBean> childList = new ArrayList<ChildBean>();

	Activity activity;
	SelectTwoWheelPopWOnClick onclick;


	// 解析一级、二级列表数据
	public void getIntance(Activity activity, String result) {
		// Kept for inflating the layout and building adapters later; the activity passed to
		// showPopw is not used.
		this.activity = activity;

		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The lists are replaced only when the "result" field equals "0". Any parse
				// failure is caught and printed, and the previously held lists are kept.
				if (jsonObject.getString("result").equals("0")) {

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<PoliceBean>>() {
					}.getType();

					policeList = gson.fromJson(jsonObject.getString("items"),
							type);
					// Seeds the second level with the children of item 0, matching the first
					// wheel's default selection.
					childList.clear();
					if (policeList != null && policeList.size() > 0) {
						if (policeList.get(0).getChild() != null
								&& policeList.get(0).getChild().size() > 0) {
							childList.addAll(policeList.get(0).getChild());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在parent所在窗口居中显示选择器
	 * 
	 * @param activity
	 *            未使用，选择器使用getIntance传入的activity
	 * @param parent
	 *            所在activity的一个view
	 * @param onclick
	 *            确定、取消的回调
	 */
	public void showPopw(Activity activity, View parent,
			SelectTwoWheelPopWOnClick onclick) {
		// Stored in a field so the button listeners can reach it after this method returns.
		this.onclick = onclick;
		// Each call builds a new popup and new wheels, so every showing starts again at the first
		// item.
		initPopW();
		popWT.showAtLocation(parent, Gravity.CENTER, 0, 0);// 把自定义的layout当作一个popupwindow显示出来
	}

	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void initPopW() {

		if (activity != null) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.popw_select_two, null);

			// 创建自定义背景的PopupWindow实例，用于显示选择器
			popWT = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popWT.setFocusable(true);// 设置为能在其popupwindow被显示出来时 获得焦点
			// 点击popupwindow的背景 强制关闭 ，必须通过setBackgroundDrawable(Drawable d) 给它设置一个非null
			// 值
			popWT.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
			popWT.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// 滚轮控件赋值并设置OnWheelChangedListener
			wheel4 = (WheelView) view.findViewById(R.id.wheel1);
			wheel5 = (WheelView) view.findViewById(R.id.wheel2);

			// 如果有数据显示--给一级数组array赋值
			if (policeList != null && policeList.size() > 0) {
				array = new String[policeList.size()];
				for (int i = 0; i < policeList.size(); i++) {
					array[i] = policeList.get(i).getName();
				}

				// Index and name are set here to match the wheel's default position of 0.
				index = 0;
				name1 = policeList.get(0).getName();

				wheel4.setCyclic(false);
				wheel4.setViewAdapter(new ArrayWheelAdapter<String>(activity,
						array));
				// 默认选中第一项
				wheel4.setCurrentItem(0);
				wheel4.setVisibleItems(7);
				// 一级回到第一项，二级列表也按第一项重新取，不留上次滚到的一级的数据
				new wheelListener().onChanged(wheel4, 0, 0);

			} else {
				wheel4.setViewAdapter(new ArrayWheelAdapter<String>(activity,
						new String[] {}));
				// With no first-level data, confirming reports index -1 and an empty name1.
				index = -1;
				name1 = "";
			}

			// 如果有数据显示--给二级数组array2赋值
			if (childList != null && childList.size() > 0) {
				array2 = new String[childList.size()];
				for (int i = 0; i < childList.size(); i++) {
					array2[i] = childList.get(i).getName();
				}
				index2 = 0;
				name2 = childList.get(0).getName();

				wheel5.setCyclic(false);
				wheel5.setViewAdapter(new ArrayWheelAdapter<String>(activity,
						array2));
				// 默认选中第一项
				wheel5.setCurrentItem(0);
				wheel5.setVisibleItems(7);

			} else {
				// -1 and an empty name mark that there is no second-level choice.
				index2 = -1;
				name2 = "";
				wheel5.setViewAdapter(new ArrayWheelAdapter<String>(activity,
						new String[] {}));
			}

			//两个按钮
			Button no = (Button) view.findViewById(R.id.no);
			Button yes = (Button) view.findViewById(R.id.yes);

			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the caller's callback runs.
					popWT.dismiss();
					onclick.cancleOnClick();
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWT.dismiss();
					// Sends the fields as they stand. For example, if item 2 has no children, the
					// callback receives 2, its name, -1 and "".
					onclick.sureOnClick(index,name1,index2,name2);
				}
			});

			// The listeners are attached after both wheels are filled, so the setup above goes
			// through its own explicit calls.
			wheel5.addChangingListener(new wheelListener());
			wheel4.addChangingListener(new wheelListener());

		}

	}

	// 一二级滚轮滚动监听
	class wheelListener implements OnWheelChangedListener {

		/**
		 * A single class serves both wheels and tells them apart by reference.
		 */
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 一级列表滚动--更改二级列表数据
			if (wheel == wheel4) {
				index = newValue;
				name1 = policeList.get(newValue).getName();
				// 清空并填充二级数据
				childList.clear();
				// The child list is replaced with the chosen item's children; null children leave
				// the second wheel empty.
				if (policeList.get(newValue).getChild() != null) {
					childList.addAll(policeList.get(newValue).getChild());
				}

				if (childList != null && childList.size() > 0) {
					array2 = new String[childList.size()];
					for (int i = 0; i < childList.size(); i++) {
						array2[i] = childList.get(i).getName();
					}
					// The second level resets to its first child. For example, moving the first
					// wheel from 0 to 3 gives index2 0 and name2 set to item 3's first child.
					index2 = 0;
					name2 = childList.get(0).getName();

					wheel5.setViewAdapter(new ArrayWheelAdapter<String>(
							activity, array2));
					// 默认选中第一项
					wheel5.setCurrentItem(0);
				} else {
					index2 = -1;
					name2 = "";
					wheel5.setViewAdapter(new ArrayWheelAdapter<String>(
							activity, new String[] {}));
				}
			}

			// 二级列表
			if (wheel == wheel5) {
				// childList holds the children of the first-level item currently selected, so
				// newValue indexes into that list.
				index2 = newValue;
				name2 = childList.get(newValue).getName();
			}
		}
	}

	
}
