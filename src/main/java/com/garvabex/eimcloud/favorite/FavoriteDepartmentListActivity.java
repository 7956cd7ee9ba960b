/*
 * Shows the user's favorite departments in a pull-to-refresh list and opens the address book's
 * department screen when one is tapped. A worker thread reads FavoriteDepartmentDAO, and a
 * runnable posted to the main thread refills the static favoriteDepartments list and hands it to
 * the adapter. Pulling the list asks the remote service to refresh. Its
 * FAVORITE_DEPARTMENT_LIST_REFRESH event ends the pull and reloads, while a RemoteException ends
 * the pull at once. Reloads also run on each resume after the first.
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
import com.garvabex.eim.framework.db.dao.FavoriteDepartmentDAO;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.addressbook.DepartmentActivity;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：常用部门列表
 */
public class FavoriteDepartmentListActivity extends BaseActivity{
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	private FavoriteDepartmentAdapter departmentAdapter;
	/**
	 * Lets the first onResume skip the load that onCreate has already started.
	 */
	boolean firstResume = true;
	/**
	 * Shared static list, rebuilt on the main thread by loadFavoriteDepartments. The adapter keeps
	 * its own copy.
	 */
	public static List<FavoriteDepartmentVO> favoriteDepartments;
	HeadView headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_department);
		
		// 注册事件
		registerEvent();	
		// initViews creates departmentAdapter, which the load's posted runnable needs, so it runs
		// first.
		initViews();
		loadFavoriteDepartments();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		 // 反注册事件
		unRegisterEvent();
	}
	
	public void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.favorite_dept_listview);
		pullListView.setOnRefreshListener(refreshListener);
		
		listView = pullListView.getRefreshableView();
		departmentAdapter = new FavoriteDepartmentAdapter(FavoriteDepartmentListActivity.this, favoriteDepartments);
		listView.setAdapter(departmentAdapter);
		
		headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(5,new HeadView.OnHeadInitListener(){
			@Override
			public void initLeftBtn(final ImageButton lBtn) {}

			@Override
			public void initCenterTv(TextView cTv) {
				cTv.setText("常用部门");	
			}

			@Override
			public void initRightIBtn(final ImageButton ibtn) {
				// The right image button's click handler does nothing here, so the button is
				// hidden.
				ibtn.setVisibility(View.GONE);
			}

			@Override
			public void initRightBtn(final Button rBtn) {}
		});
		
		headView.setOnHeadClick(new HeadView.OnHeadClickListener(){

			@Override
			public void OnCenterTVClick(View v) {}

			@Override
			public void OnRightIBtnClick(View v) {}

			@Override
			public void OnRightBtnClick(View v) {}

			@Override
			public void OnLeftBtnClick(View v) {
				FavoriteDepartmentListActivity.this.finish();
				overridePendingTransition(0, getAnimActivityOut());				
			}
			
		});
		
		//给ListView设定添加监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//取ID值
				String orgId = favoriteDepartments.get(arg2).getId();
				Intent intent = new Intent(FavoriteDepartmentListActivity.this,DepartmentActivity.class);
				//把ID传给地址簿中的部门Activity
				intent.putExtra("orgId", orgId);
				// Passed as the string "true" rather than as a boolean extra.
				intent.putExtra("isStackBack", "true");
				startActivity(intent);
			}			
		});	
	}
	
	/**
	 * 加载常用部门列表
	 */
	private void loadFavoriteDepartments() {
		new Thread(){
			public void run() {
				// The favorites are read here on the worker thread. The shared list is cleared,
				// refilled and handed to the adapter on the main thread.
				final List<FavoriteDepartmentVO> tempDeptList = FavoriteDepartmentDAO.getFavoriteList();
				
				handler.post(new Runnable(){
					@Override
					public void run() {
						if (favoriteDepartments != null) {
							favoriteDepartments.clear();
						}
						else {
							favoriteDepartments = new ArrayList<FavoriteDepartmentVO>();
						}
						
						if (tempDeptList != null) {
							favoriteDepartments.addAll(tempDeptList);
						}
						
						departmentAdapter.updateItems(favoriteDepartments);						
						departmentAdapter.notifyDataSetChanged();
					}
				});				
			}			
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from DepartmentActivity, reload from the database.
		if (firstResume) {
			firstResume = false;
		}
		else {
			loadFavoriteDepartments();
		}
	}
	
	@Override
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent)obj;
		// Only this event type is handled. Because it may arrive off the main thread, ending the
		// pull and reloading are posted to handler.
		if (event.getType().equals(EventType.FAVORITE_DEPARTMENT_LIST_REFRESH)) {	
			handler.post(new Runnable(){
				@Override
				public void run() {
					pullListView.onRefreshComplete();
					loadFavoriteDepartments();
				}
			});
		}
	}
	
	
    /**
     * Created while the activity is constructed, so its posts run on the main thread.
     */
    private Handler handler = new Handler();
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The remote refresh runs off the main thread. Success is reported through the event
			// handled in onEvent, and only a RemoteException ends the pull here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EimCloud.getImService().getProxy().refreshFavortieDepartmentList();
					} catch (RemoteException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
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
}
