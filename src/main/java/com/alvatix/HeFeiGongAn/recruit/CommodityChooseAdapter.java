/*
 * Backs a grid of seven fixed post titles whose rows toggle when tapped: getView binds each row's
 * text and highlight from strings_choose, and a click flips that slot between the title and null,
 * swaps the row's background, then calls the subclass's chooseItem.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;

@SuppressLint("InflateParams")
public abstract class CommodityChooseAdapter extends BaseAdapter {
    Activity activity;
    public CommodityChooseAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    String str_array[] = {"信息采集岗位", "治安巡逻岗位", "治安宣传岗位", "便民服务岗位", "纠纷调解岗位", "交通管理岗位", "其他待定岗位"};
    /**
     * Slot i holds str_array[i] while row i is chosen and null otherwise, so it starts all null
     * with nothing chosen.
     */
    public String strings_choose[] = new String[str_array.length];
    @Override
    public int getCount() {
        return str_array.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // The HoldView is stored as the row's tag once, when the row is first inflated, and is
        // read back when a recycled row is passed in.
        if(convertView==null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_gridview, null);
            holdView = new HoldView();
            holdView.choose = convertView.findViewById(R.id.choose);
            holdView.choose.setTag("");
            holdView.title = (TextView) convertView.findViewById(R.id.search_title);
            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        holdView.title.setText(str_array[position]);
        // 复用的行按本位置的选中状态重设标记和底色
        holdView.choose.setTag(strings_choose[position] == null ? "" : "0");
        holdView.choose.setBackgroundResource(strings_choose[position] == null ? R.drawable.shape_gray_8 : R.drawable.shape_navbg_8);

        // A new listener is set on every bind so the captured position follows the row after it is
        // recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tag means unselected and "0" means selected; tapping row 3 while its
                // tag is empty stores str_array[3] and the navbg shape, and a second tap clears
                // the slot to null and restores the gray shape.
                View choose = ((HoldView) v.getTag()).choose;
                String tag = (String) choose.getTag();
                if (tag.length() == 0) {
                    choose.setBackgroundResource(R.drawable.shape_navbg_8);
                    tag = "0";
                    strings_choose[position] = str_array[position];
                } else {
                    choose.setBackgroundResource(R.drawable.shape_gray_8);
                    tag = "";
                    strings_choose[position] = null;
                }
                choose.setTag(tag);
                // Runs after the update, so the subclass already sees the new strings_choose.
                chooseItem(position);
            }
        });
        return convertView;
    }
    public abstract void chooseItem(int position);

    class HoldView{
        View choose;
        TextView title;
    }
}
