/*
 * Shows a web preview of a QR code's page and lets the user either return to editing or move on to
 * the show-and-save screen. start packs five strings into the intent; onCreate reads them back,
 * sets up the WebView and loads a page built from apId and qrId. A progress dialog is shown while
 * a page loads; when loading finishes, a script is injected that makes each image call back into
 * Java through the registered JavaScript interface to open a full-size viewer. scanResult and
 * rgb2YUV decode a QR code from a local image file by turning it into luminance bytes for ZXing.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 二维码预览页面
 */

public class EWMPreviewActivity extends BaseActivity {
    @BindView(R.id.webView_preview)
    WebView webView;
    @BindView(R.id.bt_continue)
    TextView bt_continue;
    @BindView(R.id.bt_create)
    TextView bt_create;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    /**
     * Created in initDialog, which onCreate calls before the first page load, because proShow uses
     * it without a null check.
     */
    private CustomProgressDialog mProgress;
    Activity mcontext;

    /**
     * Filled from the intent in onCreate; apId and qrId build the preview URL, and all five are
     * passed on to the next screens.
     */
    String apId, qrId, ewmjpg, crop, traceName;

    /**
     * Launches this screen under the same extra keys that onCreate reads back.
     */
    public static void start(Context mContext, String apId, String qrId, String ewmjpg, String crop, String traceName) {
        Intent intent = new Intent(mContext, EWMPreviewActivity.class);
        intent.putExtra("apId", apId);
        intent.putExtra("qrId", qrId);
        intent.putExtra("ewmjpg", ewmjpg);
        intent.putExtra("crop", crop);
        intent.putExtra("traceName", traceName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm_preview);
        ButterKnife.bind(this);
        mcontext = this;
        // Must run before loadUrl below, since onPageStarted calls proShow, which needs mProgress
        // to exist.
        initDialog();
        setWebview();

        apId = getIntent().getStringExtra("apId");
        qrId = getIntent().getStringExtra("qrId");
        ewmjpg = getIntent().getStringExtra("ewmjpg");
        crop = getIntent().getStringExtra("crop");
        traceName = getIntent().getStringExtra("traceName");
        // The EWM_PREVIEW format is filled with apId, then qrId, in that order.
        webView.loadUrl(String.format(Constant.EWM_PREVIEW, apId, qrId));
    }

    private void setWebview() {
        WebSettings webSettings = webView.getSettings();
        // 加载支持 javascript
        webSettings.setJavaScriptEnabled(true);
        // The cache is not used, so each load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // viewClient is a field initializer, so it is already set by the time onCreate calls
        // setWebview.
        webView.setWebViewClient(viewClient);
        // 设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置适应屏幕
        webSettings.setUseWideViewPort(true); // 将图片调整到合适的大小
        webView.setVerticalScrollBarEnabled(false); //取消右侧滚动条
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); // 取消底部滚动条
        webView.setHorizontalScrollbarOverlay(false);
        // Page alerts become toasts; confirm() lets the page script continue past the alert, and
        // returning true stops WebView from showing its own dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Utils.showToast(mcontext, message);
                result.confirm();
                return true;
            }
        });

        // Back steps through the web history first; once there is no history, returning false lets
        // the key reach the activity, which closes the screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            //返回上一页面
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // 与js交互
        webView.addJavascriptInterface(new JsCallJavaObj() {
            // The annotation is needed for page script to call this method; the name
            // "jsCallJavaObj" must match window.jsCallJavaObj in the injected script.
            @JavascriptInterface
            public void showBigImg(String imageUrl) {
                // The viewer gets a one-item list, starts at position 0 and receives an empty ids
                // list.
                ArrayList<String> mImgs = new ArrayList<>();
                mImgs.add(imageUrl);
                Intent intent = new Intent(getBaseContext(), PhotoActivity.class);
                intent.putExtra("pics", mImgs);
                intent.putExtra("position", 0);
                intent.putExtra("isLongClick", true);
                ArrayList<String> ids = new ArrayList<>();
                intent.putStringArrayListExtra("ids", ids);
                startActivity(intent);
            }
        }, "jsCallJavaObj");

    }

    /**
     * Gives the anonymous bridge object a type that declares showBigImg.
     */
    private interface JsCallJavaObj {
        void showBigImg(String imgUrl);
    }

    /**
     * webview监听
     */
    private WebViewClient viewClient = new WebViewClient() {
        // 页面开始时
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Called for every page start, including redirects; proShow's isShowing check keeps
            // repeated starts from opening a second dialog.
            proShow();
        }

        // 页面结束时
        @Override
        public void onPageFinished(WebView view, String url) {
            // Click handlers are attached only after loading, once the img elements exist in the
            // page.
            setWebImageClick(view);
            proDisimis();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时拒绝加载
            handler.cancel();
        }
    };

    /**
     * 为webview每张图片加一个点击事件，点击后通过showBigImg查看大图
     */
    private void setWebImageClick(WebView view) {
        // The "javascript:" prefix makes loadUrl run the script in the current page rather than
        // navigate away; each image's onclick passes its own src to showBigImg.
        String js = " javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.src);}}})() ";
        view.loadUrl(js);
    }

    @OnClick({R.id.bt_create, R.id.bt_continue
    })
    public void ClickBtn(View view) {
        switch (view.getId()) {
            case R.id.bt_continue:
                // Both branches finish this activity, so backing out of the next screen does not
                // return to this preview.
                AddEWMActivity.startEdit(mcontext, apId, crop, qrId, qrId, ewmjpg);
                finish();
                break;
            case R.id.bt_create:
                EWMShowActivity.start(mcontext, apId, qrId, ewmjpg, crop, traceName);
                finish();
                break;
        }
    }

    /**
     * 初始化加载进度会话框
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(mcontext);
        // Tapping outside the dialog does not dismiss it, so it stays up until proDisimis runs.
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示progress获取焦点等待用户任何不能进行其他操作
     */
    public void proShow() {
        // Guards against calling show twice when several page starts arrive before a finish.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 不显示proess
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 获取本地图片二维码
     */
    public com.google.zxing.Result scanResult(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        Bitmap scanBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image size into options and returns no bitmap; the
        // second decode below loads the pixels.
        options.inJustDecodeBounds = true;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Downscales by image height over 200, truncated; for example, height 1000 gives 5 and
        // height 150 gives 0, which becomes 1. BitmapFactory rounds the sample size down to a
        // power of two.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file cannot be decoded as an image.
        if (scanBitmap == null)
            return null;
        PlanarYUVLuminanceSource source = null;
        // Uses the whole bitmap as the luminance area, with no crop offset and no horizontal
        // mirroring.
        source = new PlanarYUVLuminanceSource(rgb2YUV(scanBitmap), scanBitmap.getWidth(),
                scanBitmap.getHeight(), 0, 0, scanBitmap.getWidth(),
                scanBitmap.getHeight(), false);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader1 = new MultiFormatReader();
        com.google.zxing.Result result = null;
        // When no code is found, ZXing throws NotFoundException and the method returns null.
        try {
            result = reader1.decode(bitmap1);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把RGB图片转为YUV420sp大小的数组，只填充Y分量
     */
    public byte[] rgb2YUV(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are stored row by row, so pixel (row i, column j) is at i * width + j.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int len = width * height;
        // Sized as a YUV420sp frame (len + len/2), but only the first len bytes, the Y plane, are
        // written; PlanarYUVLuminanceSource reads only that plane.
        byte[] yuv = new byte[len * 3 / 2];
        int y, u, v;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Drops the alpha byte, keeping 8-bit red, green and blue.
                int rgb = pixels[i * width + j] & 0x00FFFFFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // Integer luma on a 16 to 235 scale; for white, (220 * 255 + 128) >> 8 = 219, plus
                // 16 gives 235, and black gives 16.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Clamps before narrowing to a byte; the byte keeps the low 8 bits, so values
                // above 127 are stored as negative signed bytes.
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                yuv[i * width + j] = (byte) y;
            }
        }
        return yuv;
    }

}
