/*
 * Shows one message taken from the Intent's serializable "message" extra, putting its title in the
 * title bar and its content, prefixed by two tabs, in the text view. The enter button is made
 * visible only for notice type "5". Clicking the button opens FieldDetailActivity with the
 * message's relatedId and id.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MessageBean;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 消息详情
 */

public class MessageDetailActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.bt_into)
    Button bt_into;

    MessageBean message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        ButterKnife.bind(this);
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面数据
     */
    private void init() {
        // A missing extra leaves message null and skips every step below, so the button keeps the
        // visibility set in the layout.
        message = (MessageBean) getIntent().getSerializableExtra("message");
        if (message != null) {
            ctv.setTitleText(message.getTitle());
            tv_content.setText("\t\t" + message.getContent());
            // The literal comes first, so a null notice type compares false instead of throwing.
            if ("5".equals(message.getNoticeType())) {
                bt_into.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 进入现场
     */
    @OnClick(R.id.bt_into)
    public void bt_into() {
        // Both ids come from the message loaded in init.
        Intent intent = new Intent(this, FieldDetailActivity.class);
        intent.putExtra("relatedId", message.getRelatedId());
        intent.putExtra("messageId", message.getId());
        startActivity(intent);

    }


}
