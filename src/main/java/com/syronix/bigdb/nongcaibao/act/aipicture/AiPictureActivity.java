/*
 * Runs a full-screen, portrait camera screen built on JCameraView and sends captured or picked
 * images on for recognition. A captured photo is saved to the cache image folder, registered with
 * the media store, and passed to getAIInfo. A photo picked in PhotoSelectActivity (request code 1)
 * takes the same route through onActivityResult. A recorded video is registered and returned to
 * the caller as the "path" extra with RESULT_VIDEO. A camera error returns RESULT_ERROR. onResume
 * and onPause forward the lifecycle to the camera view.
 */
package com.syronix.bigdb.nongcaibao.act.aipicture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.camera.JCameraView;
import com.syronix.camera.listener.ClickListener;
import com.syronix.camera.listener.ErrorListener;
import com.syronix.camera.listener.JCameraListener;
import com.syronix.camera.util.DeviceUtil;
import com.syronix.camera.util.FileUtil;
import com.garvabex.eimcloud.files.PhotoSelectActivity;

import java.util.ArrayList;

public class AiPictureActivity extends BaseActivity{
    public static final  int INSECT_TYPE=1;//虫情灾情
    public static final  int PROJECT_TYPE=2;//AI施肥
    /**
     * Defaults to INSECT_TYPE; onCreate overwrites it from the "type" extra, which also falls back
     * to 1 (INSECT_TYPE) when absent.
     */
    private int type=INSECT_TYPE;
    /**
     * Set to this in onCreate and used by getAIInfo as the activity that launches the next screen.
     */
    protected AiPictureActivity mActivity;
    public CustomProgressDialog mProgress;
    //拍摄录像返回参数
    public static final int  RESULT_ERROR=100;//摄像出错
    public static final int RESULT_VIDEO=101;//得到视频
    public static final int RESULT_PIC=102;//得到图片
    private JCameraView jCameraView;

    /**
     * Launches for a result with request code RESULT_VIDEO (101), so the caller's onActivityResult
     * receives RESULT_ERROR or RESULT_VIDEO as the result code, plus the "path" extra for video.
     */
    public static void start(Activity mContext, int type) {
        Intent intent = new Intent(mContext, AiPictureActivity.class);
        intent.putExtra("type",type);
        mContext.startActivityForResult(intent,RESULT_VIDEO);
    }
    /**
     * Creates the dialog on the first call only and reuses it afterwards; touches outside it do
     * not dismiss it.
     */
    public void showProgress(){
        if (mProgress==null){
            mProgress=new CustomProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    /**
     * Does nothing if showProgress has never created the dialog.
     */
    public void dissProgress(){
        if (mProgress!=null){
            mProgress.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ai_picture);

        mActivity=this;
        type = getIntent().getIntExtra("type",1);
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);

        //设置视频保存路径
        jCameraView.setSaveVideoPath(PathUtil.getCacheVideo());
        jCameraView.setFeatures(257);
        jCameraView.setTip("对准植物，点击识别");
        jCameraView.setMediaQuality(1600000);
        // onError ends the screen with RESULT_ERROR and an empty intent, while an audio permission
        // error only shows a toast and leaves the camera open.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                setResult(RESULT_ERROR,intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(AiPictureActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            // The saved file path goes through getAIInfo, which stops early if saving produced a
            // null or empty path.
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String  path=FileUtil.saveBitmap(PathUtil.getCacheImg(),bitmap);
                updateMediaDataBase(path);
                getAIInfo(path);

            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                updateMediaDataBase(url);
                Intent intent = new Intent();
                intent.putExtra("path",url);
                setResult(RESULT_VIDEO,intent);
                finish();
            }
        });

        // Finishing here sets no result, so the caller sees the default RESULT_CANCELED.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                AiPictureActivity.this.finish();
            }
        });
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                //访问相册
                Intent getAlbum = new Intent(getApplicationContext(), PhotoSelectActivity.class);
                // Limits the album picker to one image; request code 1 matches the case handled in
                // onActivityResult.
                getAlbum.putExtra("MAX_CHOOSED",1);
                startActivityForResult(getAlbum,1);
            }
        });
        Log.i("CJT", DeviceUtil.getDeviceInfo());
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 1://相册返回
                ArrayList<String> list = new ArrayList<>();
                // Copies the paths returned under "#IMAGE#"; only the first one is sent for
                // recognition.
                list.addAll(data.getStringArrayListExtra("#IMAGE#"));
                if(list.size()>0){
                    getAIInfo(list.get(0));
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    /**
     * 通知系统更新MediaStorage数据库
     */
    private void updateMediaDataBase(String filename){
        try{
            if(Build.VERSION.SDK_INT < 19){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + filename)));
            }else{
                MediaScannerConnection.scanFile(this, new String[]{ filename }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }catch(Exception e){
        }
    }
    /**
     * 点击识别 获取AI信息
     */
    private void getAIInfo(String filesname) {
        if (TextUtils.isEmpty(filesname)){
           return;
        }
        if (type==INSECT_TYPE){
            SelectCropActivity.start(mActivity,filesname);
        }else if (type==PROJECT_TYPE){

        }
    }
}
