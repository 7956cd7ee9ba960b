/*
 * Shows a full-screen, swipeable preview of local images and videos passed in by intent, and lets
 * the user mark entries as chosen and as originals before returning both lists to the caller.
 * onCreate builds the whole view tree in code, then reads the extras and attaches the pager
 * adapter, which loads each page through a shared PhotoManager. The page listener keeps
 * currentPosition and the two checkboxes in step with chosenPaths and bigImagePaths, and onClick
 * edits those lists. Sending runs CompressTask, which replaces chosen non-original images with
 * cached thumbnails and then leaves through onBackPressed, where both lists and resultCode go into
 * the result intent.
 */
package com.garvabex.eimcloud.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.eim.framework.util.MD5;
import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.common.UBitmap;
import com.garvabex.mobile.photo.HintDialog;
import com.garvabex.mobile.photo.ImageCheckbox;
import com.garvabex.mobile.photo.PhotoManager;
import com.garvabex.mobile.photo.view.OnClickCallBack;
import com.garvabex.mobile.photo.view.PhotoView;
import com.garvabex.mobile.view.welcome.WelcomeView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 图片预览类
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    /** 发送 */
    public static final int REQUEST_SEND = 0x10;
    
    /** 选中图片 */
    public static final String EXTRA_CHOOSED_IMAGE = "choosed_Image";
    /** 显示图片 */
    public static final String EXTRA_SHOW_IMAGE = "show_Image";
    /** 大图 */
    public static final String EXTRA_BIG_IMAGE = "big_image";
    /**
     * Index of the page shown first; when the extra is absent it defaults to 0.
     */
    public static final String EXTRA_START_POSITION = "start_position";

    /** 图片前缀 */
    public static final String IMAGE_PREFIX = "#IMAGE#";
    /** 视频前缀 */
    public static final String VIDEO_PREFIX = "#VIDEO#";

    /** 需要预览的图片地址列表 */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /** 存储用户选择的地址列表-可能是原图地址 */
    public ArrayList<String> chosenPaths = new ArrayList<String>(9);
    /** 页面条目列表 */
    private ArrayList<PagerItemView> pagerItemViews = new ArrayList<PagerItemView>(3);
    /** 大图路径集合 */
    private ArrayList<String> bigImagePaths = new ArrayList<String>();
    /**
     * Shared by every page view: it is set by tap toggling and also by onSizeChanged when the
     * window height changes.
     */
    private boolean barsHidden;
    private PhotoManager photoManager;
    /**
     * Upper limit on chosenPaths; read from the "MAX_CHOOSED" extra, defaulting to 9.
     */
    private int maxChoose;
    protected FrameLayout rootLayout;
    /**
     * Same object as this, kept so that inner classes and view constructors can use it as the
     * Context.
     */
    protected PhotoPreviewActivity activity;
    protected FrameLayout topBar;
    protected FrameLayout bottomBar;
    protected WelcomeView pager;
    private ImagePagerAdapter2 pagerAdapter;
    protected Button backButton;
    protected TextView titleText;
    protected Button sendButton;
    protected ImageCheckbox originalCheckbox;
    protected TextView originalText;
    protected ImageCheckbox chooseCheckbox;
    protected LinearLayout originalLayout;
    /**
     * Index into imagePaths of the visible page; it is updated only by onPageSelected and is the
     * index every button acts on.
     */
    private int currentPosition;
    /**
     * Leaving by back returns RESULT_OK, while sending returns REQUEST_SEND.
     */
    private int resultCode = RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        photoManager = new PhotoManager();
        setContentView(createContentView());
        Intent i = getIntent();
        // The caller must supply all three lists: getStringArrayListExtra gives null for a missing
        // extra, and the next lines call size() and contains() on them.
        imagePaths = i.getStringArrayListExtra(EXTRA_SHOW_IMAGE);
        chosenPaths = i.getStringArrayListExtra(EXTRA_CHOOSED_IMAGE);
        bigImagePaths = i.getStringArrayListExtra(EXTRA_BIG_IMAGE);
        currentPosition = i.getIntExtra(EXTRA_START_POSITION, 0);
        maxChoose = i.getIntExtra("MAX_CHOOSED", 9);
        // Title reads position plus one over the count, e.g. start position 2 of 5 images shows
        // "3/5".
        titleText.setText((currentPosition + 1) + "/" + imagePaths.size());
        pagerAdapter = new ImagePagerAdapter2();
        pager.setAdapter(pagerAdapter);
        pager.hidePoints(true);
        pager.getViewPager().setCurrentItem(currentPosition);
        // Only position 0 is synced by hand, so the checkboxes and title match the first page; for
        // any other start position the code relies on setCurrentItem reporting the change through
        // pageChangeListener.
        if (currentPosition == 0) {
            pageChangeListener.onPageSelected(0);
        }
        updateSendButton();
    }

    /**
     * 图片或视频预览页pager适配器
     */
    class ImagePagerAdapter2 extends WelcomeView.WelcomeAdapter {
        @Override
        public Object instantiateItem(ViewGroup pager, int position) {
            // 获取页面View
            return createItemView(pager, position);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        /**
         * Builds or reuses a page view, starts loading its picture asynchronously with the
         * progress bar as indicator, and attaches it to the pager.
         */
        public View createItemView(ViewGroup container, int position) {
            PagerItemView photoView = obtainItemView();
            int[] screen = Tools.getScreen(activity);
            // Caps the decode width at 480 px; when capped the height is fixed at 800, otherwise
            // the screen height is used. A 1080x1920 screen requests 480x800, and a 320x480 screen
            // requests 320x480.
            int requestWidth = (screen[0] > 480) ? 480 : screen[0];
            int requestHeight = (requestWidth == 480) ? 800 : screen[1];
            String imgPath = imagePaths.get(position);
            // Image entries have IMAGE_PREFIX stripped before loading; any other entry is treated
            // as a video, gets the video tag, and is passed to the loader as it stands.
            if (imgPath.startsWith(IMAGE_PREFIX)) {
                photoView.setVideoTagVisible(false);
                String realPath = imgPath.substring(IMAGE_PREFIX.length());
                photoManager.loadLocalImage(photoView.getImageView(), realPath, requestWidth,
                        requestHeight, photoView.getProgressBar());
            } else {
                photoView.setVideoTagVisible(true);
                photoManager.loadLocalImage(photoView.getImageView(), imgPath, requestWidth,
                        requestHeight, photoView.getProgressBar());
            }
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return photoView;
        }

        /**
         * Reuses the first pooled view that has no parent; destroyItem detaches views, which makes
         * them free again. The pool grows only when every pooled view is attached, so its size
         * equals the most pages ever attached at once.
         */
        private PagerItemView obtainItemView() {
            for (PagerItemView photoView : pagerItemViews) {
                if (photoView.getParent() == null) {
                    return photoView;
                }
            }
            PagerItemView photoView = new PagerItemView(activity);
            pagerItemViews.add(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getBackgroundID() {
            // The resource id is looked up by name; initViews gives the same id to each PhotoView.
            return Res.getStringID(activity, "welcome_image_bg");
        }

        @Override
        public View getSkipView() {
            return null;
        }
    }

    /**
     * FrameLayout draws later children on top, so the pager is added first and the two bars
     * overlay it.
     */
    private View createContentView() {
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(0xff000000);
        rootLayout.addView(createPager());
        rootLayout.addView(createTopBar());
        rootLayout.addView(createBottomBar());
        return rootLayout;
    }

    private View createBottomBar() {
        bottomBar = new FrameLayout(activity);
        // Bottom bar is 45 dp tall and pinned to the bottom; the colour is ARGB with alpha 0xef,
        // so it is nearly opaque.
        LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.dip2px(activity,
                45.0F));
        fParams.gravity = Gravity.BOTTOM;
        bottomBar.setLayoutParams(fParams);
        bottomBar.setBackgroundColor(0xef22292c);

        // 左边原图按钮
        originalLayout = new LinearLayout(activity);
        LayoutParams fParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fParams1.gravity = Gravity.LEFT;
        originalLayout.setOrientation(LinearLayout.HORIZONTAL);
        originalLayout.setLayoutParams(fParams1);
        originalLayout.setGravity(Gravity.CENTER_VERTICAL);

        originalCheckbox = new ImageCheckbox(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        originalCheckbox.setLayoutParams(params);
        originalCheckbox.setOnClickListener(activity);
        originalCheckbox.setStateDrable(new String[] {
                "ui_checkbox_normal_02", "ui_checkbox_checked_02"
        });
        int padding = Tools.dip2px(activity, 5.0F);
        // Horizontal padding of 5 dp and vertical padding of 10 dp make the checkbox's touch area
        // larger than its drawable.
        originalCheckbox.setPadding(padding, padding * 2, padding, padding * 2);
        originalLayout.addView(originalCheckbox);
        originalText = new TextView(activity);
        originalText.setTextColor(Color.WHITE);
        originalText.setText("原图");
        originalText.setShadowLayer(1, 1, 1, Color.BLACK);
        originalLayout.addView(originalText);
        bottomBar.addView(originalLayout);

        // 右边选择按钮
        LinearLayout rightLayout = new LinearLayout(activity);
        LayoutParams fParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fParams2.gravity = Gravity.RIGHT;
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setLayoutParams(fParams2);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);

        chooseCheckbox = new ImageCheckbox(activity);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chooseCheckbox.setLayoutParams(params1);
        chooseCheckbox.setOnClickListener(activity);
        chooseCheckbox.setStateDrable(new String[] {
                "ui_checkbox_normal_02", "ui_checkbox_checked_02"
        });
        chooseCheckbox.setPadding(padding, padding * 2, padding, padding * 2);
        rightLayout.addView(chooseCheckbox);
        TextView choose = new TextView(activity);
        choose.setTextColor(Color.WHITE);
        choose.setText("选择");
        choose.setShadowLayer(1, 1, 1, Color.BLACK);
        rightLayout.addView(choose);
        bottomBar.addView(rightLayout);
        bottomBar.setPadding(padding, 0, padding, 0);
        return bottomBar;
    }

    /**
     * The listener is a field initializer, so it already exists when onCreate reaches this method.
     */
    private View createPager() {
        pager = new WelcomeView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(params);
        pager.setOnPageChangeListener(pageChangeListener);
        return pager;
    }

    private View createTopBar() {
        topBar = new FrameLayout(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                Tools.dip2px(activity, 50.0F));
        params.gravity = Gravity.TOP;
        topBar.setLayoutParams(params);
        topBar.setBackgroundColor(0xef22292c);
        // 返回按钮
        backButton = new Button(activity);
        backButton.setBackgroundColor(0x00000000);
        backButton.setText("返回");
        backButton.setTextColor(Color.WHITE);
        backButton.setShadowLayer(1, 1, 1, Color.BLACK);
        LayoutParams bParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backButton.setLayoutParams(bParams);
        topBar.addView(backButton);
        backButton.setOnClickListener(this);
        // 标题
        titleText = new TextView(activity);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("所有图片");
        titleText.setShadowLayer(1, 1, 1, Color.BLACK);
        LayoutParams bParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        titleText.setLayoutParams(bParams1);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        topBar.addView(titleText);
        // 发送按钮
        sendButton = new Button(activity);
        sendButton.setBackgroundColor(0x00000000);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setShadowLayer(1, 1, 1, Color.BLACK);
        LayoutParams bParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        sendButton.setLayoutParams(bParams2);
        topBar.addView(sendButton);
        sendButton.setOnClickListener(this);
        return topBar;
    }

    /**
     * All clicks act on the entry at currentPosition; each branch that changes the selection
     * finishes by refreshing the send button count.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // Backing out leaves the lists unconverted and reports RESULT_OK.
            resultCode = RESULT_OK;
            onBackPressed();
        } else if (view == sendButton) {
            resultCode = REQUEST_SEND;
            // Sending with nothing chosen sends the current entry, so CompressTask always receives
            // at least one path.
            if (0 == chosenPaths.size()) {
                chosenPaths.add(imagePaths.get(currentPosition));
            }
            hintDialog = new HintDialog(activity);
            hintDialog.loadWaitingLayout();
            hintDialog.showWaiting();
            new CompressTask().execute();
        } else if (view == chooseCheckbox) {// 选择按钮
            String path = imagePaths.get(currentPosition);
            if (chosenPaths.contains(path)) {// 取消选择
                chosenPaths.remove(path);
                chooseCheckbox.setChecked(false);// 设置取消选择
                // An entry cannot stay marked as original once it is no longer chosen, so it is
                // removed from both lists.
                if (bigImagePaths.contains(path)) {// 取消选择时也要取消原图
                    bigImagePaths.remove(path);
                    originalCheckbox.setChecked(false);
                }
            } else {// 开始选择
                // At the limit with maxChoose 1, the tap swaps the selection: chosen [A] plus a
                // tap on B gives chosen [B] and clears all originals. With a larger limit, a toast
                // is shown and the box is forced back to unchecked.
                if (chosenPaths.size() >= maxChoose) {// 已经有很多个选中，不能再选
                    if (maxChoose == 1) {
                        bigImagePaths.clear();
                        chosenPaths.clear();
                        chosenPaths.add(path);
                        chooseCheckbox.setChecked(true);// 设置选中
                    } else {
                        Toast.makeText(activity, "最多能选" + maxChoose + "张图片！", 300).show();
                        ((ImageCheckbox) view).setChecked(false);// 设置取消选择
                    }

                } else {
                    chosenPaths.add(path);
                    chooseCheckbox.setChecked(true);// 设置选中
                }

            }
            updateSendButton();
        } else if (view == originalCheckbox) {// 选择原图
            String path = imagePaths.get(currentPosition);
            if (bigImagePaths.contains(path)) {// 取消按钮
                bigImagePaths.remove(path);
                originalCheckbox.setChecked(false);
                updateOriginalSize(null);
            } else {// 选择原图
                // Marking an original also marks the entry as chosen; an entry already chosen does
                // not add to the count, so the limit is not checked for it.
                if (chosenPaths.contains(path)) {// 已经选择，再选择原图，不检查个数
                    bigImagePaths.add(path);
                    chooseCheckbox.setChecked(true);
                    originalCheckbox.setChecked(true);
                    updateOriginalSize(path);
                } else {
                    if (chosenPaths.size() >= maxChoose) {// 已经有很多个选中，不能再选

                        // Same swap as the choose branch with maxChoose 1: both lists end up
                        // holding only this entry.
                        if (maxChoose == 1) {
                            bigImagePaths.clear();
                            chosenPaths.clear();
                            bigImagePaths.add(path);
                            chosenPaths.add(path);
                            chooseCheckbox.setChecked(true);
                            originalCheckbox.setChecked(true);
                            updateOriginalSize(path);
                        } else {
                            Toast.makeText(activity, "最多能选" + maxChoose + "张图片！", 300).show();
                            chooseCheckbox.setChecked(false);
                            originalCheckbox.setChecked(false);
                            updateOriginalSize(null);
                        }

                    } else {// 可以选择原图
                        bigImagePaths.add(path);
                        chosenPaths.add(path);
                        chooseCheckbox.setChecked(true);
                        originalCheckbox.setChecked(true);
                        updateOriginalSize(path);
                    }

                }

            }
            updateSendButton();
        }
    }

    /** 更新发送按钮-更新选择个数 */
    private void updateSendButton() {
        // With 2 of 9 chosen the label reads "发送(2/9)" in blue; with none chosen it goes back to
        // the plain white label.
        if (chosenPaths.size() < 1) {
            sendButton.setText("发送");
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setText("发送(" + chosenPaths.size() + "/" + maxChoose + ")");
            sendButton.setTextColor(0xff0191e8);
        }
    }

    /** 更新原始大小显示 */
    private void updateOriginalSize(String imgPath) {

        // Null, empty, or non-image paths reset the label to the plain text without any file
        // access.
        if (TextUtils.isEmpty(imgPath) || !imgPath.startsWith(IMAGE_PREFIX)) {
            originalText.setText("原图");
            return;
        }
        String realPath = imgPath.substring(IMAGE_PREFIX.length());
        File file = new File(realPath);
        // A missing file or a directory leaves the label as it was.
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        long filesize = 0;
        try {
            FileInputStream stream = new FileInputStream(file);
            // The byte count comes from available() on a freshly opened stream; if opening or
            // reading throws, the size stays 0 and the label shows 0.00KB.
            filesize = stream.available();
            stream.close();
        } catch (Exception e) {
        }
        // 512000 bytes gives 500.00KB; 1536000 bytes gives 1500 KB, which is over 1024, so the
        // label shows 1.46MB.
        double sizeKb = filesize / (double) 1024;
        if (sizeKb > 1024) {
            originalText.setText(String.format("原图(%.2fMB)", (sizeKb / 1024)));
        } else {
            originalText.setText(String.format("原图(%.2fKB)", sizeKb));
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // With an empty list there is nothing to sync, and the get() below would throw.
            if (0 == imagePaths.size()) {
                return;
            }
            currentPosition = position;
            if (null != titleText) {
                titleText.setText((currentPosition + 1) + "/" + imagePaths.size());
            }
            String path = imagePaths.get(currentPosition);
            if (chosenPaths.contains(path)) {
                chooseCheckbox.setChecked(true);
            } else {
                chooseCheckbox.setChecked(false);
            }
            // Videos have no original option, so the whole original row is hidden for them.
            if (path.startsWith(VIDEO_PREFIX)) {
                originalLayout.setVisibility(View.GONE);
            } else {
                originalLayout.setVisibility(View.VISIBLE);
                if (bigImagePaths.contains(path)) {
                    originalCheckbox.setChecked(true);
                    updateOriginalSize(path);
                } else {
                    originalCheckbox.setChecked(false);
                    updateOriginalSize(null);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /** 页面条目View-视频图片 */
    public class PagerItemView extends FrameLayout implements OnClickCallBack {

        private PhotoView imageView;
        private ProgressBar progressBar;
        private Context context;
        private ImageView videoTagView;

        public PagerItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
        }

        public PagerItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public PagerItemView(Context context) {
            super(context);
            initViews();
        }

        /**
         * Tracks the bar state from window resizes: the page grows when fullscreen hides the
         * status bar and shrinks when it returns. The first layout, where the old size is 0, is
         * skipped.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (oldw * oldh == 0)
                return;
            if (h > oldh) {// 从小变大，bar已隐藏
                barsHidden = true;
            } else if (h < oldh) {// 从大变小，bar已显示
                barsHidden = false;
            }
        }

        @SuppressLint("NewApi")
        private void initViews() {
            context = getContext();
            progressBar = new ProgressBar(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);
            // View.setAlpha exists only from API 11 onward, so older devices keep the bar fully
            // opaque.
            if (Build.VERSION.SDK_INT > 10) {
                progressBar.setAlpha(0.5f);
            }
            addView(progressBar);
            imageView = new PhotoView(context);
            LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params1);
            imageView.setBackgroundColor(0x00000000);
            imageView.setOnClickCallBack(this);
            imageView.setId(Res.getStringID(activity, "welcome_image_bg"));
            addView(imageView);

            // Added last, so the play badge sits centered above the picture; it starts hidden and
            // createItemView shows it for video entries.
            videoTagView = new ImageView(context);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;
            videoTagView.setLayoutParams(params2);
            Res.setImageResource(videoTagView, "ui_photo_video_small");
            videoTagView.setVisibility(View.GONE);
            addView(videoTagView);

        }

        /** 设置，显示或者隐藏视频标志 */
        public void setVideoTagVisible(boolean visible) {
            if (visible) {
                videoTagView.setVisibility(View.VISIBLE);
            } else {
                videoTagView.setVisibility(View.GONE);
            }
        }

        public PhotoView getImageView() {
            return imageView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        /**
         * Uses the visible page's entry, not this view's own position, which matches the view that
         * was tapped because only the visible page gets taps.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (videoTagView.getVisibility() == View.VISIBLE) {// 视频条目，打开视频
                String path = imagePaths.get(currentPosition);
                // Skips to the first '#' at or after the prefix length: "#VIDEO#12#/sdcard/a.mp4"
                // gives index 9, and the URI becomes "/sdcard/a.mp4".
                int index = path.indexOf("#", VIDEO_PREFIX.length());
                String realPath = path.substring(index + 1);
                Uri uri = Uri.parse(realPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            } else {
                // For pictures, a tap toggles fullscreen together with both bars and records the
                // new state in barsHidden.
                if (barsHidden) {
                    PhotoPreviewActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    barsHidden = false;
                } else {
                    PhotoPreviewActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    barsHidden = true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

    }

    /**
     * Created in onClick before CompressTask starts; the task reports progress through it.
     */
    HintDialog hintDialog;

    /** 压缩任务 */
    class CompressTask extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... nonBigPaths) {
            ArrayList<String> newPaths = new ArrayList<String>();
            hintDialog.setMax(chosenPaths.size());
            int index = 0;
            for (String originalPath : chosenPaths) {
                // Entries marked as original, and videos, go out unchanged. Every other entry is
                // rescaled to a 768x1024 thumbnail and saved in the small-image cache under the
                // MD5 of its full path.
                if (bigImagePaths.contains(originalPath) || originalPath.startsWith(VIDEO_PREFIX)) {// 原图，或者视频
                    newPaths.add(originalPath);
                } else {
                    String realPath = originalPath.substring(IMAGE_PREFIX.length());
                    Bitmap bit = UBitmap.getThumbnailBitmap(realPath, 768.0F, 1024.0F);
                    // The cache file is named by the MD5 of the real path, so the same source
                    // image always maps to the same cache file. For example, "#IMAGE#/a.jpg"
                    // becomes IMAGE_PREFIX plus the small-image directory plus md5("/a.jpg").
                    String imageCachePath = BasePath.getSDImageSmallPath() + MD5.toMd5(realPath);
                    UBitmap.saveFile(bit, imageCachePath, activity);
                    newPaths.add(IMAGE_PREFIX + imageCachePath);
                }
                index++;
                hintDialog.setProgress(index);
            }
            // Replaces the contents of chosenPaths in place, so onBackPressed returns the
            // converted paths; bigImagePaths is left unchanged, so it still matches the originals,
            // which were not converted.
            chosenPaths.clear();
            chosenPaths.addAll(newPaths);
            // The result is always null, so finishCompress receives null.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            finishCompress(result);
        }

        /** 压缩完成 */
        protected void finishCompress(ArrayList<String> result) {
            super.onPostExecute(result);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_CHOOSED_IMAGE, chosenPaths);
        intent.putStringArrayListExtra(EXTRA_BIG_IMAGE, bigImagePaths);
        setResult(resultCode, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader shared by all pages once the activity is gone.
        photoManager.destroy();
    }

}
