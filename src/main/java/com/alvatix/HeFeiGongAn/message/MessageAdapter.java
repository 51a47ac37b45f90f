/*
 * List adapter over rows of strings. setInfo swaps in a new list and refreshes, getView shows each
 * row's title and time, and a tap passes the row's position to the subclass's chooseNumber.
 */
package com.alvatix.HeFeiGongAn.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;

import java.util.ArrayList;

/**
 * 消息列表：每行显示标题和时间，点击时由chooseNumber收到它在列表中的位置
 */
public abstract class MessageAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Each row must hold at least six entries, since getView reads indexes 1 and 5.
     */
    ArrayList<String[]> arrInfo = new ArrayList<String[]>();//每条：[总数, 标题, 0本地/1url, html, url, 时间]

    public MessageAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void setInfo(ArrayList<String[]> arrInfo) {
        // The caller's list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.arrInfo = arrInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return arrInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when one is given and inflates only otherwise.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_message, parent, false);
        }
        String[] stringInfo = arrInfo.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(stringInfo[1]);
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(stringInfo[5]);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNumber(position);
            }
        });
        return convertView;
    }

    public abstract void chooseNumber(int number);
}
