/*
 * Shows a list of photo entries in a popup that spans the screen width and three quarters of its
 * height, and is anchored to the bottom edge. The constructor builds the ListView and its
 * PopupWindow once. setData copies entries into mItemList and refreshes the adapter. The adapter's
 * getView builds rows with createItemView and hands each thumbnail to a PhotoManager, which
 * decodes it off the UI thread. Every dismissal, however it is triggered, is reported back to the
 * owning activity through windowDismiss.
 */
package com.garvabex.mobile.photo;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;

import java.util.ArrayList;

public class PhotoListWindow {

    /**
     * setData replaces this list whole, and getView reads it by position, so its order is the
     * display order.
     */
    private ArrayList<TakephotoBaseAcitiviy.PhotoListItem> mItemList = new ArrayList<TakephotoBaseAcitiviy.PhotoListItem>(10);

    private int                      mScreenHeight;

    private ListView                 mListView;

    private PopupWindow              mWindow;

    private PhotoListAdapter         mAdapter;

    private TakephotoBaseAcitiviy    mAct;

    private PhotoManager             mPhotoManager;

    private int                      mWindowHeight;

    public PhotoListWindow(TakephotoBaseAcitiviy act) {
        mAct = act;
        // Each window owns its own PhotoManager, so its thumbnail cache is separate from other
        // windows, while the decoding threads are static in PhotoManager and shared.
        mPhotoManager = new PhotoManager();
        initWindow();
    }

    private void initWindow() {
        mAdapter = new PhotoListAdapter();
        mListView = new ListView(mAct);
        mListView.setAdapter(mAdapter);
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int padding = Tools.dip2px(mAct, 10);
        mListView.setPadding(padding, padding, padding, 0);
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setDivider(new ColorDrawable(Color.LTGRAY));
        mListView.setDividerHeight(1);
        int resID = Res.getDrawableID(mAct, "listview_item_selector");
        if (resID != 0) {
            mListView.setSelector(mAct.getResources().getDrawable(resID));
        }
        // Element 1 of the screen size array is taken as the height, and the popup uses 75% of it,
        // so a 1920 px screen gives a 1440 px window.
        mScreenHeight = Tools.getScreen(mAct)[1];
        mWindowHeight = (int) (mScreenHeight * 0.75);
        mWindow = new PopupWindow(mListView, LayoutParams.MATCH_PARENT, mWindowHeight, true);
        // The background drawable together with the outside-touchable flag lets a touch outside
        // the popup dismiss it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setOutsideTouchable(true);
        mWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // This runs for every dismissal, including outside touches, not only for calls to
        // dismiss().
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mAct.windowDismiss();
            }
        });
    }

    /**
     * With bottom gravity the y offset counts up from the screen bottom, so the popup sits just
     * above a bar of the anchor's height. The anchor must already be measured, or the offset is 0.
     */
    public void show(View v) {
        mWindow.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, 0, v.getMeasuredHeight());
    }

    public void dismiss() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mListView.setOnItemClickListener(l);
    }

    /**
     * The entries are copied, so later edits to the caller's list do not show until setData is
     * called again. A null list throws after the old rows have been cleared.
     */
    public void setData(ArrayList<TakephotoBaseAcitiviy.PhotoListItem> list) {
        mItemList.clear();
        mItemList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView img;
        TextView name;
        TextView path;
    }

    /**
     * Builds one row in code: a 72 dp light gray frame whose 2 dp padding forms a border around a
     * center-cropped thumbnail, then a column with the name and the path. getView casts the row's
     * tag, so the holder must be set here.
     */
    private View createItemView() {
        ViewHolder holder = new ViewHolder();
        LinearLayout mainlayout = new LinearLayout(mAct);
        mainlayout.setGravity(Gravity.CENTER_VERTICAL);
        mainlayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = Tools.dip2px(mAct, 5);
        mainlayout.setPadding(padding, padding, 0, padding);
        AbsListView.LayoutParams mparams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainlayout.setLayoutParams(mparams);
        mainlayout.setTag(holder);

        FrameLayout imgLayout = new FrameLayout(mAct);
        int width = Tools.dip2px(mAct, 72);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        padding = Tools.dip2px(mAct, 2);
        imgLayout.setPadding(padding, padding, padding, padding);
        imgLayout.setBackgroundColor(Color.LTGRAY);
        imgLayout.setLayoutParams(params);
        mainlayout.addView(imgLayout);

        holder.img = new ImageView(mAct);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        holder.img.setLayoutParams(params);
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLayout.addView(holder.img);

        LinearLayout textLayout = new LinearLayout(mAct);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.setLayoutParams(params);
        textLayout.setPadding(padding * 3, 0, 0, 0);
        mainlayout.addView(textLayout);

        holder.name = new TextView(mAct);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.name.setTextColor(Color.BLACK);
        textLayout.addView(holder.name);

        holder.path = new TextView(mAct);
        holder.path.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayout.addView(holder.path);
        return mainlayout;
    }

    public class PhotoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row keeps its ImageView and that view's load tag. PhotoManager skips the
         * reload if that tag already targets the same path, and otherwise cancels the old pending
         * load.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = createItemView();
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            TakephotoBaseAcitiviy.PhotoListItem item = mItemList.get(position);
            holder.path.setText(item.path);
            // The count is added in gray parentheses, so name Camera with count 12 shows as Camera
            // (12). The name is parsed as HTML too.
            holder.name
                    .setText(Html.fromHtml(item.name + " <font color=\"#999999\">("
                            + item.count + ")</font>"));
            String imgPath = item.imgPath;
            // Only the image marker is removed here. Any other path, including video-marked ones,
            // reaches PhotoManager unchanged. The 72 dp size matches the frame built in
            // createItemView.
            if (imgPath.startsWith(PhotoManager.SIGN_IMG)) {
                String realPath = imgPath
                        .substring(PhotoManager.SIGN_IMG.length());
                int width = Tools.dip2px(mAct, 72);
                mPhotoManager.loadLocalImage(holder.img, realPath, width,
                        width);
            } else {
                int width = Tools.dip2px(mAct, 72);
                mPhotoManager.loadLocalImage(holder.img, imgPath, width, width);
            }
            return convertView;
        }
    }
}
