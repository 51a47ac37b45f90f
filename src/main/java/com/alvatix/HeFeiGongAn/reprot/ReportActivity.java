/*
 * Collects a report (name, phone, text, photos, videos, one audio recording and a map position)
 * and sends it in two phases. Picked or captured media build up in arrayPhoto, array_video and
 * mAudioFile, and each change redraws a four-column thumbnail grid in ll_info. On submit,
 * UploadClass uploads the files one at a time and stores each id the server returns. Only after
 * the last upload does requestSubmit post the nine-field form, built from those ids and the stored
 * latitude and longitude. The location comes from an AMap client that starts once location
 * permission is granted and stops after its first result.
 */
package com.alvatix.HeFeiGongAn.reprot;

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
import android.support.annotation.NonNull;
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
import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.AESUtil;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.RequestPer;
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

public class ReportActivity extends PageBaseActivity implements AMapLocationListener {

    LinearLayout ll_item;
    LinearLayout ll_info;
    EditText ed_name;
    EditText ed_phone;
    EditText ed_content;
    AMapLocation MapLocation;
    private double latitude;
    private double longitude;
    File file;
    /**
     * IMAGE_LAYOUT and VIDEO_LAYOUT are view tags. They let showImageList and showVideoList find
     * their own section inside ll_info with findViewWithTag.
     */
    int IMAGE_LAYOUT = 10;
    int VIDEO_LAYOUT = 20;
    int IMAGE_CONTENT = 100;
    /**
     * VIDEO_CONTENT and VIDEO_CAPTURE are request codes that onActivityResult compares to tell a
     * chosen video from a recorded one. PERMISSIONS is the request code used when asking for the
     * recording permissions.
     */
    int VIDEO_CONTENT = 200;
    int VIDEO_CAPTURE = 300;
    int AUDIO_AMR = 400;
    int PERMISSIONS = 500;
    /**
     * Content URIs of the videos chosen or recorded. Entries are removed by index from the grid's
     * delete buttons, and the upload chain reads them in order.
     */
    ArrayList<Uri> array_video = new ArrayList<Uri>();
    /**
     * Server ids for uploaded photos and videos, in upload order. Their sizes also act as the
     * cursors that tell the upload chain which file comes next.
     */
    ArrayList<String> arrayListLogo = new ArrayList<String>();
    ArrayList<String> arrayListVideo = new ArrayList<String>();

    /**
     * Server id of the uploaded recording. An empty value means the recording still has to be
     * uploaded.
     */
    String str_record = "";
    String str_amr;
    PopupWindow popw, popRecorder;

    /**
     * Holds the nine form fields in the order requestSubmit fills them: name, phone, text, video
     * ids, location, type, related id, photo ids and audio id.
     */
    String[] stringsInfo = new String[9];
    /**
     * Report type sent in field 5. It stays "1" unless the starting intent carries a p_info extra.
     */
    String type = "1";

    @Override
    public int setContentViewID() {
        return R.layout.activity_report;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_content = (EditText) findViewById(R.id.ed_content);
        // The name and phone fields start with the values kept in shared preferences, so a
        // returning user does not retype them.
        String str_user_phone = MySharedPreference.getString(getString(R.string.g_user_phone), this);
        String str_user_name = MySharedPreference.getString(getString(R.string.g_user_name), this);
        ed_phone.setText(str_user_phone);
        ed_name.setText(str_user_name);


        addTLayoutItem();
        String[] per = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The location client starts only if the permission callback reports that permission was
        // granted. When it is denied, latitude and longitude stay 0.0.
        setRequestPer(new RequestPer() {
            @Override
            public void isPermission(Boolean granted) {
                if (granted) {
                    initLocation();
                }
            }
        });
        RequestPermission(per);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println(">>>>>>" + requestCode + ">>>>" + permissions + ">>>" + grantResults);
    }

    void initLocation() {
        // 再次点“地址”时先销毁旧的定位客户端
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
//设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//开启定位
        mlocationClient.startLocation();
    }


    /**
     * Builds the four action tiles (photo, video, recording, address). Each tile's tag holds its
     * index, and clickView uses that index to pick the action.
     */
    void addTLayoutItem() {
        String[] title_array = {"图片", "视频", "录音", "地址"};
        int[] image_array = {R.drawable.ic_pic, R.drawable.ic_video, R.drawable.ic_tape, R.drawable.ic_address};

        int number = image_array.length;
        for (int i = 0; i < number; i++) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_main, null);
            // The tile is added before its layout params are read, because a view inflated with a
            // null parent has none until addView gives it default ones.
            ll_item.addView(layout);
            layout.setTag(i);

            ImageView logo = (ImageView) layout.findViewById(R.id.logo);
            logo.setImageResource(image_array[i]);
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(title_array[i]);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Four tiles share the display width less dip2px(50). For example, on a 1080 px
            // display where dip2px(50) gives 150, each tile is 232 px wide.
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


    /**
     * At least one of text, photo, video or recording is required. Otherwise only a toast is shown
     * and nothing is sent.
     */
    public void onClickSure(View v) {
        if (TextUtils.isEmpty(ed_content.getText().toString()) && arrayPhoto.size() == 0 && array_video.size() == 0 && mAudioFile == null) {
            showToast("举报内容、图片、视频、录音为至少一个必填");
        } else {
            MyApplication.showLoading(this);
            // The id lists are reset first: their sizes are the cursors below, and ids left from
            // an earlier, failed attempt would make the chain skip files.
            arrayListLogo = new ArrayList<String>();
            arrayListVideo = new ArrayList<String>();
            str_record = "";
            // Creating the anonymous UploadClass starts the chain, because its constructor calls
            // onSuccess. Each successful upload calls onSuccess again, and that picks the next
            // file.
            new UploadClass() {
                @Override
                public void onSuccess() {
                    // Photos go first, then videos, then the recording, each list indexed by how
                    // many ids it already has. For example, with two photos and one video the
                    // uploads run photo 0, photo 1, video 0, and then the form is submitted.
                    if (arrayPhoto.size() > arrayListLogo.size()) {
                        upload("image", "filename.jpg", new File(arrayPhoto.get(arrayListLogo.size()).getPhotoPath()), null);
                    } else if (array_video.size() > arrayListVideo.size()) {
                        upload("video", "filename.mp4", null, array_video.get(arrayListVideo.size()));
                    } else if (mAudioFile == null != TextUtils.isEmpty(str_record)) {
                        // The recorder writes an AAC/MPEG-4 file, but it is uploaded under the
                        // name filename.amr with action "video". The .amr name is what routes the
                        // returned id into str_record.
                        upload("video", "filename.amr", mAudioFile, null);
                    } else {
                        requestSubmit();
                    }

                }

                @Override
                public void onError() {
                    MyApplication.dismissLoading(activity);
                }
            };
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null nothing is added. A chosen video is added only if its URI is not
        // already in the list. A recorded video is added without that check.
        if (requestCode == VIDEO_CONTENT) {
            if (data != null) {
                Uri uri = data.getData();
                if (!array_video.contains(uri)) {
                    array_video.add(uri);
                    addInfoItem(1);
                }

            }
        } else if (requestCode == VIDEO_CAPTURE) {
            if (data != null) {
                Uri videoUri = data.getData();
                String path = Environment.getExternalStorageDirectory().getPath() + System.currentTimeMillis();
                File file2 = new File(path);
                array_video.add(videoUri);
                addInfoItem(1);
            }
        } else if (requestCode == PERMISSIONS) {
            System.out.println(">>>>>>" + data.getData());
        }

    }

    /**
     * Reads the p_info and p_id extras, fills stringsInfo and posts it. On success the user
     * returns to MainActivity, and onFinish dismisses the loading indicator either way.
     */
    void requestSubmit() {
        String p_info = null;
        try {
            // Any failure to read the extras, such as the intent having none, leaves p_info null
            // and the type at its default.
            p_info = getIntent().getExtras().getString(getString(R.string.p_info));
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(p_info)) {
            type = p_info;
        }
        stringsInfo[0] = ed_name.getText().toString();
        stringsInfo[1] = ed_phone.getText().toString();
        stringsInfo[2] = ed_content.getText().toString();

        final String[] stringsVideo = arrayListVideo.toArray(new String[arrayListVideo.size()]);
        // Ids are joined with "|". For ids "a" and "b" the field is "a|b". With no videos it is
        // the empty string.
        stringsInfo[3] = TextUtils.join("|", stringsVideo);
        // For example, latitude 31.8 and longitude 117.2 give "31.8|117.2|0|100". Without a
        // location fix this becomes "0.0|0.0|0|100".
        stringsInfo[4] = latitude + "|" + longitude + "|0|100";
        stringsInfo[5] = type;
        if (!type.equals("1")) {
            // Every non-default type expects a p_id extra from the starting intent.
            stringsInfo[6] = getIntent().getExtras().getString(getString(R.string.p_id));
        } else {
            stringsInfo[6] = "";
        }

        final String[] stringsLogo = arrayListLogo.toArray(new String[arrayListLogo.size()]);
        stringsInfo[7] = TextUtils.join("|", stringsLogo);
        //音频名称
        stringsInfo[8] = str_record;

        DangtuRequestParams params = new DangtuRequestParams().getMainInfo(220, this).setBody(stringsInfo).getInfo();
        OkHttpUtils.post()
                .url(AppConfig.URL_GET)
                .params(params)
                .build()
                .execute(new DangtuStringCallback(this) {
                    @Override
                    public void onErrorInfo(String response) {

                    }

                    @Override
                    public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                        showToast("信息提交成功");
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }

                    @Override
                    public void onFinish() {
                        MyApplication.dismissLoading(activity);
                    }
                });
    }


    @SuppressLint({"InlinedApi", "InflateParams"})
    void clickView(int number, View v) {
        if (number == 0) {
            popwPhoto(v);
        } else if (number == 1) {
            popwVideo(v);
        } else if (number == 2) {
            // On Android M and later, a missing RECORD_AUDIO or WRITE_EXTERNAL_STORAGE permission
            // only triggers the permission request. The user has to tap the tile again to start
            // recording.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS}, PERMISSIONS);
            } else {
                mAudioRecorder = AudioRecorder.getInstance();
                // Each recording gets a new file named by System.nanoTime(). Starting another one
                // replaces mAudioFile, so only the latest recording is uploaded.
                mAudioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.nanoTime() + ".file.m4a");
                mAudioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, mAudioFile);
                mAudioRecorder.startRecord();
                showToast("开始录音");

                // The full-screen recorder popup is built once and reused. A tap anywhere on it
                // stops the recording held in mAudioRecorder and closes it.
                if (popRecorder == null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.popw_recoder, null);
                    popRecorder = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popRecorder.setFocusable(true);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAudioRecorder.stopRecord();
                            showToast("结束录音");
                            popRecorder.dismiss();
                        }
                    });
                }
                popRecorder.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            }
        } else if (number == 3) {
            {
                String[] per = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                setRequestPer(new RequestPer() {
                    @Override
                    public void isPermission(Boolean granted) {
                        if (granted) {
                            initLocation();
                        }
                    }
                });
                RequestPermission(per);
            }
        }
    }

    /**
     * Index 0 redraws the photo grid and index 1 redraws the video grid. Any other value does
     * nothing.
     */
    void addInfoItem(int number) {
        if (number == 0) {
            showImageList();
        } else if (number == 1) {
            showVideoList();
        }

    }

    private void popwPhoto(View view) {
        // Without camera permission this only asks for it. The gallery opens on a later tap once
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            // The gallery allows up to eight photos per pick and offers the camera as a source.
            FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(8).setEnableCamera(true).build();
            GalleryFinal.openGalleryMuti(200, config, new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                    // Picked photos whose path is already in arrayPhoto are dropped. The rest are
                    // appended, so picking the same photo twice keeps one entry.
                    for (int iInfo = 0; iInfo < resultList.size(); iInfo++) {
                        PhotoInfo info = resultList.get(iInfo);
                        for (int iAll = 0; iAll < arrayPhoto.size(); iAll++) {
                            PhotoInfo infoAll = arrayPhoto.get(iAll);
                            if (info.getPhotoPath().equals(infoAll.getPhotoPath())) {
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

    /**
     * Rebuilds the photo section from arrayPhoto. The section is created on first use and removed
     * once the list is empty.
     */
    void showImageList() {
        View object_image = ll_info.findViewWithTag(IMAGE_LAYOUT);
        if (object_image == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_report, null);
            view.setTag(IMAGE_LAYOUT);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText("图片");
            ll_info.addView(view);
        }
        LinearLayout ll_infoViewWithTag = (LinearLayout) ll_info.findViewWithTag(IMAGE_LAYOUT);
        TableLayout tableLayout = (TableLayout) ll_infoViewWithTag.findViewById(R.id.tablelayout);
        if (arrayPhoto.size() == 0) {
            ll_info.removeView(ll_infoViewWithTag);
        } else {
            tableLayout.removeAllViews();
            int number = arrayPhoto.size();
            TableRow row = null;
            for (int i = 0; i < number; i++) {
                // Every fourth item starts a new TableRow and adds the full previous row. The last
                // item adds the row it is in. For example, six photos give one row of four and one
                // row of two.
                if (i % 4 == 0) {
                    if (row != null) {
                        tableLayout.addView(row);
                    }
                    row = new TableRow(activity);
                }
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report_image, null);
                layout.setTag(i);

                ImageView logo = (ImageView) layout.findViewById(R.id.image_logo);
                File file = new File(arrayPhoto.get(i).getPhotoPath());
                Uri uri = Uri.fromFile(file);
                logo.setImageURI(uri);
                View view = layout.findViewById(R.id.image_del);
                // The delete button's tag is the photo's index. Removing it and redrawing the grid
                // renumbers the tags of the photos that remain.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object number = v.getTag();
                        if (number != null) {
                            arrayPhoto.remove(((int) number));
                            showImageList();
                        }
                    }
                });
                row.addView(layout);
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // Cells are square, a quarter of the display width less dip2px(30).
                params.width = (getWindowManager().getDefaultDisplay().getWidth() - dip2px(30)) / 4;
                params.height = params.width;
                layout.setLayoutParams(params);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                if (i + 1 == number) {
                    tableLayout.addView(row);
                }
            }
        }
    }

    /**
     * The video popup is created once and reused, and its three click targets are bound again each
     * time it opens. Tapping the background only closes it.
     */
    private void popwVideo(View view) {
        if (popw == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.popw_photo, null);
            popw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View v = popw.getContentView();
        ((TextView) v.findViewById(R.id.tv_text_1)).setText("从本地文件中选择");
        ((TextView) v.findViewById(R.id.tv_text_2)).setText("摄像头");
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
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // The capture is at low quality (0) and capped at 5491520 bytes and 45 seconds.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5491520L);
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
                mIntent.setType("video/*");
                mIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(mIntent, "选择操作"), VIDEO_CONTENT);
            }
        });
        popw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Works like showImageList for array_video, except that each cell shows a frame taken from the
     * video through getVideoThumbnail.
     */
    void showVideoList() {
        View object_video = ll_info.findViewWithTag(VIDEO_LAYOUT);
        LinearLayout ll_infoViewWithTag;
        if (object_video == null) {
            ll_infoViewWithTag = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report, null);
            ll_infoViewWithTag.setTag(VIDEO_LAYOUT);
            TextView tv_title = (TextView) ll_infoViewWithTag.findViewById(R.id.tv_title);
            tv_title.setText("视频");
            ll_info.addView(ll_infoViewWithTag);
        } else {
            ll_infoViewWithTag = (LinearLayout) object_video;
        }
        TableLayout tableLayout = (TableLayout) ll_infoViewWithTag.findViewById(R.id.tablelayout);

        if (array_video.size() == 0) {
            ll_info.removeView(ll_infoViewWithTag);
        } else {
            tableLayout.removeAllViews();
            int number = array_video.size();
            TableRow row = null;
            for (int i = 0; i < number; i++) {
                if (i % 4 == 0) {
                    if (row != null) {
                        tableLayout.addView(row);
                    }
                    row = new TableRow(activity);
                }
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_report_image, null);
                layout.setTag(i);

                ImageView logo = (ImageView) layout.findViewById(R.id.image_logo);
                Bitmap bitmap = getVideoThumbnail(array_video.get(i));
                logo.setImageBitmap(bitmap);
                View view = layout.findViewById(R.id.image_del);
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object number = v.getTag();
                        if (number != null) {
                            array_video.remove(((int) number));
                            showVideoList();
                        }
                    }
                });
                row.addView(layout);
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = (getWindowManager().getDefaultDisplay().getWidth() - dip2px(30)) / 4;
                params.height = params.width;
                layout.setLayoutParams(params);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if (i + 1 == number) {
                    tableLayout.addView(row);
                }
            }
        }
    }

    /**
     * Returns a representative frame of the video, or null when the source cannot be read. The
     * retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The first good fix stores the coordinates and stops updates. Errors stop updates too and
        // leave any earlier coordinates in place.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            this.MapLocation = aMapLocation;

            latitude = MapLocation.getLatitude(); // 纬度
            longitude = MapLocation.getLongitude(); // 经度

            // Updates stop after the first successful fix. Another fix needs another tap on the
            // address tile, which builds a new client.
            mlocationClient.stopLocation();
            showToast("" + aMapLocation.getAddress());
            Log.v("locationservice", "" + latitude);
        } else {
            Log.v("locationservice", aMapLocation == null ? "null" : "not null");
            if (aMapLocation != null) {
                Log.v("locationservice", "errorcode" + aMapLocation.getErrorCode());
                Log.v("locationservice", "errormessage" + aMapLocation.getErrorInfo());
            }
            Log.v("locationservice", "request error");
            mlocationClient.stopLocation();
            showToast("定位 出错");
        }
    }

    /**
     * The location client may never have been created if permission was denied, so it is checked
     * for null first. A recording still running is stopped, which frees the microphone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecord();
        }
    }


    /**
     * A non-null mAudioFile means a recording was started. The submit check and the upload chain
     * both rely on it.
     */
    AudioRecorder mAudioRecorder;
    File mAudioFile;

    /**
     * Photos picked from the gallery. Each entry's path is used for the thumbnail and for the
     * upload.
     */
    ArrayList<PhotoInfo> arrayPhoto = new ArrayList<PhotoInfo>();
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Sequential upload driver. Subclasses decide what to upload next in onSuccess and clean up in
     * onError. Each upload reports its result back to the same instance, so only one request is in
     * flight at a time.
     */
    abstract class UploadClass {
        public UploadClass() {
            onSuccess();
        }

        public abstract void onSuccess();

        public abstract void onError();

        /**
         * Uploads one file as a multipart field named "file" to URL_UPLOAD, with action as a query
         * parameter. The filename extension decides how the file is prepared and which list
         * receives the returned id.
         */
        public void upload(final String action, final String filename, File file, Uri uri) {
            final File sourceFile;
            // Only videos come as URIs. They are resolved to a file through the _data column, or
            // copied into the cache when that column is missing.
            if (file == null && filename.contains("mp4")) {
                sourceFile = uriFile(uri, new String[]{"_data"});
            } else {
                sourceFile = file;
            }
            // A missing file ends the chain here through onError(), which dismisses the loading.
            if (!fileIs(sourceFile)) {
                showToast("文件不存在");
                onError();
                return;
            }

            MyApplication.showLoading(activity);
            final File compressFile;
            if (filename.contains(".jpg")) {
                //判断是图片则进行压缩
                compressFile = compressFile(sourceFile);
            } else if (filename.contains("mp4")) {
                compressFile = sourceFile;
            } else if (filename.contains(".amr")) {
                compressFile = sourceFile;
            } else if (filename.contains(".mp3")) {
                compressFile = sourceFile;
            } else {
                compressFile = sourceFile;
            }
            OkHttpUtils.post()
                    .url(AppConfig.URL_UPLOAD + "?action=" + action)
                    .addFile("file", filename, compressFile)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyApplication.dismissLoading(activity);
                            showToast("上传失败");
                            UploadClass.this.onError();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyApplication.dismissLoading(activity);
                            try {
                                // If decryption throws, the raw response goes on to the JSON
                                // parse. A JSON error ends the chain through onError().
                                response = AESUtil.decrypt(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject object = new JSONObject(response);
                                // The response must contain an "id" field. If it is missing,
                                // JSONException is thrown and the chain stops through onError.
                                String string_id = object.getString("id");
                                if (filename.contains(".jpg")) {
                                    arrayListLogo.add(string_id);
                                } else if (filename.contains("mp4")) {
                                    arrayListVideo.add(string_id);
                                } else if (filename.contains(".amr")) {
                                    str_record = string_id;
                                } else if (filename.contains(".mp3")) {
                                    str_record = string_id;
                                }

                                UploadClass.this.onSuccess();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("上传失败");
                                UploadClass.this.onError();
                            }
                        }
                    });
        }

        //判断文件是否存在
        boolean fileIs(File file) {
            boolean exists = false;
            try {
                if (file.exists()) {
                    exists = true;
                }
            } catch (Exception e) {
            }
            return exists;
        }

        //uri 转换为 file
        private File uriFile(Uri uri, String[] proj) {
            // managedQuery returns a cursor tied to this activity. The path comes from the first
            // row of the first projected column. A provider without that column (documents, cloud
            // storage) has its content copied to a cache file instead; null if that fails.
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(proj[0]);
            String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
            if (img_path != null) {
                return new File(img_path);
            }
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. The
                // try-with-resources block closes both streams.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }

        //file压缩
        private File compressFile(File f) {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            Bitmap small = small(bitmap);
            File myCaptureFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                small.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return myCaptureFile;
        }

        //bitmap 压缩
        private Bitmap small(Bitmap bitmap) {
            Matrix matrix = new Matrix();
            // Each side is scaled by 0.5, so a 4000x3000 photo becomes 2000x1500, a quarter of the
            // pixels.
            matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }


}
