/*
 * Loads a web address passed as an intent extra into an in-app WebView with JavaScript enabled,
 * and titles the screen from another extra.
 */
package com.alvatix.HeFeiGongAn;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvatix.hycom.PageBaseActivity;

/**
 * 网页（标题p_title，地址p_url）
 */
public class WebActivity extends PageBaseActivity {

    TextView tv_top_title;
    WebView web_view;

    @Override
    public int setContentViewID() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(getIntent().getStringExtra(getString(R.string.p_title)));
        web_view = (WebView) findViewById(R.id.web_view);
        // Enabled before loading so scripts on the first page run.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());//页面内的链接在本界面打开
        // Loaded last, after the settings and the client are in place, so both apply to this first
        // page.
        web_view.loadUrl(getIntent().getStringExtra(getString(R.string.p_url)));
    }
}
