/*
 * Lets the user attach up to three photos and a temperature note. Tapping a slot opens the picture
 * dialog and records that slot in iv. onActivityResult later decodes the chosen image into that
 * slot, stores its file name in fileName1..3 and reveals the next slot, so slots fill in the order
 * first, second, third. Owners read the names through the getters, and onDestroy resets them to
 * empty strings.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.garvabex.mobile.common.UBitmap;

import java.io.File;
import java.util.ArrayList;

public class AntiFreezeFragment extends Fragment {

    /**
     * The slot whose tap opened the picture dialog; the result handler draws into whichever view
     * this points at and picks the fileName field by comparing it with the three bound views by
     * identity.
     */
    private ImageView iv;
    /**
     * An empty string means no photo has been recorded for that slot.
     */
    private String fileName1 = "";
    private String fileName2 = "";
    private String fileName3 = "";

    @BindView(R.id.img_fir)
    public ImageView img_fir;//第一张图片

    @BindView(R.id.img_sec)
    public ImageView img_sec;//第二张图片

    @BindView(R.id.img_thd)
    public ImageView img_thd;//第三张图片

    @BindView(R.id.et_temperature)
    public EditText et_temperature;//气温描述

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_antifreeze, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.img_fir)
    void onClick(View view) {
        Utils.showPicDialog(getActivity());
        // Stored after opening the dialog because the image arrives later in onActivityResult,
        // which has no other way to know which slot was tapped.
        iv = img_fir;
    }

    @OnClick(R.id.img_sec)
    void onClick1(View view) {
        Utils.showPicDialog(getActivity());
        iv = img_sec;
    }

    @OnClick(R.id.img_thd)
    void onClick2(View view) {
        Utils.showPicDialog(getActivity());
        iv = img_thd;
    }

    private boolean isSDCardCanUser() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // A page rebuilt while the picker was open (CustomPlanActivity shows a new instance)
            // has no tapped slot, so the photo goes to the first one.
            if (iv == null) {
                iv = img_fir;
            }
            switch (requestCode) {
                case 1:
                    // Request 1 delivers a list of paths under the "#IMAGE#" extra; only the first
                    // is used, and an empty list leaves the slot unchanged.
                    ArrayList<String> images = new ArrayList<>();
                    images.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    if (images.size() > 0) {
                        String path = images.get(0);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The bitmap is re-saved into the cache directory under a name that is
                        // just the current millisecond count with no extension, so that bare
                        // number becomes the recorded file name.
                        String tmpPath = PathUtil.getCacheImg() + System.currentTimeMillis();
                        UBitmap.saveFile(bitmap, tmpPath, getActivity());
                        File f = new File(tmpPath);
                        if (iv == img_fir) {
                            fileName1 = f.getName();
                        } else if (iv == img_sec) {
                            fileName2 = f.getName();
                        } else if (iv == img_thd) {
                            fileName3 = f.getName();
                        }
                        // The slot shows the saved cache copy, not the picked original.
                        iv.setImageBitmap(BitmapFactory.decodeFile(tmpPath));
                        // Filling a slot reveals only the next one; filling the third reveals
                        // nothing.
                        if (iv == img_fir) {
                            img_sec.setVisibility(View.VISIBLE);
                        } else if (iv == img_sec) {
                            img_thd.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 2:
                    // Request 2 ignores data and reads the image from the static Utils.imageFile
                    // and Utils.imagePath fields; ".png" is removed from the name, so photo.png is
                    // recorded as photo.
                    if (iv == img_fir) {
                        fileName1 = Utils.imageFile.getName().replace(".png", "");
                    } else if (iv == img_sec) {
                        fileName2 = Utils.imageFile.getName().replace(".png", "");
                    } else if (iv == img_thd) {
                        fileName3 = Utils.imageFile.getName().replace(".png", "");
                    }
                    String path = Utils.imagePath;
                    iv.setImageBitmap(BitmapFactory.decodeFile(path));
                    if (iv == img_fir) {
                        img_sec.setVisibility(View.VISIBLE);
                    } else if (iv == img_sec) {
                        img_thd.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    public String getFileName1() {
        return fileName1;
    }

    public String getFileName2() {
        return fileName2;
    }

    public String getFileName3() {
        return fileName3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Getters called after destruction return empty names.
        fileName1 = "";
        fileName2 = "";
        fileName3 = "";
    }
}
