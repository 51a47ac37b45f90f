/*
 * Runs a phone-number registration form where the user picks a person category, a region, a
 * sub-bureau pair, and enters a name, phone, password and SMS code. On create it starts two GET
 * requests, one for the category list and one for region JSON, and caches their results in fields.
 * Choosing a region fires a third request for the sub-bureau list of the picked district. The
 * popup callbacks fill shared fields (categoryId, province, city, region, name1, name2) that
 * regist later reads. The send button is gated by issend and a 60-second CountDownTimer, and
 * onClickNext must pass every check before regist posts the form.
 */
package com.alvatix.HeFeiGongAn.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.RegUserCategoryBean;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.ChooseWheelPop;
import com.alvatix.hycom.HYFormat;
import com.alvatix.hycom.HYFormatImpl;
import com.alvatix.hycom.PageBaseActivity;
import com.alvatix.hycom.select.SelectAreaPopWOnClick;
import com.alvatix.hycom.select.SelectAreaPopw;
import com.alvatix.hycom.select.SelectTwoWheelPopW;
import com.alvatix.hycom.select.SelectTwoWheelPopWOnClick;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 手机注册
 */
public class NewRegistActvity extends PageBaseActivity {
    @Override
    public int setContentViewID() {
        return R.layout.activity_new_regist_actvity;
    }

    EditText tv_code, tv_pass, tv_phone, tv_name;
    TextView tv_top_title, tv_type;
    TextView tv_city, tv_place;
    LinearLayout lay_name, lay_place, lay_city;
    TextView tv_send;
    /**
     * True while a code may be requested; it turns false on a successful send and back to true
     * only when the countdown finishes.
     */
    boolean issend = true;

    /**
     * Stays null until the category request succeeds, and the type picker toasts while it is null.
     * It holds category names at the same indexes as userCategoryList.
     */
    String[] TypeArray;
    List<RegUserCategoryBean> userCategoryList = new ArrayList<>();
    /**
     * Display names from the region picker, not IDs. They go straight into the regist body.
     */
    String province = "", city = "", region = "";
    /**
     * The two picks from the sub-bureau wheel. They are cleared whenever a new region is chosen,
     * so a pair from the old district is never sent with the new one.
     */
    String name1 = "", name2 = "";
    /**
     * Raw response text. An empty string means not loaded yet or the request failed, and the
     * matching click handler then returns without a popup.
     */
    String policedata = "", citydata = "";
    String categoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_pass = (EditText) findViewById(R.id.tv_pass);
        tv_code = (EditText) findViewById(R.id.tv_code);

        tv_top_title.setText("手机注册");

        lay_name = (LinearLayout) findViewById(R.id.lay_name);
        lay_place = (LinearLayout) findViewById(R.id.lay_place);
        lay_city = (LinearLayout) findViewById(R.id.lay_city);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TypeArray == null) {
                    showToast("暂无人员分类");
                    return;
                }
                ChooseWheelPop chooseTypePop = new ChooseWheelPop(TypeArray, activity) {
                    @Override
                    public void onClickSure(String data, int position) {
                        tv_type.setText(data);
                        // position comes from the wheel built on TypeArray, which is filled in the
                        // same order as userCategoryList, so the same index picks the matching
                        // bean. categoryId stores the category ID, not the displayed name.
                        categoryId = userCategoryList.get(position).getCategoryID();
                        // The city, name and place rows are revealed only after a category has
                        // been chosen.
                        lay_city.setVisibility(View.VISIBLE);
                        lay_name.setVisibility(View.VISIBLE);
                        lay_place.setVisibility(View.VISIBLE);
                    }
                };
                chooseTypePop.showPopw(v);
            }
        });

        // This instance must exist before getProvinceCityRegion's response calls getInstance on
        // it, which is why it is created before the request started at the end of onCreate.
        areaPopw = new SelectAreaPopw();

        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the region JSON has arrived.
                if (citydata == null || citydata.equals("")) {
                    return;
                }
                //筛选地区
                areaPopw = new SelectAreaPopw();
                // Each click builds a fresh popup from the cached citydata instead of reusing the
                // one loaded at start.
                areaPopw.getInstance(activity, citydata);
                areaPopw.showPopw(v, new SelectAreaPopWOnClick() {
                    @Override
                    public void sureOnClick(String dataId1, String dataId2, String dataId3, String data1, String data2, String data3) {
                        // The label joins the three names, while the third-level ID dataId3 is
                        // what GetAeraList sends as the district key.
                        tv_city.setText(data1 + data2 + data3);

                        province = data1;
                        city = data2;
                        region = data3;

                        // 根据 地区 获取分局等信息
                        GetAeraList(dataId3);
                        // The reset runs right away, before the async sub-bureau response comes
                        // back, so the place field is empty until the user picks again.
                        name1 = "";
                        name2 = "";
                        tv_place.setText("");
                    }

                    @Override
                    public void cancleOnClick() {
                        // 取消的回调
                    }
                });
            }
        });

        // 分局等地区选择
        policePopw = new SelectTwoWheelPopW();
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filled only by GetAeraList, so the user must choose a region first.
                if (policedata == null || policedata.equals("")) {
                    return;
                }
                // Rebuilt from the raw response, not from the CRLF-stripped text used inside
                // GetAeraList.
                policePopw.getIntance(activity, policedata);
                policePopw.showPopw(activity, v, new SelectTwoWheelPopWOnClick() {
                    @Override
                    public void sureOnClick(int dataId1, String data1, int dataId2, String data2) {
                        tv_place.setText(data1 + data2);
                        name1 = data1;
                        name2 = data2;
                    }

                    @Override
                    public void cancleOnClick() {
                    }
                });
            }
        });

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown from a previous send is still running.
                if (!issend) {
                    showToast("验证码已发送，请等待");
                    return;
                }

                HYFormat format = new HYFormatImpl();
                if (tv_phone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                    return;
                }

                if (!format.isMobilePhone(tv_phone.getText().toString())) {
                    showToast("您输入的手机号有误，请重输");
                    return;
                }

                // Reached only when the phone is non-empty and passes isMobilePhone.
                sendCode();
            }
        });

        // Both requests run at the same time. Each one dismisses the loading indicator in its own
        // callback.
        getProvinceCityRegion();
        GetRegUserCategories();
    }

    // 获取人员分类
    private void GetRegUserCategories() {
        MyApplication.showLoading(this);
        OkHttpUtils.get().url(AppConfig.BaseUrl + "/api/AppCategories/GetRegUserCategories").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                MyApplication.dismissLoading(activity);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String s, int i) {
                MyApplication.dismissLoading(activity);
                try {
                    // CRLF pairs are stripped before parsing. Any failure from here on is caught
                    // and only logged.
                    String newResponse = s.replaceAll("\r\n", "");
                    Log.d("response", newResponse + "");
                    JSONObject response = new JSONObject(newResponse);
                    Gson mGson = new Gson();
                    Type listType = new TypeToken<ArrayList<RegUserCategoryBean>>() {
                    }.getType();
                    // Expects a JSON object whose "items" value is a JSON array of categories. If
                    // parsing throws, TypeArray keeps its old value, null on first load.
                    userCategoryList = mGson.fromJson(response.getString("items"), listType);

                    // Example: three beans give a three-slot array with names in bean order, so a
                    // wheel position maps back to the same bean.
                    TypeArray = new String[userCategoryList.size()];
                    for (int j = 0; j < userCategoryList.size(); j++) {
                        TypeArray[j] = userCategoryList.get(j).getCategoryName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 根据 地区 获取分局等信息
    private void GetAeraList(String id) {
        MyApplication.showLoading(this);
        // The district ID is passed as the reginId query parameter.
        OkHttpUtils.get().url(AppConfig.URL + "GetAeraList?reginId=" + id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                MyApplication.dismissLoading(activity);
                e.printStackTrace();
                // Cleared on failure so the place picker stays inert instead of showing stale
                // data.
                policedata = "";
            }

            @Override
            public void onResponse(String s, int i) {
                MyApplication.dismissLoading(activity);
                // Stored before the try block, so policedata keeps the response even if getIntance
                // throws.
                policedata = s;
                try {
                    String newResponse = s.replaceAll("\r\n", "");
                    policePopw.getIntance(activity, newResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    SelectAreaPopw areaPopw;
    SelectTwoWheelPopW policePopw;

    // 获取地区
    void getProvinceCityRegion() {
        MyApplication.showLoading(this);
        OkHttpUtils.get().url(AppConfig.BaseUrl + "/json/ProvinceCityRegion.json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                MyApplication.dismissLoading(activity);
                // An empty value makes the city click handler return silently.
                citydata = "";
                e.printStackTrace();
            }

            @Override
            public void onResponse(String s, int i) {
                MyApplication.dismissLoading(activity);
                try {
                    String newResponse = s.replaceAll("\r\n", "");
                    // Cached for the popup that each city click rebuilds.
                    citydata = newResponse;
                    areaPopw.getInstance(activity, newResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The checks run in order and the first failure shows a toast and stops. Example: a category
     * is chosen and the phone is "123", so isMobilePhone fails, the phone toast appears, and
     * nothing is sent.
     */
    public void onClickNext(View v) {
        // 检测账号，检测验证码
        if (tv_type.getText().toString().equals("")) {
            showToast("请选择分类");
            return;
        }
        HYFormat format = new HYFormatImpl();
        if (tv_phone.getText().toString().equals("")) {
            showToast("请输入手机号");
            return;
        }
        if (!format.isMobilePhone(tv_phone.getText().toString())) {
            showToast("您输入的手机号有误，请重输");
            return;
        }
        if (tv_name.getText().toString().equals("")) {
            showToast("请输入姓名");
            return;
        }
        if (tv_city.getText().toString().equals("")) {
            showToast("请选择所在地");
            return;
        }
        if (tv_code.getText().toString().trim().length() == 0) {
            showToast("请先发送验证码");
            return;
        }
        if (tv_code.getText().toString().equals("")) {
            showToast("请输入验证码");
            return;
        }
        if (tv_place.getText().toString().equals("")) {
            showToast("请选择所在分局");
            return;
        }
        // The password is not trimmed, so spaces count toward length. Five characters are rejected
        // and six are accepted.
        String pass = tv_pass.getText().toString();
        if (pass.length() == 0) {
            showToast("请输入密码");
            return;
        }
        if (pass.length() < 6) {
            showToast("密码位数不能少于6位");
            return;
        }

        // Reached only after every check above has passed.
        regist();
    }

    /**
     * Uses the same command ID as regist but sends only the verification code in the body. On
     * success it toasts and closes the screen.
     */
    private void registTwo() {
        int commandid = 210;
        DangtuRequestParams params = new DangtuRequestParams().setCommandid(commandid)
                .setUsername(tv_phone.getText().toString())
                .setPassword(tv_pass.getText().toString())
                .setBody(new String[]{tv_code.getText().toString()})
                .getInfo();
        MyApplication.showLoading(this);
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                showToast("操作成功");
                finish();
            }

            @Override
            public void onErrorInfo(String errorResponse) {
           }

            @Override
            public void onFinish() {
                MyApplication.dismissLoading(activity);
            }
        });
    }


    private void regist() {
        // The body is a positional array: code, name, displayed category name, province, city,
        // region, name1, name2, categoryId. Reordering it changes which value lands in each slot.
        DangtuRequestParams params = new DangtuRequestParams().setCommandid(210)
                .setUsername(tv_phone.getText().toString())
                .setPassword(tv_pass.getText().toString())
                .setBody(new String[]{tv_code.getText().toString(),
                        tv_name.getText().toString(),
                        tv_type.getText().toString(),
                        province, city, region, name1, name2
                        , categoryId})
                .getInfo();
        MyApplication.showLoading(this);
        OkHttpUtils.post().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                // Loading is also dismissed in onFinish below.
                MyApplication.dismissLoading(activity);
                showToast("注册成功");
                finish();
            }

            @Override
            public void onErrorInfo(String errorResponse) {
                Log.d(">>>", errorResponse);
            }

            @Override
            public void onFinish() {
                MyApplication.dismissLoading(activity);
            }
        });
    }

    /**
     * Null until the first successful send.
     */
    CountDownTimer myCount;//验证码倒计时，离开页面时取消

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing to tv_send after the screen is gone.
        if (myCount != null) myCount.cancel();
        super.onDestroy();
    }

    //发送验证码
    void sendCode() {
        // Only the phone number is sent as the username, with command ID 200, over GET.
        DangtuRequestParams params = new DangtuRequestParams().setCommandid(200)
                .setUsername(tv_phone.getText().toString())
                .getInfo();

        MyApplication.showLoading(this);
        OkHttpUtils.get().url(AppConfig.URL_GET).params(params).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                MyApplication.dismissLoading(activity);
                showToast("验证码已发送");
                // Set before the timer starts so a second tap is blocked immediately.
                issend = false;

                // Runs 60000 ms in 1000 ms ticks. Example: a tick with 59500 ms left shows 59,
                // because integer division truncates.
                myCount = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_send.setText("已发送(" + millisUntilFinished / 1000 + "秒)");
                        issend = false;
                    }

                    @Override
                    public void onFinish() {
                        tv_send.setText("获取验证码");
                        // Sending is allowed again only after the full minute has passed.
                        issend = true;
                    }
                };
                myCount.start();
            }

            @Override
            public void onErrorInfo(String errorResponse) {
            }

            @Override
            public void onFinish() {
                MyApplication.dismissLoading(activity);
            }
        });
    }
}
