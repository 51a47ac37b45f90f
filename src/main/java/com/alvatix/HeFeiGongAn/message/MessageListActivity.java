/*
 * Shows a pull-to-refresh, paged list of messages fetched from the server with command 242, and
 * opens a chosen message either as local HTML or as a web page. onCreate wires the XListView to an
 * anonymous MessageAdapter and triggers the first request. onRefresh and onLoadMore adjust the
 * shared page counter before calling requestInfo. Results accumulate in arrayInfo, which is
 * cleared only when page 1 arrives, and allCount, read from the first page, decides whether
 * load-more may request another page.
 */
package com.alvatix.HeFeiGongAn.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.HtmlActivity;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.WebActivity;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.PageBaseActivity;
import com.alvatix.hycom.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class MessageListActivity extends PageBaseActivity implements XListView.IXListViewListener {
    @Override
    public int setContentViewID() {
        return R.layout.activity_message_list;
    }

    XListView listview_message;
    MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listview_message = (XListView) findViewById(R.id.listview_message);
        adapter = new MessageAdapter(this) {
            @Override
            public void chooseNumber(int number) {
                // Each row is a String array: index 2 chooses the target screen, index 3 holds the
                // content for HtmlActivity and index 4 the address for WebActivity.
                String[] stringsInfo = arrInfo.get(number);
                if (stringsInfo[2].equals("0")) {//是否本地文章，0：本地，1：url
                    Intent intent = new Intent(activity, HtmlActivity.class);
                    intent.putExtra(getString(R.string.p_title), "消息详情");
                    intent.putExtra(getString(R.string.p_info), stringsInfo[3]);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra(getString(R.string.p_title), "消息详情");
                    intent.putExtra(getString(R.string.p_url), stringsInfo[4]);
                    startActivity(intent);
                }

            }
        };
        listview_message.setAdapter(adapter);
        listview_message.setPullEnable(true, this);
        requestInfo();
    }

    /**
     * page is 1-based and shared by the request and its callbacks; allCount stays 0 until a first
     * page with a numeric count is parsed.
     */
    int page = 1, allCount;
    ArrayList<String[]> arrayInfo = new ArrayList<>();

    @Override
    public void onRefresh() {
        page = 1;
        requestInfo();
        // The header spinner is stopped right away here, and again by onFinish after the response.
        listview_message.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // While allCount is still 0, as before any successful page 1, this test fails and the
        // toast is shown instead of a request.
        if (allCount > arrayInfo.size()) {
            page++;
            requestInfo();
        } else {
            showToast("无更多信息");
            listview_message.stopLoadMore();
        }
    }

    void requestInfo() {

        // The page number fills both body fields of the request.
        DangtuRequestParams requestParams=new DangtuRequestParams().getMainInfo(242,this).setBody(new String[]{page+"",page+""}).getInfo();
        OkHttpUtils.post().url(AppConfig.URL_GET).params(requestParams).build().execute(
                new DangtuStringCallback(MessageListActivity.this){
                    @Override
                    public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                        if (body != null) {
                            // Only page 1 replaces the list and rereads the total; later pages
                            // append to it.
                            if (page == 1) {
                                arrayInfo.clear();
                                if (body.size() > 0){
                                    // The total comes from column 0 of the first row; an empty or
                                    // non-numeric value leaves allCount at its previous value.
                                    String strCount = body.get(0)[0];
                                    if (strCount.length() > 0){
                                        try {
                                            allCount = Integer.valueOf(body.get(0)[0]);
                                        }catch (Exception e){

                                        }
                                    }
                                }
                            }
                            arrayInfo.addAll(body);
                            // The same arrayInfo list is handed to the adapter after every
                            // successful response.
                            adapter.setInfo(arrayInfo);
                        }
                    }
                    @Override
                    public void onErrorInfo(String s) {
                        if (page > 1) {//加载更多失败，页码退回，下次仍取这一页
                            page--;
                            listview_message.stopLoadMore();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stopping the indicator is delayed 500 ms, and the branch follows the
                        // page value at that moment, so page 1 stops the header and any later page
                        // stops the footer.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1){
                                    listview_message.stopRefresh();
                                }else {
                                    listview_message.stopLoadMore();
                                }
                            }
                        },500);
                        MyApplication.dismissLoading(activity);
                    }
                }
        );

    }
}
