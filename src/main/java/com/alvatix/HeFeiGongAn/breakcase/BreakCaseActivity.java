/*
 * Shows a paged list of cases in a two-column grid. The p_info extra picks the title and the
 * request body: "1" gives one pair, any other value the other. requestInfo posts command 221 for
 * the current page, and its callback appends the rows to arrayInfo, which the adapter shares as
 * the same list object; on page 1 it also reads the total count from the first row.
 * Pull-to-refresh resets the page to 1, load-more advances it only while fewer rows than the total
 * are held, and a failed load-more steps it back. Tapping a cell opens BreakCaseDeailsActivity
 * with the same p_info and the tapped row's id.
 */
package com.alvatix.HeFeiGongAn.breakcase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.PageBaseActivity;
import com.alvatix.hycom.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class BreakCaseActivity extends PageBaseActivity implements XListView.IXListViewListener{
    TextView tv_top_title;
    XListView listview_case;
    BreakCaseAdapter adapter;
    int page = 1;
    /**
     * Total row count, taken from column 0 of the first row of page 1 and compared against
     * arrayInfo.size() to decide whether more pages exist.
     */
    int allCount;
    /**
     * All rows loaded so far across pages, in server order. The adapter holds this same list, so
     * clearing it on a refresh also empties the adapter's data.
     */
    ArrayList<String[]> arrayInfo = new ArrayList<String[]>();

    @Override
    public int setContentViewID() {
        return R.layout.activity_break_case;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        if(activity.getIntent().getExtras().getString(activity.getString(R.string.p_info)).equals("1")){
            tv_top_title.setText("我来破案");
        }else{
            tv_top_title.setText("缉捕在逃");
        }

        listview_case = (XListView) findViewById(R.id.listview_case);
        adapter = new BreakCaseAdapter(BreakCaseActivity.this) {
            @Override
            public void chooseNumber(int number) {
                String[] stringsInfo = arrayInfo.get(number);
                // the first row carries the total count in front, shifting its columns by one
                int idColumn = 0;
                if(number==0){
                    idColumn = 1;
                }
                String postid = stringsInfo[idColumn];

                Intent intent = new Intent(activity,BreakCaseDeailsActivity.class);
                intent.putExtra(getString(R.string.p_info),getIntent().getExtras().getString(getString(R.string.p_info)));
                intent.putExtra(getString(R.string.p_id),postid);
                startActivity(intent);
            }
        };
        listview_case.setAdapter(adapter);
        listview_case.setPullEnable(true,this);

        MyApplication.showLoading(BreakCaseActivity.this);
        requestInfo();
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestInfo();
        listview_case.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Example: with allCount 25 and 20 rows held, the next page is requested; once 25 rows are
        // held, no request is sent and the footer is only stopped.
        if(allCount>arrayInfo.size()){
            page++;
            requestInfo();
        }else{
            listview_case.stopLoadMore();
        }

    }

    void requestInfo(){

        String p_info = activity.getIntent().getExtras().getString(activity.getString(R.string.p_info));
        int commandid = 221;
        String body = "a3c9eb3c-ee6a-4881-a74f-2727f536ae11\t\t";
        if(!p_info.equals("1")){
            body = "d9ca8e0c-2b5b-4c78-9b87-65a04b26d8eb\t\t";
        }
        // The two values after the body prefix move with the page: page 1 sends "0","1", page 2
        // sends "1","2", and so on.
        DangtuRequestParams params = new DangtuRequestParams().getMainInfo
                (commandid,this).setBody(body,(page-1)+"",page+"").getInfo();
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                if (body != null) {
                    // Only a page-1 response resets the list and re-reads the total, so later
                    // pages append to what page 1 started.
                    if (page == 1) {
                        arrayInfo.clear();
                        if (body.size() > 0) {
                            allCount = Integer.valueOf(body.get(0)[0]);
                        }
                    }
                    // Load-more is switched off first and turned back on only when this response
                    // added rows and the total has not been reached, so an empty page ends paging.
                    listview_case.setPullLoadEnable(false);
                    if (body.size() > 0) {
                        arrayInfo.addAll(body);

                        if (arrayInfo.size() == allCount) {
                            listview_case.setPullLoadEnable(false);
                        } else {
                            listview_case.setPullLoadEnable(true);
                        }
                    }
                    // Runs even when the response added no rows, so a refresh that returns nothing
                    // leaves the grid empty after the clear above.
                    adapter.setInfo(arrayInfo);

                }
            }

            @Override
            public void onErrorInfo(String msg) {
                if (page > 1) {//加载更多失败，页码退回，下次仍取这一页
                    page--;
                    listview_case.stopLoadMore();
                }
            }

            @Override
            public void onFinish() {
                // After 500 ms, stops the refresh indicator when the page is 1 and the load-more
                // indicator otherwise. The loading dialog shown in onCreate is dismissed at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (page == 1) {
                            listview_case.stopRefresh();
                        } else {
                            listview_case.stopLoadMore();
                        }
                    }
                }, 500);
                MyApplication.dismissLoading(activity);
            }
        });
    }
}
