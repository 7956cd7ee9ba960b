/*
 * Lets the user set a location and attach photos, then posts them with the two ids from the intent
 * as a multipart request to Constant.PlanLoction. onCreate binds the views, fills the photo grid
 * with a single add slot, and starts the shared location service. The first usable fix fills
 * tv_loction, lat and lng and then stops the service; a place picked in SendLocationActivity
 * replaces those values through onActivityResult. Results with request code REQUEST_PIC read the
 * photo from Utils.imagePath, shrink and save it, and add it to the grid adapter. save sends the
 * form and, when the server state is "1", finishes with RESULT_OK.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.AddImageAdapter;
import com.syronix.bigdb.nongcaibao.bean.ImageBean;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.NoScrollGridView;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插牌定位
 */
public class InsertLoctionActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.tv_loction)
    TextView tv_loction;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.gv_pic)
    NoScrollGridView gv_pic;

    /**
     * Set to this in onCreate and used as the Context inside the anonymous listeners and
     * callbacks.
     */
    private InsertLoctionActivity instance;
    private CustomProgressDialog mProgress;

    public static final int REQUEST_LOCATION = 1000;
    public static final int REQUEST_PIC = 2;

    private LocationService locationService;

    /**
     * The ids come from the launching intent and are sent unchanged as form parts. lat and lng
     * stay empty strings until a fix or a picked place arrives, and save sends whatever they hold
     * at that moment.
     */
    String apId = "";//植保人Id
    String growerUserId = "";//种农id
    String lat = "";
    String lng = "";

    /**
     * Uses request code 3, so the caller receives RESULT_OK under that code after a successful
     * save; a cancel finishes without setting a result.
     */
    public static void start(Activity activity, String apId, String growerUserId) {
        Intent intent = new Intent(activity, InsertLoctionActivity.class);
        intent.putExtra("apId", apId);
        intent.putExtra("growerUserId", growerUserId);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_loction);
        instance = this;
        ButterKnife.bind(instance);

        // getStringExtra gives null when an extra is missing, and that replaces the empty-string
        // defaults.
        apId = getIntent().getStringExtra("apId");
        growerUserId = getIntent().getStringExtra("growerUserId");

        // initDialog must run before anything that calls proShow, because proShow uses mProgress
        // without a null check.
        initDialog();
        init();
    }

    void init() {
        ctv.setTitleText("插牌定位");
        // getImageBean("", 3) returns one type-1 entry with a null path, so the grid starts with
        // just the add slot.
        AddImageAdapter adapter1 = new AddImageAdapter(this, getImageBean("", 3), 2, 3);
        adapter1.setOnADDitemListen(new AddImageAdapter.OnAddClickListener() {
            @Override
            public void onAddItemClick() {
                Utils.takePhoto(instance);
                Utils.flag = 1;
            }
        });
        gv_pic.setAdapter(adapter1);
        // The LocationService instance belongs to MyApplication. The listener is registered and
        // the default option set before start, so the first fix reaches mListener.
        locationService = ((MyApplication) getApplication()).locationService;

        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * Builds the grid list. Type 0 entries are images whose path is Constant.EWM_PIC plus each
     * comma-separated name, and type 1 is the add slot, appended only while there are fewer names
     * than serverSize. For example, "a,b" with 3 gives two images plus the add slot, "a,b,c" gives
     * three images and no slot, and "" gives only the slot.
     */
    public ArrayList<ImageBean> getImageBean(String str, int serverSize) {
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            imageBeans.add(new ImageBean(1, null));
        } else {
            String[] arrayStrings = str.split(",");
            for (String s : arrayStrings) {
                imageBeans.add(new ImageBean(0, Constant.EWM_PIC + s));

            }

            if (arrayStrings.length < serverSize) {
                imageBeans.add(new ImageBean(1, null));
            }
        }
        return imageBeans;
    }

    @OnClick(R.id.tv_loction)
    void click_tv_loction() {
        Intent mIntentLoc = new Intent();
        mIntentLoc.setClass(instance, SendLocationActivity.class);
        startActivityForResult(mIntentLoc, REQUEST_LOCATION);

    }

    @OnClick({R.id.tv_save, R.id.tv_cancel})
    void click_view(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    private void save() {

        // Reads the stored userId, defaulting to "". toString is applied to whatever SPUtils
        // returns.
        String id = SPUtils.get(this, "userId", "").toString();
        MultipartRequest multipartRequest = new MultipartRequest(Constant.PlanLoction, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // A non-empty body with state "1" (compared case-insensitively) counts as success.
                // A different state or an empty body shows a failure toast. A JSON parse error
                // only logs. Every failure path re-enables tv_save.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String state = jsonObject.getString("state");
                        if ("1".equalsIgnoreCase(state)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Utils.showToast(instance, "提交失败!");
                            tv_save.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tv_save.setEnabled(true);
                    }

                } else {
                    Utils.showToast(instance, "提交失败!");
                    tv_save.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                proDisimis();
                tv_save.setEnabled(true);
                Utils.showToast(instance, "提交失败!");
            }
        });
        // 30000 ms timeout, no retry, so the position is sent only once.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("userId", id);

        multi.addStringPart("apId", apId);
        multi.addStringPart("growerUserId", growerUserId);
        multi.addStringPart("position", tv_loction.getText().toString());
        multi.addStringPart("lat", lat);
        multi.addStringPart("lng", lng);


        // Files are attached last, from the adapter currently on the grid.
        addFile(multi, "plantJpgFiles", (AddImageAdapter) gv_pic.getAdapter());

        // The progress dialog is shown and tv_save disabled before queuing, so another tap cannot
        // send a second request. Only the success path leaves tv_save disabled, because it
        // finishes the activity.
        proShow();
        tv_save.setEnabled(false);
        VolleyUtils.getRequestQueue().add(multipartRequest);
    }

    private void addFile(MultipartEntity multi, String fileName, AddImageAdapter adapter) {
        // Without an adapter or image list no file parts are added, and the request still goes out
        // with the text fields.
        if (adapter == null || (adapter != null && adapter.getImageList() == null)) {
            return;
        }
        List<ImageBean> imlist = adapter.getImageList();
        // Only type 0 entries whose bytes can be read become parts. Each part is named by its
        // index in the list, so [image, image, add slot] gives 0.png and 1.png.
        for (int i = 0; i < imlist.size(); i++) {
            ImageBean image = imlist.get(i);
            if (image.getType() == 0 && getBytes(image.getPath()) != null) {
                multi.addBinaryPart(fileName, getBytes(image.getPath()), i + ".png");
            }
        }
    }

    /**
     * Reads the whole file through 1000-byte chunks into memory. It returns null when the file is
     * missing or a read fails, and addFile skips such entries.
     */
    private byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PIC: {
                proShow();
                // The photo path is taken from Utils.imagePath. A thumbnail made with 768 and 1024
                // as size arguments is saved in the small-image directory under the MD5 of that
                // path, so the same source path always maps to the same stored file.
                String imagePath = Utils.imagePath;
                File file = new File(imagePath);
                Bitmap thumbnail = UBitmap.getThumbnailBitmap(imagePath, 768f, 1024f);
                String storePath = BasePath.getSDImageSmallPath();
                String articleId = MD5.toMd5(imagePath);
                String newLocalPath = storePath + articleId;
                UBitmap.saveFile(thumbnail, newLocalPath, instance);
                // The thumbnail is saved before this check. The grid only gets the entry, pointing
                // at the thumbnail path, when the original file exists and is non-empty.
                if (file.exists() && file.length() > 0) {
                    List<ImageBean> images = new ArrayList<ImageBean>();
                    ImageBean bean = new ImageBean(0, newLocalPath);
                    images.add(bean);
                    AddImageAdapter adapter1 = (AddImageAdapter) gv_pic.getAdapter();
                    adapter1.addList(images);
                }

                proDisimis();
            }
            break;
            case REQUEST_LOCATION:

                // With no data returned, the current location is kept. An empty addr shows a toast
                // and leaves lat, lng and the text unchanged. Otherwise lat comes from the extra
                // "lat" and lng from the extra "long".
                if (data != null) {

                    String addr = data.getExtras().getString("addr");
                    if (TextUtils.isEmpty(addr)) {
                        ToastUtils.showToast("定位失败");
                        return;
                    } else {
                        lat = data.getExtras().getString("lat");
                        lng = data.getExtras().getString("long");
                        tv_loction.setText(addr);
                    }

                }
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // mListener is assigned by its field initializer, so this always unregisters and stops.
        // The service is started only from init in onCreate, so no further automatic fixes arrive
        // after the activity has stopped.
        if (mListener != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }

        super.onStop();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a thumbnail is being saved
        // or the upload is pending; each callback closes it through proDisimis.
        mProgress.setCancelable(false);
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so nested calls do not stack it.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Requests suggestions for a fixed keyword and city. The listener only acts when the result or
     * its suggestion list is null, in which case it shows a toast; any actual suggestions are
     * ignored.
     */
    public void initMap() {  // 取得推荐词
        SuggestionSearch mSuggestionSearch;
        mSuggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            public void onGetSuggestionResult(SuggestionResult res) {
                if (res == null || res.getAllSuggestions() == null) {
                    if (res != null) {
                        res.getAllSuggestions();
                    }
                    ToastUtils.showToast("结果集合");
                    return;
                }
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword("百度").city("深圳"));
    }

    /**
     * Null results and server-error fixes are ignored and keep the service running. An accepted
     * fix overwrites lat and lng with Double.toString of the coordinates (for example 22.54
     * becomes "22.54") and replaces the location text with the address string.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位结果回调，location是百度定位sdk返回的BDLocation
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }

            String s1 = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            String addrStr = location.getAddrStr();
            lat = Double.toString(location.getLatitude());
            lng = Double.toString(location.getLongitude());
            tv_loction.setText(addrStr);

            // 已取得一次定位结果后停止定位
            locationService.stop();
        }

    };

}
