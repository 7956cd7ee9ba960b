/*
 * Shows the device's address-book contacts with an A–Z side index, marks which ones can be added
 * or invited, and filters them as the user types. On create, a worker thread reads contacts once
 * into the static allContacts, sorts them by pinyin into displayContacts, posts their phone
 * numbers to the server to get an operate type per contact, then re-sorts and hands the list to
 * ContactsAdapter on the UI thread. Typing schedules a delayed search on SearchTimer that filters
 * allContacts and rebuilds displayContacts the same way. The side bar is built once its measured
 * height is known, and touches on it jump the list through letterPositions.
 */
package com.garvabex.eimcloud.friends;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.ChineseSpelling;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives add and invite taps from ContactsAdapter through OnContactOperateListener. The adapter,
 * the separators and letterPositions all follow whichever list buildLetterIndex last put into
 * displayContacts.
 */
@SuppressLint("UseSparseArrays")
public class PhoneContactsActivity extends BaseActivity implements ContactsAdapter.OnContactOperateListener{
	/** android 获取所有联系人 */

	ListView contactListView;
	HeadView headView;
	EditText searchEdit;
	CustomDialog loadingDialog;
	private LinearLayout indexLayout ;// 字母索引
	private TextView indexHintView ;// 索引提示
	/**
	 * Maps an index letter to the position of its first contact in displayContacts. Each
	 * buildLetterIndex call replaces it.
	 */
	private HashMap<String, Integer> letterPositions ;
	private ContactsAdapter adapter;
	/**
	 * Holds the latest text typed. A search task runs only while this still equals the timer's
	 * keyword.
	 */
	private String searchText ;
	/**
	 * One timer thread serves every search and is cancelled in onDestroy.
	 */
	private SearchTimer searchTimer = new SearchTimer("");
	/**
	 * Delay in milliseconds. Another keystroke within this time cancels the pending search.
	 */
	private long searchDelay = 400;
	private TimerTask searchTask ;
	
	/**
	 * Accepts only 11 digits, a three-digit prefix from the listed groups followed by eight
	 * digits. Spaces, "+86" and dashes must be stripped before matching.
	 */
	public final static String PHONE_REGEX = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
	/**
	 * Static, so contacts are read once per process and later instances reuse them. loadContacts
	 * rereads only when the list is empty.
	 */
	private static List<ContactInfo> allContacts = new ArrayList<ContactInfo>() ;
	
	/**
	 * Posted to the UI thread because loadContacts calls it from its worker thread.
	 */
	void showLoading(){
		runOnUiThread(new Runnable() {
			public void run() {
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		});
	}
	
	void hideLoading(){
		runOnUiThread(new Runnable() {
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Replaced rather than mutated by buildLetterIndex, so the adapter sees the new list only
	 * through setContacts.
	 */
	private List<ContactInfo> displayContacts = new ArrayList<ContactInfo>() ;// 显示的联系人列表
	/**
	 * Set in initIndexBar as the bar height divided by the 28 index entries. For example, 560 px
	 * gives 20 px per entry.
	 */
	private int indexItemHeight = 0 ;// 索引子项高度
	/**
	 * Keeps the index views from being added again on later onResume calls.
	 */
	private boolean indexInitialized = false ;// 是否已初始化索引
	/**
	 * Order of the side bar entries. A touch's y position divided by indexItemHeight selects an
	 * entry from this array.
	 */
	private String[] indexLetters// 索引字符集
			= { "!", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };
	
	/**
	 * Reacts only to FRIENDS_ADD events and ignores every other type. It shows a toast chosen by
	 * the result code, then hides the loading dialog.
	 */
	@Override
	public void onEvent(Object evt) {
		BaseEvent event = (BaseEvent)evt;
		if(event.getType().equals(EventType.FRIENDS_ADD)) {
			if(event.getResultCode() == 0){
				final String msg = event.getResult();
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showShortToast(msg);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showShortToast("添加好友成功");
					}
				});
			}
			runOnUiThread(new Runnable() {
				public void run() {
					hideLoading();
				}
			});
		}
	}
	
	/**
	 * Joins the phone numbers of displayContacts, in list order, with commas after stripping
	 * spaces, "+86" and dashes. A null phone adds an empty slot, so "138 0013 8000" and null give
	 * "13800138000,". The call is a blocking POST, so it must run off the UI thread. When state is
	 * 0, the i-th integer in data becomes the operate type of the i-th displayed contact. A
	 * non-zero state or any exception returns false.
	 */
	boolean queryPhoneStatus() {
		String phones = "";
		for(int i =0;i<displayContacts.size(); i++) {
			phones += displayContacts.get(i).getPhone()!=null?
					displayContacts.get(i).getPhone().replace(" ", "").replace("+86", "").replace("-", ""):"";
			if(i < displayContacts.size() - 1) {
				phones += ",";
			}
		}
		
		boolean result = false;
		Map<String, String> param = new HashMap<String, String>();
		param.put("phones", phones);
		String userInfo = RestRequest.post(EimCloud.getRequestUrl("/api/syronix/queryStatus"), param);
		try {
			JSONObject status = new JSONObject(userInfo);
			if(status.getInt("state") == 0){
				JSONArray dataObj = status.getJSONArray("data");
				for(int i = 0; i < dataObj.length(); i++){
					displayContacts.get(i).setOperateType(dataObj.getInt(i));
				}
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	void loadContacts(){
		ThreadUtil.runOnThread(PhoneContactsActivity.class.getSimpleName(), new Runnable() {
			public void run() {
				showLoading();
				if(allContacts == null || allContacts.size() == 0) {
					try {
						allContacts = readLocalContacts();
					} catch (Exception e) {
						e.printStackTrace() ;
					}
				}
				// displayContacts is built first because queryPhoneStatus reads its order.
				buildLetterIndex(allContacts);
				boolean result = queryPhoneStatus();
				if(result) {
					for(int i=0;i<displayContacts.size();i++) {
						// Contacts whose operate type is not 1 or 2 get a "0" prefix on their
						// pinyin. That sorts them ahead of lettered names and puts them under "#".
						// The startsWith("0") check stops a second prefix, because these objects
						// live on in static allContacts. Old separators are cleared since
						// buildLetterIndex only sets them and never clears them.
						if(displayContacts.get(i).getOperateType() == 1 || displayContacts.get(i).getOperateType() == 2)
							continue;
						displayContacts.get(i).setSeparator(null);
						if(displayContacts.get(i).getPhone() != null && displayContacts.get(i).getPinyin() != null && !displayContacts.get(i).getPinyin().startsWith("0"))
							displayContacts.get(i).setPinyin("0" + displayContacts.get(i).getPinyin());
					}
					
					// Re-sorts so that the changed pinyin takes effect.
					buildLetterIndex(allContacts);
					adapter.setOperable(true);
				} else {
					adapter.setOperable(false);
				}
				
				// The adapter feeds the ListView, so the new list is handed over on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.setContacts(displayContacts) ;
					}
				});
				hideLoading();
			}
		});
	}

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText("手机联系人");
	}

	/**
	 * Runs on every resume, but initIndexBar acts only the first time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		measureIndexBar();
	}

	/**
	 * Only the query is lowercased. The pinyin, phone and name are compared as stored.
	 */
	@SuppressLint("DefaultLocale")
	private void searchContacts(String str) {
		filterContacts(str.toLowerCase());
	}

	/**
	 * Runs on a worker thread and clears the separator of every cached contact, since these
	 * objects are shared with the display list. A contact matches when its pinyin, phone or name
	 * contains the filter. An empty filter therefore keeps every contact. The matches become
	 * displayContacts through buildLetterIndex, and the list then scrolls to the top.
	 */
	private void filterContacts(final String filter) {
		ThreadUtil.runOnThread(PhoneContactsActivity.class.getSimpleName(), new Runnable() {
			@Override
			public void run() {
				List<ContactInfo> searchData = new ArrayList<ContactInfo>();
				for(ContactInfo vo : allContacts) {
					vo.setSeparator(null);
					if(vo.getPinyin() != null && vo.getPinyin().contains(filter) 
							|| vo.getPhone() != null && vo.getPhone().contains(filter)
							|| vo.getName() != null && vo.getName().contains(filter)) {
						searchData.add(vo);
					}
				}
				buildLetterIndex(searchData);
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.setContacts(displayContacts);
						contactListView.setSelection(0) ;
						
					}
				});
			}
		});
	}
	
	/**
	 * A new TimerTask is made on each keystroke because a cancelled task cannot be scheduled
	 * again. The task runs on the timer thread and searches only if no newer text has replaced the
	 * keyword.
	 */
	private void createSearchTask() {
		searchTask = new TimerTask() {
			@Override
			public void run() {
				if (PhoneContactsActivity.this.searchText.equals(searchTimer.getKeyword()))
					searchContacts(PhoneContactsActivity.this.searchText);
			}
		};
	}

	/**
	 * Cancelling the timer ends its thread and drops any pending search.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		searchTimer.cancel();
		unRegisterEvent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);

		headView = (HeadView) findViewById(R.id.head);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);

		contactListView = (ListView) findViewById(R.id.lv_phonecontacts);
		indexLayout = (LinearLayout)findViewById(R.id.layout) ;
		indexHintView = (TextView)findViewById(R.id.tv_show) ;
		
		searchEdit = (EditText) findViewById(R.id.et_search);
		// Each change cancels the pending task and purges cancelled tasks from the timer queue. It
		// then records the text and schedules a fresh search after searchDelay.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if (searchTask != null)
					searchTask.cancel();
				createSearchTask();
				searchTimer.purge();
				searchTimer.setKeyword(str);
				searchText = str;
				searchTimer.schedule(searchTask, searchDelay);
			}
		});
		
		// The adapter must exist before loadContacts, whose worker calls setOperable on it.
		adapter = new ContactsAdapter(this, displayContacts);
		adapter.setListener(this);
		contactListView.setAdapter(adapter) ;
		loadingDialog = new CustomDialog(this) ;
		loadingDialog.setLoadingText("正在加载通讯录数据...");
		EimCloud.getEventCenter().registerEvent(this);
		loadContacts();
	}

	/**
	 * Queries every contact id, then the data rows of each contact, which costs one extra query
	 * per contact. A name row sets the name and its spelling from ChineseSpelling. Phone rows are
	 * normalised and checked against PHONE_REGEX. Any exception reaches loadContacts, which logs
	 * it and leaves allContacts as it was.
	 */
	private ArrayList<ContactInfo> readLocalContacts() throws Exception {
		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		ContentResolver resolver = getContentResolver();

		Cursor cursor = resolver.query(uri, new String[] { Contacts._ID },
				null, null, null);

		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();

		ChineseSpelling finder = ChineseSpelling.getInstance();

		while (cursor.moveToNext()) {
			ContactInfo contact = new ContactInfo();
			int contractID = cursor.getInt(0);
			uri = Uri.parse("content://com.android.contacts/contacts/"
					+ contractID + "/data");
			Cursor cursor1 = resolver.query(uri, new String[] { Data.MIMETYPE,
					Data.DATA1, Data.DATA2 }, null, null, null);

			while (cursor1.moveToNext()) {
				String data1 = cursor1.getString(cursor1
						.getColumnIndex("data1"));
				String mimeType = cursor1.getString(cursor1
						.getColumnIndex("mimetype"));

				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
					contact.setName(data1);
					finder.setResource(data1);
					String result = finder.getSpelling();
					if (result != null) {
						contact.setPinyin(result);
					}
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Dashes are removed here, so "138-0013-8000" passes the pattern. Only the
					// first valid mobile number is kept.
					String phone = data1.replace(" ", "").replace("+86", "").replace("-", "");
					if(isValidMobile(phone) && StringUtil.isEmpty(contact.getPhone()))
						contact.setPhone(phone);
				}
			}
			// A contact without a name or spelling is dropped. A contact without a valid mobile
			// number is kept with a null phone.
			if (contact.getName() != null && contact.getPinyin()!=null){
				contacts.add(contact) ;
			}
			cursor1.close();
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 创建索引
	 */
	@SuppressLint("DefaultLocale")
	public void buildLetterIndex(List<ContactInfo> ConstastVOs) {
		// Sorts the given contacts into displayContacts. For each index letter, the first contact
		// whose pinyin starts with it (case-insensitive) gets that letter as its separator and
		// position. "#" also takes the first contact whose pinyin starts with a digit. For
		// example, "0li", "an", "bo" give "A"→1, "B"→2, "#"→0. Every contact needs non-null pinyin
		// here.
		String[] allNames = collectSortKeys(ConstastVOs);
		displayContacts = orderContacts(allNames, ConstastVOs);
		letterPositions = new HashMap<String, Integer>();

		for (int i = 0; i < indexLetters.length; i++) {
			for (int j = 0; j < displayContacts.size(); j++) {
				if (displayContacts.get(j).getPinyin().toLowerCase(Locale.getDefault())
						.startsWith(indexLetters[i].toLowerCase(Locale.getDefault()))) {
					letterPositions.put(indexLetters[i], j);
					 displayContacts.get(j).setSeparator(indexLetters[i].toUpperCase(Locale.getDefault()));
					break;
				}
				String pinyin = displayContacts.get(j).getPinyin();
				if(indexLetters[i].equals("#") && isNumeric(pinyin.substring(0, 1))) {
					letterPositions.put(indexLetters[i], j);
					 displayContacts.get(j).setSeparator(indexLetters[i].toUpperCase(Locale.getDefault()));
					break;
				}
			}
		}
	}

	/**
	 * Returns the upper-case initial of each distinct non-digit first letter, plus every pinyin,
	 * sorted case-insensitively. For example, "bo" and "an" give ["A", "an", "B", "bo"].
	 */
	@SuppressLint("DefaultLocale")
	public String[] collectSortKeys(List<ContactInfo> constastVOs) {
		TreeSet<String> set = new TreeSet<String>();
		for (ContactInfo vo : constastVOs) {
			if(vo.getPinyin() != null && vo.getPinyin().length() > 0) {
				char ch = vo.getPinyin().charAt(0);
				if(!isNumeric(Character.toString(ch)))
					set.add(String.valueOf(ch).toUpperCase(Locale.getDefault()));
			}
		}
		// Sized to hold the initials followed by all pinyins.
		String[] names = new String[constastVOs.size() + set.size()];
		int i = 0;
		for (final String string : set) {
			names[i] = string;
			i++;
		}
		String[] pyheader = new String[constastVOs.size()];
		for (int j = 0; j < constastVOs.size(); j++) {
			pyheader[j] = constastVOs.get(j).getPinyin();
		}
		System.arraycopy(pyheader, 0, names, set.size(), pyheader.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * Orders the static allContacts by the given keys.
	 */
	public ArrayList<ContactInfo> orderContacts(String[] arry) {
		return orderContacts(arry, allContacts);
	}

	/**
	 * Keys that are only an initial usually match no pinyin and add nothing, so the result holds
	 * the source contacts in key order.
	 */
	private ArrayList<ContactInfo> orderContacts(String[] arry, List<ContactInfo> source) {
		ArrayList<ContactInfo> lists = new ArrayList<ContactInfo>();
		ArrayList<ContactInfo> lists2 = new ArrayList<ContactInfo>();
		ArrayList<ContactInfo> lists3 = new ArrayList<ContactInfo>();
		for (int i = 0; i < arry.length; i++) {
			for(int j = 0; j < source.size(); j++) {
				// orderContacts looks up the source list it is given. With a shared
				// pinyin, each repeat in arry takes the next contact not already added.
				if (arry[i].equals(source.get(j).getPinyin())
						&& !lists.contains(source.get(j))) {
					lists.add(source.get(j)) ;
					break ;
				}
			}
		} 
		// Contacts before the first alphabetic initial go into lists2 and the rest into lists3.
		// Joining them again keeps the same relative order.
		int index = findFirstLetterPosition(lists) ;
		for(int i = 0; i < lists.size(); i++) {
			if(i < index) {
				lists2.add(lists.get(i)) ;
			} else {
				lists3.add(lists.get(i)) ;
			}
		}
		lists.clear() ;
		lists.addAll(lists2) ;
		lists.addAll(lists3) ;
		return lists ;
	}
	
	/**
	 * Returns the index of the first contact whose pinyin begins with a letter, or the list size
	 * if none does.
	 */
	public int findFirstLetterPosition(ArrayList<ContactInfo> arry) {
		int length = arry.size() ;
		for(int i = 0; i < length; i++) {
			if(isAlphabetic(arry.get(i).getPinyin().substring(0, 1))) {
				return i ;
			}
		}
		return length ;
	}
	
	/**
	 * The "*" in the pattern also accepts an empty string. Callers pass one character.
	 */
	public boolean isAlphabetic(String str) {
		Pattern pattern = Pattern.compile("[a-zA-Z]*");
		return pattern.matcher(str).matches();
	}
	
	/**
	 * Matches ASCII digits only, and an empty string as well.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	/**
	 * Adds one TextView per index entry, each indexItemHeight tall. The text size is that height
	 * in sp minus 1.5, so 20 px at scaledDensity 2.0 gives (int) 8.5, which is 8.
	 */
	public void buildIndexViews() {
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, indexItemHeight);
		TextView tv;
		float fontScale = getResources().getDisplayMetrics().scaledDensity;
		int sp = (int)((indexItemHeight / fontScale) - 1.5f);
		
		for (int i = 0; i < indexLetters.length; i++) {
			tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexLetters[i]);
			tv.setGravity(Gravity.CENTER) ;
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(sp);
			indexLayout.addView(tv);
		}
		
		indexLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				// The cast applies to y before the division. For example, y = 45.7 with 20 px
				// entries gives 45 / 20 = 2, which is "B".
				int index = (int) y / indexItemHeight ;
				String key = "" ;
				if (index < indexLetters.length && index > -1) {
					key = indexLetters[index];
					if (letterPositions.containsKey(key)) {
						int position = letterPositions.get(key);
						// Position 0 goes straight to the top. Other positions are shifted by the
						// header count, because ListView positions include headers.
						if(position == 0) {
							contactListView.setSelectionFromTop(position, 0) ;	
						} else if (contactListView.getHeaderViewsCount() > 0) {
							contactListView.setSelectionFromTop(position + contactListView.getHeaderViewsCount(), 0) ;
						} else {
							contactListView.setSelectionFromTop(position, 0) ;
						}
					} 
					
					if(key.equals("↑")) {
						contactListView.setSelectionFromTop(0, 0) ;
					}
				}
				// The key stays empty when the touch is above or below the entries, so the hint is
				// left unchanged.
				if(!key.equals("")) {
					indexHintView.setText(key) ;
					indexHintView.setVisibility(View.VISIBLE) ;
				}
					
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					indexHintView.setVisibility(View.GONE) ;
					break;
				}
				// Returning true consumes the gesture, so move events keep arriving while the
				// finger slides.
				return true ;
			}
		});
	}

	/**
	 * 初始化索引栏
	 * 
	 * @param height
	 *            索引栏高度
	 */
	public void initIndexBar(int height) {
		// The height is split evenly, and the views are built only once.
		if (!indexInitialized) {
			indexItemHeight = height / indexLetters.length;
			buildIndexViews();
			indexInitialized = true;
			indexLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取indexBar高度
	 */
	public void measureIndexBar() {
		// Re-posts itself to the main looper until the layout has been measured, then hands the
		// height to initIndexBar.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				if (indexLayout.getMeasuredHeight() != 0) {
					initIndexBar(indexLayout.getMeasuredHeight());
				} else
					measureIndexBar();
			}
		});
	}
	
	/**
	 * A Timer that also remembers the latest keyword, so a task can check whether it is stale.
	 * schedule only delegates to Timer.
	 */
	class SearchTimer extends Timer {
		private String keyword;

		public SearchTimer(String s) {
			keyword = s;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String str) {
			keyword = str;
		}

		@Override
		public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
		}
	}
	
	@Override
	public void onAddContact(ContactInfo vo) {
		Intent addintent = new Intent() ;
		addintent.setClass(this, FriendApplyActivity.class) ;
		addintent.putExtra("Phone", vo.getPhone());
		startActivity(addintent) ;
	}

	@Override
	public void onInviteContact(ContactInfo vo) {
		Uri smsToUri = Uri.parse("smsto:" + vo.getPhone());
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		String strMessage = "丰禾，专业的农业种植管理APP，专注农业解决方案，助您种好卖好，感受全新的种植体验！赶快行动起来！推荐你使用下载，请点击 http://download.example/app 下载手机客户端";
		intent.putExtra("sms_body", strMessage);
		startActivity(intent);
	}
	
    /**
     * Matches the whole string, so the number must already be normalised as in readLocalContacts.
     * The pattern is compiled on each call.
     */
    public static boolean isValidMobile(String mobile) {
        return Pattern.matches(PHONE_REGEX, mobile) ;        
    }
}
