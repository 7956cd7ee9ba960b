/*
 * Places one draggable, expandable card per equipment item at a random spot. Even positions go in
 * the left half of the screen and odd positions in the right half, and a spot is drawn again when
 * it would overlap an earlier card in the same half. Screen sizes are read once in the
 * constructors, and every call to setMonitorEqupsBeanList rebuilds all cards from them. Tapping a
 * card opens its detail list and closes the card opened before it. The item click listener then
 * supplies the values through OnCallBack into a MonitorAdapter kept for that position. Dragging a
 * card or its inner list moves the card, and a brief touch on the inner list opens the measurement
 * history screen instead.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MonitorAdapter;
import com.syronix.bigdb.nongcaibao.bean.MonitorEqupsBean;
import com.syronix.bigdb.nongcaibao.bean.NetDataBean;
import com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 伸缩布局
 */

public class ExpandLayout extends RelativeLayout {
    private Context context;
    private List<MonitorEqupsBean> monitorEqupsBeanList; //数据源
    /**
     * Rects already given to left-half cards, used only to test new left rects for overlap;
     * dragging a card does not change them.
     */
    private List<Rect> lefts = new ArrayList<>();

    private List<Rect> rights = new ArrayList<>();
    /**
     * After initConfig this is no longer the full height but the largest top a card may get.
     */
    private int screenHeight; //屏幕的高度
    private int screenWidth;  //屏幕的宽度
    private int halfWidth;    //屏幕一半的宽度
    private int viewWidth;    //每个item的宽度
    private int viewHeight;   //每个item的高度
    private int count = 5;
    private int actionBarHeight;
    private int statusBarHeight;
    /**
     * Shared by the card listener and every list listener: each move shifts the card by the
     * distance from the last recorded raw point, then records the new point.
     */
    private float down_x, down_y, move_x, move_y;
    /**
     * Set on release when the card touch lasted over 150 ms; returned from ACTION_UP so that a
     * drag does not also fire the card's click.
     */
    private boolean isclick;
    /**
     * Press and release times in milliseconds, shared by both listeners; their gap tells a tap
     * from a drag.
     */
    private long startTime = 0, endTime = 0;
    private OnItemClickListener onItemClickListener;
    /**
     * One slot per data position, null until the first callback for that card builds its adapter.
     */
    private List<MonitorAdapter> monitorAdapterList = new ArrayList<>();
    /**
     * The card whose detail part was last opened, or null before any tap; it is the only one that
     * needs closing when another card opens.
     */
    private View currentView = null;
    private static final int MAX_DRAWS = 100; //一个item最多随机的次数
    /**
     * Failed draws for the card now being placed, reset to 0 whenever a rect is accepted, so each
     * card gets its own budget of MAX_DRAWS draws.
     */
    private int draws;                        //当前item已随机的次数

    /**
     * Must not be null, since initView reads its size at once; each call discards all open states
     * and adapters and draws new places.
     */
    public void setMonitorEqupsBeanList(List<MonitorEqupsBean> monitorEqupsBeanList) {
        this.monitorEqupsBeanList = monitorEqupsBeanList;
        initView();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ExpandLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        initConfig();
    }

    public void setCount(int count) {
        this.count = count;
    }

    private void initView() {
        // A new list replaces the items, their places and their value adapters of the last one.
        removeAllViews();
        lefts.clear();
        rights.clear();
        monitorAdapterList.clear();
        for (int i = 0; i < monitorEqupsBeanList.size(); i++) {
            // The null slot keeps monitorAdapterList aligned with the data, so the callback can
            // later set(position) without an index error.
            monitorAdapterList.add(null);
            // Parity picks the half: with five items, positions 0, 2 and 4 go left and 1 and 3 go
            // right.
            if (i % 2 == 0) {
                createLeft(i);
            } else {
                createRight(i);
            }
        }
    }

    /**
     * Runs once from the constructors, so all sizes below stay as they were at construction time.
     */
    private void initConfig() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 45dp to pixels rounded to the nearest: at density 3.0 this is 135.5, cast to
        // 135.
        actionBarHeight = (int) (45 * scale + 0.5f);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        halfWidth = screenWidth / 2;
        viewWidth = context.getResources().getDimensionPixelSize(R.dimen.item_monitor_width);
        viewHeight = context.getResources().getDimensionPixelSize(R.dimen.item_monitor_height);

        statusBarHeight = getStatusBarHeight(context);

        // Example: a 1920 px screen, 200 px item, 60 px status bar and 135 px action bar leave
        // 1525 as the largest random top, so a card's bottom ends at most at 1725.
        screenHeight = screenHeight - viewHeight - statusBarHeight - actionBarHeight;
    }

    //在左半边创建一个不重叠的区域
    private void createLeft(int position) {
        // Starts true so the first card of a half is accepted with no test.
        boolean bingo = true;
        Rect rect = randomLeft();
        for (int i = 0; i < lefts.size(); i++) {
            if (isOverlap(rect, lefts.get(i))) {//重叠
                bingo = false;
                break;
            } else {
                bingo = true;
            }
        }
        // Thanks to the short-circuit ||, draws only grows when the rect overlapped; the 100th
        // failed draw makes ++draws reach 100 and the rect is kept.
        if (bingo || ++draws >= MAX_DRAWS) {//防重叠
            draws = 0;
            lefts.add(rect);
            addRect(rect, position);
        } else {
            // On any overlap, a fresh random rect is drawn and the check runs again. This
            // recursion ends once a free spot is found, or after MAX_DRAWS draws, when the half is
            // taken to be full and the item keeps the last rect, overlapping.
            createLeft(position);
        }
    }

    //在右半边创建一个不重叠的区域
    private void createRight(int position) {
        boolean bingo = true;
        Rect rect = randomRight();
        for (int i = 0; i < rights.size(); i++) {
            if (isOverlap(rect, rights.get(i))) {//重叠
                bingo = false;
                break;
            } else {
                bingo = true;
            }
        }
        // Same rule as the left half, with its own list of rects but the shared draws counter.
        if (bingo || ++draws >= MAX_DRAWS) {//防重叠
            draws = 0;
            rights.add(rect);
            addRect(rect, position);
        } else {
            createRight(position);
        }
    }

    //添加一个矩形
    private void addRect(final Rect rect, final int position) {
        // With a null rect or a null list the item is skipped, leaving its adapter slot null.
        if (rect != null && monitorEqupsBeanList != null) {
            final MonitorEqupsBean monitorEqupsBean = monitorEqupsBeanList.get(position);
            // Inflated without a parent, so the LayoutParams built below decide its size and
            // place.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_expand, null);
            final LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            final NoScrollListView listView = (NoScrollListView) view.findViewById(R.id.listview);


            // Shows the name followed by the number in brackets.
            tv_title.setText(monitorEqupsBean.getEquipName() + "(" + monitorEqupsBean.getEquipNo() + ")");
            // Every card starts closed, with the down arrow.
            tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arrow), null);

            // Both the card and its inner list get drag handling, so a touch that starts on the
            // list still moves the card.
            setOnTouchListener(listView, view, monitorEqupsBean);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap ever makes this card the current one, so it takes the toggle
                    // branch.
                    if (currentView == null) {
                        currentView = v;
                    }

                    if (currentView == v) { //如果当前视图无改变，切换展开状态
                        if (ll_detail.getVisibility() == View.VISIBLE) {
                            tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arrow), null);
                            ll_detail.setVisibility(View.GONE);
                            // The card just closed, so no values are fetched.
                            isRresh = false;
                        } else {
                            isRresh = true;
                        }
                    } else {
                        // Another card was open: close it and reset its arrow before this one
                        // opens.
                        currentView.findViewById(R.id.ll_detail).setVisibility(View.GONE);
                        final TextView textView = (TextView) currentView.findViewById(R.id.tv_title);
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arrow), null);

                        currentView = v;
                        isRresh = true;
                    }

                    // The listener runs on every opening, so values are fetched anew each time a
                    // card expands.
                    if (isRresh) {
                        ll_detail.setVisibility(View.VISIBLE);
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_up_arrow), null);
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(monitorEqupsBean, new OnCallBack() {
                                @Override
                                public void callBack(List<NetDataBean> netDataBeanList) {
                                    // position is the data index captured when the card was made,
                                    // which matches this card's adapter slot.
                                    MonitorAdapter monitorAdapter = monitorAdapterList.get(position);
                                    if (monitorAdapter == null) {
                                        monitorAdapter = new MonitorAdapter(getContext(), netDataBeanList);
                                        listView.setAdapter(monitorAdapter);
                                        monitorAdapterList.set(position, monitorAdapter);
                                    } else {
                                        monitorAdapter.setList(netDataBeanList);
                                        monitorAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // Fixed width with wrapping height, so an opened detail list makes the card grow
            // downward.
            LayoutParams params = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
            // With no placement rules in this RelativeLayout, the margins alone set where the card
            // sits.
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            addView(view, params);
        }
    }

    // 设置控件的触摸监听
    private void setOnTouchListener(final NoScrollListView listView, final View view, final MonitorEqupsBean monitorEqupsBean) {
        // One listener instance serves every card; it acts on the view passed in.
        view.setOnTouchListener(onTouchListener);
        setListViewTouchListener(listView,view,monitorEqupsBean);
    }

    /**
     * Whether the tapped card should end up open; each click sets it before reading it.
     */
    private boolean isRresh = false;

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down_x = event.getRawX();
                    down_y = event.getRawY();
                    // Cleared on press so ACTION_DOWN and ACTION_MOVE return false and the view's
                    // own touch handling keeps getting the events.
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    move_x = event.getRawX();
                    move_y = event.getRawY();

                    int left = (int) (move_x - down_x);//手指移动的x坐标-手指按的x坐标
                    int top = (int) (move_y - down_y);//手指移动的y坐标-手指按的y坐标
                    int bottom = v.getBottom();
                    int right = v.getRight();
                    int l = v.getLeft();
                    int t = v.getTop();
                    // layout moves the card at once without a layout pass; the new place lasts
                    // only once ACTION_UP turns it into margins, since the next layout reapplies
                    // the params.
                    v.layout(l + left, t + top, right + left, bottom + top);

                    //在当前left、top、right、bottom的基础上加上位移量，即可实现控件的拖动
                    down_x = move_x;//记录移动后的位置，作为下次开始移动的起始点
                    down_y = move_y;
                    break;
                case MotionEvent.ACTION_UP:
                    LayoutParams params = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
                    params.setMargins(v.getLeft(), v.getTop(), 0, 0);

                    endTime = System.currentTimeMillis();
                    // 响应时间
                    if ((endTime - startTime) > 150) {
                        isclick = true;
                        if (params.topMargin < 0) {
                            params.topMargin = 0;
                        }
                        if (params.topMargin > screenHeight) {
                            params.topMargin = screenHeight;
                        }
                        if (params.leftMargin < 0) {
                            params.leftMargin = 0;
                        }
                        if (params.leftMargin + viewWidth > screenWidth) {
                            params.leftMargin = screenWidth - viewWidth;
                        }
                    } else {
                        isclick = false;
                    }

                    v.setLayoutParams(params);
                    break;
            }
            return isclick;//当返回true时手指移动view，不响应onclick事件；反之，则可以进行拖动的同时进行点击事件的响应
        }
    };

    /**
     * Moves the card that holds the list, not the list itself, and uses the same shared fields as
     * the card listener.
     */
    private void setListViewTouchListener(final NoScrollListView listView, final View view, final MonitorEqupsBean monitorEqupsBean) {
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down_x = event.getRawX();
                        down_y = event.getRawY();
                        // isclick is not touched here; it only governs the card listener's return
                        // value.
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x = event.getRawX();
                        move_y = event.getRawY();

                        int left = (int) (move_x - down_x);//手指移动的x坐标-手指按的x坐标
                        int top = (int) (move_y - down_y);//手指移动的y坐标-手指按的y坐标
                        int bottom = view.getBottom();
                        int right = view.getRight();
                        int l = view.getLeft();
                        int t = view.getTop();
                        view.layout(l + left, t + top, right + left, bottom + top);

                        //在当前left、top、right、bottom的基础上加上位移量，即可实现控件的拖动
                        down_x = move_x;//记录移动后的位置，作为下次开始移动的起始点
                        down_y = move_y;
                        break;
                    case MotionEvent.ACTION_UP:
                        endTime = System.currentTimeMillis();

                        LayoutParams params = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
                        params.setMargins(view.getLeft(), view.getTop(), 0, 0);

                        endTime = System.currentTimeMillis();
                        // 响应时间
                        if ((endTime - startTime) > 100) {

                            if (params.topMargin < 0) {
                                params.topMargin = 0;
                            }
                            if (params.topMargin > screenHeight) {
                                params.topMargin = screenHeight;
                            }
                            if (params.leftMargin < 0) {
                                params.leftMargin = 0;
                            }
                            if (params.leftMargin + viewWidth > screenWidth) {
                                params.leftMargin = screenWidth - viewWidth;
                            }
                        } else {

                            Intent intent = new Intent(getContext(), MeasureHistoryActivity.class);
                            intent.putExtra("monitorEqupsBean", monitorEqupsBean);
                            getContext().startActivity(intent);
                        }

                        // After a tap the card keeps its dragged place unclamped.
                        view.setLayoutParams(params);
                        break;
                }
                return false;//返回false，列表自身仍可响应触摸事件
            }
        });
    }

    //随机区域
    private Rect randomLeft() {
        // x is uniform over 0..halfWidth-viewWidth, so the card stays out of the right half; with
        // a half of 540 and an item of 300, x lies in 0..240.
        int x = (int) (Math.random() * (halfWidth - viewWidth + 1));
        // The +1 before truncation lets y reach screenHeight itself.
        int y = (int) (Math.random() * (screenHeight + 1));
        int x1 = x + viewWidth;
        int y1 = y + viewHeight;
        Log.i("tag", x + " " + y + " " + x1 + " " + y1);
        return new Rect(x, y, x1, y1);
    }

    //随机区域
    private Rect randomRight() {
        // Same range shifted by halfWidth, so in that example x lies in 540..780 and the card's
        // right edge stays within the screen.
        int x = (int) (Math.random() * (halfWidth - viewWidth + 1) + halfWidth);
        int y = (int) (Math.random() * (screenHeight + 1));
        int x1 = x + viewWidth;
        int y1 = y + viewHeight;
        Log.i("tag", x + " " + y + " " + x1 + " " + y1);
        return new Rect(x, y, x1, y1);
    }

    private boolean isOverlap(Rect rect1, Rect rect2) {
        // Rect.intersect shrinks rect1 to the overlap, but only when it returns true. Callers
        // throw that rect away in that case, unless the half is full and the item keeps it. Rects
        // that only share an edge do not count as overlapping.
        return rect1.intersect(rect2);
    }

    /**
     * The implementer loads values for the given item and passes them to onCallBack.callBack,
     * which fills that card's list.
     */
    public interface OnItemClickListener {
        void onClick(MonitorEqupsBean monitorEqupsBean, OnCallBack onCallBack);
    }

    public interface OnCallBack {
        void callBack(List<NetDataBean> netDataBeanList);
    }

    //获取状态栏的高度
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform status bar dimension by name; an identifier of 0 means it was not
        // found, and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
