/*
 * Shows a swipeable full-screen gallery of pictures whose local paths or http addresses arrive in
 * the launching intent, with a one-based counter title and a top bar that a tap on any picture
 * hides or shows. onCreate reads the intent extras, builds a custom pager in code and installs
 * SamplePagerAdapter, whose pages load each picture through the shared image loader.
 * setPrimaryItem keeps currentView pointing at the visible page so the page-change listener can
 * call setMin on it once scrolling settles. Taps go through MyHandler on the main looper, which
 * animates the bar. When the intent enables long-press, a confirm dialog runs updateCount to post
 * the picture's id and then downLoadPic, which may ask before overwriting and hands the transfer
 * to download.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.WebActivity;
import com.syronix.bigdb.nongcaibao.widget.HackyViewPager;
import com.syronix.bigdb.nongcaibao.widget.MyPhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the pager container and the open-picture button,
 * and onClick dispatches on the view id.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PhotoActivity";
    private ViewPager mViewPager = null;
    private PhotoActivity mPhotoActivity = null;
    private RelativeLayout mRelativeLayout = null;
    private TextView mTextView = null;
    /**
     * Picture list from the "pics" extra; each entry is either an address starting with http or a
     * local file path, and its index is the page position used for the counter, the ids lookup and
     * the download.
     */
    private ArrayList<String> pics = null;
    /**
     * Static and shared by every instance. It points at the handler of the most recently created
     * instance and is set back to null when that instance is destroyed.
     */
    public static MyHandler mHandler = null;
    /**
     * Handler created by this instance. Page taps are sent through this one rather than the static
     * field, so they reach this activity even after a newer instance has replaced mHandler.
     */
    private MyHandler mOwnHandler = null;
    private DisplayImageOptions options = null;
    /**
     * Image view of the page the pager last reported as primary; it is set in setPrimaryItem and
     * read by the scroll-state callback.
     */
    private View currentView = null;
    /**
     * A single progress bar shared by every page, so with several loads in flight the most recent
     * load callback decides whether it is visible.
     */
    private ProgressBar pb;
    private ImageLoader mImageLoader = null;
    /**
     * Set by onPageSelected and consumed by the next scroll-state change, so setMin runs once per
     * page change rather than on every state change.
     */
    private boolean onPageSelected_do = false;
    private SamplePagerAdapter mSamplePagerAdapter;

    public SamplePagerAdapter getSamplePagerAdapter() {
        return mSamplePagerAdapter;
    }
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    public List<String> del = new ArrayList<String>();
    private Button photo_bt_del = null;
    /**
     * Position of the most recently selected page, updated in onPageSelected.
     */
    private int count = 0;
    private String flag = null;
    /**
     * Optional ids from the intent, read by page index in updateCount, so they are expected to
     * line up with pics.
     */
    private List<String> ids;
    /**
     * Whether pages get the long-press download dialog; false when the extra is absent.
     */
    private boolean isLongClick = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity; every item, home included, still goes to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_pic_01:
            case R.id.picture_view_btn_back:
                doBack();
                break;
            case R.id.photo_bt_del:
                if (!isUrl(pics.get(mViewPager.getCurrentItem()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(pics.get(mViewPager.getCurrentItem()));
                    if (file.exists()) {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", pics.get(mViewPager.getCurrentItem()));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * An entry counts as remote only when it is non-empty and starts with "http", which also
     * matches https; everything else, including null, is treated as a file path.
     */
    private boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    private void doBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        options = null;
        mImageLoader = null;
        mPhotoActivity = null;
        pics = null;
        // Clear the static handler only if it still belongs to this instance; a newer instance may
        // already have replaced it, and nulling it then would drop that instance's handler.
        if (mHandler == mOwnHandler) {
            mHandler = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes a few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoActivity = this;
        // The pager is built in code rather than taken from the layout, so this subclass with
        // guarded touch interception is used; it is added to relative_pic_01 once the layout is
        // set.
        mViewPager = new MyViewPager(this);
        mViewPager.setBackgroundColor(0x00FFFFFF);
        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        setContentView(R.layout.pictures_view);
        // Bound to the main looper so that handleMessage, which changes views, runs on the UI
        // thread; the same handler is also published in the static mHandler.
        mOwnHandler = new MyHandler(Looper.getMainLooper());
        mHandler = mOwnHandler;
        mImageLoader = ImageLoader.getInstance();
        // RGB_565 decoding uses two bytes per pixel instead of four, and default_pic covers both
        // empty addresses and failed loads.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .build();
        RelativeLayout mRelativeLayout01 = (RelativeLayout) this.findViewById(R.id.relative_pic_01);
        mRelativeLayout01.addView(mViewPager);
        pb = (ProgressBar) this.findViewById(R.id.pb);
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.relative_01);
        mRelativeLayout.setOnClickListener(this);
        this.findViewById(R.id.picture_view_btn_back).setOnClickListener(this);
        mTextView = (TextView) this.findViewById(R.id.pictures_view_title);
        this.findViewById(R.id.photo_bt_del).setOnClickListener(this);
        Intent mIntent = getIntent();
        // The "pics" extra is required, because pics.size() is called below without a null check.
        // A missing "position" starts the gallery at 0.
        pics = (ArrayList<String>) mIntent.getSerializableExtra("pics");
        flag = mIntent.getStringExtra("flag");
        int mIndex = mIntent.getIntExtra("position", 0);
        ids = mIntent.getStringArrayListExtra("ids");
        isLongClick = mIntent.getBooleanExtra("isLongClick", false);
        mSamplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mSamplePagerAdapter);
        mViewPager.setPageMargin(60);
        // The counter is one-based: position 2 in a list of 5 shows "3/5".
        mTextView.setText((mIndex + 1) + "/" + pics.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Runs only for the first scroll-state change after a selection; by then
                // currentView is the page the adapter made primary.
                if (onPageSelected_do) {
                    onPageSelected_do = false;
                    ((MyPhotoView) currentView).getMyPhotoViewAttacher().setMin();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                onPageSelected_do = true;
                count = position;
                mTextView.setText((position + 1) + "/" + pics.size());
            }
        });
        // The listener is registered before this call, so a starting index other than 0 also
        // passes through onPageSelected and updates count.
        mViewPager.setCurrentItem(mIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inflates one page per picture on demand; each page is identified by the object returned from
     * instantiateItem, which is the page layout itself.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and re-create every page whenever
            // notifyDataSetChanged is called, instead of keeping existing views.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // The page object is the root RelativeLayout returned by instantiateItem, so its
            // img_view child is the MyPhotoView of the visible page.
            currentView = ((RelativeLayout) object).findViewById(R.id.img_view);
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = LayoutInflater.from(mPhotoActivity)
                    .inflate(R.layout.photoactivity_view_01, container, false);
            MyPhotoView mImageView = (MyPhotoView) imageLayout.findViewById(R.id.img_view);
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sent through mOwnHandler; the handler ignores the message code and only
                    // toggles the top bar.
                    mOwnHandler.sendEmptyMessage(1);
                }
            });
            // Long-press is wired only when the intent asked for it; otherwise long presses reach
            // no listener set here.
            if (isLongClick) {
                mImageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        // The dialog is shown before its content is replaced with
                        // view_dialog_delete. Its confirm button posts this page's id through
                        // updateCount and then downloads the picture at this position; the other
                        // button only dismisses.
                        final android.app.AlertDialog dialog = new AlertDialog.Builder(mPhotoActivity).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        View view = LayoutInflater.from(mPhotoActivity).inflate(R.layout.view_dialog_delete, null);
                        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
                        tv_content.setText("是否下载图片?");
                        dialog.setContentView(view);
                        view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updateCount(position);
                                downLoadPic(pics.get(position));
                                dialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        return true;
                    }
                });
            }
            // Remote entries go to the loader as they are, while local paths get a file scheme
            // prefix so the loader reads them from disk. Both branches drive the shared progress
            // bar the same way.
            if (isUrl(pics.get(position))) {
                mImageLoader.displayImage(pics.get(position), mImageView,
                        options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                                pb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                                        FailReason arg2) {
                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1,
                                                          Bitmap bim) {
                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                                pb.setVisibility(View.GONE);
                            }
                        });
            } else {
                mImageLoader.displayImage("file:///" + pics.get(position), mImageView,
                        options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                                pb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                                        FailReason arg2) {
                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1,
                                                          Bitmap bim) {
                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                                pb.setVisibility(View.GONE);
                            }
                        });
            }
            // The page must be added to the container before it is returned; isViewFromObject
            // relies on the returned object being this same view.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Toggles the top bar relative_01 on any message: if it is shown, it is hidden and the exit
     * animation plays; otherwise it is made visible with the enter animation. Visibility changes
     * before the animation starts, so isShown already reflects the new state when the next message
     * arrives.
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {
        public MyHandler(Looper mLooper) {
            super(mLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRelativeLayout.isShown()) {
                mRelativeLayout.setVisibility(View.GONE);
                Animation mExit = AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.photo_exit_01);
                mExit.setAnimationListener(endAnimationListener);
                mRelativeLayout.startAnimation(mExit);

            } else {
                mRelativeLayout.setVisibility(View.VISIBLE);
                Animation mEnter = AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.photo_enter_01);
                mEnter.setAnimationListener(startAnimationListener);
                mRelativeLayout.startAnimation(mEnter);
            }
        }
    }

    private Animation.AnimationListener startAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    private Animation.AnimationListener endAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Gallery pager: an IllegalArgumentException or ArrayIndexOutOfBoundsException thrown while
     * deciding whether to intercept a touch is printed and treated as no interception, so the
     * event goes on to the page's child view and the activity does not crash.
     */
    public class MyViewPager extends HackyViewPager {
        public MyViewPager(Context context) {
            super(context);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean result = false;
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The file name is everything from the last slash on, slash included: for ".../img/a.jpg" the
     * name is "/a.jpg", and File(dir, name) resolves it inside the download directory. If the file
     * already exists, the user is asked first; on confirm it is deleted and downloaded again, and
     * cancelling leaves it untouched.
     */
    private void downLoadPic(final String url) {
        final String name = url.substring(url.lastIndexOf("/"), url.length());
        final File file = new File(PathUtil.getDOWNLOAD(), name);
        if (file.exists()) {
            showTipDialog("该图片已下载，是否重新下载", new OnDialogClickListener() {
                @Override
                public void onClick(boolean isDownload) {
                    file.delete();
                    download(url, file.getAbsolutePath(), name);
                }
            });
        } else {
            download(url, file.getAbsolutePath(), name);
        }
    }

    /**
     * Shows a two-button prompt with the given text that back presses and outside taps cannot
     * cancel, so the user has to choose. Confirm calls the listener with true and then dismisses;
     * cancel only dismisses and never calls the listener.
     */
    protected void showTipDialog(String title, final OnDialogClickListener onDialogClickListener) {
        AlertDialog.Builder DeleteBuilder = new AlertDialog.Builder(mPhotoActivity);
        final AlertDialog dialog = DeleteBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View view = LayoutInflater.from(mPhotoActivity).inflate(R.layout.view_dialog_delete, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView sure = (TextView) view.findViewById(R.id.btn_dialog_shop);
        TextView cancle = (TextView) view.findViewById(R.id.btn_dialog_pay);
        cancle.setVisibility(View.VISIBLE);
        cancle.setText("取消");
        cancle.setBackgroundResource(R.drawable.selector_rect_round_gray);
        sure.setBackgroundResource(R.drawable.selector_rect_round_yellow);
        sure.setText("确定");
        tvTitle.setVisibility(View.GONE);
        tv_content.setText(title);
        dialog.setContentView(view);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onClick(true);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Callback for the confirm button of showTipDialog; its only caller passes true.
     */
    private interface OnDialogClickListener {
        public void onClick(boolean isDownload);
    }

    private void download(String url, final String path, final String fileName) {
        // The download starts only when external storage is mounted; otherwise only a toast is
        // shown, and only while mPhotoActivity is still set.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FinalHttp finalHttp = new FinalHttp();
            Utils.showToast(mPhotoActivity, "正在下载...");
            // FinalHttp writes the response to path and reports back through this callback; on
            // success the toast shows the saved path, and on failure it shows the file name.
            finalHttp.download(url, path, new AjaxCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    int progress = (int) (current * 100 / count);
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Utils.showToast(mPhotoActivity, "下载成功!图片已保存在" + path);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    Utils.showToast(mPhotoActivity, fileName + "下载失败");
                }
            });
        } else {
            if (mPhotoActivity != null) {
                Utils.showToast(mPhotoActivity, "内存不足!");
            }
        }
    }


    /**
     * Posts the picture's id and the stored userId (an empty string if none is saved) to
     * Constant.PICTURE_URL, and sends nothing when ids is null or empty. Only the reply's
     * "message" field is read and logged; a reply that is not JSON or lacks the field is printed
     * and ignored, while a request error shows a toast.
     */
    private void updateCount(int position) {
        Map<String, String> params = new HashMap<String, String>();
        if (ids != null && ids.size() > 0) {
            // ids.get(position) needs ids to be at least as long as pics; with a shorter list,
            // later pages throw here.
            params.put("id", ids.get(position));
            params.put("userId", SPUtils.get(mPhotoActivity, "userId", "").toString());
            RequestUtil.requestString(mPhotoActivity, Request.Method.POST, Constant.PICTURE_URL, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        String message = new JSONObject(response).getString("message");
                        Log.i("PhotoActivity:修改图片下载量", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new RequestUtil.ErrorResponseListener() {
                @Override
                public void onResponse() {
                    Utils.showToast(mPhotoActivity, "请求失败");
                }
            });
        }
    }
}
