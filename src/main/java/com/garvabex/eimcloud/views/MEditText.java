/*
 * An edit text that renders emoticons as the text changes and can split its content into segments
 * of a set length. setOnGetSegmentDataListener registers the receiver and reads a text asset to
 * size the look-back window. getTextCallBack then runs setMap to choose the cut positions and
 * delivers the pieces. Text watchers added by callers are not registered directly: an internal
 * watcher forwards to the most recent one. The internal watcher also shows a toast when the cursor
 * passes the segment length.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.emojiemotion.EmojiHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 自定义输入框，支持显示表情并按设定长度分段取文本。
 */
public class MEditText extends EditText {
    private static final String TAG = "MEditText";
    private CharSequence result;
    private TextWatcher watcher;
    private OnGetSegmentDataListener listener;
    /**
     * Cut positions keyed by segment number as a string ("0", "1", and so on). setMap fills them
     * and getTextCallBack empties them after delivery.
     */
    private Map<String, Integer> strs;
    /**
     * The look-back window for '[' in setMap. It stays zero until setOnGetSegmentDataListener
     * reads the asset, and while it is zero every cut falls at an exact multiple of defaultSCount.
     */
    private int maxSize;
    private int defaultSCount = 300;
    private boolean isSelfListener = true;
    private String showToastText = "";
    private Context context;
    private int mEmojiconSize;

    public MEditText(Context context) {
	super(context);
	this.context = context;
	mEmojiconSize = (int) getTextSize();
	charListener();
    }

    public MEditText(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	charListener();
	init(attrs);
    }
    /**
     * 带样式参数的构造方法
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性值
     * @param defStyle
     *            样式
     */
    public MEditText(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
	charListener();
	init(attrs);
    }

    /**
     * 属性初始化方法
     * 
     * @param attrs
     *            属性值
     */
    private void init(AttributeSet attrs) {
	TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
	mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
	a.recycle();
	// Setting the same text again runs onTextChanged, so emoticons are drawn at the size just
	// read.
	setText(getText());
    }

    private void charListener() {
	strs = new HashMap<String, Integer>();
	addTextChangedListener(new TextWatcher() {
	    private int newStart;
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		newStart = getSelectionStart();
		// This is only a warning; input is not blocked. With defaultSCount 300, the toast appears
		// once the cursor is at position 300 or beyond.
		if (!showToastText.equals("") && newStart > defaultSCount - 1) {
		    Toast.makeText(context, showToastText, Toast.LENGTH_SHORT).show();
		}
		if (watcher != null) {
		    watcher.onTextChanged(s, start, before, count);
		}
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (watcher != null) {
		    watcher.beforeTextChanged(s, start, count, after);
		}
	    }
	    @Override
	    public void afterTextChanged(Editable s) {
		if (watcher != null) {
		    watcher.afterTextChanged(s);
		}
	    }
	});
    }

    public void getTextCallBack() {
	setMap();
	if (listener != null) {
	    int size = strs.size();
	    List<String> segments = new ArrayList<String>();
	    int start = 0, end;
	    for (int i = 0; i < size; i++) {
		// end comes from setMap, and each segment starts where the previous cut ended rather than
		// at a fixed multiple.
		end = strs.get("" + i);
		segments.add(i, result.subSequence(start, end).toString());
		start = end;
		Log.i(TAG, "截取长度为：" + defaultSCount + "截取后的字符串:" + segments.get(i));
	    }
	    int length = result.length();
	    // Text shorter than defaultSCount, including empty text, yields one segment holding the
	    // whole text. Otherwise any tail after the last cut is added. Example: 650 chars at 300
	    // with no '[' near the cuts gives [0,300), [300,600) and [600,650).
	    if (size == 0) {
		segments.add(result.toString());
		Log.i(TAG, "长度小于截取的字符串范围:" + defaultSCount);
	    } else if (start < length) {
		segments.add(result.subSequence(start, length).toString());
		Log.i(TAG, "截取长度为：" + defaultSCount + "截取后的字符串:" + segments.get(segments.size() - 1));
	    }
	    listener.getText(segments);
	    strs.clear();
	}
    }
    /**
     * 设置数据监听抓取
     * 
     * @param segmentListener
     */
    public void setOnGetSegmentDataListener(OnGetSegmentDataListener segmentListener) {
	listener = segmentListener;
	String textName = "emotion/explain.txt";
	int i, j;
	String[] lines = readAllLines(textName, this.getContext());
	if (lines != null) {
	    for (i = 0; i < lines.length; i++) {
		// The window is the longest line length plus two. If the asset cannot be read, lines is
		// null and maxSize stays unchanged.
		j = lines[i].length() + 2;
		if (maxSize < j) {
		    maxSize = j;
		}
	    }
	}
    }

    /**
     * 设置文本长度(设置后不拦截用户输入，只返回给用户相应的字符串，由用户处理去取)
     * 
     * @param defaultSCount
     */
    public void setDefaultSCount(int defaultSCount) {
	this.defaultSCount = defaultSCount;
    }

    private String[] readAllLines(String filename, Context context) {
	String[] ss = null;
	try {
	    InputStream in = context.getAssets().open(filename);
	    // The whole asset is read in one call, sized by available(), decoded as UTF-8 and split on
	    // CRLF. Any exception is printed and null is returned.
	    int length = in.available();
	    byte buffer[] = new byte[length];
	    in.read(buffer);
	    in.close();
	    String str = EncodingUtils.getString(buffer, "UTF-8");
	    ss = str.split("\r\n");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return ss;
    }

    /**
     * 按设定长度计算各段的截取位置，避免把表情符号从中间截断
     */
    public void setMap() {
	result = getText();
	strs.clear();
	// Only full segments get a cut position; getTextCallBack handles the remainder.
	int countss = result.length() / defaultSCount;
	String sctringChar;
	int start, end;
	int index;
	for (int t = 0; t < countss; t++) {
	    start = t * defaultSCount;
	    end = (t + 1) * defaultSCount;
	    sctringChar = result.subSequence(start, end).toString();
	    index = 0;
	    boolean specialCharacter = false;
	    // Scans back from the last char of the chunk looking for '['. If it is found at offset
	    // index, the cut moves to just before it. Example: defaultSCount 300, t 0 and '[' at 297
	    // give index 2 and a cut at 300-2-1=297, so the bracket starts the next segment.
	    for (; index < maxSize; index++) {
		if (sctringChar.charAt(defaultSCount - index - 1) == '[') {
		    specialCharacter = true;
		    break;
		}
	    }
	    if (specialCharacter) {
		strs.put("" + t, end - index - 1);
	    } else {
		strs.put("" + t, (t + 1) * defaultSCount);
	    }
	    Log.i(TAG, "Count:" + strs.size() + "index:" + strs.get("" + t));
	}
    }
    /**
     * 文输框监听事件
     * 
     */
    public interface OnGetSegmentDataListener {
	public void getText(List<String> segments);
    }
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
	// The first call, made by charListener during construction, installs the internal watcher.
	// Each later call only replaces the one forwarded watcher, so a second caller's watcher
	// displaces the first.
	if (isSelfListener) {
	    isSelfListener = false;
	    super.addTextChangedListener(watcher);
	} else {
	    this.watcher = watcher;
	}
    }

    public void setDefaultSCount(int defaultSCount, String toastText) {
    	this.defaultSCount = defaultSCount;
    	this.showToastText = toastText;
        }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	// On every edit, the whole current text is passed to EmojiHandler with the current emoticon
	// size.
	EmojiHandler.addEmojis(getContext(), getText(), mEmojiconSize);
    }

    /**
     * Affects only later edits; the existing text is not reprocessed here.
     */
    public void setEmojiconSize(int pixels) {
	mEmojiconSize = pixels;
    }
}
