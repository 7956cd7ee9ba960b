/*
 * Shows up to three picture slots: tapping a slot opens a picture-source dialog, and the cropped
 * result is shown in that slot. The click handlers record the tapped ImageView in iv, and
 * onActivityResult later reads it. Camera results (code 2) and album results (code 3) are both
 * sent on to cropping, and the crop result (code 1) is scaled to 128 by 128 and put into iv.
 * Filling iv1 makes iv2 visible, and filling iv2 makes iv3 visible. onCreateView keeps one root
 * view across view recreations.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.BitmapZoom;
import com.syronix.bigdb.nongcaibao.utils.SelectNativePhotoUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.io.File;

public class PlantProtectFragment extends Fragment {
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.iv3)
    ImageView iv3;

    private View mRootView;
    /**
     * Field initializers run before ButterKnife binding, so iv starts as null; the check in
     * onActivityResult falls back to iv1.
     */
    private ImageView iv = iv1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plant_protect, null);
        // On recreation the same mRootView is returned; it has to leave its old parent first,
        // since a View can have only one parent. Binding again points the fields and listeners at
        // it.
        if (mRootView != null) {
            // 获取mRootView的父布局
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            ButterKnife.bind(this, mRootView);
            return mRootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_plant_protect,container,false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @OnClick(R.id.iv1)
    void click1() {
        // The picture result arrives later through onActivityResult, so setting iv after the
        // dialog call still happens before iv is read.
        Utils.showPicDialog(getActivity());
        iv = iv1;
    }
    @OnClick(R.id.iv2)
    void click2() {
        Utils.showPicDialog(getActivity());
        iv = iv2;
    }
    @OnClick(R.id.iv3)
    void click3() {
        Utils.showPicDialog(getActivity());
        iv = iv3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled or failed results fall through, and every slot stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:// 拍照
                    // The camera result is read from the shared Utils.imageFile, not from data.
                    Utils.doCropPhoto(activity, Utils.imageFile);// 对图片进行裁剪处理
                    break;
                case 3:// 从相册中选择

                    Uri uri = data.getData();
                    Log.d("tag", "uri=" + uri);
                    // The album URI is turned into a file path so that cropping can be given a
                    // File.
                    final String thePath = SelectNativePhotoUtils.getInstance().getPath(getActivity(), uri);
                    Utils.doCropPhoto(activity, new File(thePath));
                    break;
                case 1:// 裁剪返回的结果
                    // The crop result may carry the bitmap inline under "data". Otherwise the data
                    // string is read as a file URL.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap == null) {
                        String url = data.getDataString();
                        try {
                            File imageFile = new File(url);
                            if (imageFile != null || imageFile.exists()) {
                                // 获取照片路径
                                String imagePath = url.replace("file://", "");
                                // 获取bitmap对象
                                BitmapDrawable bd = (BitmapDrawable) Drawable.createFromPath(imagePath);
                                if (bd != null) {
                                    // BitmapZoom scales the decoded picture to 128 by 128, the
                                    // same size as the inline-bitmap branch.
                                    BitmapZoom bz = new BitmapZoom(bd.getBitmap(), 128, 128);
                                    bitmap = bz.zoomImg();
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading the file leaves bitmap null, which leads to
                            // the toast below.
                            e.printStackTrace();
                        }
                    } else {
                        BitmapZoom bz = new BitmapZoom(bitmap, 128, 128);
                        bitmap = bz.zoomImg();
                    }
                    // If no bitmap could be obtained, the toast asks the user to pick another way,
                    // and the break leaves the slot unchanged.
                    if (bitmap == null) {
                        Utils.showToast(getActivity(), "选择头像失败，请选择其他方式！");
                        break;
                    }
                    if (iv == null) {
                        iv = iv1;
                    }
                    iv.setImageBitmap(bitmap);
                    // Slots open one after another. A result in iv3 opens nothing more.
                    if (iv == iv1) {
                        iv2.setVisibility(View.VISIBLE);
                    } else if (iv == iv2) {
                        iv3.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
