/*
 * Shows one patrol task fetched by the id passed as an intent extra, along with the outcome of any
 * report on it. onResume fetches the task by GET and fills the title, time, rich-text body and
 * report fields. Only after that does it make the report button visible. The button starts
 * PatrolReport with the same id and title under request code 1. A RESULT_OK for that request
 * closes this screen and returns to whatever started it.
 */
package com.alvatix.HeFeiGongAn.patrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.mycom.Tools;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 巡逻詳情
 */
public class PatrolDetail extends PageBaseActivity {
    TextView tv_content, tv_title, tv_time,tv_ok;
    ImageView iv_logo;
    LinearLayout lay1,lay11;
    XRichText richText;
    TextView tv_status,tv_1,tv_01,tv_2;
    WebView webview;
    /**
     * Image width in pixels, set on each successful load before the rich text is rendered and read
     * later by the onFix callback.
     */
    int width=0;

    @Override
    public int setContentViewID() {
        return R.layout.activity_patrol_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title22);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        lay1=(LinearLayout)findViewById(R.id.lay1);
        lay11=(LinearLayout)findViewById(R.id.lay11);
        richText=(XRichText)findViewById(R.id.richText);
        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_1=(TextView)findViewById(R.id.tv_1);
        tv_01=(TextView)findViewById(R.id.tv_01);
        tv_2=(TextView)findViewById(R.id.tv_2);
        webview=(WebView)findViewById(R.id.webview);
        tv_ok=(TextView)findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, PatrolReport.class);
                // Both extras are passed on unchanged from the intent that opened this screen, so
                // PatrolReport works on the same task.
                intent.putExtra("id",getIntent().getStringExtra("id"));
                intent.putExtra("title",getIntent().getStringExtra("title"));
                startActivityForResult(intent,1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the report screen, keeps this screen open, and
        // onResume then fetches the task again.
        if (requestCode==1 && resultCode==RESULT_OK)
            finish();
                }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here means the task reloads each time this screen returns to the front.
        GetLogicProfilesTaskInfo();
    }
    private void GetLogicProfilesTaskInfo() {
        MyApplication.showLoading(activity);
        OkHttpUtils.get().url(AppConfig.URL + "GetLogicProfilesTaskInfo").
                addParams("TaskId",getIntent().getStringExtra("id")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyApplication.dismissLoading(activity);
                e.printStackTrace();
                showToast("服务器繁忙");
            }

            @Override
            public void onResponse(String response, int id) {
                MyApplication.dismissLoading(activity);
                Log.d(">>>>>>", response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code = jsonObject.getInt("result");
                    switch (code) {
                        case 0:
                            // The report button is made visible only here, after a result of 0.
                            tv_ok.setVisibility(View.VISIBLE);
                            tv_title.setText(jsonObject.getJSONObject("items").getString("TaskTitle"));
                            tv_time.setText("发布时间："+jsonObject.getJSONObject("items").getString("CreateTime"));
                            final JSONObject items=jsonObject.getJSONObject("items");
                            // The HTML is handed to XRichText as it is, so its formatting, images
                            // and links are shown.
                            String content=items.getString("TaskContent");
                            // Screen width minus a 30dp margin. For example, on a 1080-pixel
                            // screen where 30dp comes to 90 pixels, width is 990, and onFix sizes
                            // each image 990 by 495.
                            width=Tools.getScreenWidth(getApplicationContext())
                                    -Tools.dp2px(getApplicationContext(),30);
                            richText.callback(new XRichText.Callback() {
                                @Override
                                public void onFix(XRichText.ImageHolder holder) {
                                    // Every image is forced to the same width and half that
                                    // height, whatever its own size.
                                    holder.setWidth(width);
                                    holder.setHeight(width/2);
                                }
                                @Override
                                public boolean onLinkClick(String url) {
                                    return true;
                                }
                                @Override
                                public void onImageClick(List<String> urlList, int position) {

                                }
                            }).text(content);
                            // The report section starts hidden and is shown only for ReportType 1
                            // or 2, while any other type leaves it hidden. tv_1 is still filled
                            // either way.
                            lay1.setVisibility(View.GONE);
                            tv_1.setText(items.getString("ReportContent"));
                            // Type 1 uses the remark label and hides lay11. Type 2 uses the
                            // situation label and also shows lay11, filled with ReportRemark.
                            if (items.getInt("ReportType")==1){
                                tv_status.setText("正常");
                                lay1.setVisibility(View.VISIBLE);
                                lay11.setVisibility(View.GONE);
                                tv_01.setText("备注内容");
                                tv_status.setTextColor(Color.parseColor("#3779d0"));
                            }else if (items.getInt("ReportType")==2){
                                tv_status.setText("异常");
                                tv_status.setTextColor(Color.parseColor("#d60707"));
                                lay1.setVisibility(View.VISIBLE);
                                lay11.setVisibility(View.VISIBLE);
                                tv_01.setText("具体情况");
                                tv_2.setText(items.getString("ReportRemark"));
                            }
                            break;

                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    } } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
