/*
 * Binds patrol task beans to rows of the item_my_patrol layout and reuses row views through a
 * holder kept in each view's tag. It reports taps back through the abstract chooseNumber, which
 * the owning activity implements. setArrInfo swaps the whole list at once and triggers a redraw.
 */
package com.alvatix.HeFeiGongAn.patrol;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.LogicProfilesTaskListBean;

import java.util.ArrayList;

public abstract class MyPatrolAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<LogicProfilesTaskListBean> arrInfo = new ArrayList<>();

    public ArrayList<LogicProfilesTaskListBean> getArrInfo() {
        return arrInfo;
    }

    /**
     * Keeps the caller's list object itself. notifyDataSetChanged then makes the list view query
     * getCount and getView again.
     */
    public void setArrInfo(ArrayList<LogicProfilesTaskListBean> arrInfo) {
        this.arrInfo = arrInfo;
        notifyDataSetChanged();
    }

    public MyPatrolAdapter(Activity a) {
        activity = a;
    }

    @Override
    public int getCount() {
        return arrInfo.size();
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
        // A null convertView means no recycled row is available. A row is inflated, and its four
        // TextViews are looked up once and cached in the tag, which recycled rows reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_my_patrol, null);
            holdView = new HoldView();

            holdView.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holdView.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holdView.tv_status=(TextView)convertView
                    .findViewById(R.id.tv_status);
            holdView.tv_time=(TextView)convertView
                    .findViewById(R.id.tv_time);






            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.tv_content.setText(arrInfo.get(position).getTaskProfile());
        holdView.tv_time.setText(arrInfo.get(position).getCreateTime());
        holdView.tv_title.setText(arrInfo.get(position).getTaskTitle());
        // Only the exact string "1" gets the completed label. Any other value, such as "0" or "2",
        // gets the other label. Both branches set text and color, because a recycled row keeps
        // whatever the previous task set.
        if (!arrInfo.get(position).getTaskStatus().equals("1")) {
            holdView.tv_status.setText("未完成");
            holdView.tv_status.setTextColor(Color.parseColor("#d60707"));
        }else {
            holdView.tv_status.setText("已完成");
            holdView.tv_status.setTextColor(Color.parseColor("#3779d0"));
        }
        // A fresh listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        convertView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNumber(position);
            }
        }));

        return convertView;
    }

    /**
     * The position passed here is also the index into the list last given to setArrInfo.
     */
    public abstract void chooseNumber(int currentNumber);// 选择数

    class HoldView {


        TextView tv_content,tv_title,tv_status,tv_time;


    }


}
