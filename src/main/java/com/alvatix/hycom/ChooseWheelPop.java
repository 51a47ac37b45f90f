/*
 * Shows a full-screen popup anchored at the bottom that holds one wheel filled from a string
 * array, and reports the chosen entry to the subclass. The first showPopw call inflates the
 * layout, wires the buttons and fills the wheel through setWheel. Later calls reuse the same
 * window and wheel, so the wheel keeps its last position. The confirm button passes the string at
 * the wheel's current index, and that index, to onClickSure before dismissing; the cancel button
 * only dismisses.
 */
package com.alvatix.hycom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.widget.OnWheelChangedListener;
import com.alvatix.hycom.widget.WheelView;
import com.alvatix.hycom.widget.adapters.ArrayWheelAdapter;

public abstract class ChooseWheelPop {
	PopupWindow popW;
	String[] str_array_info;
	Activity activity;
	private WheelView wheel1;
	public ChooseWheelPop(String[] str_array_info, Activity activity) {
		this.str_array_info = str_array_info;
		this.activity = activity;
	}
	/**
	 * Returns this so creating and showing can be chained; the item count is fixed from the array
	 * length on the first call only.
	 */
	public ChooseWheelPop showPopw(View v) {
		if (popW == null) {
			initPopw();
			setWheel(wheel1);
		}
		popW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		return this;
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initPopw() {

		View v = LayoutInflater.from(activity).inflate(
				R.layout.popw_select_choose, null);
		popW = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popW.setFocusable(true);
		popW.setBackgroundDrawable(new BitmapDrawable());
		wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		wheel1.addChangingListener(new wheelListener());
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popW.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index selects from the same array the adapter displays, so the reported text
				// matches the row shown on the wheel.
				onClickSure(str_array_info[wheel1.getCurrentItem()],wheel1.getCurrentItem());
				popW.dismiss();
			}
		});
	}
	class wheelListener implements OnWheelChangedListener{

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheel == wheel1){
			}
		}
		
	}
	
	<T> void setWheel(WheelView wheel){
		// The adapter count is taken from the array length at this moment, and each row's text is
		// the array element at that row's index.
		ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(activity, str_array_info.length) {
			@Override
			public String getItemTextShow(int index) {
				return (str_array_info == null) ? "" : str_array_info[index];
			}
		};
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(0);
		// Seven rows are visible at once, starting on the first entry.
		wheel.setVisibleItems(7);
	}
	

	public abstract void onClickSure(String select_str,int select_value);
}
