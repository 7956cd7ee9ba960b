/*
 * Inflates the emoticon picker layout and builds two sets of grid pages: one for the default
 * emoticons and one for animated ones. A single ViewPager shows whichever set has been copied into
 * pageViews. The tab buttons swap that set and rebuild the row of page dots, and each page change
 * moves the highlighted dot. Grid taps become callbacks: an index for a default emoticon, a delete
 * event for the last cell of a default page, and a path for an animated one. Taps read the
 * listener fields when they happen, so listeners can be set at any time after construction.
 */
package com.garvabex.eimcloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvabex.batianimsdk.R;

import java.util.ArrayList;

/**
 * 表情选择展示面板控件
 */
public class EmotionPanel extends LinearLayout {
    LinearLayout ly_more_bottom;
    
    /**
     * Pages the pager adapter actually serves. ChangeAdapterList replaces its contents as a whole,
     * so the adapter never reads the two source lists directly.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();    
    /**
     * Built once in init. Each element is the GridView itself, not the inflated page root, and
     * clearCacheEmotions relies on that when it casts.
     */
    private ArrayList<View> pageViewsDefault = new ArrayList<View>();
    private ArrayList<View> pageViewsAnimation = new ArrayList<View>();
    
    private LinearLayout indexer;
    private ViewPager mEmotionPager;
    private mPagerAdapter adpater;

    private Button btnDefault;
    private Button btnAnimation;
    private Button btnUserDefined;
    private Context context;
    private OnDefaultEmotionSelected defaultEmotionListener = null;
    private OnAnimationEmotionSelected animationEmotionListener = null;
    private OnDefaultEmotionDel defaultEmotionDelListener = null;

    // 构造函数
    public EmotionPanel(Context con) {
	super(con);
	context = con;
	init(con);
    }
    // 构造函数
    public EmotionPanel(Context con, AttributeSet attrs) {
	super(con, attrs);
	context = con;
	init(con);
    }
    
    /**
     * 释放表情图片资源
     */
    public void clearCacheEmotions() {
	DefaultEmotionAdapter dadapter;
	// Only default pages are cleared. Each default page's adapter is the DefaultEmotionAdapter set
	// in init, which is why this cast holds.
	for (View view : pageViewsDefault) {
	    dadapter = (DefaultEmotionAdapter) ((GridView)view).getAdapter();
	    dadapter.clearCacheEmotions();
	}
    }

    /**
     * 设置默认表情删除事件
     * 
     * @param listener
     */
    public void setDefaultEmotionDelListener(OnDefaultEmotionDel listener) {
	this.defaultEmotionDelListener = listener;
    }
    /**
     * 设置默认表情选中事件
     * 
     * @param listener
     */
    public void setDefaultEmotionSelectedListener(OnDefaultEmotionSelected listener) {
	this.defaultEmotionListener = listener;
    }

    /**
     * 设置动画表情选中事件
     * 
     * @param listener
     */
    public void setAnimationEmotionSelectedListener(OnAnimationEmotionSelected listener) {
	this.animationEmotionListener = listener;
    }

    // 默认和动画表情按钮会切换页面
    View.OnClickListener btnListener = new View.OnClickListener() {
	@Override
	public void onClick(View bv) {
	    int id = bv.getId();
	    // The dot counts passed here match the page loops in init. 104 items at 20 per page gives
	    // 6 dots, as do the 105 items used there. 6 animated items at 8 per page gives 1 dot.
	    if (id == R.id.btn_emotionDefault) {
		ChangeAdapterList(pageViewsDefault);
		InitIndexer(104, 20);
	    } else {
		if (id == R.id.btn_emotionAnimation) {
		    ChangeAdapterList(pageViewsAnimation);
		    InitIndexer(6, 8);
		} else if (id == R.id.btn_emotionCustom) {
		}
	    }
	}
    };
    
    @SuppressLint({ "InflateParams", "CutPasteId" })
    private void init(Context context) {
	LayoutInflater factory = LayoutInflater.from(context);
	// The layout is inflated without a parent and then added as the first child, so the
	// findViewById calls below search this panel's subtree.
	final View view = factory.inflate(R.layout.chat_emotion, null);
	this.addView(view, 0);

	btnDefault = (Button) findViewById(R.id.btn_emotionDefault);
	btnDefault.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_half_corner));
	btnAnimation = (Button) findViewById(R.id.btn_emotionAnimation);
	btnUserDefined = (Button) findViewById(R.id.btn_emotionCustom);
	
	ly_more_bottom = (LinearLayout) findViewById(R.id.ly_more_bottom);
	ly_more_bottom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emotion_tab_selected_bg));
	
	btnDefault.setOnClickListener(btnListener);
	btnAnimation.setOnClickListener(btnListener);
	btnUserDefined.setOnClickListener(btnListener);

	mEmotionPager = (ViewPager) findViewById(R.id.emotionPager);
	indexer = (LinearLayout) findViewById(R.id.pageIndexer);
	mEmotionPager.setOnPageChangeListener(new MyOnPageChangeListener());
	
	// The 105 default emoticons are cut into ranges of 20: [0,20), [20,40) and so on up to
	// [100,105), so the last page holds 5. The clamp on 'to' keeps that last range from running
	// past the count.
	int defaultCount = 105;
	int defaultPageCount = 20;
	int from, to;
	XmlResourceParser lyd;
	View defaultPage;
	GridView gvDefaultPage;
	pageViewsDefault.clear();
	DefaultEmotionAdapter emotionDefaultAdapter;
	for (int i = 0; i < defaultCount; i += defaultPageCount) {
	    from = i;
	    to = i + defaultPageCount;
	    if (to > defaultCount) {
		to = defaultCount;
	    }
	    lyd = context.getResources().getLayout(R.layout.emotion_default);
	    defaultPage = factory.inflate(lyd, null);
	    gvDefaultPage = (GridView) defaultPage.findViewById(R.id.gv_emotion);
	    emotionDefaultAdapter = new DefaultEmotionAdapter(context, from, to);
	    gvDefaultPage.setAdapter(emotionDefaultAdapter);
	    gvDefaultPage.setOnItemClickListener(defaultGridClickListener);
	    // A transparent selector hides the grid's press highlight.
	    gvDefaultPage.setSelector(new ColorDrawable(0));
	    pageViewsDefault.add(gvDefaultPage);
	}
	
	// The animated set is 6 items at 8 per page, so the loop runs once and builds a single page
	// covering [0,6).
	int animCount = 6;
	int animPageCount = 8;
	View amimPage;
	GridView gvAmimPage;
	pageViewsAnimation.clear();
	AnimationEmotionAdapter emotionDefaultAdapter2;
	for (int i = 0; i < animCount; i += animPageCount) {
	    from = i;
	    to = i + animPageCount;
	    if (to > animCount) {
		to = animCount;
	    }
	    lyd = context.getResources().getLayout(R.layout.emotion_animation);
	    amimPage = factory.inflate(lyd, null);
	    gvAmimPage = (GridView) amimPage.findViewById(R.id.gv_emotion);
	    emotionDefaultAdapter2 = new AnimationEmotionAdapter(context, from, to);
	    gvAmimPage.setAdapter(emotionDefaultAdapter2);
	    gvAmimPage.setOnItemClickListener(animationGridClickListener);
	    pageViewsAnimation.add(gvAmimPage);
	}
	
	// The adapter must exist before ChangeAdapterList, which notifies it. The default tab is shown
	// first.
	adpater = new mPagerAdapter();
	mEmotionPager.setAdapter(adpater);
	
	ChangeAdapterList(pageViewsDefault);
	InitIndexer(104, 20);
    }
    
    private void ChangeAdapterList(ArrayList<View> newList) {
	// pageViews is refilled in place, so the adapter keeps reading the same list object. The
	// pager's children are dropped first. Because getItemPosition returns POSITION_NONE,
	// notifyDataSetChanged then makes the pager re-instantiate every page from the new list.
	pageViews.clear();
	pageViews.addAll(newList);
	mEmotionPager.removeAllViews();
	adpater.notifyDataSetChanged();
    }
    
    private void InitIndexer(int defaultCount, int pageCount) {
	// Ceiling division: 104 items at 20 per page is 5 remainder 4, so 6 dots. The first dot starts
	// highlighted.
	int indexCount = defaultCount / pageCount;
	if (defaultCount % pageCount > 0) {
	    indexCount++;
	}
	indexer.removeAllViews();
	ImageView img;
	for (int i = 0; i < indexCount; i++) {
	    img = new ImageView(context);
	    img.setPadding(5, 0, 0, 0);
	    if (i == 0) {
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nextpage_currentpoint));
	    } else {
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nextpage_point_normal));
	    }
	    indexer.addView(img);
	}
    }
    // 设置页号
    private void SetIndexer(int index) {
	ImageView img;
	for (int i = 0; i < indexer.getChildCount(); i++) {
	    img = (ImageView) indexer.getChildAt(i);
	    img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nextpage_point_normal));
	}
	// index must be below the dot count; onPageSelected checks this before calling.
	img = (ImageView) indexer.getChildAt(index);
	img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nextpage_currentpoint));
    }

    // 默认表情点击事件
    AdapterView.OnItemClickListener defaultGridClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Nothing happens unless a selection listener is set, so the delete callback runs only
	    // when both listeners exist. The last cell of each default page (position count-1) is the
	    // delete key. Other positions are converted by the page's adapter through getEmotionIndex.
	    if (defaultEmotionListener != null) {
		GridView gv = (GridView) parent;
		DefaultEmotionAdapter adapter = (DefaultEmotionAdapter) gv.getAdapter();
		if (position == adapter.getCount() - 1) {
		    if (defaultEmotionDelListener != null) {
			defaultEmotionDelListener.onDel();
		    }}
		else {
		defaultEmotionListener.onSelected(adapter.getEmotionIndex(position));
		}
	    }
	}
    };

    // 动画表情点击事件
    AdapterView.OnItemClickListener animationGridClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (animationEmotionListener != null) {
		GridView gv = (GridView) parent;
		AnimationEmotionAdapter adapter = (AnimationEmotionAdapter) gv.getAdapter();
		// The page's adapter turns the grid position into the path handed to the listener.
		animationEmotionListener.onSelected(adapter.getEmotionPath(position));
	    }
	}
    };

    // 页适配器
    class mPagerAdapter extends PagerAdapter{
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    // Pages are the GridViews themselves, so the key object returned by instantiateItem is the
	    // view.
	    return view == object;
	}

	@Override
	public int getCount() {
	    return pageViews.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	    if (position < 0) {
		return;
	    }
	    // Positions outside the current list are ignored. This matters after ChangeAdapterList
	    // swaps in a shorter list.
	    if (position < pageViews.size()) {
		((ViewPager) container).removeView(pageViews.get(position));
	    }
	}

	@Override
	public Object instantiateItem(View container, int position) {
	    ((ViewPager) container).addView(pageViews.get(position));
	    return pageViews.get(position);
	}
	@Override
	public int getItemPosition(Object object) {
	    // Returning POSITION_NONE for every page is what forces a full rebuild on
	    // notifyDataSetChanged.
	    return POSITION_NONE;
	}
    }
    // 页卡滑动事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }
	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }
	    @Override
	    public void onPageSelected(int current) {
		// This check keeps SetIndexer from reading a dot that does not exist when the page and dot
		// counts differ.
		if (current < indexer.getChildCount()) {
		    SetIndexer(current);
		}
	    }
    }
    /**
     * 动画表情选中接口
     */
    public interface OnAnimationEmotionSelected {
	public void onSelected(String path);
    }

    /**
     * 默认表情选中接口
     */
    public interface OnDefaultEmotionSelected {
	public void onSelected(int index);
    }
    /**
     * 默认表情删除按钮点击接口
     */
    public interface OnDefaultEmotionDel {
	public void onDel();
    }
}
