/*
 * Lays the flat row list out two entries per list item, so item p shows rows 2p and 2p+1, each as
 * a square picture with a "column 1[column 2]" caption. The first row carries an extra leading
 * column, so its fields are read one column later. Taps report the flat row index through the
 * abstract chooseNumber, which the owning activity implements, and setInfo swaps in a new list and
 * redraws.
 */
package com.alvatix.HeFeiGongAn.breakcase;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.R;

import java.util.ArrayList;

public abstract class BreakCaseAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String[]> arrayInfo = new ArrayList<String[]>();

    public void setInfo(ArrayList<String[]> arrayInfo) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // appear on the next redraw.
        this.arrayInfo = arrayInfo;
        notifyDataSetChanged();
    }

    public BreakCaseAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Rounds up so an odd row count still gets a last item: 5 rows give 5/2+5%2 = 3 items, and 0
     * rows give 0.
     */
    @Override
    public int getCount() {
        // two entries per row
        return arrayInfo.size()/2+arrayInfo.size()%2;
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
        HoldView holdview;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.listitem_base_case, null);
            holdview = new HoldView();
            holdview.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
            holdview.logo_1 = (ImageView) convertView.findViewById(R.id.logo_1);

            // Each picture is a square, half of the screen width left after 70 dp of margins. For
            // example, a 1080 px screen at density 3 gives (1080-210)/2 = 435 px per side.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params_1 = holdview.logo_1.getLayoutParams();
            params_1.width = (width-dip2px(activity,70))/2;
            params_1.height = params_1.width;
            holdview.logo_1.setLayoutParams(params_1);
            holdview.tv_title_1 = (TextView) convertView.findViewById(R.id.tv_title_1);
            holdview.image_case_1 = (ImageView) convertView.findViewById(R.id.image_case_1);

            holdview.rl_2 = (RelativeLayout) convertView.findViewById(R.id.rl_2);
            holdview.logo_2 = (ImageView) convertView.findViewById(R.id.logo_2);
            ViewGroup.LayoutParams params_2 = holdview.logo_2.getLayoutParams();
            params_2.width = (width-dip2px(activity,70))/2;
            params_2.height = params_2.width;
            holdview.logo_2.setLayoutParams(params_2);
            holdview.tv_title_2 = (TextView) convertView.findViewById(R.id.tv_title_2);
            holdview.image_case_2 = (ImageView) convertView.findViewById(R.id.image_case_2);

            convertView.setTag(holdview);
        } else {
            holdview = (HoldView) convertView.getTag();
        }
        // With no rows, the inflated view is returned without any binding.
        if(arrayInfo.size()==0){
            return convertView;
        }
        String[] stringInfo = arrayInfo.get(position*2);
        int offset = 0;
        // Only row 0 is shifted; the right-hand entry is row 2p+1, which is never row 0, so it is
        // read without an offset.
        if(position==0){
            offset = 1;
        }
        holdview.tv_title_1.setText(stringInfo[offset+1]+"["+stringInfo[offset+2]+"]");
        // Column 4 of the row, after the offset, is the image source passed to ImageLoaderShow,
        // with pic_poan as the fallback drawable.
        AppConfig.ImageLoaderShow(activity, R.drawable.pic_poan,stringInfo[offset+4], holdview.logo_1);

        if (arrayInfo.size() > position * 2 + 1) {
            holdview.rl_2.setVisibility(View.VISIBLE);
            String[] stringInfo1 = arrayInfo.get(position * 2 + 1);
            holdview.tv_title_2.setText(stringInfo1[1]+"["+stringInfo1[2]+"]");
            AppConfig.ImageLoaderShow(activity, R.drawable.pic_poan,stringInfo1[4], holdview.logo_2);
        }else{
            // On an odd last item, the right cell is hidden but still takes its space.
            holdview.rl_2.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind because a recycled view may now show another
        // position. Each listener passes the flat row index, 2p or 2p+1.
        holdview.rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNumber(position*2);

            }
        });

        holdview.rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNumber(position*2+1);
            }
        });

        return convertView;
    }



    class HoldView {

        RelativeLayout rl_1;
        ImageView logo_1;
        TextView tv_title_1;
        ImageView image_case_1;

        RelativeLayout rl_2;
        ImageView logo_2;
        TextView tv_title_2;
        ImageView image_case_2;

    }

    public abstract void chooseNumber(int number);

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 70 dp at density 2.75 is
        // 192.5, which becomes 193.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, rounding the same way.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
