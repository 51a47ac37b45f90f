/*
 * Shows the current user's patrol tasks in a list and opens a task's detail screen when a row is
 * tapped. Each onResume fetches the task list by GET, using the user id stored in shared
 * preferences, parses the items array with Gson and hands the new list to the adapter. The
 * adapter's tap callback looks rows up in dateList by position, so dateList and the adapter's list
 * must be the same object. setPullEnable also registers this activity as the list's listener, and
 * both listener callbacks only stop the list's indicators.
 */
package com.alvatix.HeFeiGongAn.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.LogicProfilesTaskListBean;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.alvatix.hycom.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MyPatrolActivity extends PageBaseActivity implements XListView.IXListViewListener {
    XListView listview;
    MyPatrolAdapter adapter;
    int page = 1;
    /**
     * Replaced rather than cleared on each successful load. The row-tap handler indexes this list,
     * so it must stay the object last passed to setArrInfo.
     */
    ArrayList<LogicProfilesTaskListBean> dateList = new ArrayList<>();
    @Override
    public int setContentViewID() {
        return R.layout.activity_my_patrol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listview=(XListView)findViewById(R.id.listview);
        // chooseNumber receives the tapped row position. It passes that task's id and title as
        // extras named id and title, which PatrolDetail reads back under the same keys.
        adapter=new MyPatrolAdapter(MyPatrolActivity.this) {
            @Override
            public void chooseNumber(int number) {
                Intent intent=new Intent(activity, PatrolDetail.class);
                intent.putExtra("id",dateList.get(number).getTaskId());
                intent.putExtra("title",dateList.get(number).getTaskTitle());
                startActivity(intent);
            }
        };
        listview.setAdapter(adapter);
        listview.setPullEnable(false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate means returning from a task's detail or report
        // screen shows the task's updated status.
        GetLogicProfilesTaskList();
    }
    //获取巡逻任务列表
    private void GetLogicProfilesTaskList() {
        // Both callbacks dismiss the indicator first, so it closes on success, on a server error
        // code and on a network failure alike.
        MyApplication.showLoading(activity);
        OkHttpUtils.get().url(AppConfig.URL + "GetLogicProfilesTaskList").
                addParams("ProfileID", MySharedPreference.get("userid","",activity)).build().execute(new StringCallback() {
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
                    // result picks the branch: 0 loads the list, and any other value shows the
                    // server's msg text. A missing result or msg key throws and lands in the
                    // catch.
                    int code = jsonObject.getInt("result");
                    switch (code) {
                        case 0:
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LogicProfilesTaskListBean>>() {
                            }.getType();
                            // A result of 0 means success, and "items" holds a JSON array of
                            // tasks. Any parse failure drops into the catch, which leaves the old
                            // list on screen and tells the user.
                            dateList = gson.fromJson(jsonObject.getString("items"), type);
                            adapter.setArrInfo(dateList);
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    } } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器繁忙");
                }
            }
        });

    }
    @Override
    public void onRefresh() {
        // Only stops the indicator and reloads nothing. New data arrives only through onResume.
        listview.stopRefresh();

    }

    @Override
    public void onLoadMore() {
        listview.stopLoadMore();
    }
}
