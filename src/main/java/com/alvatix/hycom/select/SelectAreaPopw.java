/*
 * Parses a province/city/region list from a JSON reply and shows it in a bottom popup with three
 * linked wheels. getInstance must run before showPopw: it fills provinceList and seeds cityList
 * and regionList from the first province and that province's first city. showPopw builds the popup
 * and fills the wheels. wheelListener keeps the wheels cascaded: turning one wheel refills the
 * lists and wheels below it and resets them to their first entry. The chosen IDs and names live in
 * fields that the yes button passes to the SelectAreaPopWOnClick callback.
 */
package com.alvatix.hycom.select;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.AllCityBean;
import com.alvatix.HeFeiGongAn.bean.AllProvinceCityBean;
import com.alvatix.HeFeiGongAn.bean.CityBean;
import com.alvatix.hycom.widget.OnWheelChangedListener;
import com.alvatix.hycom.widget.WheelView;
import com.alvatix.hycom.select.widget.adapters.ArrayWheelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区三列选择popupWindow
 */
public class SelectAreaPopw{
	
	Activity activity;
	PopupWindow popW;
	SelectAreaPopWOnClick onClick;
    // 滚轮	
    private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	
	private int type = 0;
	/**
	 * The current selection at each level; "" means that level has nothing to pick, and these are
	 * the exact values sureOnClick receives.
	 */
	private String provinceId ="";
	private String cityId = "";
	private String regionId = "";
	private String provinceName ="";
	private String cityName = "";
	private String regionName = "";
	/**
	 * Display arrays that match their lists index for index, so a wheel position can be used
	 * directly as a list index.
	 */
	private String[] provinceArray;
	private String[] cityArray;
	private String[] regionArray;
	private List<AllProvinceCityBean> provinceList = new ArrayList<>();
	/**
	 * These two lists are refilled in place with clear/addAll and are never reassigned, unlike
	 * provinceList, which Gson replaces.
	 */
	private List<AllCityBean> cityList = new ArrayList<>();
	private List<CityBean> regionList = new ArrayList<>();
	String json = "";

	/**
	 * Only the "items" array of a reply whose "result" is "0" is read; a JSONException, such as a
	 * missing key, is printed and leaves the lists as they were.
	 */
	public void getInstance(Activity activity, String json) {
		this.activity = activity;
		this.json = json;
		if(json != null){
			try {
				JSONObject jsonobj = new JSONObject(json);
				if(jsonobj.getString("result").equals("0")){
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<AllProvinceCityBean>>(){}.getType();
					provinceList = gson.fromJson(jsonobj.getString("items"),listType);
					if(provinceList!=null&&provinceList.size()>0){
						if(provinceList.get(0).getCity() != null && provinceList.get(0).getCity().size() > 0){
							// Example: provinces [A with cities X(r1, r2), Y] give cityList [X, Y]
							// and regionList [r1, r2], which match the wheels' opening positions.
							cityList.addAll(provinceList.get(0).getCity());
							if(cityList!=null&&cityList.size()>0){
								if(cityList.get(0).getRegion() != null && cityList.get(0).getRegion().size() > 0)
								regionList.addAll(cityList.get(0).getRegion());
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**显示底部popupWindow
	 * methodName showPopw
	 * @param view  所在的view
	 * @param click  确定/取消回调
	 * @see [类、类#方法、类#成员]
	 */
	public PopupWindow showPopw(View view, SelectAreaPopWOnClick click){
		
		// The callback is stored before initPopw because the button listeners created there call
		// it; each call builds a new PopupWindow and new wheel adapters.
		this.onClick = click;
		initPopw();
		popW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		return popW;
	}
	
	/**初始化
	 * methodName initPopw
	 * @see [类、类#方法、类#成员]
	 */
	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void initPopw(){

		View view = LayoutInflater.from(activity).inflate(R.layout.popw_select_three, null);
		popW = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Focus, together with the background set below, lets the back key and touches outside the
		// content dismiss the popup.
		popW.setFocusable(true);
		
		
		popW.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置一个背景才有效
		
		wheel1 = (WheelView) view.findViewById(R.id.wheel1);
		wheel2 = (WheelView) view.findViewById(R.id.wheel2);
		wheel3 = (WheelView) view.findViewById(R.id.wheel3);
		
		// Separate instances are harmless because wheelListener keeps no state of its own and
		// branches on which wheel fired.
		wheel1.addChangingListener(new wheelListener());
		wheel2.addChangingListener(new wheelListener());
		wheel3.addChangingListener(new wheelListener());
		
		Button no = (Button) view.findViewById(R.id.no);
		Button yes = (Button) view.findViewById(R.id.yes);

			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the callback runs; onClick is whatever
					// showPopw last received.
					popW.dismiss();
					onClick.cancleOnClick();
				}
			});
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popW.dismiss();
					// Passes the fields as the listeners last left them, with "" for any level
					// that has no entries.
					onClick.sureOnClick(provinceId, cityId, regionId, provinceName, cityName, regionName);
				}
			});
		
		
		if(provinceList != null && provinceList.size() > 0){
			provinceArray = new String[provinceList.size()];
			int i = 0;
			// A null name becomes " " rather than being skipped, so every list item keeps a wheel
			// row and the positions stay aligned.
			for (AllProvinceCityBean a : provinceList) {
				if(a.getName() != null)
					provinceArray[i] = a.getName();
				else
					provinceArray[i] = " ";
				i++;
			}
			// Preselects the first province, matching setCurrentItem(0) below.
			provinceName = provinceList.get(0).getName();
			provinceId = provinceList.get(0).getId();
			wheel1.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinceArray));// 设置显示数据
			wheel1.setCurrentItem(0);// 初始化时显示的数据
			wheel1.setVisibleItems(7);
			// 省份回到第一项，市、区列表也按第一个省份重新取，不留上次选的省份的数据
			new wheelListener().onChanged(wheel1, 0, 0);
		}
		else{
			// With no provinces, the province fields are blanked and the wheel gets an empty
			// adapter.
			provinceId = "";
			provinceName = "";
			wheel1.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[0]));// 设置显示数据
		}
		// cityList and regionList now hold the first province's cities and its first city's regions
		// (empty when there is no province); the lists here are never null except provinceList,
		// which Gson may set to null.
		if(cityList.size()>0){
			// The first city becomes the selection to match wheel2 opening at position 0.
			cityName = cityList.get(0).getName();
			cityId = cityList.get(0).getId();
			cityArray = new String[cityList.size()];
			int i = 0;
			for (AllCityBean a :  cityList) {
				if(a.getName() != null)
					cityArray[i] = a.getName();
				else
					cityArray[i] = " ";
				i++;
			}
			wheel2.setViewAdapter(new ArrayWheelAdapter<String>(activity, cityArray));// 设置显示数据
		
			wheel2.setCurrentItem(0);// 初始化时显示的数
			wheel2.setVisibleItems(7);
		}else{
			wheel2.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[0]));// 设置显示数据
			cityName = "";
			cityId = "";
		}
		
		// The same pattern applies to regions: the first entry is selected, or the fields are
		// blanked when the list is empty.
		if(regionList.size()>0){
			regionName = regionList.get(0).getName();
			regionId = regionList.get(0).getId();
			int i = 0;
			regionArray = new String[regionList.size()];
			for (CityBean b : regionList) {
				if(b.getName() != null)
					regionArray[i] = b.getName();
				else
					regionArray[i] = " ";
				i++;
			}
			wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity, regionArray));// 设置显示数据
			wheel3.setCurrentItem(0);// 初始化时显示的数据
			wheel3.setVisibleItems(7);
		}else{
			regionName = "";
			regionId = "";
			wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[0]));// 设置显示数
		}
	}
	
	/**
	 * newValue is the new wheel position and is used directly as an index into the list behind
	 * that wheel. Example: moving wheel1 to 2 takes provinceList.get(2), loads its cities into
	 * cityList and its first city's regions into regionList, then resets wheel2 and wheel3 to 0. A
	 * wheel2 change rebuilds only the regions, and a wheel3 change only updates the region fields.
	 */
	class wheelListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheel==wheel1){
				// Both lists are cleared first, so a province with no cities leaves them empty and
				// the else branches below blank the city and region fields.
				cityList.clear();
				regionList.clear();
					provinceName = provinceList.get(newValue).getName();
					provinceId = provinceList.get(newValue).getId();
					if(provinceList.get(newValue).getCity()!=null&&provinceList.get(newValue).getCity().size()>0){
						cityList.addAll(provinceList.get(newValue).getCity());
							if(cityList!=null&&cityList.size()>0){
								if(cityList.get(0).getRegion() != null && cityList.get(0).getRegion().size() > 0)
									regionList.addAll(cityList.get(0).getRegion());
							}
					}
					if(cityList!=null&&cityList.size()>0){
						cityName = cityList.get(0).getName();
						cityId = cityList.get(0).getId();
						int i=0;
						cityArray = new String[cityList.size()];
						for (AllCityBean a : cityList) {
							if(a.getName() != null)
								cityArray[i] = a.getName();
							else
								cityArray[i] = " ";
							i++;
						}
						// A fresh adapter replaces the previous province's cities, and the
						// position returns to 0 to agree with cityName and cityId set from index
						// 0.
						wheel2.setViewAdapter(new ArrayWheelAdapter<String>(activity,cityArray));// 设置显示数据
						wheel2.setCurrentItem(0);// 初始化时显示的数
						wheel2.setVisibleItems(7);
					}else{
						cityName = "";
						cityId = "";
						wheel2.setViewAdapter(new ArrayWheelAdapter<String>(activity,new String[0]));// 设置显示数据
					}
					if(regionList!=null&&regionList.size()>0){
						regionName = regionList.get(0).getName();
						regionId = regionList.get(0).getId();
						int i=0;
						regionArray = new String[regionList.size()];
						for (CityBean b : regionList) {
							if(b.getName() != null)
								regionArray[i] = b.getName();
							else
								regionArray[i] = " ";
							i++;
						}
						wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity,regionArray));// 设置显示数据
						wheel3.setCurrentItem(0);// 初始化时显示的数据
						wheel3.setVisibleItems(7);
					}else{
						regionName = "";
						regionId = "";
						wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[0]));// 设置显示数据
					}
			}
			if(wheel==wheel2){
				regionList.clear();
					// cityList is the list the wheel1 branch last filled, so this index lines up
					// with wheel2's current adapter.
					cityName = cityList.get(newValue).getName();
					cityId = cityList.get(newValue).getId();
					if(cityList.get(newValue).getRegion()!=null&&cityList.get(newValue).getRegion().size()>0){
						regionList.addAll(cityList.get(newValue).getRegion());
					}
					// The region selection is reset to the new city's first region, or blanked
					// when that city has none.
					if(regionList!=null&&regionList.size()>0){
						regionName = regionList.get(0).getName();
						regionId = regionList.get(0).getId();
						int i=0;
						regionArray = new String[regionList.size()];
						for (CityBean b : regionList) {
							if(b.getName() != null)
								regionArray[i] = b.getName();
							else
								regionArray[i] = " ";
							i++;
						}
						wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity,regionArray));// 设置显示数据
						wheel3.setCurrentItem(0);// 初始化时显示的数据
					}else{
						regionName = "";
						regionId = "";
						wheel3.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[0]));// 设置显示数据
					}
			}
			if(wheel==wheel3){
				if(regionList!=null&&regionList.size()>0){
					// regionList is the list wheel3's current array was built from, so newValue
					// indexes the same entry that is shown.
					regionName = regionList.get(newValue).getName();
					regionId = regionList.get(newValue).getId();
				}else{
					regionName = "";
					regionId = "";
				}
			}
			
			
		}
	}
	
	
}
