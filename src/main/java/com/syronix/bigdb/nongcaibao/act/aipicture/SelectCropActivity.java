/*
 * Shows crops fetched from the server, lets the user filter them and pick one, then uploads a
 * saved photo with the chosen crop name for recognition. onCreate reads the photo path from the
 * intent, wires the back, search and clear-text handling, and starts the crop request, whose
 * response fills allCrop and the adapter. Confirm checks the adapter's selection, shows the
 * progress dialog and runs PicAsyncTask, which decodes the photo in the background and returns a
 * multipart request that onPostExecute enqueues. A recognised result opens AiProjectActivity and
 * closes this screen; each upload outcome dismisses the dialog first.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.aifertilization.KeyboardUtils;
import com.syronix.bigdb.nongcaibao.bean.MultipartEntity;
import com.syronix.bigdb.nongcaibao.bean.MultipartRequest;
import com.syronix.bigdb.nongcaibao.bean.aipicture.AiPicSeadBean;
import com.syronix.bigdb.nongcaibao.bean.aipicture.CropNameBean;
import com.syronix.bigdb.nongcaibao.bean.aipicture.DilogUtil;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.BitmapZoom;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eim.framework.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectCropActivity extends BaseActivity {

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.btn_search)
    Button btn_search;
    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.listview)
    PullToRefreshListView listview;
    /**
     * Set to this activity in onCreate; the anonymous listeners and network callbacks use it as
     * their Context.
     */
    Context mContext;

    /**
     * Path of the photo to upload, read from the "fileName" extra that start puts in; PicAsyncTask
     * decodes it.
     */
    private String fileName;

    /**
     * Full crop list from the server; searches filter from it and clearing the box shows it again.
     * It starts empty, so a search before the list arrives yields no rows.
     */
    List<CropNameBean.CropsBean> allCrop= new ArrayList<>();

    /**
     * Created by the first setAdapter call and reused afterwards; until then it is null, which
     * click_tv_confim treats as no selection.
     */
    SelectCropAdapter selectCropAdapter;

    //进度条
    public CustomProgressDialog mProgress;

    /**
     * Callers pass the path of the photo to upload; onCreate reads it back under the same
     * "fileName" key.
     */
    public static void start(Context mContext,String fileName) {
        Intent intent = new Intent(mContext, SelectCropActivity.class);
        intent.putExtra("fileName",fileName);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_select_crop);
        ButterKnife.bind(this);

        mContext=this;

        fileName=getIntent().getStringExtra("fileName");

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters the in-memory list rather than asking the server again, then hides the
                // keyboard.
                setAdapter(selectcropByName(et_search.getText().toString()));
                KeyboardUtils.hideSoftInput(et_search,mContext);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the full list whenever the box is cleared.
                if(TextUtils.isEmpty(s)&&selectCropAdapter!=null){
                    setAdapter(allCrop);
                }
            }
        });

        getCropList();
    }
    /**
     * 提交
     */
    @OnClick(R.id.tv_confim)
    void click_tv_confim() {
        // A second guard next to the ButterKnife debounce: a tap within one second of the last
        // accepted one is dropped, so a double tap cannot start two uploads.
        if (isFastClick()) {
            return;
        }
        // getCheckedItem is null when the shown list is empty, for example after a search with no
        // match, so that case also ends here with a toast.
        if(selectCropAdapter==null|| TextUtils.isEmpty(selectCropAdapter.getCheckedItem())){
            ToastUtils.showToast("请选择作物");
            return;
        }
        showProgress();
        // The crop name is read now and passed to the task, so changing the selection while the
        // task runs does not change what is uploaded.
        PicAsyncTask picAsyncTask=new PicAsyncTask(selectCropAdapter.getCheckedItem());

        picAsyncTask.execute();
    }

    private long lastClick = 0L;

    /**
     * Returns true for a click less than 1000 ms after the last accepted click; only accepted
     * clicks move lastClick. Example: accepted at 5000, a tap at 5600 is fast (600 < 1000) and
     * leaves lastClick at 5000, while a tap at 6000 is accepted (difference 1000) and becomes the
     * new reference.
     */
    protected boolean isFastClick() {
        boolean flag = false;
        long curClick = System.currentTimeMillis();
        if ((curClick - lastClick) >= 1000L) {
            lastClick = curClick;
        } else {
            flag = true;
        }

        return flag;
    }
    /**
     * 作物列表
     */
    private void getCropList(){

        // "admin" is passed to SPUtils.get as the third argument, and + "" turns whatever it
        // returns into a String for the query parameter.
        String userId=SPUtils.get(mContext, "userId", "admin")+"";
        RequestUtil.requestString(mContext, Constant.server("http://demo.app-server.example/webThingInterface/appImageHandle/listCrop.do?userId=") + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    CropNameBean cropNameBean = JSON.parseObject(s, CropNameBean.class);
                    // Only a true result with a non-empty crops array replaces allCrop. An empty
                    // array shows a no-data toast, and an empty body or a false result changes
                    // nothing.
                    if(cropNameBean.isResult()){
                        if(cropNameBean.getData()!=null&&cropNameBean.getData().getCrops()!=null&&!cropNameBean.getData().getCrops().isEmpty()){
                            allCrop=cropNameBean.getData().getCrops();
                            setAdapter(allCrop);
                        }else {
                            ToastUtils.showToast("暂无数据");
                        }
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }


    /**
     * Case-sensitive substring match on crop names. An empty query matches every crop.
     */
    private List<CropNameBean.CropsBean> selectcropByName(String str){
        ArrayList<CropNameBean.CropsBean> selectlist= new ArrayList<>();
        if(allCrop!=null){
            for (CropNameBean.CropsBean item : allCrop){
                if(item.getCropName().contains(str)){
                    selectlist.add(item);
                }
            }
        }
        // Never null, so setAdapter's setList always replaces the shown rows, even when nothing
        // matched.
        return selectlist;
    }

    /**
     * The adapter is built with allCrop but is given cropList at once, so the rows shown are
     * always cropList. setList also resets the selection to the first row.
     */
    private void setAdapter(List<CropNameBean.CropsBean> cropList ){
        if(selectCropAdapter==null){
            selectCropAdapter=new SelectCropAdapter(mContext, allCrop);
            listview.setAdapter(selectCropAdapter);

        }
        selectCropAdapter.setList(cropList);
    }
    /**
     * One dialog is created on first use and reused; tapping outside it does not close it.
     */
    public void showProgress() {
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    public void dissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }



    /**
     * Builds and enqueues the same recognition upload as PicAsyncTask, but takes the path as an
     * argument and decodes and compresses the photo on the calling thread.
     */
    private void getInsectInfo(String filesname,String cropName) {
        showProgress();
        MultipartRequest multipartRequest = new MultipartRequest(Constant.server("http://demo.app-server.example/webThingInterface/appImageHandle/search.do"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dissProgress();
                if (!TextUtils.isEmpty(s)) {
                    AiPicSeadBean aiPicSeadBean=JSON.parseObject(s, AiPicSeadBean.class);
                    if(aiPicSeadBean!=null&&aiPicSeadBean.isResult()){
                        AiProjectActivity.start(mContext, aiPicSeadBean);
                        finish();
                    }else {
                        DilogUtil.messageShow(mContext, "无法识别该图片，请对准作物拍摄清晰图片！");
                    }



                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissProgress();
                ToastUtils.showToast("提交失败!");
            }
        });
        // 30 s timeout with one retry. Volley grows the timeout by timeout × multiplier, so with
        // 1.0 the retry may wait up to 60 s.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        String userId=SPUtils.get(mContext, "userId", "admin")+"";

        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("cropType", cropName);
        multi.addStringPart("userId", userId);

        Bitmap bitmap= BitmapFactory.decodeFile(filesname);

        BitmapZoom bitmapZoom=new BitmapZoom();
        multi.addBinaryPart("image", bitmaptoByte(bitmapZoom.comp(bitmap)), "image.png");

        VolleyUtils.getRequestQueue().add(multipartRequest);


    }


    /**
     * Keeps photo decoding and compression off the main thread; the finished request is enqueued
     * only in onPostExecute. The String params of execute are not read; the crop name comes
     * through the constructor.
     */
    class PicAsyncTask extends AsyncTask<String,Void,MultipartRequest> {

        String cropName;

        public PicAsyncTask(String cropName) {
            this.cropName = cropName;
        }

        @Override
        protected MultipartRequest doInBackground(String... params) {
            MultipartRequest multipartRequest = new MultipartRequest(Constant.server("http://demo.app-server.example/webThingInterface/appImageHandle/search.do"), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The dialog closes before parsing, whatever the outcome. A true result hands
                    // the bean to AiProjectActivity and finishes this screen; a null bean or false
                    // result shows the unrecognised-image message and keeps the screen open.
                    dissProgress();
                    if (!TextUtils.isEmpty(s)) {
                        AiPicSeadBean aiPicSeadBean=JSON.parseObject(s, AiPicSeadBean.class);
                        if(aiPicSeadBean!=null&&aiPicSeadBean.isResult()){
                            AiProjectActivity.start(mContext, aiPicSeadBean);
                            finish();
                        }else {
                            DilogUtil.messageShow(mContext, "无法识别该图片，请对准作物拍摄清晰图片！");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dissProgress();
                    ToastUtils.showToast("提交失败!");
                }
            });
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
            String userId=SPUtils.get(mContext, "userId", "admin")+"";

            MultipartEntity multi = multipartRequest.getMultiPartEntity();
            multi.addStringPart("cropType", cropName);
            multi.addStringPart("userId", userId);

            Bitmap bitmap=BitmapFactory.decodeFile(fileName);
            // decodeFile returns null when the path is missing or not a decodable image; returning
            // null makes onPostExecute report failure instead of sending.
            if(bitmap==null){
                return null;
            }

            BitmapZoom bitmapZoom=new BitmapZoom();
            Bitmap comp = bitmapZoom.comp(bitmap);
            multi.addBinaryPart("image", bitmaptoByte(comp), "image.png");

            return multipartRequest;
        }

        @Override
        protected void onPostExecute(MultipartRequest multipartRequest) {
            if(multipartRequest!=null){
                VolleyUtils.getRequestQueue().add(multipartRequest);
            }else {
                dissProgress();
                ToastUtils.showToast("提交失败!");
            }
        }
    }


    /**
     * Encodes as JPEG at quality 100, even though the upload part is named "image.png".
     */
    private byte[] bitmaptoByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] datas = baos.toByteArray();
        return  datas;
    }
    /**
     * Reads the whole file into memory in 1000-byte chunks. It returns null if opening or reading
     * fails, because buffer is set only after the loop completes.
     */
    private byte[] getBytes(String filePath){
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
}
