/*
 * Runs an activity screen where a user files a patrol report for a task: marking it normal or
 * abnormal, typing text, attaching photos, videos and one audio recording, and taking a location
 * fix. Attachments are kept in the activity's lists and shown in ll_info as four-column grids that
 * are rebuilt on every change. On submit, UploadClass uploads one attachment at a time, and each
 * server id that comes back is added to a list whose size then picks the next item. After the last
 * upload, AddLogicProfilesTaskReport sends the text, the joined ids and the position in one GET
 * request, and closes the screen when the result is 0.
 */
package com.alvatix.HeFeiGongAn.patrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.AESUtil;
import com.alvatix.RequestPer;
import com.alvatix.hycom.ChooseWheelPop;
import com.alvatix.hycom.DensityUtil;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolReport extends PageBaseActivity implements AMapLocationListener{

    @Override
    public int setContentViewID() {
        return R.layout.activity_patrol_report;
    }
    TextView tv_title,tv_type;
    EditText ed_content, ed_content2;
    LinearLayout lay_error;
    LinearLayout ll_item,ll_info;
    AMapLocation MapLocation;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    private double  longitude, latitude;
    /**
     * IMAGE_LAYOUT and VIDEO_LAYOUT are view tags that find the photo and video sections inside
     * ll_info. The other values are request codes: VIDEO_CONTENT and VIDEO_CAPTURE are matched in
     * onActivityResult, and PERMISSIONS is used for the recording permission request.
     */
    int IMAGE_LAYOUT=10,VIDEO_LAYOUT=20,
            IMAGE_CONTENT=100,VIDEO_CONTENT=200,VIDEO_CAPTURE=300,AUDIO_AMR=400,
            PERMISSIONS = 500;
    /**
     * Sent as the ReportType parameter. It is 1 for normal and 2 for abnormal, and only the type
     * picker in onCreate changes it.
     */
    int ReportType=1;
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title = (TextView) findViewById(R.id.tv_title11);
        lay_error=(LinearLayout) findViewById(R.id.lay_error);
        ed_content=(EditText) findViewById(R.id.ed_content);
        ed_content2=(EditText) findViewById(R.id.ed_content2);

        // The title comes from the launching intent. The task id is read separately as the "id"
        // extra when the report is sent.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);


        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TypeArray={"正常","异常"};
             ChooseWheelPop chooseWheelPop=new     ChooseWheelPop(TypeArray, activity) {
                    @Override
                    public void onClickSure(String info, int number) {
                        tv_type.setText(info);
                        // Choosing "异常" shows the error section and changes the content hint. Any
                        // other choice hides the section and resets ReportType to 1, so switching
                        // back and forth always leaves type and layout matching.
                        if (info.equals("异常")){
                            ReportType=2;
                            lay_error.setVisibility(View.VISIBLE);
                            ed_content.setHint("输入具体情况");
                        }else {
                            ReportType=1;
                            ed_content.setHint("选填备注信息");
                            lay_error.setVisibility(View.GONE);
                        }
                    }
                };
                chooseWheelPop.showPopw(v);
            }
        });
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);

        addTLayoutItem();
        // Asks for location permission as soon as the screen opens. The callback starts
        // initLocation only when permission is granted, so without it the position stays 0 and
        // ReportPosition is sent empty.
        String[] per={Manifest.permission.ACCESS_COARSE_LOCATION
                ,Manifest.permission.ACCESS_FINE_LOCATION};
        setRequestPer(new RequestPer() {
            @Override
            public void isPermission(Boolean granted) {
                if (granted)initLocation();
            }
        });
        RequestPermission(per);
    }



    void initLocation(){
        // 再次点“地址”时先销毁旧的定位客户端
        if (mlocationClient!=null) mlocationClient.onDestroy();
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // High-accuracy mode with this activity as the listener. onLocationChanged stops the
        // client after the first result, so each call gives at most one fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Clears the upload results from any earlier attempt so the count-based chain starts again
     * from the first photo. This means every attachment is uploaded again on each submit, even if
     * an earlier attempt had already sent some.
     */
    public void onClickSure(View v){
                arrayLogoID.clear();
                arrayListLogo=new ArrayList<>();
                arrayListVideo=new ArrayList<>();
                str_record="";

        MyApplication.showLoading(this);

                // Creating this object starts the chain, because the UploadClass constructor calls
                // onSuccess. Each onSuccess picks the first item type whose upload count is still
                // below its source count. Example: 2 photos, 1 video and a recording give photo 0,
                // photo 1, video 0, audio, then the report.
                new UploadClass(){
                    @Override
                    public void onSuccess() {
                        if (arrayPhoto.size()>arrayListLogo.size()){
                            // arrayListLogo.size() is both the number of photos already uploaded
                            // and the index of the next one. This works only because each
                            // successful photo upload adds exactly one id before onSuccess runs
                            // again.
                            upload("image", "filename.jpg", new File(arrayPhoto.get(arrayListLogo.size()).getPhotoPath()),null);
                        }else if (array_video.size()>arrayListVideo.size()){
                            upload("video", "filename.mp4", null,array_video.get(arrayListVideo.size()));
                        }else if ((mAudioFile==null)!= TextUtils.isEmpty(str_record)){
                            // The name ends in ".amr", so the upload response handler stores the
                            // returned id in str_record rather than in the photo or video lists.
                            upload("video", "filename.amr",mAudioFile,null);
                        }else {
                          AddLogicProfilesTaskReport();
                        }
                    }

                    @Override
                    public void onError() {
                    // Only dismisses the loading indicator. The message for the failure has
                    // already been shown by upload.
                    MyApplication.dismissLoading(activity);
                    }
                };
    }

    ArrayList<PhotoInfo> arrayList=new ArrayList<>();
    /**
     * Gets every uploaded id of any type. The typed lists below are what the report actually
     * sends.
     */
    ArrayList<String> arrayLogoID=new ArrayList<>();
    ArrayList<Uri> array_video=new ArrayList<>();
    /**
     * Ids of uploaded photos and videos, in upload order. Their sizes drive which item onSuccess
     * uploads next.
     */
    ArrayList<String> arrayListLogo=new ArrayList<>();
    ArrayList<String> arrayListVideo=new ArrayList<>();
    /**
     * The server id of the uploaded recording. It is empty until that upload succeeds, and the
     * audio check in onClickSure relies on that.
     */
    String str_record="";
    File file;
    String str_amr;
    String[] stringsInfo=new String[9];
    String type="1";

    private void AddLogicProfilesTaskReport() {
        String ReportImage="";
        // Joins the ids with commas, for example ["a","b","c"] gives "a,b,c". An empty list leaves
        // "" and sends an empty parameter.
        if (!(arrayListLogo==null)&&arrayListLogo.size()>0){
            ReportImage=arrayListLogo.get(0);
            for (int i=1;i<arrayListLogo.size();i++)
                ReportImage+=","+arrayListLogo.get(i);
        }
        String ReportVideo="";
        if (!(arrayListVideo==null)&&arrayListVideo.size()>0){
            ReportVideo=arrayListVideo.get(0);
            for (int i=1;i<arrayListVideo.size();i++)
                ReportVideo+=","+arrayListVideo.get(i);

        }
        String ReportPosition="";
        // The position is sent as "longitude,latitude" only when latitude is not 0. Before any fix
        // both values are 0, so the parameter is empty.
        if (!(latitude==0)&&!(latitude==0)){
            ReportPosition=longitude+","+latitude;
        }
        Log.d(">>>>", AppConfig.URL+"AddLogicProfilesTaskReport?ProfileID=" + MySharedPreference.get("userid", "", activity)

                +"&ReportType="+ReportType +"&ReportContent="+ed_content.getText().toString()
                +  "&ReportRemark=" + ed_content2.getText().toString()
                +  "&ReportImage=" + ReportImage
                +  "&ReportVideo=" + ReportVideo
                +  "&ReportSound=" + str_record
                +  "&ReportPosition=" + ReportPosition

        );

        // Sends all report fields as query parameters of a GET request. ProfileID is read from
        // shared preferences under "userid" and TaskId from the intent's "id" extra.
        OkHttpUtils.get().url(AppConfig.URL+"AddLogicProfilesTaskReport").addParams("ProfileID", MySharedPreference.get("userid", "", activity))

                .addParams("ReportType",ReportType +"").addParams("ReportContent",ed_content.getText().toString())

                .addParams( "ReportRemark", ed_content2.getText().toString())
                .addParams("ReportImage", ReportImage)
                .addParams("ReportVideo", ReportVideo)
                .addParams("ReportSound", str_record)
                .addParams("TaskId", getIntent().getStringExtra("id"))
                .addParams("ReportPosition", ReportPosition)
                .build().execute(new StringCallback() {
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
                    JSONObject jsonObject = new JSONObject(response);
                    // A "result" of 0 means the report was accepted: the screen returns RESULT_OK
                    // to its caller and closes. Any other code shows the server's "msg" and keeps
                    // the form so the user can try again.
                    int code = jsonObject.getInt("result");
                    switch (code) {
                        case 0:
                            showToast("上报成功");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            showToast(jsonObject.getString("msg"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器繁忙");
                }
            }
        });
    }

    /**
     * Builds four equal tiles in ll_item. Each tile's tag is its index, which clickView maps to
     * photo, video, recording and location in the order of title_array.
     */
    void addTLayoutItem() {
        String[] title_array = {"图片","视频","录音","地址"};
        int[] image_array = {R.drawable.ic_pic, R.drawable.ic_video,
                R.drawable.ic_tape,R.drawable.ic_address};
        int number = image_array.length;
        for (int i = 0; i < number; i++) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_main, null);
            ll_item.addView(layout);
            layout.setTag(i);
            ImageView logo = (ImageView) layout.findViewById(R.id.logo);
            logo.setImageResource(image_array[i]);
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(title_array[i]);
            // The layout params are read only after addView. A view inflated with a null parent
            // has no params until it is added, so reading them earlier would give null.
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Four tiles share the screen width less 50dp. Example: a width of 1080px with
            // dip2px(50) = 150 gives (1080 - 150) / 4 = 232px per tile, with a fixed height of
            // 100dp.
            params.width = (getWindowManager().getDefaultDisplay().getWidth() - dip2px(50)) / 4;
            params.height = DensityUtil.dip2px(activity, 100);
            layout.setLayoutParams(params);

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int number = (int) v.getTag();
                    clickView(number, v);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A video picked from storage is added only if its Uri is not already in the list, so
        // picking the same file twice shows one thumbnail.
        if (requestCode== VIDEO_CONTENT){
            if (data!=null){
                Uri uri=data.getData();
                if (!array_video.contains(uri)){
                    array_video.add(uri);
                    addInfoItem(1);
                }
            }
        }else if (requestCode==VIDEO_CAPTURE){
            // A captured video is always added, since each capture returns a new Uri. A cancelled
            // capture usually returns null data and adds nothing.
            if (data != null) {
                Uri videoUri = data.getData();
                String path = Environment.getExternalStorageDirectory().getPath() + System.currentTimeMillis();
                File dataFile = new File(path);
                array_video.add(videoUri);
                addInfoItem(1);
            }
        }else if (requestCode==PERMISSIONS){
            System.out.println(">>>>>>"+data.getData());
        }
    }

     @SuppressLint({"InlinedApi", "InflateParams"})
     void clickView(int number, View v) {
        if (number == 0) {
        //打开相册、相机
           popwPhoto(v);
        } else if (number == 1) {
           popwVideo(v);
        } else if (number == 2) {
         //录音
             if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                     ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                             PackageManager.PERMISSION_GRANTED)||(
                     Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                             ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                     PackageManager.PERMISSION_GRANTED)){
                 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE,
                         Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                         Manifest.permission.MODIFY_AUDIO_SETTINGS},

                         PERMISSIONS);
             }else {
                 // Each recording goes to a new file named by System.nanoTime() in external
                 // storage and replaces mAudioFile. Only the latest recording is ever uploaded.
                 mAudioRecorder = AudioRecorder.getInstance();
                 mAudioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                         + File.separator + System.nanoTime() + ".file.m4a");
                 mAudioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                         MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, mAudioFile);
                 mAudioRecorder.startRecord();

                 showToast ("开始录音");
                 // The full-screen recording popup is built once and reused. Tapping anywhere on
                 // it stops the current recording and closes it, so recording lasts until that
                 // tap.
                 if (popRecorder==null){
                     View view=LayoutInflater.from(activity).inflate(R.layout.popw_recoder,null);
                     popRecorder=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                     popRecorder.setFocusable(true);
                     view.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             mAudioRecorder.stopRecord();
                             showToast ("结束录音");
                          popRecorder.dismiss();
                         }
                     });
                 }
                 popRecorder.showAtLocation(v, Gravity.BOTTOM, 0, 0);
             }
        } else if (number == 3) {
            // Tapping the address tile repeats the permission request and, when granted, starts a
            // new fix. initLocation first destroys the previous client.
            String[] per={Manifest.permission.ACCESS_COARSE_LOCATION
                    ,Manifest.permission.ACCESS_FINE_LOCATION};
            setRequestPer(new RequestPer() {
                @Override
                public void isPermission(Boolean granted) {
                    if (granted)initLocation();
                }
            });
            RequestPermission(per);
        }
     }

    PopupWindow popRecorder;

    /**
     * Routes a media change to the matching section: 0 rebuilds the photo grid and 1 rebuilds the
     * video grid.
     */
    void addInfoItem(int number) {
        if (number == 0) {
            showImageList();
        } else if (number == 1) {
            showVideoList();
        }
    }

    PopupWindow popw;
    ArrayList<PhotoInfo>  arrayPhoto=new ArrayList<>();
    private void popwPhoto(View view) {
        // Without camera permission this only asks for it, and the user has to tap the tile again.
        // With permission it opens a gallery that allows up to 8 picks and includes the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
        }else {
            FunctionConfig functionConfig=new FunctionConfig.Builder().setMutiSelectMaxSize(8)
                    .setEnableCamera(true).build();
            GalleryFinal.openGalleryMuti(200,functionConfig,
                    new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // Drops picks whose path is already in arrayPhoto, stepping iInfo back
                            // after each removal so the next item is not skipped. Only new photos
                            // are appended.
                            for(int iInfo=0;iInfo<resultList.size();iInfo++){
                                PhotoInfo info = resultList.get(iInfo);
                                for (int  iAll=0;iAll<arrayPhoto.size();iAll++){
                                    PhotoInfo infoAll = arrayPhoto.get(iAll);
                                    if (info.getPhotoPath().equals(infoAll.getPhotoPath())){
                                        resultList.remove(info);
                                        iInfo--;
                                    }
                                }
                            }
                            arrayPhoto.addAll(resultList);
                            addInfoItem(0);
                        }
                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                        }
                    });
        }
    }


void showImageList(){
        // The section is created on first use and found again by its tag. That lets the grid be
        // redrawn in place without adding a second "图片" header.
        View object_image=ll_info.findViewWithTag(IMAGE_LAYOUT);
        if (object_image==null){
            object_image = LayoutInflater.from(activity).inflate(R.layout.item_report, null);
            object_image.setTag(IMAGE_LAYOUT);
            TextView tv_title=(TextView) object_image.findViewById(R.id.tv_title);
            tv_title.setText("图片");
            ll_info.addView(object_image);
        }

        LinearLayout ll_infoViewWithTag=(LinearLayout) ll_info.findViewWithTag(IMAGE_LAYOUT);
        TableLayout tableLayout=(TableLayout)ll_infoViewWithTag.findViewById(R.id.tablelayout);

        // When the last photo has been deleted, the whole section is removed. The next addition
        // creates it again.
        if (arrayPhoto.size()==0){
            ll_info.removeView(ll_infoViewWithTag);
        }else{
            tableLayout.removeAllViews();

            int number=arrayPhoto.size();
            TableRow row=null;
            for (int i=0;i<number;i++){
                // A new row starts at every fourth item and the finished row is added, then the
                // last row is added at i + 1 == number. Example: 6 photos give rows of 4 and 2.
                if (i%4==0){
                    if (!(row==null))
                    tableLayout.addView(row);
                    row=new TableRow(activity);
                }
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report_image,null);
            layout.setTag(i);

            ImageView logo = (ImageView) layout.findViewById(R.id.image_logo);
                File file=new File(arrayPhoto.get(i).getPhotoPath());
                Uri uri = Uri.fromFile(file);
                logo.setImageURI(uri);

                View image_del =  layout.findViewById(R.id.image_del);
                // The delete button carries the photo's index. Removing it and rebuilding the grid
                // gives every remaining item a fresh index, so tags always match arrayPhoto
                // positions.
                image_del.setTag(i);
                image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object number=v.getTag();
                        if (!(number==null)){
                            arrayPhoto.remove( (int)(number));

                            showImageList();
                        }
                    }
                });

           row.addView(layout);
                ViewGroup.LayoutParams params=layout.getLayoutParams();
                // The grid cells are square, each a quarter of the screen width less 30dp. They
                // are set after row.addView for the same null-params reason as in addTLayoutItem.
                params.width=(getWindowManager().getDefaultDisplay().getWidth()-dip2px(30))/4;
                params.height=params.width;
                layout.setLayoutParams(params);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if ((i+1)==number){
                    tableLayout.addView(row);
                }
            }
        }
}

    private void popwVideo(View view) {
        // One popup is inflated and reused. Its labels and click listeners are set again on each
        // call, which replaces the old handlers.
        if (popw==null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.popw_photo, null);
        popw=new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View v = popw.getContentView();
        TextView tv_text_1 = (TextView) v.findViewById(R.id.tv_text_1);
        tv_text_1.setText("从本地文件中选择");

        TextView tv_text_2 = (TextView) v.findViewById(R.id.tv_text_2);
        tv_text_2.setText("摄像头");


        LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });

        LinearLayout takephoto = (LinearLayout) v.findViewById(R.id.takephoto);
        takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popw.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //对视频进行压缩
               intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 0);
            //限制视频大小
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
            //限制视频长度
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);

                startActivityForResult(intent, VIDEO_CAPTURE);
            }
        });

        LinearLayout getphoto = (LinearLayout) v.findViewById(R.id.getphoto);
        getphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popw.dismiss();
                Intent mIntent = new Intent();
                mIntent.setType("video/*");//设置类型
                mIntent.setAction(Intent.ACTION_GET_CONTENT);
                // Lets the user pick any video through a chooser. The result comes back in
                // onActivityResult as VIDEO_CONTENT, and duplicates are skipped there.
                startActivityForResult(Intent.createChooser(mIntent, "选择操作"), VIDEO_CONTENT);
            }
        });

            popw.showAtLocation(view, Gravity.BOTTOM, 0, 0);



    }
    void showVideoList(){


    // Same structure as showImageList but driven by array_video. Thumbnails are made from each
    // Uri, so every rebuild decodes a frame from every video again.
    View object_image=ll_info.findViewWithTag(VIDEO_LAYOUT);
        LinearLayout ll_infoViewWithTag;
        if (object_image==null){
            ll_infoViewWithTag = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report, null);
            ll_infoViewWithTag.setTag(VIDEO_LAYOUT);
            TextView tv_title=(TextView) ll_infoViewWithTag.findViewById(R.id.tv_title);
            tv_title.setText("视频");
            ll_info.addView(ll_infoViewWithTag);
        }else {
            ll_infoViewWithTag=(LinearLayout)object_image;
        }
        TableLayout tableLayout=(TableLayout)ll_infoViewWithTag.findViewById(R.id.tablelayout);


        if (array_video.size()==0){
            ll_info.removeView(ll_infoViewWithTag);
        }else{
            tableLayout.removeAllViews();
            int number=array_video.size();
            TableRow row=null;
            for (int i=0;i<number;i++){
                if (i%4==0){
                    if (!(row==null))
                        tableLayout.addView(row);
                    row=new TableRow(activity);
                }
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report_image, null);
                layout.setTag(i);
                ImageView logo = (ImageView) layout.findViewById(R.id.image_logo);
                // A null thumbnail, for example from an unreadable Uri, leaves the cell's image
                // empty but keeps the item and its delete button.
                Bitmap bitmap=getVideoThumbnail(array_video.get(i));
            logo.setImageBitmap(bitmap);

                View image_del =  layout.findViewById(R.id.image_del);
                image_del.setTag(i);
                image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object number=v.getTag();
                        if (!(number==null)){
                            // Deleting by index and rebuilding keeps the tags aligned with
                            // array_video. The video is removed from the upload list, not from
                            // storage.
                            array_video.remove( (int)(number));
                            showVideoList();
                        }
                    }
                });
                row.addView(layout);
                ViewGroup.LayoutParams params=layout.getLayoutParams();
                params.width=(getWindowManager().getDefaultDisplay().getWidth()-dip2px(30))/4;
                params.height=params.width;
                layout.setLayoutParams(params);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if ((i+1)==number){
                    tableLayout.addView(row);
                }
            }
        }
    }
    // 依次上传附件，每次上传成功后再调用 onSuccess 处理下一个
    abstract class UploadClass{

        /**
         * The constructor starts the upload chain itself by calling onSuccess. Subclasses
         * therefore begin uploading as soon as they are created and need no stored reference.
         */
        public UploadClass(){
            onSuccess();
        }
        public abstract void onSuccess();
        public abstract void onError();
        /**
         * Uploads one file and, on a parsed id, calls onSuccess to continue. A video given only a
         * Uri is first turned into a file with uriFile. A null result then fails the existence
         * check and ends the chain.
         */
        public void upload(String action, String filename, File file, Uri uri){
            if (file==null&&filename.contains("mp4")){
                file=uriFile(uri, new String[]{MediaStore.Video.Media.DATA});
            }
            // If the file is missing, the chain ends through onError, and no report is sent.
            if (!fileIs(file)){
                showToast("文件不存在");
                onError();
                return;
            }
            MyApplication.showLoading(activity);
            // Only photos are compressed before upload. Videos and audio are sent as they are.
            if (filename.contains(".jpg")){
                file=compressFile(file);
            }else if (filename.contains("mp4")){
            }else if (filename.contains(".amr")){
            }else if (filename.contains(".mp3")){
            }
            OkHttpUtils.post()
                    .url(AppConfig.URL_UPLOAD+"?action="+action)
                    .addFile("file",filename, file)
                    .build()
                    .execute(new StringCallback() {
                        // A network failure only dismisses the loading indicator and shows a
                        // message. Neither onSuccess nor onError runs, so the chain stops and no
                        // report is sent.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyApplication.dismissLoading(activity);

                            showToast("上传失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyApplication.dismissLoading(activity);

                            try {
                                // The reply is decrypted with AESUtil. If decryption throws, the
                                // raw text is parsed instead, so a plain JSON reply still works.
                                response = AESUtil.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String string_id=jsonObject.getString("id");
                                    arrayLogoID.add(string_id);
                                    // The upload file name, not the action, decides which list
                                    // receives the id. The ".amr" name used for the recording
                                    // therefore puts its id in str_record.
                                    if (filename.contains(".jpg")){
                                        arrayListLogo.add(string_id);
                                    }else if (filename.contains("mp4")){
                                        arrayListVideo.add(string_id);
                                    }else if (filename.contains(".amr")||filename.contains(".mp3")){
                                   str_record=string_id;
                                    }
                                        // onSuccess is reached only after a parsable response with
                                        // an "id". On a JSON error, the chain ends through onError.
                                        onSuccess();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("上传失败");
                                    UploadClass.this.onError();
                                }
                        }
                    });
        }

        // 判断文件是否存在  if(file.exists())，判断失败用try-catch
         boolean fileIs(File file){
            // A null file makes exists() throw, and the catch turns that into false. This is how a
            // failed uriFile conversion reaches onError.
            boolean exists=false;
            try {
                if(file.exists()){exists = true;}
            }catch (Exception e){
            }
            return exists;
        }
        private File uriFile(Uri uri, String[] proj){
            // 文档、网盘等提供者没有文件路径列时，把视频内容复制到缓存文件再上传；复制失败返回 null
            Cursor actualimagecursor =   managedQuery(uri, proj, null, null, null);
            // A null cursor or a missing column gives index -1. Both cases fall through to copying
            // the content.
            int actual_image_column_index = actualimagecursor==null ? -1 : actualimagecursor.getColumnIndex(proj[0]);
            String img_path = actual_image_column_index>=0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
            if (img_path!=null) return new File(img_path);
            File file = new File(getCacheDir(), System.currentTimeMillis()+".mp4");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read returns 0 or -1. The try-with-resources closes
                // both streams on success and on failure.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }
        private File compressFile(File file){
            // Decodes the full image, halves it, and writes it as a new JPEG in external storage
            // named by the current time. The original photo is left as it is.
            Bitmap bitmap= BitmapFactory.decodeFile(file.getPath());
            bitmap = small(bitmap);
            File newFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                // Quality 100 keeps the best JPEG quality, so the size saving comes only from the
                // half-scale step.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newFile;
        }


        private Bitmap small(Bitmap bitmap) {
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
            // Scales both sides by 0.5 with filtering. Example: 4000x3000 becomes 2000x1500, a
            // quarter of the pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

    }

    /**
     * Returns a frame chosen by the retriever, or null when the Uri cannot be read. The retriever
     * is released on every path.
     */
    public Bitmap getVideoThumbnail(Uri uri) {
    Bitmap bitmap = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
        retriever.setDataSource(this, uri);
        bitmap = retriever.getFrameAtTime();
    } catch(IllegalArgumentException e) {
        e.printStackTrace();
    } catch (RuntimeException e) {
        e.printStackTrace();
    } finally {
        try {
            retriever.release();
        } catch (Exception e) { // SDK 29 起 release() 声明 IOException
            e.printStackTrace();
        }
    }
    return bitmap;
}

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only an error code of 0 counts as a fix. After the first fix or error, updates stop, so
        // the position is taken once per request.
        if (aMapLocation !=null && aMapLocation.getErrorCode()==0){
                // The stored coordinates are what AddLogicProfilesTaskReport sends later. A newer
                // fix overwrites them, and an error leaves the last good fix in place.
                MapLocation= aMapLocation;
                latitude= aMapLocation.getLatitude();
                longitude =  aMapLocation.getLongitude();
                mlocationClient.stopLocation();

                // Shows the address of the fix so the user can confirm the position before
                // submitting.
                showToast(""+aMapLocation.getAddress());
                Log.v("locationservice",""+latitude);
        }else {
                Log.v("locationservice",(aMapLocation==null)?"null":"not null");
                if (null !=aMapLocation){
                    Log.v("locationservice","errorcode"+aMapLocation.getErrorCode());
                    Log.v("locationservice","errormessage"+aMapLocation.getErrorCode());
                }
                Log.v("locationservice","request error");
                // Stops the client after an error too, so a failed fix does not keep retrying. The
                // user tries again with the address tile.
                mlocationClient.stopLocation();
                showToast("定位 出错");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开页面时释放定位客户端，并停止还在进行的录音
        if (mlocationClient != null) mlocationClient.onDestroy();
        mlocationClient = null;
        if (mAudioRecorder != null) mAudioRecorder.stopRecord();
    }
    /**
     * Non-null once a recording has started. onClickSure uploads it while str_record is still
     * empty.
     */
    File mAudioFile; // 录制音频文件
    AudioRecorder mAudioRecorder; // 音频录制
}
