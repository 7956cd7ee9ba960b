/*
 * Shows a pull-to-refresh list of public service accounts, each turned into a conversation row,
 * and opens that conversation when a row is tapped. Each load runs on a new background thread:
 * accounts come from PublicAccountDAO, become ConversationVO rows, are sorted newest first and
 * copied into the static publicAccountList, then a runnable posted to the main-thread handler
 * gives them to the adapter and ends the refresh indicator. Pulling down only asks the IM service
 * proxy to refresh; the reload comes later, when onEvent gets a public-account event. Several IM
 * events and onResume also start reloads.
 */
package com.garvabex.eimcloud.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.FeedVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.index.adapter.FeedAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers for events in onCreate and unregisters in onDestroy, so onEvent is only called between
 * those two steps.
 */
@SuppressLint("HandlerLeak")
public class FeedActivity extends BaseActivity
{

    /**
     * Set from the "title" extra when the launching intent carries extras; Bundle.getString gives
     * null if that key is absent.
     */
    private String title = "";

    private FeedAdapter adapter;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private HeadView headView;

    static final String meFragmentTag = "meFragment";

    /**
     * Static, so it outlives any one activity; onCreate hands it to a new adapter so rows from the
     * last load appear before this instance's own load ends.
     */
    public static List<Object> publicAccountList;

    /**
     * Created while the activity is built on the main thread, so runnables posted here run on the
     * UI thread.
     */
    Handler handler = new Handler();

    protected TextView titleView;

    DefaultEmotionAdapter emotionAdapter = new DefaultEmotionAdapter(EimCloud.getContext(), 0, 105);

    /**
     * Orders rows newest first: FeedVO by update time, ConversationVO by last-modify time, any
     * other object as time 0. For times 5 and 9, compare(5, 9) returns 1, so 9 comes first. Rows
     * from buildConversation all have time 0 and compare equal; Collections.sort is stable, so
     * they keep the DAO's order.
     */
    Comparator<Object> timeComparator = new Comparator<Object>()
    {
        long getTime(Object item)
        {
            long time = 0;
            if (item instanceof FeedVO)
            {
                time = ((FeedVO)item).getUpdateData();
            }
            else if (item instanceof ConversationVO)
            {
                time = ((ConversationVO)item).getLastModifyTime();
            }
            return time;
        }

        @Override
        public int compare(Object arg0, Object arg1)
        {
            long time1 = getTime(arg0);
            long time2 = getTime(arg1);
            // Compares explicitly instead of subtracting, since a long difference cast to int
            // could overflow and flip the sign.
            return time2 > time1 ? 1 : (time2 == time1 ? 0 : -1);
        }
    };

    /**
     * Maps one account to a list row: service ID as conversation id, service name as display name,
     * recommend text as the last message, zero unread and time 0, with the given show flag and
     * conversation type.
     */
    private ConversationVO buildConversation(PublicAccountVO accountVO, int isShow, int converType)
    {

        ConversationVO vo = new ConversationVO();
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

    /**
     * Synchronized because every refreshList call starts its own thread; loads on the same
     * activity run one at a time, so the static list isn't cleared and refilled by two threads at
     * once.
     */
    private synchronized void loadConversations()
    {

        // Final so the posted runnable can capture it; a new list per load means each runnable
        // delivers its own load's rows.
        final List<Object> listdata = new ArrayList<Object>();

        if (listdata != null)
        {
            listdata.clear();
            // 服务号
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<ConversationVO>();
            for (PublicAccountVO vo : plist)
            {
                ConversationVO cvo = buildConversation(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }
            if (convList != null)
            {
                listdata.addAll(convList);
            }

            try
            {
                Collections.sort(Collections.synchronizedList(listdata), this.timeComparator);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // The list is static and shared by every instance. It is filled with the same sorted
            // rows handed to the adapter.
            if (publicAccountList == null)
            {
                publicAccountList = new ArrayList<Object>();
            }
            // Cleared and refilled in place rather than reassigned, so the same list object stays
            // in the static field.
            publicAccountList.clear();
            publicAccountList.addAll(listdata);
        }

        // The load runs off the main thread, but adapter and view changes must happen on the UI
        // thread, so they are posted to handler.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listdata.size() >= 0)
                {
                    if (adapter != null)
                    {
                        adapter.setData(listdata);
                        adapter.notifyDataSetChanged();
                    }
                    // Also ends a pull-to-refresh, whose indicator stays up after a successful
                    // service request until the reload arrives here.
                    refreshListView.onRefreshComplete();
                }
            }
        });
    }

    /***
     * 更新会话列表
     */
    public void refreshList()
    {
        // One new thread per call; bursts of events start several threads, which the synchronized
        // load serialises.
        new Thread()
        {

            @Override
            public void run()
            {

                loadConversations();
            }
        }.start();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            // The click position indexes the adapter, which holds the rows as shown.
            Object clickVO = adapter.getItem(position);
            if (clickVO instanceof ConversationVO)
            {
                // Rows that are not ConversationVO are ignored on click.
                ConversationOpener.open((ConversationVO)clickVO, FeedActivity.this);
            }

        }

    };

    /**
     * 重载刷新回调接口
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
    {

        @Override
        public void onRefresh()
        {
            try
            {
                // Only asks the service to refresh; on success the indicator stays up until
                // onEvent receives the public-account event and reloads.
                EimCloud.getImService().getProxy().refreshPublicAccountList();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                // On a RemoteException no refresh was requested, so the indicator is ended here to
                // keep it from spinning.
                refreshListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onEvent(Object obj)
    {
        // Throws ClassCastException for anything not a BaseEvent. View work below is posted
        // through handler and loads go through refreshList's thread, so nothing here touches views
        // directly.
        final BaseEvent event = (BaseEvent)obj;

        if (event.getType().equals(EventType.IM_CONVERSATION_SUBJECT_CHANGED))
        {
            // 更新会话列表
            refreshList();
        }
        else if (event.getType().equals(EventType.IM_RECEIVED_OFFLINESUMMARY))
        {
            // 更新会话列表
            refreshList();
        }
        else if (event.getType().equals(EventType.IM_CONVERSATION_CHANGED))
        {
            // 更新会话列表
            refreshList();
        }
        else if (event.getType().equals(EventType.IM_RECEIVED_MESSAGE))
        {
            // 更新会话列表
            refreshList();
        }
        else if (event.getType().equals(EventType.APP_LIST_REFRESH))
        {
            // 更新会话列表
            refreshList();
        }
        else if (event.getType().equals(EventType.PUBLIC_ACCOUNT_LIST_REFRESH)
                || event.getType().equals(EventType.PUBLIC_ACCOUNT_UNSUBSCRIBED)
                || event.getType().equals(EventType.PUBLIC_ACCOUNT_SUBSCRIBED))
        {
            // A null result ends the refresh and reloads the list. A non-null result is shown as a
            // toast, and the refresh indicator is ended.
            if (event.getResult() == null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshListView.onRefreshComplete();
                    }
                });
                refreshList();
            }
            else
            {
                // On a non-null result the list is not reloaded; the rows stay as they were.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtils.showShortToast(event.getResult());
                        refreshListView.onRefreshComplete();
                    }
                });
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Android calls onResume after onCreate, so this also does the first load, and it reloads
        // each time the activity returns to the foreground.
        refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account_list);
        // Paired with unRegisterEvent in onDestroy.
        registerEvent();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            title = bundle.getString("title");
        }

        // 获取head控件
        headView = (HeadView)findViewById(R.id.title_ref);
        // Hides the right text button and sets a fixed header title, keeping that TextView in
        // titleView.
        headView.setHeadParams(5, new HeadView.OnHeadInitListener()
        {

            @Override
            public void initRightIBtn(ImageButton ibtnv)
            {
            }

            @Override
            public void initRightBtn(Button rBtn)
            {
                rBtn.setVisibility(View.GONE);
            }

            @Override
            public void initLeftBtn(ImageButton lBtn)
            {
            }

            @Override
            public void initCenterTv(TextView cTv)
            {
                cTv.setText("服务号");
                titleView = cTv;
            }
        });
        headView.setOnHeadClick(new HeadView.OnHeadClickListener()
        {

            @Override
            public void OnRightIBtnClick(View v)
            {
                // Opens the service-account management page in AppContainerActivity, with its URL
                // built by EimCloud.getRequestUrl.
                Intent intent = new Intent(FeedActivity.this, AppContainerActivity.class);
                intent.putExtra(AppContainerActivity.TITLE, "服务号管理");
                intent.putExtra(AppContainerActivity.URL, EimCloud.getRequestUrl("/pubservice/openness"));
                startActivity(intent);
            }

            @Override
            public void OnRightBtnClick(View v)
            {
            }

            @Override
            public void OnLeftBtnClick(View v)
            {
                FeedActivity.this.finish();
                // Called right after finish so the exit animation applies to this activity's
                // closing transition.
                overridePendingTransition(0, BaseActivity.getAnimActivityOut());
            }

            @Override
            public void OnCenterTVClick(View v)
            {
            }
        });
        headView.setOnDoubleClickListener(new HeadView.OnHeadDoubleClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void OnDoubleClick(View v)
            {
                // Double-tapping the header scrolls the list to the top over 400 ms.
                listView.smoothScrollToPositionFromTop(0, 0, 400);
            }
        });
        refreshListView = (PullToRefreshListView)findViewById(R.id.todo_listview);
        refreshListView.setOnRefreshListener(refreshListener);
        listView = refreshListView.getRefreshableView();
        adapter = new FeedAdapter(LayoutInflater.from(this));

        // On the first creation publicAccountList is still null; setData ignores null, so the
        // adapter stays empty until the first load.
        adapter.setData(publicAccountList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Keeps the static list non-null so the first load can use it.
        if (publicAccountList == null)
        {
            publicAccountList = new ArrayList<Object>();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After this no further events reach this instance.
        unRegisterEvent();
    }

}
