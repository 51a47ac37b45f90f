/*
 * Runs a recruitment sign-up form. It checks the inputs in a fixed order, uploads the picked
 * photos one at a time while collecting the id the server returns for each, and then posts every
 * field value plus the joined ids in one request, closing the screen on success. arrayList holds
 * the photos in display order, and arrayLogoID holds the ids of those already uploaded, in the
 * same order. The police-station choices are fetched once at start and feed a lazily built wheel
 * picker. The political-status picker uses a fixed list.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.alvatix.HeFeiGongAn.AppConfig;
import com.alvatix.HeFeiGongAn.MyApplication;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.mycom.YiAdapterListener;
import com.alvatix.HeFeiGongAn.recruit.adapter.RecruitAdapter;
import com.alvatix.HeFeiGongAn.request.AESUtil;
import com.alvatix.HeFeiGongAn.request.DangtuRequestParams;
import com.alvatix.HeFeiGongAn.request.DangtuStringCallback;
import com.alvatix.hycom.ChooseWheelPop;
import com.alvatix.hycom.MyGridView;
import com.alvatix.hycom.PageBaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitSignDetailsActivity extends PageBaseActivity {

    /**
     * Bound in onCreate. repairInfo reads them in a fixed order to build the request body;
     * ed_company is the only one onClickSure does not require.
     */
    EditText ed_name,ed_card_id,ed_phone,ed_company,ed_specialty,ed_school,ed_degree,ed_choose,ed_workdate,
            ed_address,ed_police_station;
    MyGridView gridview;
    /**
     * Its strings_choose holds the chosen posts. They are read through join, so empty entries
     * count as not chosen.
     */
    CommodityChooseAdapter adapter;
    RecyclerView recylerView;
    RecruitAdapter adapterRecruit;
    /**
     * Cell i of the recycler shows arrayList.get(i), and the cell after the last photo is the add
     * button.
     */
    ArrayList<PhotoInfo> arrayList = new ArrayList<>();
    /**
     * Entry i is the server id of arrayList.get(i), for i below this list's size. The upload chain
     * depends on this: the next photo to send is always arrayList.get(arrayLogoID.size()).
     */
    ArrayList<String> arrayLogoID = new ArrayList<>();

    @Override
    public int setContentViewID() {
        return R.layout.activity_recruit_sign_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridview = (MyGridView) findViewById(R.id.gridview);
        // The empty override means the selection state lives only in the adapter and is read later
        // through strings_choose.
        adapter = new CommodityChooseAdapter(this) {
            @Override
            public void chooseItem(int number) {
            }
        };
        gridview.setAdapter(adapter);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_card_id = (EditText) findViewById(R.id.ed_card_id);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_company = (EditText) findViewById(R.id.ed_company);
        ed_specialty = (EditText) findViewById(R.id.ed_specialty);
        ed_school = (EditText) findViewById(R.id.ed_school);
        ed_degree = (EditText) findViewById(R.id.ed_degree);
        ed_choose = (EditText) findViewById(R.id.ed_choose);
        ed_workdate = (EditText) findViewById(R.id.ed_workdate);
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_police_station = (EditText) findViewById(R.id.ed_police_station);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        setRecylerView();

        getCategories();
    }

    String[] str_arr_info = {"中共党员","共青团员","群众","其他"};
    /**
     * Built during construction, before onCreate. onClickSure writes into ed_choose, which is
     * bound by the time the popup can be shown from onClickChoose.
     */
    ChooseWheelPop chooseWheelPop = new ChooseWheelPop(str_arr_info,this) {
        @Override
        public void onClickSure(String info, int number) {
            ed_choose.setText(info);
        }
    };
    public void onClickChoose(View v) {
        chooseWheelPop.showPopw(v);
    }

    /**
     * This stays null until getCategories gets a response. A tap before that only shows a hint,
     * so the picker is created once, from the loaded list.
     */
    String[] str_arr_police_station;
    /**
     * Once created, it keeps the array it was given, so it is not rebuilt if
     * str_arr_police_station is assigned again later.
     */
    ChooseWheelPop policeStationWheelPop;
    public void onClickPoliceStation(View v) {
        if (str_arr_police_station == null) {
            showToast("派出所列表尚未加载，请稍后再试");
            return;
        }
        if (policeStationWheelPop == null) {
            policeStationWheelPop = new ChooseWheelPop(str_arr_police_station,this) {
                @Override
                public void onClickSure(String info, int number) {
                    ed_police_station.setText(info);
                }
            };
        }
        policeStationWheelPop.showPopw(v);
    }

    /**
     * Checks run top to bottom. The first failing check shows its message and nothing else
     * happens, so only one hint appears per tap. A post list that holds only empty strings fails
     * like an empty one.
     */
    public void onClickSure(View v) {
        if (TextUtils.isEmpty(ed_name.getText().toString())) {
            showToast("请输入您的姓名");
        }
        else if (TextUtils.isEmpty(ed_card_id.getText().toString())) {
            showToast("请输入您的身份证");
        }
        else if (TextUtils.isEmpty(ed_phone.getText().toString())) {
            showToast("请输入您的电话号码");
        }
        else if (TextUtils.isEmpty(join("|",adapter.strings_choose))) {
            showToast("请选择您想要参与的岗位");
        }
        else if (TextUtils.isEmpty(ed_specialty.getText().toString())) {
            showToast("请输入您的专长");
        }
        else if (TextUtils.isEmpty(ed_school.getText().toString())) {
            showToast("请输入您的毕业院校及专业");
        }
        else if (TextUtils.isEmpty(ed_degree.getText().toString())) {
            showToast("请输入您的学历");
        }
        else if (TextUtils.isEmpty(ed_choose.getText().toString())) {
            showToast("请输入您的政治面貌");
        }
        else if (TextUtils.isEmpty(ed_workdate.getText().toString())) {
            showToast("请输入您可以参加的活动时间");
        }
        else if (TextUtils.isEmpty(ed_address.getText().toString())) {
            showToast("请输入您的家庭住址");
        }
        else if (TextUtils.isEmpty(ed_police_station.getText().toString())) {
            showToast("请选择您居住地所属派出所");
        }
        else if (arrayList.size() < 2) {
            showToast("最近照片至少要上传两张");
        }
        else {
            MyApplication.showLoading(this);
            // The UploadClass constructor calls onSuccess at once, which starts the chain. Each
            // stored id triggers onSuccess again, until the two sizes match. For example, with 3
            // photos and 0 ids, photos 0, 1 and 2 are sent in turn, and at 3 ids repairInfo runs.
            // Photos that got an id in an earlier attempt are not sent again.
            new UploadClass() {
                @Override
                public void onSuccess() {
                    if (arrayList.size() > arrayLogoID.size()) {
                        upload("image", "filename.jpg",
                                new File(arrayList.get(arrayLogoID.size()).getPhotoPath()), null);
                    }
                    else {
                        repairInfo();
                    }
                }

                @Override
                public void onError() {
                    // Ids already stored stay in arrayLogoID, so the next submit resumes at the
                    // first photo without an id.
                    MyApplication.dismissLoading(activity);
                }
            };
        }
    }

    /**
     * Photo grid with four columns: one cell per photo, then a cell with the add icon.
     */
    void setRecylerView() {
        recylerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recylerView.setItemAnimator(new DefaultItemAnimator());

        adapterRecruit = new RecruitAdapter(this,new YiAdapterListener() {
            @Override
            public int getNumber() {
                // The extra cell is the add button. For example, 2 photos give 3 cells.
                return arrayList.size() + 1;
            }

            @Override
            public void onShow(int number, Object hold) {
                System.out.println("onShow number = " + number);
                RecruitAdapter.HoldViewRecruit holdViewRecruit = (RecruitAdapter.HoldViewRecruit) hold;
                if (number == arrayList.size()) {
                    holdViewRecruit.image_logo.setImageResource(R.drawable.yijianfankuai_tianjia);
                    holdViewRecruit.image_del.setVisibility(View.GONE);
                }
                else {
                    PhotoInfo photoInfo = arrayList.get(number);
                    ViewGroup.LayoutParams layoutParams = holdViewRecruit.image_logo.getLayoutParams();
                    Glide.with(activity)
                            .load(photoInfo.getPhotoPath())
                            .override(layoutParams.width,layoutParams.height)
                            .centerCrop().into(holdViewRecruit.image_logo);
                    holdViewRecruit.image_del.setVisibility(View.VISIBLE);
                }

                // Set on every bind, including the add cell, where the delete icon is hidden.
                holdViewRecruit.image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete removes this cell's photo and, once it is uploaded, its id.
                        if (number < arrayLogoID.size()) {
                            // Removing at the same index as the photo keeps arrayLogoID aligned
                            // with the first arrayLogoID.size() photos.
                            arrayLogoID.remove(number);
                        }
                        arrayList.remove(number);
                        adapterRecruit.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onClick(int number) {
                // Without the camera permission, the first tap only requests it, and the user has
                // to tap again. The result for request code 0 is not handled here.
                if (ContextCompat.checkSelfPermission(RecruitSignDetailsActivity.this.activity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RecruitSignDetailsActivity.this.activity,new String[]{android.Manifest.permission.CAMERA},0);
                }
                else if (arrayList.size() - 1 < number) {
                    // Passes the current photos as selected, allows one photo per pick and forces
                    // crop editing.
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnablePreview(true).setEnableCamera(true).setEnableRotate(true)
                            .setSelected(arrayList)
                            .setMutiSelectMaxSize(1)
                            .setEnableEdit(true).setForceCropEdit(true)
                            .build();
                    GalleryFinal.openGalleryMuti(100, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // The picked photos are added after those already in the list.
                            arrayList.addAll(resultList);
                            adapterRecruit.notifyDataSetChanged();
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            Toast.makeText(activity,"操作失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    // The preview receives the whole list and the tapped index.
                    Intent intent = new Intent(activity, DangtuPhotoPreviewActivity.class);
                    intent.putExtra("photo_list",arrayList);
                    intent.putExtra("photo_number",number);
                    startActivity(intent);
                }
            }
        });
        recylerView.setAdapter(adapterRecruit);
    }

    /**
     * Loads the category list and keeps only titles whose last character is "所". Those titles
     * become the police-station choices. A network error shows a hint; it and a JSON error leave
     * the list as it was.
     */
    void getCategories() {
        OkHttpUtils
                .get()
                .url(AppConfig.URL_CATEGORIES)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("派出所列表加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("json ==" + response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // This local list shadows the photo field of the same name; the photo
                            // list is not touched here.
                            ArrayList<String> arrayList = new ArrayList<>();
                            str_arr_police_station = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String title = jsonArray.getJSONObject(i).getString("Title");
                                // A title ending in "所" has its last "所" at length-1 and is kept.
                                // A title where "所" appears elsewhere, or not at all, is dropped.
                                // An empty title also passes, since both sides are -1.
                                if (title.lastIndexOf("所") == (title.length()-1)) {
                                    arrayList.add(title);
                                }
                            }
                            // This replaces the array sized at the start of the loop with one that
                            // holds only the kept titles.
                            str_arr_police_station = arrayList.toArray(new String[arrayList.size()]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void repairInfo() {
        // Shown again because each upload response dismisses the loading dialog before the chain
        // reaches this call.
        MyApplication.showLoading(activity);
        // This local list shadows the photo field. The order of the adds sets each value's
        // position in the body: name, id card, phone, company, posts, specialty, school, degree,
        // political status, work time, address, police station, photo ids.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(ed_name.getText().toString());
        arrayList.add(ed_card_id.getText().toString());
        arrayList.add(ed_phone.getText().toString());
        arrayList.add(ed_company.getText().toString());
        arrayList.add(join("|",adapter.strings_choose));
        arrayList.add(ed_specialty.getText().toString());
        arrayList.add(ed_school.getText().toString());
        arrayList.add(ed_degree.getText().toString());
        arrayList.add(ed_choose.getText().toString());
        arrayList.add(ed_workdate.getText().toString());
        arrayList.add(ed_address.getText().toString());
        arrayList.add(ed_police_station.getText().toString());
        // Ids are joined with "|". For example, ids 12 and 15 give "12|15".
        arrayList.add(join("|",arrayLogoID));

        DangtuRequestParams params = new DangtuRequestParams().getMainInfo(230,activity).setBody(arrayList).getInfo();
        OkHttpUtils
                .post()
                .url(AppConfig.URL_GET)
                .params(params)
                .build()
                .execute(new DangtuStringCallback(activity){

                    @Override
                    public void onSuccessInfo(String[] head, ArrayList<String[]> body) {
                        showToast("提交成功");
                        // The screen closes only on success. onErrorInfo does nothing, so on
                        // failure the form stays filled and can be submitted again.
                        finish();
                    }

                    @Override
                    public void onErrorInfo(String response) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs on both paths, so the loading dialog shown at the start of
                        // repairInfo is closed either way.
                        MyApplication.dismissLoading(activity);
                    }
                });
    }

    /**
     * Joins the non-empty tokens with the delimiter. So {"a","","b"} gives "a|b", and {"","a"}
     * gives "a".
     */
    public static String join(CharSequence delimiter, String[] tokens) {
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (sb.toString().length() > 0 && !TextUtils.isEmpty(token)) {
                sb.append(delimiter);
            }
            if (!TextUtils.isEmpty(token)) {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    /**
     * Follows the same rule as the array version above, but for a list.
     */
    public static String join(CharSequence delimiter, ArrayList<String> tokens) {
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (sb.toString().length() > 0 && !TextUtils.isEmpty(token)) {
                sb.append(delimiter);
            }
            if (!TextUtils.isEmpty(token)) {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    /**
     * Drives a chain of uploads through two callbacks. Creating an instance runs onSuccess, and
     * each upload that yields an id runs onSuccess again. Any failure ends the chain through
     * onError.
     */
    abstract class UploadClass {
        public UploadClass() {
            // The constructor calls an overridden method, so the work starts as soon as the
            // anonymous subclass is created, with no separate start call.
            onSuccess();
        }

        public void upload(String action,String filename, File file, Uri uri) {
            // A path is resolved from the uri only when no file is given and the name contains
            // "mp4". The photo uploads in this class always pass a file named "filename.jpg".
            if (file == null && filename.contains("mp4")) {
                file = uriFile(uri, new String[] { MediaStore.Video.Media.DATA });
            }
            if (!fileIs(file)) {
                showToast("文件不存在");
                onError();
            } else {
                MyApplication.showLoading(RecruitSignDetailsActivity.this.activity);

                // "filename.jpg" contains ".jpg", so every photo uploaded from onClickSure is
                // scaled down first. The mp4, amr and mp3 branches send the file unchanged.
                if (filename.contains(".jpg")) {
                    file = compressFile(file);
                }
                else if (filename.contains("mp4")) {
                }
                else if (filename.contains(".amr")) {
                }
                else if (filename.contains(".mp3")) {
                }

                // Multipart field "file". The action goes in the query, for example URL_UPLOAD +
                // "?action=image".
                OkHttpUtils.post().url(AppConfig.URL_UPLOAD + "?action=" + action).addFile("file", filename, file)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyApplication.dismissLoading(RecruitSignDetailsActivity.this.activity);
                        showToast("上传失败");
                        UploadClass.this.onError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing. repairInfo shows the dialog again at the end
                        // of the chain.
                        MyApplication.dismissLoading(RecruitSignDetailsActivity.this.activity);
                        try {
                            // If decryption throws, the raw response is parsed as it is. A reply
                            // without an "id" stops the chain with a message and onError.
                            response = AESUtil.decrypt(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String string_id = jsonObject.getString("id");
                            // Uploads run one at a time, so appending here keeps ids in the same
                            // order as the photos.
                            arrayLogoID.add(string_id);
                            // Continues the chain: either the next photo is uploaded or repairInfo
                            // runs.
                            onSuccess();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("上传失败");
                            UploadClass.this.onError();
                        }
                    }
                });
            }
        }

        /**
         * Returns true only for an existing file. A null file throws inside the try, and the catch
         * leaves the result false.
         */
        boolean fileIs(File file) {
            boolean flag = false;
            try {
                if (file.exists())
                    flag = true;
            } catch (Exception e) {
            }
            return flag;
        }

        /**
         * Expects the query to return at least one row, and reads the first column of proj from
         * that first row as a file path.
         */
        private File uriFile(Uri uri, String[] proj) {
            Cursor actualimagecursor = RecruitSignDetailsActivity.this.managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(proj[0]);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            return new File(img_path);
        }

        /**
         * Writes a JPEG at half width and half height, at quality 100, to external storage under a
         * name taken from the current time. If the write fails, the picked file itself is returned.
         */
        private File compressFile(File file) {
            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
            bm = small(bm);
            /* 宣告File對象 */
            File newFile = new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".jpg");
            /* 儲存圖片 */
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile))) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return file;
            }
            return newFile;
        }

        /**
         * 图片缩小
         * @param bitmap
         * @return
         */
        private Bitmap small(Bitmap bitmap) {
            // Scales by half on each side. For example, 1000x800 becomes 500x400, with filtering
            // on.
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
            return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        }

        /**
         * Called once by the constructor and once after each stored id. Implementations choose
         * between the next upload and the final step.
         */
        public abstract void onSuccess();

        /**
         * Called when the file is missing, when the request fails, or when the reply has no "id".
         */
        public abstract void onError();
    }
}
