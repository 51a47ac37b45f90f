/*
 * Shows and edits the user's profile and three totals. onCreate sizes the header to the screen and
 * fetches the profile with request code 215; its positional head array fills the fields and is
 * cached in shared preferences. In that request's onFinish, getCategories loads the unit list for
 * the wheel picker and preselects the unit whose Id matches head entry 4. onClickSure posts the
 * edited fields with request code 216, and a failure reloads the profile.
 */
package com.alvatix.HeFeiGongAn.myintegral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.ChooseWheelPop;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的积分
 */

public class MyIntegralActivity extends PageBaseActivity {


    RelativeLayout rl_top;

    ChooseWheelPop chooseWheelPop;

    /**
     * ed_card_id is a tappable TextView: a tap opens the car list for the phone number in
     * ed_phone, and its text is sent as peoplecode.
     */
    TextView tv_1,tv_2,tv_3,tv_user_name,ed_card_id;

    EditText ed_name,ed_phone,ed_choose;  // 姓名     手机号

    ImageView image_user;   // 头像

    /**
     * Positional fields from the 215 response head; null until that request succeeds.
     */
    String [] stringsInfo;


    @Override
    public int setContentViewID() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rl_top= (RelativeLayout) findViewById(R.id.rl_top);

        ViewGroup.LayoutParams layoutParams=rl_top.getLayoutParams();

        layoutParams.width=getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a 620:369 header at full screen width: a 1080-pixel display gives 1080*369/620 =
        // 642 pixels tall, because integer division drops the fraction.
        layoutParams.height=layoutParams.width*369/620;

        rl_top.setLayoutParams(layoutParams);




tv_1= (TextView) findViewById(R.id.tv_1);
tv_2= (TextView) findViewById(R.id.tv_2);
tv_3= (TextView) findViewById(R.id.tv_3);

tv_user_name= (TextView) findViewById(R.id.tv_user_name);

image_user= (ImageView) findViewById(R.id.image_user);




       ed_name= (EditText) findViewById(R.id.ed_name);
       ed_phone= (EditText) findViewById(R.id.ed_phone);
        ed_card_id= (TextView) findViewById(R.id.ed_card_id);
       ed_choose= (EditText) findViewById(R.id.ed_choose);



        ed_card_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                Intent intent=new Intent(getApplicationContext(),MineCarActivity.class);
                // The phone is read at tap time, so an edited, unsaved number is what the list
                // queries.
                intent.putExtra("phone",ed_phone.getText().toString());
                startActivity(intent);

            }
        });

requestInfo();

    }

    public void onClickChoose(View view){
        // Built on the first tap and then reused, so it keeps the str_arr_info array it was given
        // at that moment.
        if (chooseWheelPop == null) {
            chooseWheelPop = new ChooseWheelPop(str_arr_info, this) {
                @Override
                public void onClickSure(String info, int number) {
                    ed_choose.setText(info);
                    try {
                        // number indexes jsonArray, which lines up with str_arr_info because both
                        // come from the same categories response.
                        areaid = jsonArray.getJSONObject(number).getString("Id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        chooseWheelPop.showPopw(view);
    }

    public void onClickSure(View view){

        repairInfo();



    }





    void requestInfo() {

        MyApplication.showLoading(this);

        DangtuRequestParams requestParams = new DangtuRequestParams().getMainInfo(215, this).getInfo();
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.URL_GET);

        builder.params(requestParams).build().execute(new DangtuStringCallback(this) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {

                stringsInfo=head;




                // Index 0 fills the name field, 1 the header name and 2 the avatar, which is also
                // cached as the logo below.
                ed_name.setText(stringsInfo[0]);


                tv_user_name.setText(stringsInfo[1]);
                AppConfig.ImageLoaderShowHead(activity, stringsInfo[2],image_user);






// The phone is set only when the array has more than 12 entries, and unit and department only
// when it has more than 18.
if(stringsInfo.length>12){
    ed_phone.setText(stringsInfo[12]);
}

                //17 单位
               // 18部门


       tv_1.setText(stringsInfo[6]+"分");
       tv_2.setText(stringsInfo[8]+"元");
       tv_3.setText(stringsInfo[10]+"位");

                if(stringsInfo.length>18){
                    // The two entries are joined with no separator.
                    ed_choose.setText(stringsInfo[17]+stringsInfo[18]);
                }


                // The cached name and phone are read back from the fields, so without a phone
                // entry the cache gets whatever ed_phone already showed.
                MySharedPreference.save(getString(R.string.g_user_name), ed_name.getText().toString(), activity);
                MySharedPreference.save(getString(R.string.g_user_phone), ed_phone.getText().toString(), activity);
                MySharedPreference.save(getString(R.string.g_logo), stringsInfo[2], activity);


            }

            @Override
            public void onErrorInfo(String msg) {

            }

            @Override
            public void onFinish() {


                MyApplication.dismissLoading(activity);

                // Chained after the profile call so the preselection can compare against
                // stringsInfo[4].
                getCategories();


            }
        });

    }







    void getCategories(){

        OkHttpUtils.get()
                .url(AppConfig.URL_CATEGORIES)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        System.out.println("json ==" + response);

                        try {
                            // Kept so that onClickChoose can map a picked index back to its Id.
                            jsonArray = new JSONArray(response);

                            str_arr_info = new String[jsonArray.length()];

                            for(int i=0 ;i<str_arr_info.length;i++) {

                                String title = jsonArray.getJSONObject(i).getString("Title");
                                String str_id = jsonArray.getJSONObject(i).getString("Id");

                                str_arr_info[i] = title;

                                // 用户信息请求失败时 stringsInfo 仍为空
                                if(stringsInfo != null && str_id.equals(stringsInfo[4])){
                                    // A match only sets the visible text; areaid is left
                                    // unchanged.
                                    ed_choose.setText(title);

                                }




                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }
                });



    }






    JSONArray jsonArray;

    String [] str_arr_info;
    String areaid="";


    /**
     * Sends the four edited values as the body of request 216; the ed_choose text itself is not
     * sent, only areaid.
     */
    void repairInfo() {

        MyApplication.showLoading(activity);

        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("displayname",ed_name.getText().toString());
        headMap.put("phonemobile", ed_phone.getText().toString());
        // areaid stays empty until a unit is chosen with onClickChoose.
        headMap.put("areaid", areaid);
        headMap.put("peoplecode", ed_card_id.getText().toString());



        DangtuRequestParams requestParams = new DangtuRequestParams().getMainInfo(216, activity).setBody(headMap).getInfo();
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.URL_GET);
        builder.params(requestParams).build().execute(new DangtuStringCallback(activity) {
            @Override
            public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                showToast("操作成功");



                // Name and phone are cached again only after the server accepts the change.
                MySharedPreference.save(getString(R.string.g_user_name), ed_name.getText().toString(), activity);
                MySharedPreference.save(getString(R.string.g_user_phone), ed_phone.getText().toString(), activity);


            }

            @Override
            public void onErrorInfo(String msg) {
                showToast("操作失败");

                // Reloading replaces the user's edits with the server's values and, through its
                // onFinish, fetches the categories again.
                requestInfo();

            }

            @Override
            public void onFinish() {

                MyApplication.dismissLoading(activity);

            }
        });

    }




}
