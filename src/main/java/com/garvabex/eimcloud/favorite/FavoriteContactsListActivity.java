/*
 * Shows the user's favorite contacts in a pull-to-refresh list, opens a contact's profile on tap
 * and adds favorites through a person picker. Favorites are read from the local database on a
 * worker thread and published on the main thread into the static favoriteContacts list, which the
 * adapter then copies. Server changes come back as events: a pull starts a remote refresh whose
 * FAVORITE_LIST_REFRESH event reloads the list, an add request's FAVORITE_USER_SUCCESS closes the
 * loading dialog and reloads, and IM_ONLINESTATE_REFRESH only redraws rows. registerEvent in
 * onCreate is paired with unRegisterEvent in onDestroy.
 */
package com.garvabex.eimcloud.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.FavoriteDAO;
import com.garvabex.eim.framework.db.model.FavoriteVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：常用联系人列表
 */
public class FavoriteContactsListActivity extends BaseActivity{
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	private FavoriteContactsAdapter contactsAdapter;
	/**
	 * Lets the first onResume skip a reload, because onCreate has just started one.
	 */
	boolean firstResume = true;
	/**
	 * Static, so it outlives this activity and is shared with later instances; whatever it holds
	 * seeds the adapter in initViews until the first load finishes.
	 */
	public static List<FavoriteVO> favoriteContacts;
	HeadView headView;
	
	/**
	 * Built on demand by showLoading and dropped by dismissLoading, so each add shows a freshly
	 * built dialog with its own text.
	 */
	private CustomDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_contacts);
		
		// 注册事件
		registerEvent();	
		// initViews must run before loadFavoriteList, because the runnable that the load posts
		// uses contactsAdapter.
		initViews();
		loadFavoriteList(true);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		 // 反注册事件
		unRegisterEvent();
	}
	
	public void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.favorite_listview);
		pullListView.setOnRefreshListener(refreshListener);
		
		listView = pullListView.getRefreshableView();
		contactsAdapter = new FavoriteContactsAdapter(FavoriteContactsListActivity.this, favoriteContacts);
		listView.setAdapter(contactsAdapter);
		
		headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(5,new HeadView.OnHeadInitListener(){
			@Override
			public void initLeftBtn(final ImageButton lBtn) {}

			@Override
			public void initCenterTv(TextView cTv) {
				cTv.setText("常用联系人");	
			}

			@Override
			public void initRightIBtn(final ImageButton ibtn) {}

			@Override
			public void initRightBtn(final Button rBtn) {}
		});
		
		headView.setOnHeadClick(new HeadView.OnHeadClickListener(){

			@Override
			public void OnCenterTVClick(View v) {}

			/*添加常用联系人*/
			@Override
			public void OnRightIBtnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FavoriteContactsListActivity.this, PersonSelectActivity.class);
				String selectedIds = "";
				if (favoriteContacts != null && favoriteContacts.size() > 0) {
					// Joins the current favorites' user ids with commas so the picker can mark
					// them as already selected; ids u1, u2, u3 give "u1,u2,u3".
					String userIds = "";
					for (int i = 0; i < favoriteContacts.size(); i++) {
						if (i < favoriteContacts.size() - 1) {
							userIds = userIds + favoriteContacts.get(i).getUserId() + ",";
						} else {
							userIds = userIds + favoriteContacts.get(i).getUserId();
						}
					}
					selectedIds = selectedIds + userIds;
					// The picker is capped at 40 selections whether or not ids are passed.
					intent.putExtra("maxcount", 40);
					intent.putExtra("selectedids", selectedIds);
				} else {
					intent.putExtra("maxcount", 40);
				}
				// Request code 1; the chosen ids come back through onActivityResult.
				startActivityForResult(intent, 1);
			}

			@Override
			public void OnRightBtnClick(View v) {}

			@Override
			public void OnLeftBtnClick(View v) {
				FavoriteContactsListActivity.this.finish();
				overridePendingTransition(0, getAnimActivityOut());				
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is resolved through the adapter, whose copy matches the rows on
				// screen.
				FavoriteVO vo = (FavoriteVO)contactsAdapter.getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(FavoriteContactsListActivity.this, UserInfoActivity.class);
				intent.putExtra("USERID", vo.getUserId());
				startActivity(intent);
			}			
		});		
	}
	
	/**
	 * 加载常用联系人列表
	 * @param isUpdateUserOnline 是否更新在线状态属性。
	 */
	private void loadFavoriteList(final boolean isUpdateUserOnline) {
		new Thread(){
			public void run() {
				// Reads the database on a worker thread. The shared list is cleared and refilled
				// on the main thread inside the posted runnable. A null tempList
				// leaves it empty.
				final List<FavoriteVO> tempList = FavoriteDAO.getFavoriteList();
				handler.post(new Runnable(){
					@Override
					public void run() {
						// An existing list is cleared and refilled rather than replaced, so every
						// holder of the same reference sees the new contents.
						if (favoriteContacts != null) {
							favoriteContacts.clear();
						}
						else {
							favoriteContacts = new ArrayList<FavoriteVO>();
						}
						if (tempList != null) {
							favoriteContacts.addAll(tempList);
						}					
						contactsAdapter.updateItems(favoriteContacts);
						contactsAdapter.notifyDataSetChanged();
					}
				});				
			}			
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from the profile or picker screens, reload from the
		// database to pick up changes.
		if (firstResume) {
			firstResume = false;
		}
		else {
			loadFavoriteList(false);
		}
	}
	
	@Override
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent)obj;
		// Events may arrive off the main thread, so each branch posts its UI work to handler.
		if (event.getType().equals(EventType.FAVORITE_USER_SUCCESS)) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					dismissLoading();
					loadFavoriteList(false);
				}
			});
		}
		else if (event.getType().equals(EventType.IM_ONLINESTATE_REFRESH)) {
			// 用户上、下线状态刷新。
			handler.post(new Runnable(){
				@Override
				public void run() {
					// Rows rebuild in getView, which reads each contact's online state again.
					contactsAdapter.notifyDataSetChanged();
				}
			});
		}else if (event.getType().equals(EventType.FAVORITE_LIST_REFRESH)) {	
			handler.post(new Runnable(){
				@Override
				public void run() {
					pullListView.onRefreshComplete();
					loadFavoriteList(false);
				}
			});
		}
	}
	
	
    /**
     * Created while the activity is constructed, so its posts run on the main thread's looper.
     */
    private Handler handler = new Handler();
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The remote call runs off the main thread. A success arrives as a
			// FAVORITE_LIST_REFRESH event; a failure ends the pull gesture directly.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EimCloud.getImService().getProxy().refreshFavoriteList();
					} catch (RemoteException e) {
						e.printStackTrace();
						handler.post(new Runnable(){
							@Override
							public void run() {
								pullListView.onRefreshComplete();
							}
						});
					}
				}
			}).start();
		}
	};
	
	private void showLoading(final boolean isAdd) {
		// The text is set only when a new dialog is built; dismissLoading clears the field, so the
		// next call builds one again.
		if (loadingDialog == null) {
			loadingDialog = new CustomDialog(FavoriteContactsListActivity.this);	
			loadingDialog.setLoadingText(isAdd ? getString(R.string.add_favoriting) : getString(R.string.cancel_favoriting));
		}
		loadingDialog.show();
	}
	
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}		
	}
	
	/**
	 * 响应添加联系人的返回结果。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {			
			// Only resultCode is checked, so any RESULT_OK return that carries a non-empty
			// userIdList leads to a favorite request.
			ArrayList<String> userIdList = data.getExtras().getStringArrayList("userIdList");
			if (userIdList != null && userIdList.size() > 0) {
				// Uses the same comma joining as the picker launch, so the list [a, b] becomes
				// "a,b".
				String userIds = "";
				for (int i = 0; i < userIdList.size(); i++) {
					if (i < userIdList.size() - 1) {
						userIds = userIds + userIdList.get(i) + ",";
					}
					else {
						userIds = userIds + userIdList.get(i);
					}
				}
				// The dialog stays open until FAVORITE_USER_SUCCESS arrives or the request fails.
				showLoading(true);  // 显示添加等待框。	
				try {
					EimCloud.getImService().getProxy().requestFavoriteUser(userIds);
				} catch (RemoteException e) {
					e.printStackTrace();
					dismissLoading();
				}
			}						
		}
	}
}
