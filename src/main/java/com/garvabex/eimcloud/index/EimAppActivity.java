/*
 * Shows the user's apps in two grids: fixed apps, and all other apps followed by an add cell.
 * loadApps reads the list from AppDAO on a worker thread, splits it by the per-app APPFIXED
 * setting in UserConfig and posts both lists to the main thread, where the adapters are refilled.
 * A long press enters an edit mode with an add or remove button; pressing it rewrites the setting
 * and reloads. onResume reloads and asks the IM service to refresh the list; an APP_LIST_REFRESH
 * event reloads again or shows its result as a toast.
 */
package com.garvabex.eimcloud.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.launcher.AppLauncher;
import com.garvabex.eimcloud.sdk.ui.chat.AppNoticeListActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;

public class EimAppActivity extends BaseActivity {

    /**
     * One adapter per grid, both using adapterListener; only the all-apps adapter appends an add
     * cell.
     */
    AppGridAdapter fixedAppsAdapter;
    AppGridAdapter allAppsAdapter;

    private GridView fixedGrid;
    private GridView allGrid;

    /**
     * Replaced as whole lists on the main thread by loadApps, never edited in place.
     */
    private List<AppVO> fixedApps = new ArrayList<>();

    private List<AppVO> allApps = new ArrayList<>();

    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Callbacks from a grid cell: onAdd and onRemove come from the edit button, onOpen from a
     * plain tap.
     */
    static interface AppItemListener {
        public void onRemove(AppVO vo);

        public void onOpen(AppVO vo);

        public void onAdd(AppVO vo);
    }

    AppItemListener adapterListener = new AppItemListener() {

        @Override
        public void onRemove(AppVO vo) {
            // An explicit "false" overrides the app's own isFixed default, so after the reload it
            // sits in the all-apps grid.
            UserConfig.setString("APPFIXED" + vo.getAppID(), "false");
            loadApps();
        }

        @Override
        public void onOpen(AppVO vo) {
            AppLauncher.openApp(EimAppActivity.this, vo);
        }

        @Override
        public void onAdd(AppVO vo) {
            // At eight or more fixed apps the add is refused with a toast and nothing is stored.
            if (fixedApps.size() >= 8) {
                ToastUtils.showShortToast("首页应用不能超过8个");
            } else {
                // "true" makes the app fixed whatever its isFixed value.
                UserConfig.setString("APPFIXED" + vo.getAppID(), "true");
                loadApps();
            }
        }
    };

    void loadApps() {
        new Thread() {
            @Override
            public void run() {
                // A null list yields two empty lists, which still clear both grids.
                List<AppVO> all = AppDAO.getAppList();
                final List<AppVO> newAll = new ArrayList<>();
                final List<AppVO> newFixed = new ArrayList<>();
                if (all != null) {
                    for (AppVO vo : all) {
                        // Same rule as isFixed. && binds before ||, so an app is fixed when its
                        // isFixed is positive and no setting is stored (the key reads as the empty
                        // default), or when the stored value is "true". Example: isFixed 1 with no
                        // key is fixed; isFixed 1 with "false" is not; isFixed 0 with "true" is.
                        if (vo.getIsFixed() > 0 && "".equals(UserConfig.getString("APPFIXED" + vo.getAppID(), ""))
                                || "true".equals(UserConfig.getString("APPFIXED" + vo.getAppID(), "false"))) {
                            newFixed.add(vo);
                        } else {
                            newAll.add(vo);
                        }
                    }
                }
                // New lists are built fully off the UI thread first, then lists and adapters are
                // swapped only on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fixedApps = newFixed;
                        allApps = newAll;
                        fixedAppsAdapter.setApps(fixedApps);
                        fixedAppsAdapter.notifyDataSetChanged();
                        allAppsAdapter.setApps(allApps);
                        allAppsAdapter.notifyDataSetChanged();
                    }
                });
            };
        }.start();
    }

    @Override
    public void onEvent(Object obj) {
        final BaseEvent event = (BaseEvent) obj;
        // Only APP_LIST_REFRESH is handled: a null result reloads the list, and any other result
        // is shown as a toast.
        if (event.getType().equals(EventType.APP_LIST_REFRESH)) {
            if (event.getResult() == null) {
                loadApps();
            } else {
                // Posted through handler so the toast runs on the main thread, whatever thread
                // delivers the event.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showShortToast(event.getResult());
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the local database first so the grids are filled at once, then asks the
        // service for a fresh list; a RemoteException is only printed and the local data stays.
        loadApps();
        try {
            EimCloud.getImService().getProxy().refreshAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate so the event center stops calling this activity.
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText(R.string.app);
        super.initCenterTv(cTv);
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setImageResource(R.drawable.selector_btn_app_alarm);
        ibtn.setContentDescription("应用通知");
    }

    @Override
    public void OnRightIBtnClick(View v) {
        Intent intent = new Intent(this, AppNoticeListActivity.class);
        Bundle bundle = new Bundle();
        // Without an app system conversation the button does nothing.
        ConversationVO converVO = ConversationDAO.getAppSystemMsgConversation(); // 应用系统消息会话
        if (converVO != null) {
            bundle.putSerializable("converVO", converVO); // 将会话数据，放入Intent中，传递到AppNoticeListActivity界面
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        fixedGrid = (GridView) findViewById(R.id.indexgrid);
        // Detects a tap on the grid. The first event of a gesture records the start point; on
        // ACTION_UP a move under 24 px on both axes ends edit mode. Example: down at (100,200) and
        // up at (110,215) moves 10 and 15, so editing ends; up at (130,200) moves 30 and editing
        // stays. Returning false lets the grid still scroll and dispatch clicks.
        fixedGrid.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int downY;
            boolean pressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!pressed) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    pressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    if (Math.abs(upX - downX) < 24 && Math.abs(upY - downY) < 24) {
                        fixedAppsAdapter.setEditing(false);
                        fixedAppsAdapter.notifyDataSetChanged();
                    }
                    pressed = false;
                }
                return false;
            }
        });
        allGrid = (GridView) findViewById(R.id.allgrid);
        // Same tap detection for the all-apps grid, ending edit mode in its own adapter only.
        allGrid.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int downY;
            boolean pressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!pressed) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    pressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    if (Math.abs(upX - downX) < 24 && Math.abs(upY - downY) < 24) {
                        allAppsAdapter.setEditing(false);
                        allAppsAdapter.notifyDataSetChanged();
                    }
                    pressed = false;
                }
                return false;
            }
        });
        allAppsAdapter = new AppGridAdapter();
        allAppsAdapter.setAddable(true);
        fixedAppsAdapter = new AppGridAdapter();
        fixedAppsAdapter.setAddable(false);
        allGrid.setAdapter(allAppsAdapter);
        fixedGrid.setAdapter(fixedAppsAdapter);
        allAppsAdapter.setListener(adapterListener);
        fixedAppsAdapter.setListener(adapterListener);
        // Registered after both adapters exist, because an event can call loadApps, whose posted
        // runnable uses them.
        EimCloud.getEventCenter().registerEvent(this);
    }

    /**
     * Mirrors the rule in loadApps; the long-click handler uses it to choose between the add and
     * the remove button.
     */
    boolean isFixed(AppVO vo) {
        return vo.getIsFixed() > 0 && "".equals(UserConfig.getString("APPFIXED" + vo.getAppID(), ""))
                || "true".equals(UserConfig.getString("APPFIXED" + vo.getAppID(), "false"));
    }

    class AppViewHolder {
        TextView nameView;

        ImageView avatarView;

        ImageView iconView;

        ImageView operationView;

    }

    class AppGridAdapter extends BaseAdapter {

        /**
         * The adapter's own list: setApps copies into it, so later changes to the activity's lists
         * do not reach it.
         */
        private List<AppVO> apps = new ArrayList<AppVO>();

        /**
         * One flag for the whole adapter. A long press on any cell sets it; a tap, a short touch
         * on the grid or an edit button clears it.
         */
        private boolean editing;

        private LayoutInflater inflater = getLayoutInflater();

        private AppItemListener listener;

        /**
         * True only for the all-apps adapter; it appends the add cell at the end.
         */
        private boolean addable;

        public AppItemListener getListener() {
            return listener;
        }

        public void setListener(AppItemListener listener) {
            this.listener = listener;
        }

        public boolean isAddable() {
            return addable;
        }

        public void setAddable(boolean addable) {
            this.addable = addable;
        }

        public boolean isEditing() {
            return editing;
        }

        public void setEditing(boolean value) {
            editing = value;
        }

        /**
         * Clears and refills instead of keeping mData, then appends the add cell if addable.
         * Example: three apps in an addable adapter give a count of four.
         */
        public void setApps(List<AppVO> mData) {
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<AppVO>();
            }
            apps.addAll(mData);
            if (addable) {
                apps.add(createAddItem());
            }
        }

        /**
         * The empty type is the marker getView uses to draw this item as the add cell.
         */
        private AppVO createAddItem() {
            AppVO appVO = new AppVO();
            appVO.setName(getResources().getString(R.string.add));
            appVO.setType("");
            return appVO;
        }

        @Override
        public int getCount() {
            return apps == null ? 0 : apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps == null ? null : apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            if (convertView == null) {
                holder = new AppViewHolder();
                convertView = inflater.inflate(R.layout.griditem_app, null);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.operationView = (ImageView) convertView.findViewById(R.id.iv_operation);
            final AppVO vo = (AppVO) getItem(position);
            holder.nameView.setText(vo.getName());
            holder.nameView.setVisibility(View.VISIBLE);
            // A recycled cell carries the previous item's state, so clickability, background and
            // long-click listener are reset before binding.
            convertView.setClickable(false);
            convertView.setBackgroundResource(R.drawable.gridview_item_selector);
            convertView.setOnLongClickListener(null);
            if (!"".equals(vo.getType())) {
                holder.avatarView.setVisibility(View.VISIBLE);
                // The default image is set first so a recycled view does not keep another app's
                // picture until displayAvatar sets one.
                holder.avatarView.setImageResource(R.drawable.app_default);  
                AvatarUtil.displayAvatar(3, vo.getAppID(), holder.avatarView);
                // The edit button is hidden on every bind, so notifyDataSetChanged after leaving
                // edit mode removes it.
                holder.operationView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long click enters edit mode only once. It shows an add or remove
                        // button depending on isFixed. Tapping that button leaves edit mode and
                        // reports to the listener. Returning true consumes the long click so the
                        // click handling does not run.
                        if (!editing) {// 非编辑状态
                            AppViewHolder holder = (AppViewHolder) view.getTag();
                            view.setBackgroundResource(R.drawable.griditem_pressed);
                            if (!isFixed(apps.get(position))) {// 加入
                                holder.operationView.setImageResource(R.drawable.app_add);
                                holder.operationView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editing = false;
                                        AppGridAdapter.this.notifyDataSetChanged();
                                        listener.onAdd(apps.get(position));

                                    }
                                });
                            } else {// 移除
                                holder.operationView.setImageResource(R.drawable.app_remove);
                                holder.operationView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editing = false;
                                        AppGridAdapter.this.notifyDataSetChanged();
                                        listener.onRemove(apps.get(position));
                                    }
                                });
                            }
                            holder.operationView.setVisibility(View.VISIBLE);
                            editing = true;
                        }
                        return true;
                    }

                });

            } else {
                // Add cell: INVISIBLE keeps the avatar and name space so the cell lines up with
                // app cells, and only the add icon shows.
                holder.avatarView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.iconView.setImageResource(R.drawable.app_add_new);
                holder.iconView.setVisibility(View.VISIBLE);
            }
            // In edit mode a tap only ends editing and redraws, which hides the edit button.
            // Otherwise the item goes to onOpen, and that includes the add cell.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editing) {
                        AppGridAdapter.this.notifyDataSetChanged();
                        editing = false;
                    } else {
                        listener.onOpen(apps.get(position));
                    }
                }

            });
            return convertView;
        }
    }

}
