/*
 * Shows a finished QR code image with its crop name and offers to copy the preview link, save the
 * image to the download folder, or close. start passes five strings; onCreate reads them, binds
 * the views, then fills in the title, the crop text and the image from Constant.EWM_QR followed by
 * ewmjpg. Saving downloads that same URL with FinalHttp into a file named after traceName, shows
 * the progress dialog until the success or failure callback dismisses it, and on success asks the
 * media scanner to index the file.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 二维码预览、保存页面
 */

public class EWMShowActivity extends BaseActivity {
    Activity mContext;
    private CustomProgressDialog mProgress;
    String ewmjpg;
    String apId;
    String qrId;
    String crop, traceName;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.iv_ewm)
    ImageView iv_ewm;
    @BindView(R.id.tv_crop)
    TextView tv_crop;

    public static void start(Context mContext, String apId, String qrId, String ewmjpg, String crop, String traceName) {
        Intent intent = new Intent(mContext, EWMShowActivity.class);
        intent.putExtra("ewmjpg", ewmjpg);
        intent.putExtra("apId", apId);
        intent.putExtra("qrId", qrId);
        intent.putExtra("crop", crop);
        intent.putExtra("traceName", traceName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm_show);
        ButterKnife.bind(this);
        apId = getIntent().getStringExtra("apId");
        qrId = getIntent().getStringExtra("qrId");
        ewmjpg = getIntent().getStringExtra("ewmjpg");
        crop = getIntent().getStringExtra("crop");
        traceName = getIntent().getStringExtra("traceName");
        mContext = this;
        // Creates mProgress before any button can start a download, since proShow uses it without
        // a null check.
        initDialog();
        initDate();
    }

    private void initDate() {
        ctv.setTitleText("二维码");
        tv_crop.setText(crop);
        // Universal Image Loader fetches and sets the image asynchronously, so the ImageView stays
        // empty until the load completes.
        ImageLoader.getInstance().displayImage(Constant.EWM_QR + ewmjpg, iv_ewm,
                Utils.getOptions());
    }

    @OnClick({R.id.bt_copyurl, R.id.bt_savepic, R.id.bt_finsh
    })
    public void ClickBtn(View view) {
        switch (view.getId()) {
            case R.id.bt_copyurl:
                // Copies the same preview URL that EWMPreviewActivity loads, built from apId and
                // qrId.
                Utils.copyClipboard(mContext, String.format(Constant.EWM_PREVIEW, apId, qrId));
                ToastUtils.showToast("复制连接成功");
                break;
            case R.id.bt_savepic:
                // traceName is used as given; if it is null, string concatenation produces
                // "null.png".
                String fileName = traceName + ".png";
                File picFile = new File(PathUtil.getDOWNLOAD(), fileName);
                download(Constant.EWM_QR + ewmjpg, picFile.getAbsolutePath(), fileName);
                break;
            case R.id.bt_finsh:
                // RESULT_OK reaches a caller only if that caller started this screen for a result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 下载图片
     */
    private void download(String urls, final String dir_image_file,
                          final String fileName) {
        // 判断SD卡是否已挂载
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Progress is shown only when storage is mounted; the else branch shows a toast and
            // opens no dialog.
            FinalHttp fh = new FinalHttp();
            proShow();
            fh.download(urls, dir_image_file, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int percent = (int) (current * 100 / count);
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    // The dialog is dismissed on both success and failure, so it never stays up
                    // after a finished download.
                    proDisimis();
                    Utils.showToastLong(mContext, "下载成功!图片已保存在"
                            + dir_image_file);
                    // 通知系统相册刷新。
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(t));
                    mContext.sendBroadcast(intent);

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    proDisimis();
                    Utils.showToastLong(mContext, fileName + "下载失败");
                }
            });
        } else {
            // Checks mContext before showing the toast, since the toast needs a context.
            if (mContext != null) {
                Utils.showToast(mContext, "内存不足!");
            }
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏proess
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示process获取焦点等待用户任何不能进行其他操作除非去掉
     */
    public void proShow() {
        // Skips show when the dialog is already visible, so a second save tap during a download
        // does not show it again.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
