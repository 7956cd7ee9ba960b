/*
 * Builds an emoticon picker as a vertical layout of three rows, added in this order: a ViewPager
 * of 7x4 GridViews, a row of page dots, and a row of group tabs. For each group, the code lists
 * the files in the group's asset folder and turns them into bracketed path strings. These are
 * split into 28-cell pages, with a delete key in the last cell of each page, and the resulting
 * GridViews are cached in mPagerCache keyed by group index. mCurGroup selects which cached pages
 * the pager adapter shows. Group 0 instead shows the static most-recently-used list, which is read
 * through UObjectIO once per class load and saved back whenever an instance detaches. Grid clicks
 * go through mFaceClickListener, which notifies the registered listener and then edits the
 * attached TextView.
 */
package com.garvabex.mobile.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UObjectIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTab extends LinearLayout {
    //保存最近的face文件地址
    private static final String mCachePath = BasePath.getSDImageSmallPath() + "face";
    //保存最近的表情图
    private static ArrayList<String> mCacheFace;

    /**
     * 7 columns by 4 rows gives 28 cells per page. This sets both the page size in loadViewPager
     * and the ViewPager height in initViewPager.
     */
    private static final int columns = 7;
    private static final int rows = 4;

    private Context mContext;
    private LinearLayout mGroupLayout;
    private ViewPager mViewPager;
    private FacePagerAdapter mFacePagerAdapter;
    private LinearLayout mPointLayout;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mBarHeight;//状态栏高度
    /**
     * Used as the full width and height of a dot, not a radius. It is also subtracted from the
     * pager height and from the grid's bottom padding.
     */
    private int mPointRadius;//点的大小
    /**
     * Index into mFaceGroups of the shown group, and the key into mPagerCache. It starts at 1 so
     * the first non-recent group builds its pages as soon as it is inserted.
     */
    private int mCurGroup = 1;
    private TextView mTextView;
    private OnFaceClickListener mOnFaceClickListener;

    static {
        // Runs once per class load; a null result from readObject falls through to the empty list
        // below.
        if (mCacheFace == null) {
            mCacheFace = (ArrayList<String>) UObjectIO.readObject(mCachePath);
        }

        if (mCacheFace == null) {
            mCacheFace = new ArrayList<String>();
        }
    }

    /**
     * Both callbacks receive the bracketed string shown in the clicked cell, including the delete
     * key's own string.
     */
    public interface OnFaceClickListener {
        void onFaceClicked(String faceGif);

        void onDelClicked(String faceGif);
    }

    /**
     * Tab order of the groups. The click handler treats position 0 as the recent group, and
     * positions must match the ids given to the tab views.
     */
    private ArrayList<FacePath> mFaceGroups = new ArrayList<FacePath>(4);
    /**
     * Scratch list filled by loadViewPager and sliced by createGridViews, so it only holds the
     * group whose pages are being built at that moment.
     */
    private ArrayList<String> mFace = new ArrayList<String>();// 存储表情路径及名称
    /**
     * Pages built per group index, so a group's asset folder is listed only once until
     * reloadTabGroup clears this cache.
     */
    private HashMap<Integer, ArrayList<GridView>> mPagerCache = new HashMap<Integer, ArrayList<GridView>>();

    public static class FacePath {
        public String mGroupName;
        public String mGroupPath;
        /**
         * Static, so all groups and instances share one delete-key asset path; initFaceTab sets it
         * before any non-recent group loads.
         */
        public static String mDelName;
        public View mGroupView;
    }

    public FaceTab(Context context) {
        super(context);
        initFaceTab();
    }

    public FaceTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFaceTab();
    }

    @SuppressLint("NewApi")
    public FaceTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFaceTab();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The recent list is static, so it is persisted whenever any instance leaves the window.
        UObjectIO.saveObject(mCacheFace, mCachePath);
    }

    private void initFaceTab() {
        mContext = this.getContext();
        this.setOrientation(LinearLayout.VERTICAL);

        mCurGroup = 1;

        // Screen width and dot size must be known before initView, because the pager height and
        // the dot views are computed from them.
        initScreen();
        initView();

        // 加载最近路径
        FacePath recently = new FacePath();
        // The recent group has no asset path. Loading it at index 0 while mCurGroup is 1 only adds
        // its tab; its grid is built on the first click.
        recently.mGroupName = "最近";
        loadTabGroup(recently);

        // 加载默认表情图
        FacePath fp = new FacePath();
        fp.mGroupName = "默认";
        fp.mGroupPath = "face/qq_png";
        // Set before the default group loads, so loadViewPager can skip the delete asset and place
        // delete keys.
        FacePath.mDelName = "face/qq_png/f_del.png";
        loadTabGroup(fp);
    }

    private void initView() {
        initViewPager();
        initPoints();
        initGroups();
    }

    private void initViewPager() {
        int dp = dip2px(10);
        // Mirrors the grid: each cell is (width - 20dp) / 7 wide and 10dp shorter than wide, times
        // 4 rows, plus top and bottom padding, minus the dot size. At density 2 on a 720px screen:
        // dp = 20, (720 - 40) / 7 = 97, 97 - 20 = 77, 77 * 4 = 308, 308 + 40 - 16 = 332px.
        int h = ((mScreenWidth - dp * 2) / columns - dp) * rows + dp * 2 - mPointRadius;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        mViewPager = new ViewPager(mContext);
        mViewPager.setLayoutParams(lp);

        mFacePagerAdapter = new FacePagerAdapter();
        mViewPager.setAdapter(mFacePagerAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mViewPager.setOnPageChangeListener(onPageChangeListener);

        this.addView(mViewPager);
    }

    private void initPoints() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mPointRadius);
        lp.gravity = Gravity.CENTER;

        mPointLayout = new LinearLayout(mContext);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPointLayout.setLayoutParams(lp);

        this.addView(mPointLayout);
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            pointChanged(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Marks the selected page by disabling its dot, which the state list from createPoint draws
     * black; enabled dots are gray. A position outside the dot row changes nothing.
     */
    private void pointChanged(int curPosition) {
        int count = mPointLayout.getChildCount();
        if (curPosition >= 0 && curPosition < count) {
            for (int i = 0; i < count; ++i) {
                View v = mPointLayout.getChildAt(i);
                if (i == curPosition) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(true);
                }
            }
        }
    }

    /**
     * Uses the same disabled-means-selected scheme for tab views. It stops at the first group
     * whose tab view does not exist yet, leaving later tabs untouched.
     */
    private void groupChanged(int curPosition) {
        int count = mFaceGroups.size();
        if (curPosition >= 0 && curPosition < count) {
            for (int i = 0; i < count; ++i) {
                View v = mFaceGroups.get(i).mGroupView;
                if (v == null) {
                    return;
                }

                if (i == curPosition) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(true);
                }
            }
        }
    }

    private void initGroups() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mGroupLayout = new LinearLayout(mContext);
        mGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
        mGroupLayout.setLayoutParams(lp);

        this.addView(mGroupLayout);
    }

    private void createPoints(int i) {
        mPointLayout.addView(createPoint(), i);
    }

    /**
     * Each dot carries its own state list, so pointChanged only toggles the enabled state and
     * never swaps images.
     */
    private ImageView createPoint() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mPointRadius, mPointRadius);

        ImageView img = new ImageView(mContext);
        img.setScaleType(ScaleType.CENTER_INSIDE);
        img.setLayoutParams(lp);

        Drawable drawable1 = new BitmapDrawable(createPointBitmap(Color.GRAY));
        Drawable drawable2 = new BitmapDrawable(createPointBitmap(Color.BLACK));

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_enabled }, drawable1);
        sd.addState(new int[] { -android.R.attr.state_enabled }, drawable2);

        img.setImageDrawable(sd);
        img.setEnabled(true);

        return img;
    }

    private Bitmap createPointBitmap(int color) {
        ColorDrawable trans = new ColorDrawable(Color.TRANSPARENT);
        trans.setBounds(0, 0, mPointRadius, mPointRadius);

        // A transparent ColorDrawable is not OPAQUE, so this yields ARGB_8888 and the area outside
        // the circle stays transparent.
        Config config = (trans.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888 : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(mPointRadius, mPointRadius, config);
        Canvas canvas = new Canvas(bitmap);
        trans.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(color);
        // Draws a filled circle whose diameter equals mPointRadius, centred in the square bitmap.
        canvas.drawCircle(mPointRadius / 2, mPointRadius / 2, mPointRadius / 2, paint);

        return bitmap;
    }

    /**
     * Tabs are a quarter of the screen wide until more than four groups are in mFaceGroups. The
     * new group already counts, since loadTabGroup adds it first, so the fifth tab gets screen /
     * 5.
     */
    private void createGroup(FacePath fp, int index) {
        int width;
        if (mFaceGroups.size() > 4) {
            width = mScreenWidth / mFaceGroups.size();
        } else {
            width = mScreenWidth / 4;
        }

        LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);

        // A tab view that already exists is reused, with its new index as id; the click handler
        // reads that id to find the group.
        if (fp.mGroupView != null) {
            fp.mGroupView.setLayoutParams(lp);
            fp.mGroupView.setId(index);
            fp.mGroupView.setEnabled(true);
        } else {
            ColorDrawable line = new ColorDrawable(Color.BLACK);
            // A 1px-wide, 10dp-tall black line drawn on the right of the label separates
            // neighbouring tabs.
            line.setBounds(0, 0, 1, dip2px(10));

            TextView lable = new TextView(mContext);
            lable.setId(index);
            lable.setText(fp.mGroupName);
            lable.setLayoutParams(lp);
            lable.setGravity(Gravity.CENTER);
            lable.setCompoundDrawablesWithIntrinsicBounds(null, null, line, null);
            int dp = dip2px(10);
            lable.setPadding(dp, dp, dp, dp);

            Drawable drawable1 = new ColorDrawable(Color.GRAY);
            Drawable drawable2 = new ColorDrawable(0x66888888);

            // Enabled tabs are gray and the selected (disabled) tab is translucent gray, matching
            // groupChanged.
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[] { android.R.attr.state_enabled }, drawable1);
            sd.addState(new int[] { -android.R.attr.state_enabled }, drawable2);

            lable.setBackgroundDrawable(sd);
            lable.setEnabled(true);
            lable.setOnClickListener(mGroupItemClick);
            fp.mGroupView = lable;
        }
    }

    private View.OnClickListener mGroupItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = view.getId();

            if (index < 0 || index >= mFaceGroups.size()) {
                return;
            }

            groupChanged(index);
            FacePath fp = mFaceGroups.get(index);
            // mCurGroup must be set before pages are built, because loadViewPager,
            // createRecentlyGridViews and the adapter all key mPagerCache by it.
            mCurGroup = index;

            // Group 0 is the single-page recent grid, so the dot row is hidden with INVISIBLE,
            // which keeps its space, rather than GONE.
            if (index == 0) {
                mPointLayout.setVisibility(View.INVISIBLE);
                createRecentlyGridViews();
            } else {
                mPointLayout.setVisibility(View.VISIBLE);
                loadViewPager(fp);
            }

            // notifyDataSetChanged points the adapter at the new group's cached pages. Setting the
            // adapter again makes the ViewPager drop the old pages and start at page 0.
            // reloadPoints is still needed because loadViewPager does nothing for a cached group,
            // which would leave the previous group's dots.
            mFacePagerAdapter.notifyDataSetChanged();
            mViewPager.setAdapter(mFacePagerAdapter);

            reloadPoints();
            pointChanged(0);
        }

    };

    private void initScreen() {
        // 获取状态栏高度
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // Without a status_bar_height dimen, getIdentifier returns 0 and 40px is used instead.
        if (resourceId == 0) {
            mBarHeight = 40;
        } else {
            mBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
        }

        // 获取屏幕宽高
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Tab widths, pager height and cell sizes all come from the full display width, not from
        // this view's width.
        wm.getDefaultDisplay().getMetrics(dm);

        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;

        mPointRadius = dip2px(8);
    }

    public void loadTabGroup(ArrayList<FacePath> face) {
        for (FacePath fp : face) {
            loadTabGroup(fp);
        }
    }

    /**
     * Appends the group as the last tab.
     */
    public void loadTabGroup(FacePath face) {
        loadTabGroup(face, mFaceGroups.size());
    }

    /**
     * Rebuilds tabs, groups and cached pages from the given list alone, and resets mCurGroup to 1.
     * The list's second entry therefore becomes the shown group, and clicking tab 0 treats its
     * first entry as the recent grid. With fewer than two entries no pages are loaded, and the
     * pager shows none.
     */
    public void reloadTabGroup(ArrayList<FacePath> faceList) {
        mFaceGroups.clear();
        mGroupLayout.removeAllViews();
        mPagerCache.clear();
        mPointLayout.setVisibility(View.VISIBLE);
        mCurGroup = 1;
        loadTabGroup(faceList);
        mFacePagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mFacePagerAdapter);
    }

    /**
     * Inserting into mFaceGroups before addGroup matters: createGroup sizes the tab from the list
     * size, and groupChanged needs the new entry in place.
     */
    public void loadTabGroup(FacePath face, int index) {
        synchronized (this) {
            mFaceGroups.add(index, face);
            addGroup(face, index);
        }
    }

    private void addGroup(FacePath face, int index) {
        createGroup(face, index);
        mGroupLayout.addView(face.mGroupView, index);

        // Only a group inserted at the current index builds its pages now; the others wait for a
        // tab click.
        if (index == mCurGroup) {
            loadViewPager(face);
            mFacePagerAdapter.notifyDataSetChanged();

            pointChanged(0);
            groupChanged(index);
        }
    }

    /**
     * Caches by mCurGroup rather than by fp, so callers set mCurGroup to this group's index first.
     * Does nothing if pages already exist for that index.
     */
    private void loadViewPager(FacePath fp) {
        if (mPagerCache.get(mCurGroup) == null) {
            try {
                // Asset names come back without their folder, so each one is prefixed with
                // fp.mGroupPath below.
                String[] faceList = mContext.getAssets().list(fp.mGroupPath);

                mFace.clear();

                for (String path : faceList) {
                    // Skips any name that is a suffix of the delete asset path, such as its own
                    // file name, so the delete image never appears as an ordinary face.
                    if (FacePath.mDelName.endsWith(path)) {
                        continue;
                    }

                    // 每页最后一格放删除键
                    if (mFace.size() > 0 && (mFace.size() + 1) % (columns * rows) == 0) {
                        mFace.add("[" + FacePath.mDelName + "]");
                    }

                    mFace.add("[" + fp.mGroupPath + "/" + path + "]");
                }

                // An empty folder leaves mFace empty, so no pages or dots are built.
                if (mFace.size() != 0) {
                    // Makes sure the last page also ends with a delete key, without doubling one
                    // already placed there. With 30 faces: 27 faces, delete, 3 faces, delete gives
                    // 32 entries, and pageNum is (31 / 28) + 1 = 2.
                    if (!mFace.get(mFace.size() - 1).equals("[" + FacePath.mDelName + "]")) {
                        mFace.add("[" + FacePath.mDelName + "]");
                    }

                    int count = mFace.size();
                    int pageNum = ((count - 1) / (columns * rows)) + 1;

                    ArrayList<GridView> views = mPagerCache.get(mCurGroup);

                    if (views == null) {
                        views = new ArrayList<GridView>();
                        // Dots are rebuilt together with the pages, so their count equals the page
                        // count of the group just loaded.
                        mPointLayout.removeAllViews();

                        for (int i = 0; i < pageNum; ++i) {
                            createGridViews(i, views);
                            createPoints(i);
                        }

                        mPagerCache.put(mCurGroup, views);
                    } else {
                        mPointLayout.removeAllViews();
                        for (int i = 0; i < pageNum; ++i) {
                            createPoints(i);
                        }
                    }

                }
            } catch (IOException ioe) {
                // A missing or unreadable folder only logs. No pages are cached, so the next call
                // for this index tries again.
                ioe.printStackTrace();
            }
        }
    }

    /**
     * groupId is the page index within the current group. This must run while mFace still holds
     * that group's entries.
     */
    private void createGridViews(int groupId, ArrayList<GridView> gridViews) {
        // 根据参数设置对应所需的表情view
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // GridView
        GridView gridview = new GridView(mContext);
        int padding = dip2px(10);
        // The bottom padding is reduced by the dot size to match the pager height computed in
        // initViewPager.
        gridview.setPadding(padding, padding, padding, padding - this.mPointRadius);
        gridview.setLayoutParams(lp);
        gridview.setNumColumns(columns);
        gridview.setGravity(Gravity.CENTER);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setOnItemClickListener(onGridItemClickListener);

        ArrayList<String> faces = new ArrayList<String>(columns * rows);

        // True only for a last, partial page. With 32 entries, page 1 takes indices 28 to 31; full
        // pages take exactly 28 entries.
        if ((groupId + 1) * columns * rows - mFace.size() > 0) {
            for (int i = groupId * columns * rows; i < mFace.size(); ++i) {
                faces.add(mFace.get(i));
            }
        } else {
            for (int i = groupId * columns * rows; i < (groupId + 1) * columns * rows; ++i) {
                faces.add(mFace.get(i));
            }
        }

        FaceGridAdapter adapter = new FaceGridAdapter(faces);
        gridview.setAdapter(adapter);

        gridViews.add(gridview);
    }

    /**
     * Builds one GridView for the recent group over mCacheFace itself, so the grid reads the live
     * list. It has no delete key, and one page is enough for at most 28 entries. The grid is built
     * once until reloadTabGroup clears the cache.
     */
    private void createRecentlyGridViews() {
        if (mPagerCache.get(mCurGroup) == null) {
            ArrayList<GridView> views = new ArrayList<GridView>();

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // GridView
            GridView gridview = new GridView(mContext);
            int padding = dip2px(10);
            gridview.setPadding(padding, padding, padding, padding - this.mPointRadius);
            gridview.setLayoutParams(lp);
            gridview.setNumColumns(columns);
            gridview.setGravity(Gravity.CENTER);
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

            FaceGridAdapter adapter = new FaceGridAdapter(mCacheFace);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(onGridItemClickListener);

            views.add(gridview);

            mPagerCache.put(mCurGroup, views);
        }
    }

    private OnItemClickListener onGridItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each cell from FaceGridAdapter is a FaceTextView whose text is the bracketed face
            // string, so the clicked text identifies the face.
            TextView faceTextView = ((TextView) view);
            String faceGif = faceTextView.getText().toString();

            if (faceGif.equals("[" + FacePath.mDelName + "]")) {
                mFaceClickListener.onDelClicked(faceGif);
            } else {
                mFaceClickListener.onFaceClicked(faceGif);

                // Clicks inside the recent tab do not reorder the list it shows. Elsewhere the
                // face moves to the front, and a new face evicts the oldest once 28 (4 * columns)
                // are stored; for example, the 29th distinct face removes index 27 before being
                // inserted at 0.
                if (mCurGroup != 0) {
                    if (mCacheFace.contains(faceGif)) {
                        mCacheFace.remove(faceGif);
                        mCacheFace.add(0, faceGif);
                    } else {
                        if (mCacheFace.size() == 4 * columns) {
                            mCacheFace.remove(4 * columns - 1);
                        }
                        mCacheFace.add(0, faceGif);
                    }
                }
            }
        }
    };

    /**
     * Keeps the caller's list by reference; the constructor always replaces the initial empty
     * list.
     */
    private class FaceGridAdapter extends BaseAdapter {
        private ArrayList<String> mGridFaces = new ArrayList<String>(columns * rows);

        public FaceGridAdapter(ArrayList<String> faces) {
            this.mGridFaces = faces;
        }

        @Override
        public int getCount() {
            return mGridFaces.size();
        }

        /**
         * getItem and getItemId carry nothing; click handling reads the cell text instead.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates a new cell on every call without reusing convertView. Cells are (screen
            // width - 20dp) / 7 wide and 10dp shorter than wide, matching the pager height
            // formula.
            int dp = dip2px(10);
            int width = (mScreenWidth - dp * 2) / columns;
            int height = width - dp;

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);

            FaceTextView temp = new FaceTextView(mContext);
            temp.setLayoutParams(lp);
            temp.findGif = false;
            temp.setGravity(Gravity.CENTER);
            temp.setText(mGridFaces.get(position));

            return temp;
        }
    };

    /**
     * Serves the GridViews cached for mCurGroup. Its page list changes only when
     * notifyDataSetChanged is called.
     */
    private class FacePagerAdapter extends PagerAdapter {
        private ArrayList<GridView> mPageItems = new ArrayList<GridView>();

        /**
         * Swaps in the current group's pages before notifying, and falls back to an empty list
         * when that group has nothing cached.
         */
        public void notifyDataSetChanged() {
            mPageItems = mPagerCache.get(mCurGroup);

            if (mPageItems == null) {
                mPageItems = new ArrayList<GridView>();
            }

            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page list may have been swapped for a shorter group's list, so positions past
            // its end are skipped.
            if (position < mPageItems.size()) {
                ((ViewPager) container).removeView(mPageItems.get(position));
            }
        }

        @Override
        public int getCount() {
            return mPageItems != null ? mPageItems.size() : 0;
        }

        /**
         * Pages are the cached GridViews themselves: each is added to the pager and returned as
         * its key, which is why isViewFromObject compares identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageItems.get(position), 0);
            return mPageItems.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Called after a tab switch, because loadViewPager does not rebuild dots for a cached group.
     * The dots are rebuilt only when their count differs from the page count.
     */
    private void reloadPoints() {
        if (mPointLayout.getChildCount() != mFacePagerAdapter.getCount()) {
            int count = mFacePagerAdapter.getCount();
            mPointLayout.removeAllViews();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    createPoints(i);
                }
            }
        }
    }

    /**
     * Both conversions round to the nearest integer by adding 0.5 before truncating. At density
     * 1.5, dip2px(10) gives 15 and dip2px(8) gives 12.
     */
    public int px2dip(int pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(int dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Re-sets the text as EDITABLE so getEditableText returns an Editable for the insert and
     * delete calls below. Passing null detaches the input.
     */
    public void setInputView(TextView view) {
        mTextView = view;
        if (mTextView != null) {
            mTextView.setText(mTextView.getText(), BufferType.EDITABLE);
        }
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        mOnFaceClickListener = listener;
    }

    /**
     * Every grid click passes through here: the registered listener is told first, then the
     * attached TextView is edited in place.
     */
    private OnFaceClickListener mFaceClickListener = new OnFaceClickListener() {
        @Override
        public void onFaceClicked(String faceGif) {
            if (mOnFaceClickListener != null) {
                mOnFaceClickListener.onFaceClicked(faceGif);
            }

            if (mTextView != null) {
                // The bracketed string is turned into a styled span by FaceManger before
                // insertion.
                SpannableStringBuilder builder = FaceManger.getInstance().replaceToFace(mContext, faceGif, false);
                int index = Selection.getSelectionStart(mTextView.getEditableText());
                int selectionEnd = Selection.getSelectionEnd(mTextView.getEditableText());
                // A selected range is removed first, which leaves the cursor at its start, and the
                // face is inserted there.
                if (index != selectionEnd) {
                    mTextView.getEditableText().replace(index, selectionEnd, "");
                }
                int curCur = Selection.getSelectionEnd(mTextView.getEditableText());
                mTextView.getEditableText().insert(curCur, builder);
            }
        }

        @Override
        public void onDelClicked(String faceGif) {
            if (mOnFaceClickListener != null) {
                mOnFaceClickListener.onDelClicked(faceGif);
            }

            if (mTextView != null) {
                if (mTextView.getText().length() == 0) {
                    return;
                }

                int selectionEnd = Selection.getSelectionEnd(mTextView.getEditableText());
                int start = Selection.getSelectionStart(mTextView.getEditableText());

                // With the cursor at position 0 and no range there is nothing to delete. With a
                // bare cursor, a whole face token ending at the cursor is removed in one step;
                // otherwise one character is removed. A range selection is deleted as a whole.
                if (selectionEnd > 0) {
                    if (selectionEnd == start) {
                        if (!isDeletePng(selectionEnd)) {
                            mTextView.getEditableText().delete(selectionEnd - 1, selectionEnd);
                        }
                    } else {
                        mTextView.getEditableText().delete(start, selectionEnd);
                    }
                }
            }
        }
    };

    /**
     * Scans the text before the cursor with FaceManger's current face regex. If a match ends
     * exactly at the cursor, the method deletes that match itself and returns true; on false, the
     * caller deletes a single character instead. For a match spanning 3 to 25 with the cursor at
     * 25, characters 3 to 24 are removed.
     */
    private boolean isDeletePng(int cursor) {
        boolean result = false;

        String content = mTextView.getText().toString().substring(0, cursor);

        String regex = FaceManger.getInstance().getCurRegex();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int end = matcher.end();

            if (end == cursor) {
                int star = matcher.start();
                mTextView.getEditableText().delete(star, cursor);
                result = true;
                break;
            }
        }

        return result;
    }
}
