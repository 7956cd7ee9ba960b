/*
 * Exposes QR scanning, photo, album and video capture to web pages under the JavaScript name
 * "JSCamera". Each method that takes callbacks first stores the page's success and failure
 * function names in the inherited callback cache under a fixed key. It then starts an activity for
 * a result with its own request code, and that result is matched back to the same key when it is
 * delivered through resultCode.
 */
package com.garvabex.mobile.http.web;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.photo.ChooseImage;
import com.garvabex.mobile.photo.TakePhotoActivity;

import java.util.Calendar;

/**
 * WEB页面调用原生界面类
 * 
 */
public class JSCamera extends JSInterface {
    /** 二维码回调关键字 */
    public static final String KEY_RQBack = "qrCodeResult";
    /** 选择照片回调关键字 */
    public static final String KEY_CHOOSE_PHOTO = "choosePhoto";
    /** 拍照回调关键字 */
    public static final String KEY_TAKE_PHOTO = "takePhoto";
    /** 拍摄视频回调关键字 */
    public static final String KEY_TAKE_VIDEO = "takePhoto";

    /** 照片 */
    public static final String KEY_PHOTO = "photo";
    /** 视频 */
    public static final String KEY_VIDEO = "video";

    /** 二维码请求值 */
    public static final int REQUEST_QRCODE = 0x10;
    /** 拍照请求值 */
    public static final int REQUEST_TAKEPHOTO = 0x11;
    /** 录视频请求值 */
    public static final int REQUEST_TAKEVIDEO = 0x12;
    /** 选相册请求值 */
    public static final int REQUEST_CHOOSEPHOTO = 0x13;

    /** 命名空间名称 */
    public static final String NAME = "JSCamera";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 打开二维码
     * 
     */
    @JavascriptInterface
    public void startQRCode() {
        // This overload caches nothing, so a result is delivered through whatever entry an earlier
        // call left under KEY_RQBack or, if there is none, by calling the key text itself as a
        // function.
        Intent intent = new Intent(mContext , QRCodeActivity.class);
        mContext.startActivityForResult(intent , REQUEST_QRCODE);
    }

    /**
     * 启动二维码界面
     * 
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void startQRCode(String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        // A second scan request replaces the pending entry, so only the latest pair of function
        // names is called back.
        mCallCache.put(KEY_RQBack , back);
        Intent intent = new Intent(mContext , QRCodeActivity.class);
        mContext.startActivityForResult(intent , REQUEST_QRCODE);
    }

    /**
     * 选择照片
     * 
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void choosePhoto(String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        mCallCache.put(KEY_CHOOSE_PHOTO , back);
        Intent intent = new Intent(mContext , TakePhotoActivity.class);
        mContext.startActivityForResult(intent , REQUEST_CHOOSEPHOTO);
    }

    /**
     * 拍照
     * 
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void takePhoto(String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        mCallCache.put(KEY_TAKE_PHOTO , back);
        Intent intent = new Intent(mContext , ChooseImage.class);
        intent.putExtra("Image_Cache_Path" ,
            BasePath.getSDImagePath() + Calendar.getInstance().getTimeInMillis() + ".jpg");
        intent.putExtra("Image_From" , ChooseImage.FROM_CAMEIA);
        intent.putExtra("tag_cut" , false);// 编辑图片。
        mContext.startActivityForResult(intent , REQUEST_TAKEPHOTO);
    }

    /**
     * 录视频
     * 
     * @param suc 成功回调
     * @param fail 失败回调
     */
    @JavascriptInterface
    public void takeVideo(String suc , String fail) {
        JsCallBack back = new JsCallBack();
        back.success = suc;
        back.failure = fail;
        // Stored under KEY_TAKE_PHOTO, so a video request and a photo request share one cache slot
        // and the function names of whichever call came last are used.
        mCallCache.put(KEY_TAKE_PHOTO , back);
        Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 selects the lower of the two levels that EXTRA_VIDEO_QUALITY accepts, and the
        // duration limit is given in seconds.
        mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 0);
        mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT , 45);
        // 限制时长
        mContext.startActivityForResult(mIntent , REQUEST_TAKEVIDEO);
    }
}
