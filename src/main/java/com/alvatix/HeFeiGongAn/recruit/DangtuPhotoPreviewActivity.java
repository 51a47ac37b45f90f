/*
 * Shows one photo from a list passed in the intent, with a position counter as the title, loading
 * the file path through Glide.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

import java.util.ArrayList;

/**
 * 照片预览：显示 photo_list 中第 photo_number 张
 */
public class DangtuPhotoPreviewActivity extends PageBaseActivity {

    @Override
    public int setContentViewID() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photo_list is required, and photo_number must be a valid index into it.
        ArrayList<PhotoInfo> list = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        // Defaults to the first photo; the title is one-based, so index 0 of 3 reads 1/3.
        int number = getIntent().getIntExtra("photo_number", 0);
        ((TextView) findViewById(R.id.tv_top_title)).setText((number + 1) + "/" + list.size());
        Glide.with(this).load(list.get(number).getPhotoPath()).into((ImageView) findViewById(R.id.image_photo));
    }
}
