/*
 * Lets the user pick people by browsing favorite departments and their sub-departments, then
 * returns the chosen user keys as one comma-joined string. onCreate builds the views and the list
 * adapter, reads the limit and preselected users from the intent, and loads favorites on a
 * background thread that posts its results back through mHandler. Tapping a department pushes it
 * onto stackData, the breadcrumb path shown in the horizontal strip, and loads its users and child
 * departments. Back and the header's left button pop that path one level at a time, then return to
 * the favorites list, and finish from there. The selection map inside mDepartmentAdapter is the
 * single record that the counter, the selected-people grid and both result paths read.
 */
package com.garvabex.eimcloudpersonselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.DepartmentUserDAO;
import com.garvabex.eim.framework.db.dao.FavoriteDepartmentDAO;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentPersonSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentSelectedAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedPersonAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

public class DepartmentSelectActivity extends BaseActivity {
	private ArrayList<Object> mFavoriteList;
	/**
	 * Holds the rows on screen and the map of selected user keys; every result and count is read
	 * from here.
	 */
	DepartmentSelectedAdapter mDepartmentAdapter;
	ListView mFavoriteListView;
	HorizontalListView departStackListView;
	View navi;
	GridView selectedGrid;
	SelectedPersonAdapter selectedAdapter;
	/**
	 * Breadcrumb path of entered departments; the last element is the department currently listed.
	 */
	List<DepartmentVO> stackData = new ArrayList<DepartmentVO>();
	DepartmentSelectAdapter stackAdapter;
	String currentDepartmentId = null;
	private int maxCount = 100;
	/**
	 * Shown in the label as current/max, for example "(3/100)".
	 */
	private int currentCount;
	// 已选择人员
	private HashMap<String, Boolean> oldSelected = new HashMap<String, Boolean>();
	/**
	 * True while the selected-people grid replaces the department list; back closes it before
	 * navigating.
	 */
	boolean selectedToggle = false;

	public static final String PARAM_OLDSELECTEDPERSON = "oldselectedusers";
	public static final String PARAM_SELECTEDPERSON = "selectedusers";
	public static final String PARAM_MAXCOUNT = "maxcount";
	public static final String RESULT_USERS = "users";
	public static final String RESULT_ACTION = "action";
	/**
	 * Created with the activity on the main thread, so runnables posted from the loader threads
	 * touch views on the UI thread.
	 */
	Handler mHandler = new Handler();
	HeadView headView;
	/**
	 * True while a top-level list (favorites or the company root) is shown; back and the left
	 * button finish only in this state.
	 */
	private boolean isRootDepartment = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_depart_select_list_layout);
		registerEvent();
		initView();
		initData();
		getIntentExt();
		loadData();
	}
    
    Button confirmBtn;
    TextView selectTv;
	public void initView() {
		headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		navi= findViewById(R.id.navi_dept);
		navi.setVisibility(View.GONE);
		mFavoriteListView = (ListView) findViewById(R.id.favorite_listview);

		// 设置点击item事件监听
		mFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from the mixed list the adapter holds, so the type of the item decides
				// the action.
				Object obj = mDepartmentAdapter.getItem(position);
				if (obj instanceof DepartmentVO) {
					// Saves the scroll position of the department being left, so popping back to
					// it restores the same spot.
					if(stackData.size()>0){
						stackData.get(stackData.size()-1).setFirstVisiblePosition(mFavoriteListView.getFirstVisiblePosition());
					}
					DepartmentVO vo = (DepartmentVO) obj;
					enter(vo);
				} else if (obj instanceof FavoriteDepartmentVO) {
					// A favorite is converted to a DepartmentVO using its id as the org id, and is
					// opened at the top of its list.
					FavoriteDepartmentVO faVO = (FavoriteDepartmentVO) obj;
					DepartmentVO objVO=new DepartmentVO();
					objVO.setOrgId(faVO.getId());
					objVO.setName(faVO.getName());
					objVO.setFirstVisiblePosition(0);
					enter(objVO);
				} else if (obj instanceof DepartmentUserVO) {
					// Tapping anywhere on a person row acts like tapping that row's checkbox.
					DepartmentPersonSelectAdapter.Holder viewHolder = (DepartmentPersonSelectAdapter.Holder) view
							.getTag();
					viewHolder.getCb().performClick();
				}
			}
		});

		stackAdapter = new DepartmentSelectAdapter(getLayoutInflater());

		departStackListView = (HorizontalListView) findViewById(R.id.listview_department);
		departStackListView.setAdapter(stackAdapter);

		departStackListView.setOnItemClickListener(departmentStackListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getIntentExt() {
		Bundle bundle=getIntent().getExtras();
		// The extra must be stored as an Integer for this cast; without it the limit stays 100.
		if (bundle.containsKey(PARAM_MAXCOUNT)) {
			maxCount = (Integer) bundle.get(PARAM_MAXCOUNT);
		}
		mDepartmentAdapter.setMaxSelectCount(maxCount);

		String oldUsers = bundle.getString(PARAM_OLDSELECTEDPERSON);
		if (oldUsers != null) {
			// The lists are comma-separated keys; blank entries are skipped, so "a,,b" yields a
			// and b.
			for (String user : oldUsers.split(",")) {
				if (user == null || "".equals(user.trim())) {
					continue;
				}
				oldSelected.put(user, true);
			}
		}

		String users = bundle.getString(PARAM_SELECTEDPERSON);
		if (StringUtils.isNotBlank(users)) {
			for (String user : users.split(",")) {
				if (user == null || "".equals(user.trim())) {
					continue;
				}
				// Keys go into a map, so a key repeated in the extra is stored once.
				mDepartmentAdapter.getSelectedPerson().put(user, true);
			}

			// The count is read back from the adapter after filling it rather than counted from
			// the split.
			currentCount = mDepartmentAdapter.getCurrentSelectCount();
		} else{
			currentCount=0;
		}

		bundle.containsKey("OTHER_APP_KEY");

		selectTv=(TextView) findViewById(R.id.selected_tv);
		selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount+ ")");
		confirmBtn=(Button)findViewById(R.id.select_confirm_btn);
		confirmBtn.setOnClickListener(confirmListener);
		View panel=findViewById(R.id.selected_panel);
		panel.setOnClickListener(toggleSelectedListener);

		selectedGrid = (GridView) findViewById(R.id.selected_users_grid);
		selectedAdapter = new SelectedPersonAdapter(getLayoutInflater());
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnItemClickListener(selectedRemoveListener);
		// Posted so the list redraws after the preselected users are in the map and their
		// checkboxes show as checked.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				mDepartmentAdapter.notifyDataSetChanged(); 
			}});
	}

	/**
	 * Reused by each favorites load: cleared on the loader thread, then handed to the adapter on
	 * the UI thread.
	 */
	List<Object> mList;

	public void initData() {
		if (mFavoriteList == null) {
			mFavoriteList = new ArrayList<Object>();
		}
		mDepartmentAdapter = new DepartmentSelectedAdapter(getLayoutInflater());
		mFavoriteListView.setAdapter(mDepartmentAdapter);
		mDepartmentAdapter.setListener(selectPersonListener);
	}

	/**
	 * Loads the favorite departments, which form the first list shown; a null result leaves the
	 * list empty.
	 */
	public void loadData() {
		new Thread() {
			@Override
			public void run() {
				List<FavoriteDepartmentVO> tempDeptList = FavoriteDepartmentDAO.getFavoriteList();
				if (mList != null) {
					mList.clear();
				} else {
					mList = new ArrayList<Object>();
				}
				if (tempDeptList != null) {
					mList.addAll(tempDeptList);
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDepartmentAdapter.changeData(mList);
						mDepartmentAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Confirm sets the result with the "confirm" action, which the back paths leave out.
	 */
	private View.OnClickListener confirmListener =new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			setConfirmResult();
			finish();
		}
		
	};
	
	View.OnClickListener toggleSelectedListener =new  View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(selectedToggle){
				hideSelectedPanel();
			} else{
				showSelectedPanel();
			}
		}
		
	};
	
	/**
	 * Removing someone from the grid unselects them, rebuilds the grid from the keys still
	 * selected, and closes the panel once nothing is left.
	 */
	private AdapterView.OnItemClickListener selectedRemoveListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj=selectedAdapter.getItem(position);
			if(obj!=null){
				mDepartmentAdapter.unselectPerson((String)obj);
				mDepartmentAdapter.notifyDataSetChanged();
				Set<String> users=mDepartmentAdapter.getSelectedPerson().keySet();
				List<Object> data=new ArrayList<Object>();
				for(String user:users){
					data.add(user);
				}
				selectedAdapter.changeData(data);
				selectedAdapter.notifyDataSetChanged();
				if(data.size()==0){
					hideSelectedPanel();
				}
			}	
		}
	};
	
	/**
	 * Joins every selected key with a trailing comma, for example keys a and b give "a,b,"; order
	 * follows the map's key set.
	 */
	private void setConfirmResult(){
		Set<String> keys= mDepartmentAdapter.getSelectedPerson().keySet();
		Intent data=new Intent();
		String users="";
		for(String key:keys){
			users+=key+",";
		}
		data.putExtra(RESULT_USERS, users);
		data.putExtra(RESULT_ACTION, "confirm");
		setResult(RESULT_OK,data);
	}
	
	/**
	 * 部门堆栈事件
	 */
	private AdapterView.OnItemClickListener departmentStackListener=new AdapterView.OnItemClickListener(){

		// Tapping an earlier breadcrumb drops every entry after it and reopens that department;
		// tapping the last entry does nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position<stackData.size()-1){
				// For example, with [A, B, C] tapping position 0 removes C, then B, leaving [A]
				// before enter(A).
				while(position<stackData.size()-1){
					stackData.remove(position+1);
				}
				enter(stackData.get(position));
			}
		}
		
	};
	
	/**
	 * 选人事件
	 */
	private DepartmentSelectedAdapter.OnUserSelectChangedListener selectPersonListener=new DepartmentSelectedAdapter.OnUserSelectChangedListener() {
		@Override
		public void onSelectedUserCountChanged(int count) {
			// Called by the adapter whenever selections change, so the label always shows the
			// adapter's own count.
			currentCount = count;
			selectTv.setText(getString(R.string.selected_person_tips) + "(" + currentCount + "/" + maxCount
                  + ")");
		}

		@Override
		public void onSelectCountOverflow() {
			// Raised by the adapter when a pick would exceed the limit; the message is formatted
			// with maxCount.
			ToastUtils.showShortToast(String.format(getString(R.string.select_person_overflow), maxCount));
		}
	};
	
	/**
	 * 隐藏已选人员面板
	 */
	void hideSelectedPanel(){
		// The breadcrumb bar is shown again only inside a department; top-level lists never show
		// it.
		if(!isRootDepartment){
			navi.setVisibility(View.VISIBLE);
		}
        View newPanel=findViewById(R.id.favorite_listview);
		View v=findViewById(R.id.selected_user_panel);
		newPanel.setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		// Re-anchors the summary bar to the bottom of the screen, where it sits while the
		// department list is visible.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		View selectedPanel=findViewById(R.id.selected_panel);
		selectedPanel.setLayoutParams(params);
		ImageView arrow=(ImageView) findViewById(R.id.arrow);
		arrow.setImageResource(R.drawable.uparrow);
		selectedToggle=false;
	}
	
	void showSelectedPanel(){
		navi.setVisibility(View.GONE);
		findViewById(R.id.favorite_listview).setVisibility(View.GONE);
		View v=findViewById(R.id.selected_user_panel);
		v.setVisibility(View.VISIBLE);
		// The summary bar moves under the title so the grid of selected keys can fill the space
		// the list used.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,R.id.title_ref);
		View selectedPanel=findViewById(R.id.selected_panel);
		selectedPanel.setLayoutParams(params);
		Set<String> users=mDepartmentAdapter.getSelectedPerson().keySet();
		List<Object> data=new ArrayList<Object>();
		data.addAll(users);
		selectedAdapter.changeData(data);
		selectedAdapter.notifyDataSetChanged();
		ImageView arrow=(ImageView) findViewById(R.id.arrow);
		arrow.setImageResource(R.drawable.downarrow);
		selectedToggle=true;
	}
	
	TextView titleTv;
	@Override
	public void initCenterTv(TextView cTv){
		// Keeps the title view reference and sets the fixed heading before the base class handles
		// it.
		titleTv=cTv;
		cTv.setText("请选择联系人");
		super.initCenterTv(cTv);
	}
	
	@Override
	public void OnLeftBtnClick(View v) {
		if(isRootDepartment){
			// Leaving from the top level still returns the current selection, but without the
			// "confirm" action extra.
			setResult();
			finish();
		}else{
			if(selectedToggle){
				hideSelectedPanel();
			}else if(stackData.size()>1){
				stackData.remove(stackData.size()-1);
				if(stackData.size()==0){
					enter(null);
				}else{
					DepartmentVO vo=stackData.get(stackData.size()-1);
					enter(vo);
				}
			}else{
				//到根级后显示全量
				isRootDepartment=true;
			    showRoot();
			}	
		}
	}
	
	/**
	 * 显示根目录
	 */
	void showRoot(){
		// Clears the path and the breadcrumb strip, then reloads the favorites list.
		navi.setVisibility(View.GONE);
		stackData.clear();
		stackAdapter.changeData(stackData);
		stackAdapter.notifyDataSetChanged();
		currentDepartmentId = null;
		loadData();
	}
	
	/**
	 * Same joined key string as confirm, for exits by back or the left button.
	 */
	private void setResult(){
		Set<String> keys= mDepartmentAdapter.getSelectedPerson().keySet();
		Intent data=new Intent();
		String users="";
		for(String key:keys){
			users+=key+",";
		}
		data.putExtra(RESULT_USERS, users);
		setResult(RESULT_OK,data);
	}
	
	/**
	 * 进入部门
	 * @param vo
	 */
	public void enter(DepartmentVO vo) {
		// A non-null department is opened inside the path; null shows the company root instead.
		if (vo != null) {
			isRootDepartment=false;
			navi.setVisibility(View.VISIBLE);
			// The contains check keeps a department that is already on the path, such as one
			// reopened from the breadcrumb, from being added twice.
			if(!stackData.contains(vo)){
				stackData.add(vo);
			}
			stackAdapter.changeData(stackData);
			updateStack();
			currentDepartmentId = vo.getOrgId();
			// Reloads the list for this department and scrolls to its saved position.
			loadData(vo.getOrgId(),vo.getFirstVisiblePosition());
		} else {
			isRootDepartment=true;
			navi.setVisibility(View.GONE);
			stackData.clear();
			stackAdapter.changeData(stackData);
			currentDepartmentId = null;
			loadData(null,0);
		}
	}

	public void updateStack() {
		stackAdapter.notifyDataSetChanged();
		// Scrolls the breadcrumb strip to its last entry so the current department stays visible.
		departStackListView.setSelection(departStackListView.getAdapter().getCount() - 1);
	}

	/**
	 * Reads from the database on a new thread and posts the list to the UI thread; users are added
	 * before departments, so people appear above sub-departments.
	 */
	public void loadData(final String departmentId,final int position) {
		new Thread() {
			@Override
			public void run() {
				// 取公司数据
				if (departmentId == null) {
					final List<Object> listData = new ArrayList<Object>();
					final List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers("0");
					listData.addAll(users);
					// 加入部门
					final List<DepartmentVO> departmentData = DepartmentDAO.getRootDepartments();
					listData.addAll(departmentData);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDepartmentAdapter.changeData(listData);
							mDepartmentAdapter.notifyDataSetChanged();
							// Restores the scroll position passed in, zero for a fresh root or
							// favorite.
							mFavoriteListView.setSelection(position);
						}
					});
				} else {
					// 取部门
					final List<Object> listData = new ArrayList<Object>();
					final List<DepartmentUserVO> users = DepartmentUserDAO.getDepartmentUsers(departmentId);
					listData.addAll(users);
					final List<DepartmentVO> departmentData = DepartmentDAO.getChildDepartments(departmentId);
					listData.addAll(departmentData);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDepartmentAdapter.changeData(listData);
							mDepartmentAdapter.notifyDataSetChanged();
							mFavoriteListView.setSelection(position);
						}
					});
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back is always consumed here, whether it closes the panel, goes up a level or
			// finishes.
			result=true;
			if(isRootDepartment){
				setResult();
				finish();
			}else{
				if(selectedToggle){
					hideSelectedPanel();
					return result;
				}else if(stackData.size()>1){
					stackData.remove(stackData.size()-1);
					if(stackData.size()==0){
						enter(null);
					}else{
						DepartmentVO vo=stackData.get(stackData.size()-1);
						enter(vo);
					}
				}else{
					//到根级后显示全量
					isRootDepartment=true;
				    showRoot();
				}	
				return result;
			}	
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, by confirm, back or the left button, goes through here and gets the
		// slide-to-bottom animation.
		overridePendingTransition(0, getAnimActivityToBottom());
	}
}
