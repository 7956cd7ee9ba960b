/*
 * Lets the user create a chat group from a name, an optional description and members picked in
 * PersonSelectActivity. Picked ids are kept in selectedUserIds, which is filled from the picker's
 * result and joined into one comma-separated string for both the picker and createRoom. The
 * header's right button checks the input, calls the remote createRoom and shows a loading dialog.
 * The outcome arrives later as a GROUP_CREATED event, which closes the dialog and shows a toast;
 * on success it also requests a room list refresh and finishes. Callbacks reach views and dialogs
 * through handler.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Title:创建群组页面
 */
public class AddRoomActivity extends BaseActivity {
	private CustomDialog loadingDialog;
	/**
	 * Ids of the members picked so far, never including the current user; the whole list is
	 * replaced on each picker result.
	 */
	List<String> selectedUserIds = new ArrayList<String>();
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	public static final int REQUEST_SELECT_USERS = 0x30;
	EditText nameEdit;
	EditText descEdit;
	/** 显示多少个成员 */
	TextView memberInfoView;
	/** 显示群名称最多输入的字数 */
	TextView nameCountView;
	/**
	 * Latest text of nameEdit, stored by onTextChanged and read later by the runnable that
	 * afterTextChanged posts.
	 */
	private CharSequence currentText;
	HeadView headView;

	/**
	 * Base for the remaining-characters counter; it is only subtracted from, and no length filter
	 * is set on nameEdit here.
	 */
	private int maxNameLength = 12;// 最多输入12个字
	/**
	 * Created when the activity is instantiated on the main thread, so every post runs on the UI
	 * thread, which lets event callbacks touch views, toasts and the dialog.
	 */
	Handler handler = new Handler();
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerEvent in onCreate; after this, GROUP_CREATED events no longer reach
		// onEvent.
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	/**
	 * 将已选成员ID用逗号拼接
	 */
	private String joinSelectedIds() {
		String userIds = "";
		for (String data : selectedUserIds) {
			if (data != null && !"".equals(data))
				userIds += data + ",";
		}
		try {
			// Builds "a,b," and then cuts at the last comma, so ["a","b"] gives "a,b"; null and
			// empty ids are skipped. With nothing picked, lastIndexOf returns -1, substring
			// throws, and the caught exception leaves the result as "".
			userIds = userIds.substring(0, userIds.lastIndexOf(","));
		} catch (Exception e) {
		}
		return userIds;
	}

	public void selectUsers(View view) {// 添加联系人入口
		// Previously picked ids go to the picker as cancelable selections, while the current
		// user's id is passed as a fixed selection.
		String selectedIds = joinSelectedIds();
		Intent intent = new Intent(this, PersonSelectActivity.class);
		String max = "100";
		try {
			// Member limit comes from the IM service config with "100" as default; if the remote
			// call throws, the "100" set above is kept.
			max = EimCloud.getImService().getProxy().getUserConfig(
					EimCloudConfiguration.MAX_MEMBER_NUM,
					"100");
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		int maxSelectCount = Integer.parseInt(max);
		intent.putExtra("cancelableselectedids", selectedIds);
		intent.putExtra("selectedids", EimCloud.getUserId());
		intent.putExtra("maxcount", maxSelectCount);
		startActivityForResult(intent, REQUEST_SELECT_USERS);
	}

	private void updateMemberCount() {// 更新已添加成员数
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads the same limit through UserConfigUtil and shows one less than it, since
				// the current user is never in selectedUserIds: with the default 100 and 3 picked
				// this gives 已添加(3/99).
				int maxSelectCount = Integer
						.parseInt(UserConfigUtil
								.getImUserConfig(EimCloudConfiguration.MAX_MEMBER_NUM,
										"100"));
				String info = "已添加(" + selectedUserIds.size() + "/"
						+ (maxSelectCount - 1) + ")";
				memberInfoView.setText(info);
			}
		});
	}

	private void showTip(final String tip) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShortToast(tip);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_USERS:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				if (b != null) {
					// The picker returns the whole selection, so the old list is dropped rather
					// than merged.
					selectedUserIds.clear();
					ArrayList<String> personList = b
							.getStringArrayList("userIdList");
					Iterator iterator = personList.iterator();
					while (iterator.hasNext()) {
						String uid = (String) iterator.next();
						// The returned list may contain the current user, who was passed in as a
						// fixed selection, so that id is filtered out before being sent as a
						// member.
						if(!uid.equals(EimCloud.getUserId()))
						selectedUserIds.add(uid);
					}
					this.updateMemberCount();
				}
			}
			break;
		default:
			break;
		}
	}
	private void dismissLoading() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}
	private void onCreateSuccess() {
		dismissLoading();
		showTip("群组创建成功");
		try {
			// Asks the service to refresh the room list so the new group can appear; a
			// RemoteException is only logged and the activity still finishes.
			EimCloud.getImService().getProxy().refreshRoomList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		finish();
	}

	private void onCreateFailure() {
		dismissLoading();
		showTip(getString(R.string.create_group_fail));
	}
	private void showCreateError(String tips) {
		dismissLoading();
		showTip(tips);
	}
	@Override
	public void onEvent(Object obj) {
		// Reacts to every GROUP_CREATED event delivered while registered; other event types are
		// ignored.
		BaseEvent event = (BaseEvent) obj;
		if (event.getType().equals(EventType.GROUP_CREATED)) {
			// A positive result code means success; otherwise a non-null result string is shown as
			// the error text, else the generic create_group_fail text.
			if (event.getResultCode() > 0) {
				onCreateSuccess(); 
			} else {
				if (event.getResult() != null) {
					showCreateError(event.getResult());
				} else {
					onCreateFailure();
				}
			}
		}
	}

	@Override
	public void OnRightIBtnClick(View v) {
		String name = nameEdit.getText().toString();
		// A blank or whitespace-only name stops here with a toast; a valid name is checked and
		// sent untrimmed.
		if(!"".equals(name.trim())){
            boolean flag = true;
            // Each UTF-16 char must lie in 0x20–0xD7FF or 0xE000–0xFFFD. Control characters such
            // as newline or tab fail, and so do surrogate units 0xD800–0xDFFF, which means
            // characters outside the BMP, such as most emoji, are refused.
            for (int i = 0; i < name.length(); i++) {
                char codePoint = name.charAt(i);
                if (!((codePoint >= 0x0020 && codePoint <= 0xD7FF)
                        || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF))) {
                    flag = false;
                    break;
                }
            }
            if(!flag){
                ToastUtils.showToast(getResources().getString(R.string.name_input_is_forbid));
                return;
            }
            // The description is trimmed before being checked and sent; if it is empty, the check
            // is skipped and "" is sent.
            String desc = descEdit.getText().toString().trim();
            if(StringUtil.isNotBlank(desc)){
	            boolean descflag = true;
	            for (int i = 0; i < desc.length(); i++) {
	                char codePoint = desc.charAt(i);
	                if (!((codePoint >= 0x0020 && codePoint <= 0xD7FF)
	                        || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF))) {
	                	descflag = false;
	                    break;
	                }
	            }
	            if(!descflag){
	                ToastUtils.showToast(getResources().getString(R.string.desc_input_is_forbid));
	                return;
	            }
            
            }
		    
			try {
				// The loading dialog opens only after createRoom returns. If the remote call
				// throws, no dialog appears and the failure text is shown. A GROUP_CREATED event closes the
				// dialog.
				EimCloud.getImService().getProxy().createRoom(name,desc, joinSelectedIds());
				loadingDialog.setLoadingText("正在新建群组");
				loadingDialog.show();
			} catch (RemoteException e) {
				e.printStackTrace();
				onCreateFailure();
			}
		}else{
			showTip("群名不能为空");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addroom);
		// Created once here and reused for every create attempt.
		loadingDialog = new CustomDialog(this);	
		nameEdit = (EditText) findViewById(R.id.et_name);
	    descEdit = (EditText) findViewById(R.id.et_description);
	    memberInfoView = (TextView) findViewById(R.id.tv_memberinfo);
	    nameCountView = (TextView) findViewById(R.id.tv_roomName_content_listener);
		headView = (HeadView) this.findViewById(R.id.head);
        // Sets the header title to 创建群 and the right image button to the finish icon; its click
        // comes back to OnRightIBtnClick through setOnHeadClick(this).
        headView.setHeadParams(5, new HeadView.OnHeadInitListener() {
            @Override
            public void initRightIBtn(ImageButton ibtn) {
                ibtn.setImageResource(R.drawable.selector_finish);
                ibtn.setContentDescription("完成");
            }
            @Override
            public void initRightBtn(Button rBtn) {}
            @Override
            public void initLeftBtn(ImageButton lBtn) {}
            @Override
            public void initCenterTv(TextView cTv) {
                cTv.setText("创建群");
            }
        });
        headView.setOnHeadClick(this);
		// Shows the starting count before any picking, 已添加(0/99) with the default limit.
		updateMemberCount();
		// Registered here and unregistered in onDestroy, so createRoom results reach onEvent only
		// while the activity exists.
		EimCloud.getEventCenter().registerEvent(this);
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				currentText=arg0;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Remaining count is 12 minus the current length, so typing 5 characters
						// shows 7.
						nameCountView.setText(String.valueOf(maxNameLength-currentText.length()));
					}
				});
			}
		});
		// Starting value before any typing: the full 12.
		nameCountView.setText(String.valueOf(maxNameLength)); 
	}
}
