/*
 * Shows one case's details, fetched with command 222 for the id in the p_id extra, and lets the
 * user go on to ReportActivity. The response header fills the title as "column 1[column 2]", the
 * type from column 6, the time from column 7, the HTML text from column 3 and the picture from
 * column 4. When the picture loads, it is resized to the screen width less a margin while keeping
 * the bitmap's proportions. onClickSure maps the p_info extra to a report type and passes the same
 * id on as postid.
 */
package com.alvatix.HeFeiGongAn.breakcase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.reprot.ReportActivity;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.PageBaseActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class BreakCaseDeailsActivity extends PageBaseActivity {

    TextView textview_title,textview_type,textview_time,textview_info,tv_money;
    ImageView image_info;
    @Override
    public int setContentViewID() {
        return R.layout.activity_break_case_sign_deails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_type = (TextView) findViewById(R.id.textview_type);
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_info = (TextView) findViewById(R.id.textview_info);
        image_info = (ImageView) findViewById(R.id.image_info);
        tv_money = (TextView) findViewById(R.id.tv_money);

        requestInfo();
    }

    /**
     * p_info "1" becomes report type "2", and any other value becomes "3". The case id goes to
     * ReportActivity under the literal key "postid", not a string resource.
     */
    public void onClickSure(View view) {

        String type;

        if(activity.getIntent().getExtras().getString(activity.getString(R.string.p_info)).equals("1")){
            type = "2";
        }else{
            type = "3";
        }

        Intent intent = new Intent(this,ReportActivity.class);
        intent.putExtra(getString(R.string.p_info),type);
        intent.putExtra("postid",getIntent().getExtras().getString(getString(R.string.p_id)));
        startActivity(intent);
    }

    void requestInfo(){
        // The case id received from the list screen is the only body value sent.
        DangtuRequestParams params = new DangtuRequestParams().getMainInfo
                (222,this).setBody(getIntent().getExtras().getString(
                        getString(R.string.p_id))).getInfo();
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                // All fields come from the head array; the body rows are not used on this screen.
                textview_title.setText(head[1]+"["+head[2]+"]");
                textview_type.setText("类型："+head[6]);
                textview_time.setText("发布时间："+head[7]);
                // Column 3 is rendered as HTML, so markup from the server shows as formatting
                // instead of raw tags.
                textview_info.setText(Html.fromHtml(head[3]));
                AppConfig.ImageLoaderShow(BreakCaseDeailsActivity.this.activity, R.drawable.pic_poan_xiangqing, head[4], image_info
                        , new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // scale the image to the screen width, keeping its aspect ratio
                                int width = 2;int heigth = 1;
                                if(bitmap!=null){
                                    width = bitmap.getWidth();
                                    heigth = bitmap.getHeight();
                                }

                                int all_width = activity.getWindowManager().getDefaultDisplay().getWidth();
                                ViewGroup.LayoutParams params_1 = image_info.getLayoutParams();
                                // Example: if dip2px(30) returns 90, an 800x600 bitmap on a 1080
                                // px screen gets width 990 and height 990*600/800 = 742, since
                                // integer division drops the .5.
                                params_1.width = all_width-dip2px(30);
                                params_1.height = params_1.width*heigth/width;
                                image_info.setLayoutParams(params_1);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }

            @Override
            public void onErrorInfo(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
