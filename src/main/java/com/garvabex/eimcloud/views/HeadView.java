/*
 * Custom header bar inflated from a layout, with a left image button, a title, a right text button
 * and a right image button, plus a spinner, a state text and an earpiece icon beside the title.
 * Callers choose which buttons show with a bit mask in setHeadParams and may style each control
 * through an init callback. Clicks on the buttons, the title and the title container all reach
 * onClick, which first checks title taps for a double click and then routes single clicks to the
 * click listener.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 界面头部：左按钮、标题、右按钮和右图片按钮。
 * setHeadParams的类型按位显示按钮：1 左按钮，2 右按钮，4 右图片按钮，标题总是显示。
 */
public class HeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Bit flags combined with |; for example SHOW_LEFT_BTN | SHOW_RIGHT_IBTN is 5, which shows the
     * left and right image buttons and hides the right text button.
     */
    public static final int SHOW_LEFT_BTN = 1;
    public static final int SHOW_RIGHT_BTN = 2;
    public static final int SHOW_RIGHT_IBTN = 4;

    /** 两次点击标题的最长间隔，算作双击 */
    static final long DOUBLE_CLICK_TIME = 400;

    /** 初始化头部控件 */
    public interface OnHeadInitListener {
        void initLeftBtn(ImageButton lBtn);

        void initCenterTv(TextView cTv);

        void initRightBtn(Button rBtn);

        void initRightIBtn(ImageButton ibtn);
    }

    /** 头部控件的点击 */
    public interface OnHeadClickListener {
        void OnLeftBtnClick(View v);

        void OnCenterTVClick(View v);

        void OnRightBtnClick(View v);

        void OnRightIBtnClick(View v);
    }

    /** 双击头部 */
    public interface OnHeadDoubleClickListener {
        void OnDoubleClick(View v);
    }

    private ImageButton leftBtn;
    private TextView centerTv;
    private Button rightBtn;
    private ImageButton rightIBtn;
    private ProgressBar loadingBar;
    private TextView stateTv;
    private ImageView earpieceView;

    private OnHeadClickListener headClickListener;
    private OnHeadDoubleClickListener doubleClickListener;
    /**
     * Time of the last title tap that did not complete a double click, or 0 after one did, so a
     * third quick tap starts a new pair.
     */
    private long lastClickTime;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as parent and attaches the result, so the findViewById calls
        // below find the header controls among this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_head, this, true);
        leftBtn = (ImageButton) findViewById(R.id.btn_back);
        centerTv = (TextView) findViewById(R.id.tv_title);
        rightBtn = (Button) findViewById(R.id.btn_head_right);
        rightIBtn = (ImageButton) findViewById(R.id.ibtn_head_right);
        loadingBar = (ProgressBar) findViewById(R.id.head_loading);
        stateTv = (TextView) findViewById(R.id.head_state);
        earpieceView = (ImageView) findViewById(R.id.head_earpiece);
        leftBtn.setOnClickListener(this);
        centerTv.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        rightIBtn.setOnClickListener(this);
        // The title container also uses this listener, so taps beside the title text still count
        // toward a double click.
        findViewById(R.id.lyt_title).setOnClickListener(this);
    }

    /**
     * @param type 按位显示的按钮，见SHOW_*
     * @param listener 初始化各控件，可为null
     */
    public void setHeadParams(int type, OnHeadInitListener listener) {
        leftBtn.setVisibility((type & SHOW_LEFT_BTN) != 0 ? View.VISIBLE : View.GONE);
        rightBtn.setVisibility((type & SHOW_RIGHT_BTN) != 0 ? View.VISIBLE : View.GONE);
        rightIBtn.setVisibility((type & SHOW_RIGHT_IBTN) != 0 ? View.VISIBLE : View.GONE);
        // The callback runs after visibility is set, so it can change any control, including
        // showing one the mask hid.
        if (listener != null) {
            listener.initLeftBtn(leftBtn);
            listener.initCenterTv(centerTv);
            listener.initRightBtn(rightBtn);
            listener.initRightIBtn(rightIBtn);
        }
    }

    public void setOnHeadClick(OnHeadClickListener listener) {
        this.headClickListener = listener;
    }

    public void setOnDoubleClickListener(OnHeadDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title || id == R.id.lyt_title) {
            long now = System.currentTimeMillis();
            // Example: title taps at 1000 and 1300 ms give 300 < 400, so the second fires the
            // double click and returns before single-click routing; the first tap was already
            // delivered as a single click.
            if (doubleClickListener != null && now - lastClickTime < DOUBLE_CLICK_TIME) {
                lastClickTime = 0;
                doubleClickListener.OnDoubleClick(v);
                return;
            }
            lastClickTime = now;
        }
        if (headClickListener == null) {
            return;
        }
        // Container taps match no branch below, so they only feed double-click detection.
        if (id == R.id.btn_back) {
            headClickListener.OnLeftBtnClick(v);
        } else if (id == R.id.tv_title) {
            headClickListener.OnCenterTVClick(v);
        } else if (id == R.id.btn_head_right) {
            headClickListener.OnRightBtnClick(v);
        } else if (id == R.id.ibtn_head_right) {
            headClickListener.OnRightIBtnClick(v);
        }
    }

    /**
     * 标题旁显示连接中
     */
    public void showLoading(Context context) {
        loadingBar.setVisibility(View.VISIBLE);
        stateTv.setText(context.getString(R.string.head_connecting));
        stateTv.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        stateTv.setVisibility(View.GONE);
    }

    /**
     * 标题旁显示未连接
     */
    public void showUnavailable() {
        loadingBar.setVisibility(View.GONE);
        stateTv.setText(R.string.head_unavailable);
        stateTv.setVisibility(View.VISIBLE);
    }

    /**
     * 标题旁显示听筒模式的图标
     */
    public void showEarpieceView(int resId) {
        earpieceView.setImageResource(resId);
        earpieceView.setVisibility(View.VISIBLE);
    }

    /**
     * 界面销毁时释放头部的监听
     */
    public void clearHead() {
        // Dropping both listener references keeps this view from holding on to the screen that
        // registered them.
        headClickListener = null;
        doubleClickListener = null;
        leftBtn.setOnClickListener(null);
        centerTv.setOnClickListener(null);
        rightBtn.setOnClickListener(null);
        rightIBtn.setOnClickListener(null);
    }
}
