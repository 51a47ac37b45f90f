/*
 * Builds a grid cell showing an image with a delete icon for a YiAdapter list. The image view is
 * sized as a square whose side is a quarter of the screen width, less a fixed margin. Both image
 * views are kept in a holder that is set as the view's tag, so binding code can read them back
 * without further lookups.
 */
package com.alvatix.HeFeiGongAn.recruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.mycom.Tools;
import com.alvatix.HeFeiGongAn.mycom.YiAdapter;
import com.alvatix.HeFeiGongAn.mycom.YiAdapterListener;

/**
 * 招聘中的适配器
 */
public class RecruitAdapter extends YiAdapter {

    public RecruitAdapter(Context context, YiAdapterListener listener) {
        super(context, listener);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_choose_image, parent, false);
        HoldViewRecruit holdViewRecruit = new HoldViewRecruit();
        holdViewRecruit.image_del = (ImageView) view.findViewById(R.id.image_del);
        holdViewRecruit.image_logo = (ImageView) view.findViewById(R.id.image_logo);

        int width = Tools.getScreenWidth(context);
        int margin = (int) context.getResources().getDimension(R.dimen.margin_120);
        // getDimension returns pixels, so both values are in px: a 1080 px wide screen with a 120
        // px margin gives sides of (1080 - 120) / 4 = 240 px.
        width = (width - margin) / 4;
        ViewGroup.LayoutParams layoutParams = holdViewRecruit.image_logo.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        holdViewRecruit.image_logo.setLayoutParams(layoutParams);
        view.setTag(holdViewRecruit);
        return view;
    }

    /**
     * Holds the two views found in onCreateView; it is stored with setTag on the inflated cell.
     */
    public class HoldViewRecruit {
        public ImageView image_del, image_logo;
    }
}
