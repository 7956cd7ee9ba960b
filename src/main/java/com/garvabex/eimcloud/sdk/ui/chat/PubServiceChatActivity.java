/*
 * Chat screen for a public-service account that swaps the text input bar for a menu bar and drives
 * that account's location sharing. The menu JSON comes first from the cached account record, then
 * from the server on a worker thread. Each bar item keeps its JSON object as its view tag for the
 * click handlers. Items with sub_button open a floating list centred above them, while leaf items
 * open their url in AppContainerActivity or send a menu event to the IM service. Sharing is
 * recorded as a set of service IDs under FEED_LOCATION_ID_LIST: adding one starts
 * FeedLocationServices and removing the last stops it.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.PublicLocationEvent;
import com.garvabex.eimcloud.sdk.ui.chat.publicservice.FeedLocationServices;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubServiceChatActivity extends ChatActivity implements
		View.OnClickListener {

	/**
	 * Details of the public account for session.toJID. It is null when the DAO has no record, in
	 * which case no menu is loaded and onResume keeps the location banner hidden.
	 */
	PublicAccountVO account;
	/**
	 * Top-level menu entries as JSON objects; the handlers read name, url, menuId and sub_button
	 * from them. Replaced by the server copy when the refresh succeeds.
	 */
	JSONArray menuArray;
	/**
	 * menuId of the parent whose sub-menu list is open, or empty when none is, so a second tap on
	 * the same parent acts as a close.
	 */
	String selectedMenuId;

	/**
	 * Banner shown while this account's service ID is in the stored sharing set; its cancel link
	 * is handled in onClick.
	 */
	protected LinearLayout locationLayout;
	protected TextView cancelTextView;
	public static final int REQUEST_CODE = 1;
	/**
	 * Created with the activity on the main thread and used to post the duplicate-sharing toast.
	 */
	Handler handler2 = new Handler();

	// 底部的菜单按钮
	ImageButton menu1Button;
	ImageButton menu2Button;

	/**
	 * Handles taps on top-level bar items, and every tap first hides any open sub-menu list.
	 * Tapping parent A twice shows A's list and then leaves it closed with selectedMenuId reset,
	 * while tapping A and then B switches the list to B's entries.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			JSONObject menu = (JSONObject) v.getTag();

			if (menu.has("sub_button")) {
				// 存在子菜单
				openTranspondPicker();
				try {
					if (!menu.getString("menuId").equals(selectedMenuId)) {
						selectedMenuId = menu.getString("menuId");
						showSubMenu(v);
					} else {
						selectedMenuId = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 直接点击了菜单, 处理事件,关闭子菜单
				openTranspondPicker();
				handleMenuItem(menu);
			}
		}
	};

	/**
	 * Acts on a leaf entry from the bar or a sub-menu list: hides the list and clears
	 * selectedMenuId first. Entries with url open full screen in AppContainerActivity without its
	 * header. Others show a loading toast and send their menuId with the current conversation ID
	 * to the IM service on a worker thread. A missing key is printed and the tap does nothing
	 * more.
	 */
	private void handleMenuItem(final JSONObject menu) {
		openTranspondPicker();
		selectedMenuId = "";

		// 存在链接
		if (menu.has("url")) {
			try {
				Intent intent = new Intent(this, AppContainerActivity.class);
				intent.putExtra(AppContainerActivity.TITLE,
						menu.getString("name"));
				intent.putExtra(AppContainerActivity.URL, menu.getString("url"));
				intent.putExtra(AppContainerActivity.TYPE, 1);
				intent.putExtra(AppContainerActivity.NOHEAD, "yes");
				// Goes through this class's startActivity override, which adds the APPKEY extra.
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {

			ToastUtils.showShortToast("加载中...");
			ThreadUtil.runOnThread("PubServiceChatActivity",
					new Runnable() {
						public void run() {
							try {
								String menuId = menu.getString("menuId");
								EimCloud.getImService().getProxy().sendPublicServiceEvent(session.currentConverId, menuId);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
		}
	}

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * Resolves the location banner, then chooses how the menu appears. A cached non-empty menu is
	 * built and shown at once and then refreshed from the server. An account with no cached menu
	 * (null or "[]") only runs the server fetch, and the bar appears if entries come back. With no
	 * account the default input bar stays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.locationLayout = (LinearLayout) findViewById(R.id.public_location_linearLayout);
        this.cancelTextView = (TextView)findViewById(R.id.public_location_cancel_textview);
        this.cancelTextView.setOnClickListener(this);
		account = PublicAccountDAO.getPubAccountDetailByID(session.toJID);
		if (account != null && account.getMenu() != null
				&& !"[]".equals(account.getMenu())) {
			try {
				// A malformed cached menu leaves menuArray null, so collectMessage below builds an
				// empty bar until the server copy arrives.
				menuArray = new JSONArray(account.getMenu());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			collectMessage();
			getClipboardText();
			initGestureDetector();
			removeSelectedMessage();
		} else if (account != null) {
			removeSelectedMessage();
		}

		// Returning false lets the list still scroll while the touch closes any open sub-menu
		// list.
		messageList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸消息列表时关闭子菜单
				openTranspondPicker();
				return false;
			}
		});

	}

	/**
	 * Makes the two bottom menu buttons visible; runs each time the bar is rebuilt.
	 */
	private void refreshMenuButtons() {
		menu1Button = (ImageButton) findViewById(R.id.btn_menu1);
		menu2Button = (ImageButton) findViewById(R.id.btn_menu2);
		menu1Button.setVisibility(View.VISIBLE);
		menu2Button.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the account's menu config from the server on a worker thread, with the user part of
	 * the service ID in the path. Only a response with state 0 is used: its data array replaces
	 * menuArray and the account's menu string. When that array is non-empty, the bar is rebuilt
	 * and swapped in through uiHandler on the UI thread. Anything that fails to parse is printed
	 * and leaves the current menu in place. Needs account to be non-null, which both call sites in
	 * onCreate check.
	 */
	private void removeSelectedMessage() {
		ThreadUtil.runOnThread("PubServiceChatActivity-loadMenu",
				new Runnable() {
					public void run() {

						String url = EimCloud.getRequestUrl("/api/pubservice/"
								+ JidUtil.getUserName(account.getServiceID())
								+ "/menuconf/get");
						String menuInfo = RestRequest.get(url);

						try {
							JSONObject info = new JSONObject(menuInfo);
							if (info.getInt("state") == 0) {
								menuArray = (JSONArray) info.get("data");

								if (menuArray != null) {
									// An empty array is still stored on the account but triggers
									// no rebuild of the bar.
									account.setMenu(menuArray.toString());
									// 菜单不为空时刷新显示
									if (!"[]".equals(menuArray.toString())) {
										uiHandler.post(new Runnable() {
											public void run() {
												collectMessage();
												getClipboardText();
												initGestureDetector();
											}
										});
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * 关闭子菜单
	 */
	private void openTranspondPicker() {
		((LinearLayout) findViewById(R.id.float_menu_list))
				.setVisibility(View.GONE);
	}

	/**
	 * 弹出子菜单
	 * 
	 * @param v
	 */
	private void showSubMenu(View v) {
		// Finds the tapped item's horizontal centre on screen; for example, an item at x=200 with
		// width 120 gives x=260.
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// 单个菜单的中心点坐标
		int x = location[0] + v.getMeasuredWidth() / 2;
		// 菜单的容器
		LinearLayout container = (LinearLayout) findViewById(R.id.float_menu_list);
		container.removeAllViews();
		FrameLayout.LayoutParams cParams = (FrameLayout.LayoutParams) container.getLayoutParams();

		// A list that has never been laid out reports width 0, so it is measured unconstrained
		// here to get a width for centring.
		if (container.getMeasuredWidth() < 1) {
			container.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
		}
		
		// The left margin centres the list on the item: with x=260 and a list 160 wide it is 180.
		// The existing bottom margin is kept so the list stays at its default height.
		cParams.setMargins(x - container.getMeasuredWidth() / 2, 0, 0,
				cParams.bottomMargin); // 取默认的 位置
		// Each sub-item fills the list width and wraps its text height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 控制子菜单大小
		JSONObject menu = (JSONObject) v.getTag();

		if (menu != null && menu.has("sub_button")) {
			try {
				JSONArray array = menu.getJSONArray("sub_button");
				// Builds one centred text row per sub_button entry, tagged with its JSON for
				// subMenuClickListener. An unreadable entry ends the loop but keeps the rows
				// already added.
				for (int i = 0; i < array.length(); i++) {
					JSONObject subMenu = (JSONObject) array.get(i);
					TextView item = new TextView(this);
					item.setTextColor(Color.BLACK); // 文字颜色
					item.setLayoutParams(params); // 设定宽高
					item.setPadding(15, 25, 15, 25); // 设置padding
					item.setGravity(Gravity.CENTER);
					item.setText(subMenu.getString("name"));

					item.setOnClickListener(subMenuClickListener);
					item.setTag(subMenu);

					container.addView(item);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 设置菜单的动画效果
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		// Fades the list in over 400 ms as it becomes visible.
		animation.setDuration(400);
		container.startAnimation(animation);

		// 设置菜单的显示
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Sub-menu rows pass their tagged JSON straight to handleMenuItem, which does not look at
	 * sub_button.
	 */
	private View.OnClickListener subMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			JSONObject subMenu = (JSONObject) v.getTag();
			handleMenuItem(subMenu);
		}
	};

	/**
	 * 收集菜单
	 */
	private void collectMessage() {
		// Rebuilds the bar from menuArray, replacing any previous items.
		refreshMenuButtons();

		LinearLayout container = (LinearLayout) findViewById(R.id.menu_items_layout);
		container.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1; // 这里可以得到想要均分，比如两个子菜单，就是0.5了

		if (menuArray != null && menuArray.length() > 0) {

			// A row that can't be read, such as one without name, is skipped and the rest still
			// appear.
			for (int i = 0; i < menuArray.length(); i++) {

				try {
					JSONObject menu = (JSONObject) menuArray.get(i);

					TextView item = new TextView(this);
					item.setTextColor(Color.BLACK);
					item.setLayoutParams(params); // 设定宽高
					item.setPadding(5, 5, 5, 5);
					item.setGravity(Gravity.CENTER);
					item.setText(menu.getString("name"));
					item.setOnClickListener(menuClickListener);
					item.setTag(menu);

					container.addView(item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return 3;
	}

	/**
	 * Re-checks the stored sharing set each time the screen returns and shows the banner only when
	 * the set holds this account's service ID. A missing set or account hides it.
	 */
	@Override
	public void onResume() {
		super.onResume();
        Set<String> publicIds = UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
        if (publicIds != null && account != null) {
            if (publicIds.contains(account.getServiceID())) {
                this.locationLayout.setVisibility(View.VISIBLE);
            } else {
                this.locationLayout.setVisibility(View.GONE);
            }
        } else {
            this.locationLayout.setVisibility(View.GONE);
        }

	}

    /**
     * Hides the banner when a PublicLocationEvent names this account's service ID; events for
     * other accounts change nothing.
     */
    public void onEvent(final PublicLocationEvent event) {
        String stopId = event.getPublicId();
        if (account != null && stopId.equals(account.getServiceID())) {
            this.locationLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 隐藏底部输入栏
	private void getClipboardText() {
		Animation down = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		down.setDuration(300);
		// Every caller follows this with hideMorePanels or initGestureDetector, which re-anchor
		// list_bg above the menu bar that replaces the input bar.
		findViewById(R.id.rl_bottom_layout).setVisibility(View.GONE);
	}

	// 隐藏底部菜单栏
	private void hideEmotionPanel() {
		// Closes any sub-menu list first so it isn't left floating once the menu bar is gone.
		openTranspondPicker();
		Animation down = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		down.setDuration(300);
		findViewById(R.id.rl_bottom_menu_layout).setVisibility(
				View.GONE);
	}

	// 显示底部输入栏
	private void hideKeyboardAndEmotion() {
		// Re-anchors list_bg between remind_linearLayout and the input bar, so the message list
		// ends just above the bar that is about to appear.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.remind_linearLayout);
		params.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_layout);
		findViewById(R.id.list_bg).setLayoutParams(
				params);
		Animation down = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		down.setDuration(300);
		findViewById(R.id.rl_bottom_layout).setVisibility(
				View.VISIBLE);
	}

	// 显示底部菜单栏
	private void hideMorePanels() {
		// Same as hideKeyboardAndEmotion, but anchors the list above the menu bar instead.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.remind_linearLayout);
		params.addRule(RelativeLayout.ABOVE,
				R.id.rl_bottom_menu_layout);
		findViewById(R.id.list_bg).setLayoutParams(
				params);
		Animation down = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		down.setDuration(300);
		findViewById(R.id.rl_bottom_menu_layout).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Anchors list_bg above the menu bar and shows that bar. This is the setup used by onCreate
	 * and after a server refresh.
	 */
	private void initGestureDetector() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.remind_linearLayout);
		params.addRule(RelativeLayout.ABOVE,
				R.id.rl_bottom_menu_layout);
		findViewById(R.id.list_bg).setLayoutParams(
				params);
		findViewById(R.id.rl_bottom_menu_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Switches from the menu bar to the input bar, closing the sub-menu list on the way.
	 */
	public void hideMenu(View view) {
		hideEmotionPanel();
		hideKeyboardAndEmotion();
	}

	/**
	 * Switches from the input bar back to the menu bar; menu2 does the same.
	 */
	public void menu1(View view) {
		getClipboardText();
		hideMorePanels();
	}

	/**
	 * 初始化右侧按钮
	 */
	@Override
	public void initRightIBtn(ImageButton ibtn) {
		// Keeps ChatActivity's setup, then swaps in the room-info icon and its accessibility
		// label.
		super.initRightIBtn(ibtn);
		ibtn.setImageResource(R.drawable.room_info);
		ibtn.setContentDescription("详细信息");
	}

	public void menu2(View view) {
		getClipboardText();
		hideMorePanels();
	}

	/**
	 * Closes this chat only when a request made with REQUEST_CODE returns RESULT_OK. Every result
	 * is first passed to ChatActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}

	/*
	 * 上传位置
	 */
	@Override
	public void openSendLocation() {
        // Accounts flagged "1" for location sharing get the choice dialog; all others go straight
        // to sending a one-off location.
        if (account != null && "1".equals(account.getIsShareLocation())) {
            getChatTypeName();
        } else {
            // 一次性发送当前位置
            loadMoreMessages();
        }
    }

    /**
     * Offers sending the current location (index 0) or starting live sharing (any other index).
     */
    public void getChatTypeName() {
        String[] strMenus = { "发送当前位置", "共享实时位置" };
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择")
                .setItems(strMenus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 一次性发送当前位置
                            loadMoreMessages();
                        } else {
                            // 将自己添加为正在共享位置的人
                            deleteEmotionTag();

                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Opens SendLocationActivity under request code 6. That is not REQUEST_CODE, so
     * onActivityResult here does not finish the chat for its result.
     */
    public void loadMoreMessages() {
		Intent mIntentLoc = new Intent();
		mIntentLoc.setClass(this, SendLocationActivity.class);
		startActivityForResult(mIntentLoc, 6);
	}

    /**
     * Starts live sharing for this account: shows the banner, adds the service ID to the stored
     * set and starts FeedLocationServices. If the ID is already in the set, it only posts a toast
     * and returns, leaving the banner shown. Needs account to be non-null, which openSendLocation
     * checks before offering this path.
     */
    public void deleteEmotionTag() {
        this.locationLayout.setVisibility(View.VISIBLE);
        Set<String> strFeeds = UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
        if (strFeeds == null) {
            // No stored set yet means no account is sharing, so a fresh set is made for the first
            // ID.
            strFeeds = new HashSet<String>();
        } else {
            if (strFeeds.contains(account.getServiceID())) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("地理位置共享已开始，不能重复开启");
                    }
                });
                return;
            }
        }

        strFeeds.add(account.getServiceID());
        // The set is written back before the service starts; onResume and the cancel handler read
        // it from there.
        UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, strFeeds);

        Intent mIntentLoc = new Intent();
        mIntentLoc.setClass(this, FeedLocationServices.class);
        startService(mIntentLoc);

    }

	/**
	 * When the account is known, every intent sent through this method carries the account's user
	 * name as APPKEY, including the menu url pages.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent != null && account != null)
			intent.putExtra(AppContainerActivity.APPKEY,
					JidUtil.getUserName(account.getServiceID()));
		super.startActivity(intent);
	}

	/**
	 * Besides ChatActivity's own handling, the cancel link stops sharing for this account. Its ID
	 * is removed from the stored set, and once the set is empty FeedLocationServices is stopped.
	 * For example, cancelling in A with {A, B} leaves {B} and the service running; cancelling
	 * later in B empties the set and stops it. The banner hides even when no set was stored.
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
        int id1 = arg0.getId();
        if (id1 == R.id.public_location_cancel_textview) {
            Set<String> publicIds = UserConfig.getStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, null);
            if (publicIds != null ) {
                publicIds.remove(account.getServiceID());
                UserConfig.setStringSet(EimCloudConfiguration.FEED_LOCATION_ID_LIST, publicIds);
                if (publicIds.size() == 0) {
                    Intent mIntentLoc = new Intent();
                    mIntentLoc.setClass(this, FeedLocationServices.class);
                    stopService(mIntentLoc);
                }
            }
            this.locationLayout.setVisibility(View.GONE);
        }


	}
}
