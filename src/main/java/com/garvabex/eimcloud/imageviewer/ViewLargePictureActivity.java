/*
 * Shows one or more pictures full screen in a swipeable pager, with a "(n/total)" counter in the
 * title and a drop-down menu whose save button hands the current picture's local path to
 * ImageSaver. onCreate calls initData first, because the pager adapter sizes its progress-bar
 * array from count. Each page loads from its local path when that file exists, otherwise from a
 * remote URL. When a load completes, ImageLoadCallback writes the bitmap to that path on a worker
 * thread and hides the page's progress bar on the UI thread. Tapping a picture closes the screen.
 */
package com.garvabex.eimcloud.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewLargePictureActivity extends ImageViewerBaseActivity {
    /**
     * One bar per page, indexed by pager position; slots are filled only as pages are created, so
     * a page not yet shown has a null slot.
     */
    ProgressBar[] progressBars;

    public static final String EXTRA_TYPE = "Type_Intent_Name";

    /**
     * EXTRA_TYPE values. With multiple, each urlList entry is appended to the /api/fs/view/
     * request path and EXTRA_CURRENT_PICTURE picks the start page. With single, the first urlList
     * entry is used as the URL as it stands.
     */
    public final static int TYPE_MULTIPLE = 17928753;

    public final static int TYPE_SINGLE = 17928754;

    public final static String EXTRA_URL_LIST = "Data_Url_List";
    
    public final static String EXTRA_PATH_LIST = "Data_Path_List";

    public final static String EXTRA_CURRENT_PICTURE = "Data_Current_Picture";

    public final static String EXTRA_PACKET_ID = "Data_Packet_ID";
    
    public final static String EXTRA_URL_MODE_LIST = "Data_Url_mode_list";
    /** 视图显示pager */
    private ViewPager viewPager;

    /**
     * Zero-based index of the visible page; the title adds one, so index 2 with count 5 reads
     * "(3/5)".
     */
    private int currentIndex = 0;

    private ArrayList<String> urlList = null;
    private ArrayList<String> pathList = null;
    
    /**
     * Taken from EXTRA_TYPE, defaulting to TYPE_SINGLE; createPage reads it again to choose
     * between the built request URL and the raw first URL.
     */
    private int viewType;
    /** 记录数量 */
    private int count;

    protected View menuView;

    protected PopupWindow popupWindow;

    private TextView centerTextView;

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText("(" + (currentIndex + 1) + "/" + count + ")");
        // Kept so onPageSelected can rewrite the counter on every swipe.
        this.centerTextView = cTv;
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setImageResource(R.drawable.title_right_more);
    }

    @Override
    public void OnRightIBtnClick(View v) {
        // Shows the menu 10 px below the title button; popupWindow was built in onCreate.
        popupWindow.showAsDropDown(v, 0, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void initData() {
        // Read first because the switch below derives count and the start index from it.
        this.viewType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SINGLE);
        Bundle bundle = getIntent().getExtras();
        // Both lists are indexed by page position: urlList holds the remote source and pathList
        // the local file of the same picture.
        urlList = bundle.getStringArrayList(EXTRA_URL_LIST);
        pathList = bundle.getStringArrayList(EXTRA_PATH_LIST);
        switch (viewType) {
        case TYPE_MULTIPLE:
            count = urlList.size();
            currentIndex = bundle.getInt(EXTRA_CURRENT_PICTURE);
            break;
        case TYPE_SINGLE:
            // Single mode always shows exactly one page, the first entry of both lists, whatever
            // their length.
            count = 1;
            currentIndex = 0;
            break;
        // Any other type leaves count at 0, so the pager has no pages.
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_largepicture);
        // Must run before the adapter is built, since its constructor sizes progressBars from
        // count.
        initData();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        PicturePagerAdapter mAdapter = new PicturePagerAdapter();
        this.viewPager.setAdapter(mAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                centerTextView.setText("(" + (currentIndex + 1) + "/" + count + ")");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        // View.setAlpha exists only from API level 11, so older devices keep the header opaque.
        if (Build.VERSION.SDK_INT >= 11) {
            headView.setAlpha(0.5f);
        }
        // Called after setAdapter so the pager opens directly on the start picture chosen by
        // initData.
        this.viewPager.setCurrentItem(currentIndex);

        // dropdown decorator menu
        menuView = LayoutInflater.from(this).inflate(R.layout.dropdown_viewlargepicture_operation, null);
        popupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable, outside-touchable and focusable are set together so touches
        // outside the menu reach the popup and can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupwindow外的区域是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        menuView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Saves the picture of the visible page, looked up in pathList by the index that
                // onPageSelected keeps current.
                String srcPath = ViewLargePictureActivity.this.pathList.get(currentIndex);
                ImageSaver saveObj = new ImageSaver();
                saveObj.setSource(ViewLargePictureActivity.this,srcPath);
                saveObj.save();
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the menu and is consumed so it does not also act on
                // the screen below; other events pass on.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, BaseActivity.getAnimActivityOut());
    }
    class PicturePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public PicturePagerAdapter() {
            // initData has already run, so count is known here; a count of 0 gives an empty array.
            progressBars = new ProgressBar[count];
        }

        /**
         * 页面数量
         */
        @Override
        public int getCount() {
            return count;
        }

        /**
         * 创建页面
         */
        public View createPage(ViewGroup container, final int position) {
            Context context = container.getContext();
            View lyt = View.inflate(context, R.layout.i_image, null);
            PhotoView photoView = (PhotoView) lyt.findViewById(R.id.imageView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            final ProgressBar progress = (ProgressBar) lyt.findViewById(R.id.pic_progress);
            // Recorded so ImageLoadCallback can hide this page's bar when its load finishes.
            progressBars[position] = progress;
            if (FileUtils.isFileExists(pathList.get(position))) {
                progress.setVisibility(View.GONE);
                ImageLoadCallback listener = new ImageLoadCallback(pathList.get(position), position);
                ImageManager.imageLoader.displayImage("file:///" + pathList.get(position), photoView,
                        ImageManager.imgOptions, listener);
            } else {
                progress.setVisibility(View.VISIBLE);
                // Example: in multiple mode an entry "abc" gives
                // getRequestUrl("/api/fs/view/abc?size=source"); in single mode this value is then
                // replaced by the raw first URL.
                String url = EimCloud.getRequestUrl("/api/fs/view/" + urlList.get(position)+"?size=source");
                if(viewType == TYPE_SINGLE){
                    url = urlList.get(0);
                }
                // The callback receives the local path, so a downloaded bitmap is written there
                // and later views of this page take the local branch.
                ImageLoadCallback listener = new ImageLoadCallback(pathList.get(position), position);
                ImageManager.imageLoader.displayImage(
                        url, photoView, ImageManager.imgOptions, listener);
            }
            container.addView(lyt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return lyt;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is its own view, so the object from instantiateItem is the view to remove;
            // isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class ImageLoadCallback implements ImageLoadingListener {

        private String path;
        private int position;

        public ImageLoadCallback(String path, int pos) {
            this.path = path;

            this.position = pos;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
            // Writing the bitmap is file work, so it runs off the UI thread; the progress bar is
            // changed back on the UI thread.
            ThreadUtil.runOnThread("ViewLargePicture-loadcallback", new Runnable() {
                @Override
                public void run() {
                    // Skips the write when the file already exists, as it does for pages loaded
                    // from the local path.
                    if (!FileUtils.isFileExists(path)) {
                        BitmapUtil.saveBitmapAsHead(EimCloud.getContext(), loadedImage, path);
                    }
                    final int position = ImageLoadCallback.this.position;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against a slot that holds no bar.
                            if (progressBars[position] != null) {
                                progressBars[position].setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
