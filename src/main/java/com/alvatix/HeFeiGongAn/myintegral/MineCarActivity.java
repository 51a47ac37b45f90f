/*
 * Lists the vehicles registered to the phone number in the "phone" intent extra and opens the
 * history screen for the one tapped. onCreate sends one GET to findCarInfoByPhone. On code 0, Gson
 * turns the data array into CarInfoBean objects, which replace dateList and feed a new MyAdapter
 * bound to the list view. Each row shows the plate, then the brand with the colour in brackets,
 * and its click handler passes that car's id on.
 */
package com.alvatix.HeFeiGongAn.myintegral;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.bean.CarInfoBean;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的车辆列表
 */

public class MineCarActivity extends PageBaseActivity {


    ListView listview;

    /**
     * Replaced wholesale by the parsed response; no adapter is set before then.
     */
    List<CarInfoBean> dateList = new ArrayList<>();

    MyAdapter adapter;

    @Override
    public int setContentViewID() {
        return R.layout.activity_mine_car;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listview= (ListView) findViewById(R.id.listview);


        findCarInfoByPhone();


    }


    private  void  findCarInfoByPhone(){

       MyApplication.showLoading(this);

        OkHttpUtils.get().url(AppConfig.FindCarUrl + "vehicle/findCarInfoByPhone")
                .addParams("phone", getIntent().getStringExtra("phone"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                MyApplication.dismissLoading(getApplicationContext());
                showToast("服务器繁忙");
            }

            @Override
            public void onResponse(String response, int id) {



                MyApplication.dismissLoading(getApplicationContext());

                Log.d(">>>>>>",response);

                try {

                    JSONObject jsonObject=new JSONObject(response);

                    int code=jsonObject.getInt("code");

                    // Only code 0 carries data; any other code shows the server's msg and leaves
                    // the list as it was.
                    switch (code){

                        case 0:


                            Gson gson=new Gson();

                            // The anonymous TypeToken subclass keeps the generic List<CarInfoBean>
                            // type that Gson needs to build beans rather than maps.
                            Type type = new TypeToken<List<CarInfoBean>>(){}.getType();

                            // getString re-serialises the data array to text so Gson can parse it
                            // on its own.
                            dateList = gson.fromJson(jsonObject.getString("data"), type);

                            adapter=new MyAdapter(dateList);

                            listview.setAdapter(adapter);



                            break;

                        default:

                            showToast(jsonObject.getString("msg"));

                            break;


                    }






                } catch (Exception e) {
                    // Any failure ends here, including a missing code or data field or a Gson type
                    // mismatch.
                    e.printStackTrace();
                    showToast("数据解析失败");
                }




            }
        });











    }



    /**
     * Keeps the list it was built with; a later fetch builds a new adapter instead of updating
     * this one.
     */
    class  MyAdapter extends  BaseAdapter{

        List<CarInfoBean> list;
  public  MyAdapter( List<CarInfoBean> list){

      this.list=list;

  }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; rows read the bean straight from list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


HoldView holdView;
            // Rows are inflated once and recycled; the HoldView tag avoids repeated findViewById
            // calls on reuse.
            if(convertView==null){

                convertView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mine_car,null);

                holdView=new HoldView();

                holdView.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                holdView.tv_car= (TextView) convertView.findViewById(R.id.tv_car);



                convertView.setTag(holdView);




            }else{

                holdView= (HoldView) convertView.getTag();

            }






holdView.tv_car.setText(list.get(position).getPlateCode());
holdView.tv_name.setText(list.get(position).getBrandName()+"("+list.get(position).getColorName()+")");




            // The listener is set again on every bind, so a recycled row opens the car now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                        Intent intent=new Intent(getApplicationContext(),CarHistoryActvity.class);
                        // The extra named "id" carries getCardId() of the tapped car to
                        // CarHistoryActvity.
                        intent.putExtra("id",list.get(position).getCardId());

                        startActivity(intent);



                }
            });




            return convertView;






        }







class  HoldView{

  TextView tv_name, tv_car;


}


    }



}
