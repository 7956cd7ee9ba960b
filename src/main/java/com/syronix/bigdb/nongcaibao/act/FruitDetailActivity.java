/*
 * Shows one fruit (crop cycle) record passed in the "cycleBean" intent extra. Its name becomes the
 * title bar text and the heading, its remarks become the body, and its image is loaded from
 * imgPath. onCreate binds the views and builds the image options before init reads the extra,
 * because init needs both.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CycleBean;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 果实详情展示
 */
public class FruitDetailActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.iv_crop)
    RoundImageView iv_crop;
    @BindView(R.id.tv_fruit_title)
    TextView tv_fruit_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * Universal Image Loader's shared singleton, used only for the crop image.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_detail);
        ButterKnife.bind(this);
        imageLoader=ImageLoader.getInstance();
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888. default_pic covers loading, an empty
        // URI and failure, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        init();

    }

    private void init() {
        // The extra must be present and must hold a CycleBean. Without it, cycleBean is null and
        // the following calls fail.
        CycleBean cycleBean= (CycleBean) getIntent().getSerializableExtra("cycleBean");
        ctv.setTitleText(cycleBean.getCycleName());
        tv_fruit_title.setText(cycleBean.getCycleName());
        // Empty remarks leave tv_content with its layout text. Otherwise the text is indented with
        // four spaces.
        if (!TextUtils.isEmpty(cycleBean.getRemrks()))
        tv_content.setText("    "+cycleBean.getRemrks());
        // An empty path sets the placeholder directly without calling the loader.
        if (!TextUtils.isEmpty(cycleBean.getImgPath()))
        imageLoader.displayImage(cycleBean.getImgPath(), iv_crop, options);
        else
            iv_crop.setImageResource(R.drawable.default_pic);

    }
}
