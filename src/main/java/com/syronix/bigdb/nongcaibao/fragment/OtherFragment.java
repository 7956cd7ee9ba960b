/*
 * Lets the user fill up to three image slots, showing each next slot once the previous one has a
 * picture. A tap on a slot opens the picture dialog from Utils and records that slot in iv.
 * Results arrive in onActivityResult: request 3 resolves a picked image's uri and starts a crop,
 * request 2 crops Utils.imageFile, and request 1 carries the picture. That picture is scaled to
 * 128 by 128 and set on the recorded slot.
 */
package com.syronix.bigdb.nongcaibao.fragment;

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

public class OtherFragment extends Fragment {
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.iv3)
    ImageView iv3;
    /**
     * Root view kept across onCreateView calls, so the same views and the pictures already set on
     * them are reused when the fragment's view is created again.
     */
    private View mRootView;
    /**
     * The slot that receives the next picture. The click handlers set it, and onCreateView
     * defaults it to iv1.
     */
    private ImageView iv;

    public OtherFragment() {
        iv = iv1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater.inflate(R.layout.fragment_other, null);
        // The layout is inflated into mRootView only once, and later calls reuse it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_other, container, false);
            ButterKnife.bind(this, mRootView);
        }
        // 缓存的ContentView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生已有parent的错误。
        else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            // Binding again points the fields and click listeners at the cached views.
            ButterKnife.bind(this, mRootView);
        }
        // Default to the first slot so that iv is set before any slot has been tapped.
        if (iv == null) {
            iv = iv1;
        }
        return mRootView;
    }

    @OnClick(R.id.iv1)
    void click1() {
        Utils.showPicDialog(getActivity());
        // The picture arrives later in onActivityResult, which sets it on the slot recorded here.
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
        if (resultCode == getActivity().RESULT_OK) {
            Bitmap photo = null;
            // Only RESULT_OK is handled. Codes 3 and 2 start a crop, and code 1 carries the image
            // to show.
            switch (requestCode) {
                case 3:
                    Uri uri = data.getData();
                    Log.d("tag", "uri=" + uri);
                    String thePath = SelectNativePhotoUtils.getInstance().getPath(getActivity(), uri);
                    Utils.doCropPhoto(getActivity(), new File(thePath));
                    break;
                case 2:
                    Utils.doCropPhoto(getActivity(), Utils.imageFile);
                    break;
                case 1:
                    photo = (Bitmap) data.getParcelableExtra("data");// 调用系统相机直接返回裁剪好的头像
                    if (photo == null) {
                        String fileUri = data.getDataString();// 根据相册的路径
                        try {
                            File file = new File(fileUri);
                            if (file != null || file.exists()) {
                                // 根据相机的路径得到BitmapDrawdable
                                @SuppressWarnings("deprecation")
                                BitmapDrawable bd = (BitmapDrawable) Drawable.createFromPath(fileUri.replace("file://", ""));
                                if (bd != null) {
                                    Bitmap myBitmap = bd.getBitmap();// 拿到Bitmap
                                    BitmapZoom bz = new BitmapZoom(myBitmap, 128, 128);
                                    photo = bz.zoomImg();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A bitmap from the extra is scaled to 128 by 128, just like one read from
                        // a file.
                        BitmapZoom bz = new BitmapZoom(photo, 128, 128);
                        photo = bz.zoomImg();
                    }

                    // If neither an extra bitmap nor a readable file produced a picture, a toast
                    // asks the user to choose another method.
                    if (photo == null) {
                        Utils.showToast(getActivity(), "选择头像失败，请选择其他方式！");
                    } else {
                        iv.setImageBitmap(photo);
                        // Filling iv1 shows iv2, and filling iv2 shows iv3. Filling iv3 shows
                        // nothing more, so three pictures is the most the user can add.
                        if (iv == iv1){
                            iv2.setVisibility(View.VISIBLE);
                        }else if (iv==iv2){
                            iv3.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
