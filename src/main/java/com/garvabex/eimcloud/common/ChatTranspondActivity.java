/*
 * Lets the user pick a recent conversation to forward to and hands it back to the caller. onCreate
 * filters the stored conversations into a list that also backs the adapter. Tapping a row puts
 * that entry's id and type into the result, sets RESULT_OK and finishes.
 */
package com.garvabex.eimcloud.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发：从最近的单聊、群组和讨论组会话中选一个，
 * 返回RESULT_OK及会话ID("converId")和会话类型("converType")
 */
public class ChatTranspondActivity extends BaseActivity {

    /**
     * The adapter and the click handler share this list, so a row position indexes the same
     * conversation here. It is filled once in onCreate.
     */
    private final List<ConversationVO> conversations = new ArrayList<ConversationVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_transpond);
        HeadView headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, this);
        headView.setOnHeadClick(this);

        // A null list from the DAO leaves the picker empty. Types are compared by enum ordinal, so
        // only one-to-one, group and multi-user chats pass, and any other stored type is dropped.
        List<ConversationVO> all = ConversationDAO.getAllConversationList();
        if (all != null) {
            for (ConversationVO vo : all) {
                int type = vo.getConverType();
                if (type == ConversationType.CHAT.ordinal() || type == ConversationType.GROUP_CHAT.ordinal()
                        || type == ConversationType.MUC_CHAT.ordinal()) {
                    conversations.add(vo);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.transpond_listview);
        listView.setAdapter(new RecentChatAdapter(this, conversations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationVO vo = conversations.get(position);
                Intent data = new Intent();
                data.putExtra("converId", vo.getConverId());
                data.putExtra("converType", vo.getConverType());
                // The caller gets RESULT_OK only when a row is tapped. Backing out sends no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText(R.string.transpond);
    }
}
