/*
 * Shows a title and an HTML body passed as intent extras, rendering the body as styled text in a
 * TextView.
 */
package com.alvatix.HeFeiGongAn;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alvatix.hycom.PageBaseActivity;

/**
 * 显示HTML文本（标题p_title，内容p_info）
 */
public class HtmlActivity extends PageBaseActivity {

    TextView tv_top_title, tv_html;

    @Override
    public int setContentViewID() {
        return R.layout.activity_html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        // The extra keys come from string resources, so the sender must use the same p_title and
        // p_info names.
        tv_top_title.setText(getIntent().getStringExtra(getString(R.string.p_title)));
        tv_html = (TextView) findViewById(R.id.tv_html);
        String info = getIntent().getStringExtra(getString(R.string.p_info));
        // A missing p_info becomes an empty string rather than reaching fromHtml as null.
        tv_html.setText(Html.fromHtml(info == null ? "" : info));
    }
}
