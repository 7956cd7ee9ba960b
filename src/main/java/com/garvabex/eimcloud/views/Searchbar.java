/*
 * A LinearLayout search bar that inflates a layout holding a search icon, an edit box and a clear
 * icon, and passes query text to an OnSearchListener. Every text change after the first, and every
 * editor action, calls startSearch at once. Tapping the search icon also stores the word in an
 * in-memory history keyed by a rising integer. setOnSearchListener must be called for any callback
 * to fire, and it seeds that history from the listener. Clicking the edit box asks the listener to
 * show the stored values, and the clear icon empties the box and restores the hint.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Set;

/**
 * 搜索控件
 */
public class Searchbar extends LinearLayout implements View.OnClickListener {

	private View mContainer;
	private EditText edtSearch;// 搜索框
	private ImageView imgSearch;// 搜索图标
	private ImageView imgClean;// 清除图标

	private OnSearchListener onSearchListener;
	/**
	 * Stays null until the first onSearch or until the listener supplies a table. Values come out
	 * in Hashtable order, which is not key order.
	 */
	private Hashtable<Integer, String> searchStrs;// 历史记录
	/**
	 * Next history key. setOnSearchListener raises it past the largest supplied key, so new
	 * entries never overwrite old ones; for example, keys {0, 3} give 4.
	 */
	private Integer indexOfHistory = 0;// 当前存储的记录位置

	private CharSequence hintText;// 未搜索数据时的hint值
	private int hintColor;// 更改未搜到数据hint颜色

	private boolean searchbarEnable;// 搜索功能是否可用
	/**
	 * Lets the first onTextChanged pass without a search when that first text is blank.
	 */
	private boolean firstShow = true;

	public Searchbar(Context context) {
		super(context);
		initView(context);
	}

	public Searchbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContainer = View.inflate(context, R.layout.searchbar, null);
		this.addView(mContainer, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 初始化控件
		imgSearch = (ImageView) mContainer.findViewById(R.id.common_search_search);
		edtSearch = (EditText) mContainer.findViewById(R.id.common_search_edt);
		imgClean = (ImageView) mContainer.findViewById(R.id.common_search_clean);
		// 默认清除按钮不可见
		imgClean.setVisibility(View.GONE);
		imgSearch.setOnClickListener(this);
		edtSearch.setOnClickListener(this);
		edtSearch.requestFocus();

		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is null for soft-keyboard IME actions. A hardware Enter sends both
				// down and up, and filtering on ACTION_DOWN gives one search per press. Returning
				// false keeps the default editor handling.
				if (onSearchListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					onSearchListener.startSearch(v.getText().toString());
				}
				return false;
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			private int newStart;
			private int newEnd;
			private int lastEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (onSearchListener != null) {
					// Only a blank first change is skipped. Any later change, including one back
					// to blank, sends the raw untrimmed text.
					if (firstShow && s.toString().trim().length() == 0) {
						firstShow = false;
					} else {
						firstShow = false;
						onSearchListener.startSearch(s.toString());
					}
				}
				// Visibility goes by the trimmed text, so whitespace-only input keeps the clear
				// icon hidden.
				if (s.toString().trim().length() == 0) {
					imgClean.setVisibility(View.GONE);
				} else {
					imgClean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				newStart = edtSearch.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				newEnd = edtSearch.getSelectionStart();
				if (newEnd > lastEnd) {
					lastEnd = newEnd;
				}
			}
		});
		imgClean.setOnClickListener(this);
		// 搜索框hint
		hintText = edtSearch.getHint();
		// 初始hint颜色
		hintColor = edtSearch.getHintTextColors().getDefaultColor();

	}

	/**
	 * 隐藏清除图标
	 */
	public void hideClean() {
		if (imgClean != null) {
			imgClean.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The search icon does nothing unless searchbarEnable is set. A blank trimmed word swaps
		// in the warning hint instead of searching.
		if (id == R.id.common_search_search) {
			final String word = edtSearch.getText().toString().trim();
			if (searchbarEnable) {
				if (!word.equals("")) {
					onSearch(word);
					this.setDefaultHintText();
				} else {
					this.setHintErrorText();
				}
			}
		} else if (id == R.id.common_search_edt) {
			showHistoryView();
		} else if (id == R.id.common_search_clean) {
			// setText fires the TextWatcher above, which may itself call startSearch before the
			// explicit call below. A non-empty listener hint replaces the stored default, so
			// setDefaultHintText shows it.
			edtSearch.setText("");
			if (onSearchListener != null) {
				CharSequence hint = onSearchListener.getHint();
				if (hint != null && !hint.equals("")) {
					hintText = hint;
				}
				onSearchListener.startSearch(edtSearch.getText().toString());
			}

			this.setDefaultHintText();
			hideClean();
		}

	}

	// 显示历史记录的View
	private void showHistoryView() {
		// Shown only when a listener is set and the history table exists and is non-empty.
		if ((onSearchListener != null) && (searchStrs != null)) {
			if (searchStrs.size() != 0) {
				Collection<String> sValues = searchStrs.values();
				onSearchListener.onShowHistoryView(sValues);
			}
		}

	}

	/**
	 * 
	 * 方法描述 : 手动存储历史记录
	 */
	void onSearch(String searchword) {
		// Repeated words are stored again under new keys, because nothing checks for duplicates.
		if (onSearchListener != null) {
			onSearchListener.startSearch(searchword);
		}
		if (searchStrs == null) {
			searchStrs = new Hashtable<Integer, String>();
		}
		searchStrs.put(indexOfHistory, searchword);
		indexOfHistory++;
	}

	// 删除所有历史记录
	public void removeAllHistory() {
		// The listener gets true even when no table existed.
		if (searchStrs != null) {
			searchStrs.clear();
		}
		if (onSearchListener != null) {
			onSearchListener.onRemoveHistory(true);
		}
	}

	// 删除某一条历史记录
	public void removeHistory(String deleteStr) {
		// Only the first entry whose value matches is removed. The break stops iteration right
		// after the map changes, and the listener gets true once the table is empty.
		Set<Integer> keys = searchStrs.keySet();
		for (Integer key : keys) {
			String value = searchStrs.get(key);
			if (value.equals(deleteStr)) {
				searchStrs.remove(key);
				if (onSearchListener != null) {
					if (searchStrs.size() == 0) {
						onSearchListener.onRemoveHistory(true);
					} else {
						onSearchListener.onRemoveHistory(false);
					}
				}
				break;

			}
		}
	}

	public void clickItemToSearch(int searchIndex) {
		// searchIndex is a history key, not a list position, so keys left free by removeHistory
		// match nothing.
		if (searchStrs.containsKey(searchIndex)) {
			String str = searchStrs.get(searchIndex);
			if (onSearchListener != null) {
				onSearchListener.startSearch(str);
			}
		}
	}

	public void setOnSearchListener(OnSearchListener listener) {
		onSearchListener = listener;
		if (onSearchListener != null) {
			// The listener's table becomes the live history object that onSearch and the remove
			// methods change.
			Hashtable<Integer, String> his = onSearchListener.toInitHistory();
			if (his != null) {
				searchStrs = his;
				for (Integer key : his.keySet()) {
					if (key >= indexOfHistory) {
						indexOfHistory = key + 1;
					}
				}
			}
		}
	}

	// 恢复默认hint文字和颜色
	private void setDefaultHintText() {
		edtSearch.setHint(hintText);
		edtSearch.setHintTextColor(hintColor);
	}

	// 未输入搜索内容时设置提示文字和颜色
	private void setHintErrorText() {
		// No warning hint is shown while searching is off.
		if (searchbarEnable) {
			String warnStr = getContext().getResources().getString(R.string.nosearch_str);
			edtSearch.setHint(warnStr);
			edtSearch.setHintTextColor(0xFF0000FF);// blue
		}
	}

	// ----------------------取EditText------------
	public EditText getEdtSearch() {
		return edtSearch;
	}

	// --------------------搜索条控件可用状态
	public boolean isSearchbarEnable() {
		return searchbarEnable;
	}

	/**
	 * The field starts false, so the search icon stays inert until this is called with true.
	 */
	public void setSearchbarEnable(boolean searchbarEnable) {
		this.searchbarEnable = searchbarEnable;
	}

	// --------------------------接口--------------------------
	public interface OnSearchListener {

		Hashtable<Integer, String> toInitHistory();

		void startSearch(String text);

		// false表示有历史记录,true：表示没有历史记录来显示
		void onRemoveHistory(boolean flag);

		// 显示历史记录
		void onShowHistoryView(Collection<String> historyValues);

		// 清除时恢复初始hint
		CharSequence getHint();

	}

}
